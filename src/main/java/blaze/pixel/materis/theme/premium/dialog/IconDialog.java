/*
 * A dialog fragment that shows one icon with its name. The constructor stores the drawable
 * resource ID and the label; onCreateDialog then builds a MaterialDialog around the dialog_icon
 * layout, fills its TextView and ImageView from those fields and adds a single close button. The
 * light or dark dialog theme follows the app's stored theme setting.
 */
package blaze.pixel.materis.theme.premium.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import blaze.pixel.materis.theme.premium.MainActivity;
import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.util.ApplyTheme;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class IconDialog extends DialogFragment {

    private Activity activity;
    private TextView textView;
    public Button button;
    public ImageView imageView;

    public int icon;
    public String iconName;

    final String TAG = "IconDialog";

    /**
     * The framework uses this no-argument constructor when it recreates the fragment; it leaves
     * icon at 0 and iconName null.
     */
    public IconDialog() {
        this.activity = MainActivity.activity;
    }

    @SuppressLint("ValidFragment")
    public IconDialog(int icon, String iconName) {
        this.icon = icon;
        this.iconName = iconName;
        this.activity = MainActivity.activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A stored theme value of 0 means light; any other value, such as 1, picks the dark dialog
        // theme.
        int currentTheme = ApplyTheme.getTheme(getActivity());
        Theme theme;
        if (currentTheme == 0) {
            theme = Theme.LIGHT;
        } else {
            theme = Theme.DARK;
        }

        // The false argument to customView keeps the layout out of a scroll view. The positive
        // button only dismisses, and the dialog is built without show() because the fragment
        // framework displays whatever onCreateDialog returns.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.dialog_icon, false).theme(theme)
                .positiveText(R.string.close)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).build();

        View view = dialog.getCustomView();
        textView = (TextView) view.findViewById(R.id.icon_name);
        imageView = (ImageView) view.findViewById(R.id.icon);

        textView.setText(iconName);
        imageView.setImageResource(icon);

        return dialog;
    }
}
