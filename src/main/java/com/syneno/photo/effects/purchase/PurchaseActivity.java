/*
 * Shows a subscription paywall with weekly, monthly and yearly plans, fills in their prices when
 * the billing helper publishes product details, and starts a purchase for the chosen plan. Product
 * details flow from the shared BillingClientLifecycle LiveData into the price views. Taps change
 * currentOptionProduct and the offer switch, and together these decide which product and offer
 * token getBillingFp sends to launchBillingFlow. The screen closes with RESULT_OK and a
 * billing_result extra once the app-wide subscribe state LiveData reports true. When a from_page
 * extra is given, show, click and purchased events go to SSPointEvent with that position.
 */
package com.syneno.photo.effects.purchase;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.effect.ArtCutPasterApp;
import com.syneno.photo.effects.utils.SSPointEvent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PurchaseActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView continueButton;
    public ViewGroup weekOption;
    public ViewGroup monthOption;
    public ViewGroup yearOption;
    public TextView offerTagView;
    public ImageView offerSwitch;
    /**
     * Overwritten in onCreate by the from_page extra, which is null when absent. Every use goes
     * through TextUtils.isEmpty, so null and empty both skip event logging.
     */
    public String fromPage = "";
    // currently, support subscription only
    private BillingClientLifecycle subsPurchaseAgent;
    /**
     * Product id used by the continue button and in event payloads. It starts as the yearly plan
     * to match the year row selected in onCreate, and only the three plan rows change it.
     */
    private String currentOptionProduct = "yearly_sub";

    /**
     * Spreads a price over 52 weeks. It takes the last pricing phase of the last offer (the only
     * offer when there is one), divides its micros by 52,000,000 and formats the result to two
     * decimals. For example, 49,990,000 micros gives 0.9613, returned as "≈USD0.96/week" with the
     * currency code placed directly before the amount. It returns an empty string for null
     * details, no offers or no phases.
     */
    public static String getWeeklyPrice(ProductDetails skuDetails) {
        if (skuDetails != null) {
            List<ProductDetails.SubscriptionOfferDetails> skuOfferDetails = skuDetails.getSubscriptionOfferDetails();
            if (skuOfferDetails != null && skuOfferDetails.size() > 0) {
                if (skuOfferDetails.size() == 1) {
                    List<ProductDetails.PricingPhase> phases = skuOfferDetails.get(0).getPricingPhases().getPricingPhaseList();
                    if (phases != null && phases.size() > 0) {
                        float weeklyPrice = phases.get(phases.size() - 1).getPriceAmountMicros() * 1.0f / 52000000;
                        String currency = phases.get(phases.size() - 1).getPriceCurrencyCode();
                        String formatOut = new DecimalFormat("0.00").format(weeklyPrice);
                        return "≈" + currency + formatOut + "/week";
                    }
                } else {
                    List<ProductDetails.PricingPhase> phases = skuOfferDetails.get(skuOfferDetails.size() - 1).getPricingPhases().getPricingPhaseList();
                    if (phases != null && phases.size() > 0) {
                        float weeklyPrice = phases.get(phases.size() - 1).getPriceAmountMicros() * 1.0f / 52000000;
                        String formatOut = new DecimalFormat("0.00").format(weeklyPrice);
                        String currency = phases.get(phases.size() - 1).getPriceCurrencyCode();
                        return "≈" + currency + formatOut + "/week";
                    }
                }
            }
        }

        return "";
    }

    /**
     * Multiplies the last pricing phase of the last offer by 12 and converts micros to units. A
     * monthly phase of 4,990,000 micros gives 59.88 and the result "USD59.88", with no symbol or
     * space. It returns an empty string when details, offers or phases are missing.
     */
    public static String getYearlyPriceFromMonth(ProductDetails skuDetails) {
        if (skuDetails != null) {
            List<ProductDetails.SubscriptionOfferDetails> skuOfferDetails = skuDetails.getSubscriptionOfferDetails();
            if (skuOfferDetails != null && skuOfferDetails.size() > 0) {
                if (skuOfferDetails.size() == 1) {
                    List<ProductDetails.PricingPhase> phases = skuOfferDetails.get(0).getPricingPhases().getPricingPhaseList();
                    if (phases != null && phases.size() > 0) {
                        float yearlyPrice = phases.get(phases.size() - 1).getPriceAmountMicros() * 12.0f / 1000000;
                        String currency = phases.get(phases.size() - 1).getPriceCurrencyCode();
                        String formatOut = new DecimalFormat("0.00").format(yearlyPrice);
                        return currency + formatOut;
                    }
                } else {
                    List<ProductDetails.PricingPhase> phases = skuOfferDetails.get(skuOfferDetails.size() - 1).getPricingPhases().getPricingPhaseList();
                    if (phases != null && phases.size() > 0) {
                        float yearlyPrice = phases.get(phases.size() - 1).getPriceAmountMicros() * 12.0f / 1000000;
                        String formatOut = new DecimalFormat("0.00").format(yearlyPrice);
                        String currency = phases.get(phases.size() - 1).getPriceCurrencyCode();
                        return currency + formatOut;
                    }
                }
            }
        }

        return "";
    }

    /**
     * Takes the token of the last offer in the list, the same offer the price helpers read for the
     * regular price. A null or empty list yields an empty string.
     */
    private String basePricedOfferToken(List<ProductDetails.SubscriptionOfferDetails> offerDetailsList) {
        if (offerDetailsList != null && offerDetailsList.size() > 0) {
            return offerDetailsList.get(offerDetailsList.size() - 1).getOfferToken();
        }
        return "";
    }

    /**
     * Scans every pricing phase of every offer and keeps the token of the offer that owns the
     * cheapest phase. An offer with a 0-micro trial phase therefore beats one whose only phase
     * costs 49,990,000. The comparison is strict, so on a tie the earlier offer wins, and a null
     * list returns an empty string.
     */
    private String leastPricedOfferToken(List<ProductDetails.SubscriptionOfferDetails> offerDetailsList) {
        String currentCheapestOfferToken = "";

        if (offerDetailsList != null) {
            long currentCheaperOfferPricing = Integer.MAX_VALUE;

            // For each offerDetails in subscription product:
            for (ProductDetails.SubscriptionOfferDetails offerDetails : offerDetailsList) {
                List<ProductDetails.PricingPhase> pricingPhases =
                        offerDetails.getPricingPhases().getPricingPhaseList();

                // For each pricing phase in an offer:
                for (ProductDetails.PricingPhase pricingPhase : pricingPhases) {
                    long offerPrice = pricingPhase.getPriceAmountMicros();

                    // Track the offerDetails's offerToken with lowest pricingPhase price.
                    if (offerPrice < currentCheaperOfferPricing) {
                        currentCheaperOfferPricing = offerPrice;
                        currentCheapestOfferToken = offerDetails.getOfferToken();
                    }
                }
            }
        }
        return currentCheapestOfferToken;
    }

    /**
     * Returns the store-formatted price string of the last phase of the last offer, or null when
     * details, offers or phases are absent. The onCreate observer passes the value straight to
     * setText.
     */
    public String getBasePrice(ProductDetails skuDetails) {
        if (skuDetails != null) {
            List<ProductDetails.SubscriptionOfferDetails> skuOfferDetails = skuDetails.getSubscriptionOfferDetails();
            if (skuOfferDetails != null && skuOfferDetails.size() > 0) {
                if (skuOfferDetails.size() == 1) {
                    List<ProductDetails.PricingPhase> phases = skuOfferDetails.get(0).getPricingPhases().getPricingPhaseList();
                    if (phases != null && phases.size() > 0) {
                        return phases.get(phases.size() - 1).getFormattedPrice();
                    }
                } else {
                    List<ProductDetails.PricingPhase> phases = skuOfferDetails.get(skuOfferDetails.size() - 1).getPricingPhases().getPricingPhaseList();
                    if (phases != null && phases.size() > 0) {
                        return phases.get(phases.size() - 1).getFormattedPrice();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Expects non-null details, since the continue handler only calls it after a null check. The
     * cheapest offer is used only when the product has more than one offer and the switch is
     * selected. Otherwise the last offer's token is sent, so leaving the switch off buys the
     * regular plan even for a product that carries a trial.
     */
    private BillingFlowParams getBillingFp(ProductDetails skuDetails) {
        List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = skuDetails.getSubscriptionOfferDetails();
        String currentOfferToken;
        String currentBasePlanOfferToken;
        ArrayList<BillingFlowParams.ProductDetailsParams> skuDetailsParamList = new ArrayList<>();
        boolean hasFreeTrial = hasFreeTrial(skuDetails);
        currentBasePlanOfferToken = basePricedOfferToken(offerDetailsList);
        if (hasFreeTrial && offerSwitch.isSelected()) {
            currentOfferToken = leastPricedOfferToken(offerDetailsList);
        } else {
            currentOfferToken = currentBasePlanOfferToken;

        }
        skuDetailsParamList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(skuDetails)
                .setOfferToken(currentOfferToken)
                .build());


        return BillingFlowParams.newBuilder().setProductDetailsParamsList(skuDetailsParamList).build();
    }

    /**
     * Reports only failures, because success is handled later by the subscribe state observer in
     * onCreate. ITEM_ALREADY_OWNED, USER_CANCELED, SERVICE_TIMEOUT and SERVICE_DISCONNECTED each
     * get their own toast, and every other non-OK code gets a generic one.
     */
    private void handleBillingFlowResult(int code) {
        if (code != BillingClient.BillingResponseCode.OK) {
            if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Toast.makeText(getApplicationContext(), "repeated submit", Toast.LENGTH_SHORT).show();
            } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                Toast.makeText(getApplicationContext(), "User canceled ", Toast.LENGTH_SHORT).show();
            } else if (code == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
                Toast.makeText(getApplicationContext(), "TimeOut,please try later", Toast.LENGTH_SHORT).show();
            } else if (code == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                Toast.makeText(getApplicationContext(), "Setvice disconnected,please try later", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Unknown error,please try later", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Judges a trial purely by offer count: more than one offer means true, while one offer, no
     * offers or null details mean false. The offers' prices are not inspected.
     */
    public static boolean hasFreeTrial(ProductDetails skuDetails) {
        if (skuDetails != null) {
            List<ProductDetails.SubscriptionOfferDetails> skuOfferDetails = skuDetails.getSubscriptionOfferDetails();
            if (skuOfferDetails != null && skuOfferDetails.size() > 0) {
                if (skuOfferDetails.size() == 1) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the store purchase sheet for this activity, then posts the returned response code to
     * the main thread so the toasts in handleBillingFlowResult are shown there.
     */
    private void launchSubsPurchase(BillingFlowParams params) {
        int responseCode = subsPurchaseAgent.launchBillingFlow(this, params);
        runOnUiThread(() -> handleBillingFlowResult(responseCode));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchase);

        fromPage = getIntent().getStringExtra("from_page");

        // Prepare billing service
        subsPurchaseAgent = BillingClientLifecycle.getInstance(this.getApplication());
        // LiveData only delivers to an observer once its owner is at least started, so this
        // callback runs after onCreate has assigned the views and fields it touches. Each emission
        // rewrites every price label from the latest product details.
        subsPurchaseAgent.skusWithSkuDetails.observe(this, new Observer<Map<String, ProductDetails>>() {
            @Override
            public void onChanged(@androidx.annotation.Nullable Map<String, ProductDetails> skuDetailsMap) {
                if (skuDetailsMap != null) {
                    // Any failure while reading details or finding views is printed and swallowed,
                    // and the labels keep whatever they last showed.
                    try {
                        ProductDetails skuDetails = subsPurchaseAgent.getSkuDetail("weekly_sub");
                        TextView priceTextView = findViewById(R.id.tv_week_price);
                        String price = getBasePrice(skuDetails);
                        priceTextView.setText(price);
                        ProductDetails monthlySkuDetails = subsPurchaseAgent.getSkuDetail("monthly_sub");
                        priceTextView = findViewById(R.id.tv_month_price);
                        price = getBasePrice(monthlySkuDetails);
                        priceTextView.setText(price);
                        skuDetails = subsPurchaseAgent.getSkuDetail("yearly_sub");
                        price = getBasePrice(skuDetails);
                        priceTextView = findViewById(R.id.tv_year_price);
                        priceTextView.setText(price);
                        // twelve monthly payments, shown for comparison with the yearly price
                        priceTextView = findViewById(R.id.year_month_price);
                        priceTextView.setText(getYearlyPriceFromMonth(monthlySkuDetails));

                        // The trial row follows the yearly product only, so the switch appears
                        // when the yearly plan has more than one offer.
                        boolean hasFreeTrial = hasFreeTrial(skuDetails);

                        offerTagView = findViewById(R.id.tv_offer_tag);
                        offerSwitch = findViewById(R.id.switch_offer_tag);

                        if (hasFreeTrial) {
                            offerTagView.setVisibility(View.VISIBLE);
                            offerSwitch.setVisibility(View.VISIBLE);

                            // Every new emission turns the switch off again, even if the user had
                            // turned it on. The continue button label is not reset here.
                            offerTagView.setText(R.string.free_trial_tag_off);
                            offerSwitch.setSelected(false);
                            TextView tvSkuDetails = findViewById(R.id.sku_detail_tag);
                            // Here price still holds the yearly base price, giving for example
                            // "then $49.99/Year".
                            tvSkuDetails.setText("then " + price + "/Year");
                        } else {
                            offerTagView.setVisibility(View.GONE);
                            offerSwitch.setVisibility(View.GONE);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        TextView yearPriceTextView = findViewById(R.id.year_month_price);
        // Draws the comparison total with a strike-through, so it reads as a crossed-out price
        // next to the yearly plan.
        yearPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);


        // Fires whenever the app-wide subscribe state is true, whatever set it. It also fires if
        // the state is already true when this screen starts, since LiveData hands its current
        // value to a new active observer.
        ArtCutPasterApp.subscribeUserStateLive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@androidx.annotation.Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    // purchase succeed

                    try {
                        if (!TextUtils.isEmpty(fromPage)) {
                            JSONObject jsonObject = new JSONObject();
                            // Reports the plan selected at the moment the state turned true.
                            jsonObject.put("order_list", currentOptionProduct);
                            jsonObject.put("position", fromPage);
                            jsonObject.put("action_type", "purchased");
                            SSPointEvent.shuoEventPoint(getApplicationContext(), "pro", jsonObject);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Analytics and closing sit in separate try blocks, so a logging failure
                        // cannot stop the result from being set and the screen from finishing.
                        Intent intent = new Intent();
                        intent.putExtra("billing_result", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // These lookups run before any observer callback, so onClick and getBillingFp can rely on
        // these fields being set.
        continueButton = findViewById(R.id.tv_continue);
        offerTagView = findViewById(R.id.tv_offer_tag);
        offerSwitch = findViewById(R.id.switch_offer_tag);

        offerSwitch.setOnClickListener(this);
        weekOption = findViewById(R.id.cl_week);
        weekOption.setOnClickListener(this);
        monthOption = findViewById(R.id.cl_month);
        monthOption.setOnClickListener(this);
        yearOption = findViewById(R.id.cl_year);
        yearOption.setOnClickListener(this);

        // Starts with the yearly row highlighted, matching the initial value of
        // currentOptionProduct.
        weekOption.setSelected(false);
        monthOption.setSelected(false);
        yearOption.setSelected(true);

        findViewById(R.id.billing_back).setOnClickListener(this);
        findViewById(R.id.billing_restore).setOnClickListener(this);
        findViewById(R.id.tv_terms).setOnClickListener(this);
        findViewById(R.id.tv_policy).setOnClickListener(this);


        findViewById(R.id.billing_continue).setOnClickListener(this);

        // Logs one "show" event per creation when a from_page position was given. Any error while
        // building or sending the event is ignored.
        try {
            if (!TextUtils.isEmpty(fromPage)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("position", fromPage);
                jsonObject.put("action_type", "show");
                SSPointEvent.shuoEventPoint(getApplicationContext(), "pro", jsonObject);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();

        // Each case compares against a resource id used as a constant label.
        switch (id) {
            case R.id.billing_back: {
                onBackPressed();
            }
            break;

            case R.id.billing_restore: {
                // Only asks the billing helper to query purchases again. This screen reacts solely
                // through the subscribe state observer, and closes if that state becomes true.
                subsPurchaseAgent.queryPurchases();
            }
            break;

            case R.id.tv_terms: {
                try {
                    // Any failure to open the page, such as no app able to handle the view intent,
                    // is caught and ignored.
                    Uri uri = Uri.parse("http://app.example/TermsofService/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable throwable) {
                }
            }
            break;
            case R.id.tv_policy: {
                try {
                    // Handled the same way as the terms link: any failure to open it is silently
                    // dropped.
                    Uri uri = Uri.parse("http://app.example/PrivacyPolicy/");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable throwable) {
                }
            }
            break;

            // Toggles the trial offer. Turning it off hides the trial details and restores the
            // plain button label. Turning it on highlights the yearly row, shows the trial details
            // and relabels the button. getBillingFp reads the switch state to decide whether to
            // pick the cheapest offer.
            case R.id.switch_offer_tag: {
                if (offerSwitch.isSelected()) {
                    offerSwitch.setSelected(false);
                    offerTagView.setText(R.string.free_trial_tag_off);
                    continueButton.setText("Continue");
                    findViewById(R.id.sku_detail_tag).setVisibility(View.GONE);
                } else {
                    weekOption.setSelected(false);
                    monthOption.setSelected(false);
                    yearOption.setSelected(true);
                    offerSwitch.setSelected(true);
                    offerTagView.setText(R.string.free_trial_tag_on);
                    continueButton.setText("3 days free trial");
                    findViewById(R.id.sku_detail_tag).setVisibility(View.VISIBLE);
                }
            }
            break;

            case R.id.billing_continue: {
                // Null when the helper holds no details for the chosen id, for example before they
                // have loaded. In that case the toast below is the only feedback.
                ProductDetails subsSkuDetails = subsPurchaseAgent.getSkuDetail(currentOptionProduct);

                if (subsSkuDetails != null) {
                    try {
                        // The click event is sent before the purchase sheet opens, so it is logged
                        // whatever the purchase outcome.
                        if (!TextUtils.isEmpty(fromPage)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("order_list", currentOptionProduct);
                            jsonObject.put("position", fromPage);
                            jsonObject.put("action_type", "click");
                            SSPointEvent.shuoEventPoint(getApplicationContext(), "pro", jsonObject);
                        }
                    } catch (Exception e) {

                    }
                    BillingFlowParams params = getBillingFp(subsSkuDetails);
                    launchSubsPurchase(params);

                } else {
                    Toast.makeText(getApplicationContext(), "Connect Failure", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            // Choosing week or month also switches the trial off and hides its details, so
            // getBillingFp will send the base offer token.
            case R.id.cl_week: {
                weekOption.setSelected(true);
                monthOption.setSelected(false);
                yearOption.setSelected(false);
                currentOptionProduct = "weekly_sub";
                offerTagView.setText(R.string.free_trial_tag_off);
                offerSwitch.setSelected(false);
                findViewById(R.id.sku_detail_tag).setVisibility(View.GONE);
                continueButton.setText("Continue");
            }
            break;
            // Same reset as the weekly row, so the monthly plan is always bought at its base offer
            // unless the switch is turned on again afterwards.
            case R.id.cl_month: {
                weekOption.setSelected(false);
                monthOption.setSelected(true);
                yearOption.setSelected(false);
                currentOptionProduct = "monthly_sub";
                offerTagView.setText(R.string.free_trial_tag_off);
                offerSwitch.setSelected(false);
                findViewById(R.id.sku_detail_tag).setVisibility(View.GONE);
                continueButton.setText("Continue");
            }
            break;
            // Unlike the other rows, selecting the yearly plan leaves the switch, its label and
            // the button text unchanged, so an enabled trial stays enabled.
            case R.id.cl_year: {
                weekOption.setSelected(false);
                monthOption.setSelected(false);
                yearOption.setSelected(true);
                currentOptionProduct = "yearly_sub";

            }
            break;
        }
    }
}
