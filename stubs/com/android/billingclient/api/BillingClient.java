/*
 * Stand-in for the Google Play Billing library's client (a store service, not rebuilt here). It
 * keeps one store for the device in memory and answers through the main looper: it connects and
 * answers OK, lists the products it is asked for, and answers each purchase unpaid (USER_CANCELED)
 * unless a test's own call to setNextPurchasePaid made the next one paid; a paid purchase stays
 * owned until consumed. It makes no signing key, so purchases carry no signature.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean nextPurchasePaid = false;
    private static boolean billingAvailable = true;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        // Pending purchases are allowed; this store makes none.
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    // A test's own call: the next purchase is paid instead of canceled.
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    // A test's own call: whether the device's billing service can be reached.
    public static void setBillingAvailable(boolean available) {
        billingAvailable = available;
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    /**
     * The disconnect callback is never called here, while the library calls
     * onBillingServiceDisconnected when its service connection is lost.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            if (connectionState == ConnectionState.CLOSED) {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "The client was closed"));
            } else if (!billingAvailable) {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is unavailable on this device"));
            } else {
                connectionState = ConnectionState.CONNECTED;
                stateListener.onBillingSetupFinished(status());
            }
        });
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    // Every feature is supported once connected.
    public BillingResult isFeatureSupported(String feature) {
        return status();
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId));
        }
        BillingResult result = status();
        handler.post(() -> responseListener.onProductDetailsResponse(result, details));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        BillingResult result = status();
        handler.post(() -> responseListener.onSkuDetailsResponse(result, details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = status();
        if (result.getResponseCode() != BillingResponseCode.OK) return result;
        final boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        // No purchase screen is shown: paid or canceled is decided from the test switch, where the
        // library lets the user decide in its own purchase UI.
        handler.post(() -> {
            if (paid) {
                Purchase purchase = new Purchase(context.getPackageName(), params.productId);
                owned.add(purchase);
                listener.onPurchasesUpdated(result, Collections.singletonList(purchase));
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was canceled"), null);
            }
        });
        return result;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        BillingResult result = status();
        // The query parameters are ignored, and every owned purchase, from any client, is listed,
        // where the library lists only those of the requested product type.
        handler.post(() -> responseListener.onQueryPurchasesResponse(result, new ArrayList<>(owned)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        handler.post(() -> {
            BillingResult result = status();
            if (result.getResponseCode() == BillingResponseCode.OK
                    && !owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken))) {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "The item is not owned");
            }
            responseListener.onConsumeResponse(result, params.purchaseToken);
        });
    }

    private BillingResult status() {
        return isReady() ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "The client is not connected");
    }
}
