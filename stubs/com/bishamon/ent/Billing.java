// Stand-in for the store billing library: set up but not supported, every purchase answers unpaid.
// Only a test's own call (testPaid = true) makes a purchase succeed.
package com.bishamon.ent;

public class Billing {
    /** Set by tests only: the next purchases succeed. */
    public static boolean testPaid;
    private static boolean hasResult, successful;
    public PurchaseListener listener;

    /** A fresh setup (MainActivity.init) starts with no purchase result. */
    public Billing() {
        hasResult = false;
        successful = false;
    }

    public interface PurchaseListener {
        void onPurchased(String sku);
    }

    public static class BillingState {
        public static boolean isSetupDone() { return true; }
        public static boolean isSupported() { return false; }
    }

    public static class BillingResult {
        public static boolean hasResult() { return hasResult; }
        public static boolean isSuccessful() { return successful; }
    }

    public void purchase(String sku, Object extra) {
        successful = testPaid;
        hasResult = true;
        if (successful && listener != null) listener.onPurchased(sku);
    }
}
