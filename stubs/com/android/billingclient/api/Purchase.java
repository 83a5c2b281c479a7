/*
 * Stand-in for Google Play Billing's Purchase (not served here): a purchase the account holds.
 * The BillingClient stand-in holds none; only test code makes one.
 */
package com.android.billingclient.api;

public final class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private final String purchaseToken;
    private final int purchaseState;
    /** Set by BillingClient.acknowledgePurchase. */
    boolean acknowledged;

    Purchase(String purchaseToken, int purchaseState) {
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
