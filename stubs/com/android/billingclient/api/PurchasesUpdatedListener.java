/*
 * Stand-in for Google Play Billing's PurchasesUpdatedListener (not served here): told of purchases
 * made through the billing flow. The BillingClient stand-in takes no payment, so it never calls it.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
