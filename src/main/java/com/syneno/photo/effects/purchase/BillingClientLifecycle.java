package com.syneno.photo.effects.purchase;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.syneno.photo.effects.effect.ArtCutPasterApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one Play Billing connection of the process, for the subscriptions: asks for the three
 * subscription products, launches the purchase flow, queries and acknowledges purchases, and sets
 * ArtCutPasterApp.subscribeUserStateLive from what the purchases say.
 */
public class BillingClientLifecycle implements PurchasesUpdatedListener, BillingClientStateListener {
    private static final String TAG = "BillingLifecycle";
    private static final List<String> SUBS_PRODUCTS = Arrays.asList("weekly_sub", "monthly_sub", "yearly_sub");

    private static volatile BillingClientLifecycle INSTANCE;

    /** The subscription products Play offers, by product id; posted empty when it offers none. */
    public MutableLiveData<Map<String, ProductDetails>> skusWithSkuDetails = new MutableLiveData<>();

    private final BillingClient billingClient;

    private BillingClientLifecycle(Application app) {
        billingClient = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build();
    }

    public static BillingClientLifecycle getInstance(Application app) {
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(app);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "setup: " + billingResult.getDebugMessage());
            skusWithSkuDetails.postValue(new HashMap<>());
            return;
        }
        queryProductDetails();
        queryPurchases();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // connects again on the next queryPurchases
    }

    private void queryProductDetails() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : SUBS_PRODUCTS) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            Map<String, ProductDetails> details = new HashMap<>();
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                for (ProductDetails productDetails : productDetailsList) {
                    details.put(productDetails.getProductId(), productDetails);
                }
            }
            skusWithSkuDetails.postValue(details);
        });
    }

    /** Null while the product is not (yet) offered. */
    public ProductDetails getSkuDetail(String productId) {
        Map<String, ProductDetails> details = skusWithSkuDetails.getValue();
        return details == null ? null : details.get(productId);
    }

    /** Returns the BillingResponseCode of the launch; the purchase itself comes to onPurchasesUpdated. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!billingClient.isReady()) {
            return BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
        }
        return billingClient.launchBillingFlow(activity, params).getResponseCode();
    }

    /**
     * Asks Play for the subscriptions held; the state follows once it answers. Connects first when
     * not connected: the setup then asks for the products and the purchases.
     */
    public void queryPurchases() {
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
            return;
        }
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // the list holds every active subscription, so none means unpaid
                ArtCutPasterApp.subscribeUserStateLive.postValue(processPurchases(purchases));
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null
                && processPurchases(purchases)) {
            // only the new purchases: a pending one leaves the state as it is
            ArtCutPasterApp.subscribeUserStateLive.postValue(Boolean.TRUE);
        }
    }

    /** Acknowledges the purchased subscriptions not yet acknowledged; true when there is one. */
    private boolean processPurchases(List<Purchase> purchases) {
        boolean subscribed = false;
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            subscribed = true;
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, billingResult ->
                        Log.d(TAG, "acknowledge: " + billingResult.getResponseCode()));
            }
        }
        return subscribed;
    }
}
