// Stand-in for com.android.billingclient.api.SkuDetails: product details as Play describes them in JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    /** The parsed JSON. */
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        b = new JSONObject(json);
    }

    public String getSku() {
        return b.optString("productId");
    }

    public String getType() {
        return b.optString("type");
    }

    public String getPrice() {
        return b.optString("price");
    }

    public String getTitle() {
        return b.optString("title");
    }

    /** Package name ("" when none). */
    public String d() {
        return b.optString("packageName");
    }
}
