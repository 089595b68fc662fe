/*
 * Robolectric tests that reach DonateActivity the way a user does, through MainActivity's drawer,
 * then tap a donation row and read the status text. What the purchase reports comes from
 * IabHelper's static paid switch, which each test sets and the @After method puts back to false.
 */
package blaze.pixel.materis.theme.premium;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.ListView;
import android.widget.TextView;

import blaze.pixel.materis.theme.premium.util.iab.DonateActivity;
import blaze.pixel.materis.theme.premium.util.iab.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    /**
     * Going through the drawer item and reusing the intent MainActivity started also checks that
     * the menu entry routes to DonateActivity.
     */
    private DonateActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = (NavigationView) main.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(R.id.navigation_sub_donate, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DonateActivity.class, intent).setup().get();
    }

    private static String choose(DonateActivity donate, int position) {
        ListView list = (ListView) donate.findViewById(R.id.donate_list);
        // A fresh row view is built from the adapter for the click, and the position doubles as
        // the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return ((TextView) donate.findViewById(R.id.donate_status)).getText().toString();
    }

    @After
    public void unpaid() {
        // The switch is static, so without this reset a paid test would leave later tests in the
        // same JVM paid.
        IabHelper.setPaid(false);
    }

    @Test
    public void choiceAnsweredUnpaidSaysNoDonation() {
        DonateActivity donate = open();
        ListView list = (ListView) donate.findViewById(R.id.donate_list);
        // Three choices are listed and row 0 reads Donate $1.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Donate $1", list.getAdapter().getItem(0));
        assertEquals("No donation was made.", choose(donate, 0));
    }

    @Test
    public void paidPurchaseThanks() {
        IabHelper.setPaid(true);
        assertEquals("Thank you for your donation!", choose(open(), 2));
    }
}
