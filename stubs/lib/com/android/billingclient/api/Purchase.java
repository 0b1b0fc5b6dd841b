// Stands in for Google Play Billing Library 4.x (com.android.billingclient:billing): a purchase, kept as the JSON record the stand-in's store holds.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    private final JSONObject parsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        return parsedJson.optString("orderId");
    }

    /** One of PurchaseState. */
    public int getPurchaseState() {
        return parsedJson.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public String getPurchaseToken() {
        return parsedJson.optString("purchaseToken");
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray array = parsedJson.optJSONArray("productIds");
        for (int i = 0; array != null && i < array.length(); i++) {
            skus.add(array.optString(i));
        }
        return skus;
    }

    public boolean isAcknowledged() {
        return parsedJson.optBoolean("acknowledged", false);
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
    }
}
