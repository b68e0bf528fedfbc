package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.javascript.util.BillingManager_Google;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The start: owns the ad and billing managers. The game's scripts call the public static methods
 * through jsb.reflection.callStaticMethod, and Java answers them through callJsFunction_fromOutside.
 */
public class AppActivity extends Cocos2dxActivity {

    private static AppActivity app;
    private static AdManager_MAX adManager;
    private static BillingManager_Google billingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static methods below reach the activity only through app, so it is set first.
        app = this;
        adManager = new AdManager_MAX(this);
        // Picks the product-details path, and is set before the manager is built; BillingTest
        // shows that false picks sku details.
        BillingManager_Google.UseProductDetailSet(true);
        billingManager = new BillingManager_Google(this);
        // Until the SDK has built the ads, preloads and shows answer not ready.
        adManager.adInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.onResume();
    }

    @Override
    protected void onPause() {
        adManager.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // After destroy, billing calls get no answer.
        billingManager.destroy();
        super.onDestroy();
    }

    // Hands a script to the engine, which runs it on its GL thread.
    public static void callJsFunction_fromOutside(final String script) {
        app.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(script));
    }

    // The managers make Handlers on the calling thread, so every script call runs on the UI thread.
    private static void runOnUi(Runnable task) {
        app.runOnUiThread(task);
    }

    // ================
    // Called by the game's scripts
    // ================
    public static void handle_PreloadAD() {
        runOnUi(() -> adManager.handle_PreloadAD());
    }

    public static void handle_PreloadAD_BigPic() {
        runOnUi(() -> adManager.handle_PreloadAD_BigPic());
    }

    public static void handle_ShowAD(final String from) {
        runOnUi(() -> adManager.handle_ShowAD(from));
    }

    public static void handle_ShowAD_BigPic(final String from) {
        runOnUi(() -> adManager.handle_ShowAD_BigPic(from));
    }

    public static void handle_UpdateAdStatus() {
        runOnUi(() -> adManager.handle_UpdateAdStatus());
    }

    public static void setConsent(final boolean status) {
        runOnUi(() -> adManager.setConsent(status));
    }

    public static void adPreSet(final boolean isDebug) {
        runOnUi(() -> adManager.adPreSet(isDebug));
    }

    /**
     * products is a '|'-separated id list such as "coin_1|coin_2", and it is answered by
     * requestProductsFinish with the ids as Base64 JSON.
     */
    public static void billInit(final String products) {
        runOnUi(() -> billingManager.billInit(products));
    }

    public static void launchBillingFlow(final String productToBuy) {
        runOnUi(() -> billingManager.launchBillingFlow(productToBuy));
    }

    /**
     * Marks the product as granted, so that a status-0 query consumes it.
     */
    public static void paidBillListUpdate(final String skuStr) {
        runOnUi(() -> billingManager.paidBillListUpdate(skuStr));
    }

    /**
     * Status 0 consumes purchases marked granted, 1 records ungranted ones without answering, and
     * 3 answers success_haveOrder_ or success_noOrder_ plus timeKey.
     */
    public static void queryPurchasesAsync(final int getPurchaseStatus, final String timeKey) {
        runOnUi(() -> billingManager.queryPurchasesAsync(getPurchaseStatus, timeKey));
    }
}
