/*
 * Builds an indeterminate Material progress dialog whose light or dark look follows the stored
 * theme config.
 */
package blaze.pixel.materis.theme.premium.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.util.ApplyTheme;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

/**
 * The progress dialog shown while the icon request zip is built.
 */
public class ProgressDialogIconRequest extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.request_progress_title)
                .content(R.string.request_progress)
                .progress(true, 0)
                .theme(ApplyTheme.getTheme(getActivity()) == 0 ? Theme.LIGHT : Theme.DARK)
                .build();
    }

    public void dialogDismiss() {
        // Allowing state loss means dismissal does not throw when it happens after the activity
        // has saved its state, as it can when a background task ends.
        dismissAllowingStateLoss();
    }
}
