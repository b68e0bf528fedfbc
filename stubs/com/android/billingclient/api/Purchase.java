/*
 * Stand-in for the Google Play Billing library's purchase: a purchased product with its own token,
 * its JSON made from its fields, and no signature, since the stand-in store makes no signing key.
 */
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Purchase {
    private static final int PURCHASED = 1;

    private final String productId;
    private final String purchaseToken = UUID.randomUUID().toString();
    private final String originalJson;

    Purchase(String packageName, String productId) {
        this.productId = productId;
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("packageName", packageName);
        fields.put("productId", productId);
        fields.put("purchaseTime", System.currentTimeMillis());
        fields.put("purchaseToken", purchaseToken);
        originalJson = new JSONObject(fields).toString();
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /**
     * Always PURCHASED here; a real purchase can also be PENDING.
     */
    public int getPurchaseState() {
        return PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return "";
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
