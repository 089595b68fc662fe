package blaze.pixel.materis.theme.premium.util.iab;

/**
 * Stand-in for the store's in-app billing service, which cannot be reached here. Every purchase
 * answers unpaid; only a test's own call to setPaid(true) makes it answer paid.
 */
public class IabHelper {

    private static boolean sPaid = false;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(String sku, boolean paid);
    }

    /**
     * For tests only.
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public void launchPurchaseFlow(String sku, OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(sku, sPaid);
    }
}
