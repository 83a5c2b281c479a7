package com.android.billingclient.api;

/** Test code only: makes the Play Billing stand-in's account hold a subscription. */
public final class PaidAccount {

    public static Purchase subscribe(String purchaseToken) {
        Purchase purchase = new Purchase(purchaseToken, Purchase.PurchaseState.PURCHASED);
        BillingClient.ownedPurchases.add(purchase);
        return purchase;
    }

    public static void clear() {
        BillingClient.ownedPurchases.clear();
    }
}
