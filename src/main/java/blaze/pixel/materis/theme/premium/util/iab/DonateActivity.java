/*
 * Shows the donation labels in a list and, when a row is tapped, starts a billing purchase for the
 * id at the same position, then writes the outcome into a status line. The labels and ids come
 * from two string arrays that are matched only by index, so donate_ids needs an entry for every
 * row of donate_labels or the tap throws.
 */
package blaze.pixel.materis.theme.premium.util.iab;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import blaze.pixel.materis.theme.premium.R;
import blaze.pixel.materis.theme.premium.util.ApplyTheme;

/**
 * Lists the donation choices; choosing one runs its purchase through billing and says whether a
 * donation was made.
 */
public class DonateActivity extends AppCompatActivity {

    /**
     * One helper per activity instance; every row's purchase goes through it.
     */
    private final IabHelper mHelper = new IabHelper();
    TextView mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views
        // take it.
        ApplyTheme.applyThemeMain(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);

        final String[] ids = getResources().getStringArray(R.array.donate_ids);
        String[] labels = getResources().getStringArray(R.array.donate_labels);

        mStatus = (TextView) findViewById(R.id.donate_status);
        mStatus.setText(R.string.donate_choose);

        ListView list = (ListView) findViewById(R.id.donate_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mHelper.launchPurchaseFlow(ids[position], new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(String sku, boolean paid) {
                        // The callback gets only whether money was paid; either answer replaces
                        // the choose prompt.
                        mStatus.setText(paid ? R.string.donate_thanks : R.string.donate_none);
                    }
                });
            }
        });
    }
}
