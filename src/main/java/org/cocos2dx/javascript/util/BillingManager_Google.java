/*
 * Connects the game's JavaScript layer to the Play Billing client for one-time in-app products. JS
 * lists products through billInit, starts a purchase through launchBillingFlow, reports granted
 * products through paidBillListUpdate and asks for order recovery through queryPurchasesAsync.
 * Each billing request goes through startServiceConnectionIfNeeded, which runs it at once if the
 * client is ready, or after a successful connection. Purchases from the update listener and from
 * queries both reach processPurchases, which either hands an ungranted purchase to JS or consumes
 * the granted ones. Every result goes back to JS as a script string passed to
 * AppActivity.callJsFunction_fromOutside.
 */
package org.cocos2dx.javascript.util;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

public class BillingManager_Google {
    // google 扣款
    private static boolean bDebug;
    private static final String TAG = "BillingManager";
    /**
     * Read only inside the constructor's connection callback, so it must be set before that
     * connection finishes. While it is false, isSupportV5 is forced to false and the SkuDetails
     * queries are used.
     */
    private static boolean isUseProductDetail = false;
    /**
     * Chooses the ProductDetails path (true) or the SkuDetails path (false) in billInit and
     * launchBillingFlow. It is static and starts false, so calls made before the constructor's
     * connection completes use the SkuDetails path.
     */
    private static boolean isSupportV5 = false;
    private final BillingClient mBillingClient;
    /**
     * Static list of product ids from purchases in the purchased state that have not yet been
     * confirmed as consumed. add_purchaseNeedProcessList keeps one entry per id, and the list's
     * emptiness decides whether queryPurchasesAsync reports "noOrder" or "haveOrder".
     */
    private static List<String> purchaseNeedProcessList = new ArrayList<>();
    /**
     * Products the JS side says it has granted. processPurchases stores the matching purchase
     * token on an entry, and the consume callback removes the entry whose token was consumed.
     */
    private List<PaidBill> paidBillList = new ArrayList();
    private final Activity mActivity;


    /**
     * Writes to logcat only while bDebug is true. The constructor's feature-check messages call
     * Log.d directly, so they are printed regardless of bDebug.
     */
    private void LogD(String tag, String string) {
        if (bDebug) {
            Log.d(tag, string);
        }
    }


    /**
     * sku is filled by paidBillListUpdate. purchaseToken stays null until processPurchases sees a
     * purchase of that sku, and the consume callback skips entries whose token is still null.
     */
    private static class PaidBill {
        String sku=null;
        String purchaseToken=null;
    }


    // ================
    // 外部呼叫function
    // ================
    public static void BillingManagerSet(boolean D){
        bDebug = D;
    }

    /**
     * Sets the static switch that the constructor reads once the connection succeeds.
     */
    public static void UseProductDetailSet(boolean isUseProductDetail){
        BillingManager_Google.isUseProductDetail = isUseProductDetail;
    }















    /**
     * Linear scan that adds the id only if it is absent. For example, seeing product "a" in two
     * successive queries still leaves exactly one "a" in the list.
     */
    private void add_purchaseNeedProcessList(String sku) {
        int isTarget = 1;
        for (String purchaseNeedProcess:purchaseNeedProcessList) {
            if (purchaseNeedProcess.equals(sku)) {
                isTarget = 0;
                break;
            }
        }
        if (isTarget == 1) {
            LogD(TAG, "add_purchaseNeedProcessList sku:" + sku);
            purchaseNeedProcessList.add(sku);
        }
    }

    /**
     * Static, so it reflects purchases recorded by every instance and by every earlier pass.
     */
    public static boolean isempty_purchaseNeedProcessList() { return purchaseNeedProcessList.isEmpty(); }

    /**
     * Returns only the first product id of the purchase. A null purchase, or one with no products,
     * yields an empty string, which then fails to match any recorded sku.
     */
    private String getProduct(Purchase purchase) {
        List<String> purchaseproducts = new ArrayList<String>();
        if (purchase != null) {
            purchaseproducts = purchase.getProducts();
        }
        if (purchaseproducts.size() > 0) {
            LogD(TAG, "getProduct :" + purchaseproducts.get(0));
            return purchaseproducts.get(0);
        } else {
            LogD(TAG, "getProduct failed");
            return "";
        }
    }

    // 進行 consume
    private void handleConsumablePurchasesAsync(List<Purchase> purList, ConsumeResponseListener consumeResponseListener) {
        // One consumeAsync call is made per purchase, so the listener fires once per token. No
        // jsCall is passed, so a failed connection notifies no JS callback and nothing is
        // consumed.
        startServiceConnectionIfNeeded(() -> {
            for (Purchase pur : purList) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(pur.getPurchaseToken())
                                .build();
                mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
            }
        }, null);
    }



    /**
     * The scan only guards the removal. remove(Object) drops the first element equal to sku, and
     * because add_purchaseNeedProcessList blocks duplicates, that is the only one.
     */
    private void remove_purchaseNeedProcessList(String sku) {
        int isTarget = 0;
        for (String purchaseNeedProcess:purchaseNeedProcessList) {
            if (purchaseNeedProcess.equals(sku)) {
                isTarget = 1;
                break;
            }
        }
        if (isTarget == 1) {
            LogD(TAG, "remove_purchaseNeedProcessList sku:" + sku);
            purchaseNeedProcessList.remove(sku);
        }
    }


    /**
     * getPurchaseStatus 1 records tokens and pending ids, then stops. Any other value, such as 0
     * from the purchase listener or 3 from the order check, goes on to grant or consume.
     */
    private void processPurchases(List<Purchase> purchaseList,int getPurchaseStatus) {
        LogD(TAG, "processPurchases getPurchaseStatus:" + getPurchaseStatus);
        List<Purchase> consumeList = new ArrayList<>();
        Purchase notgiveList = null;
        if (purchaseList != null) {
            for (Purchase purchase : purchaseList) {
                // State 1 is Purchase.PurchaseState.PURCHASED, so pending purchases are neither
                // consumed nor added to purchaseNeedProcessList.
                if (purchase.getPurchaseState() == 1) {
                    // 先判斷購買未履行的單號是不是有在 paidBillList中，有才需要做 consume
                    boolean haveSkuInPaidbill = false;
                    // paidBillListUpdate keeps skus unique, so a purchase matches at most one bill
                    // and is queued for consumption at most once.
                    for (PaidBill bill : paidBillList) {
                        if (bill != null && bill.sku != null) {
                            if (getProduct(purchase).equals(bill.sku)){
                                consumeList.add(purchase);
                                bill.purchaseToken = purchase.getPurchaseToken();
                                haveSkuInPaidbill = true;
                                LogD(TAG, "processPurchases item consumed: " + bill.sku);
                            }
                        }
                    }
                    // Only the last unmatched purchase is kept. With unmatched purchases A then B,
                    // only B is sent to JS in this pass.
                    if (!haveSkuInPaidbill){
                        LogD(TAG, "processPurchases item not given: " + getProduct(purchase));
                        notgiveList = purchase;
                    }
                    // 為了要讓訂單不會再重複偵測到,全部都加進 purchaseNeedProcessList, 直到 consu 成功再從 purchaseNeedProcessList 中移除
                    add_purchaseNeedProcessList(getProduct(purchase));
                }
            }
        }
        // Stopping here still leaves the tokens and the purchaseNeedProcessList updates made above
        // in place.
        if (getPurchaseStatus == 1) {
            return;
        }
        // 道具沒有給，進行補單
        if (notgiveList != null) {
            // When an ungranted purchase exists, the matched purchases in consumeList are not
            // consumed in this pass. They wait for a later call, after JS has granted the item and
            // reported it through paidBillListUpdate.
            LogD(TAG, "processPurchases deal with item not given");
            String purchaseSignature = notgiveList.getSignature();
            String purchaseData = notgiveList.getOriginalJson();
            // The signature and the original JSON are URL-safe, unwrapped Base64 so they fit
            // inside the double-quoted JS string literal. The product id is inserted as is.
            AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.billProcess(\""+ Base64.encodeToString(purchaseSignature.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE|Base64.NO_WRAP) +"\",\""+ Base64.encodeToString(purchaseData.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE|Base64.NO_WRAP) +"\",\"" +getProduct(notgiveList)+ "\")");

        } else if (!consumeList.isEmpty()) {
            LogD(TAG, "processPurchases deal with consumeList");
            // 進行 consume
            handleConsumablePurchasesAsync(consumeList, (billingResult, purchaseToken) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogD(TAG, "processPurchases onConsumeResponse purchaseToken: " + purchaseToken);
                    // 進行 google api consume 後移除 paidBill, 這時候才算真的完成付款動作
                    for (PaidBill paidbill : paidBillList) {
                        if (paidbill == null) {
                            continue;
                        }
                        // Bills are matched by token rather than by sku, so only a bill tied to
                        // this exact purchase is removed. The break ends the loop right after the
                        // list is modified.
                        if (paidbill.purchaseToken != null && purchaseToken.equals(paidbill.purchaseToken)) {
                            LogD(TAG, "queryPurchasesAsync consumeResponseListener remove paidbill: " + paidbill.sku);
                            remove_purchaseNeedProcessList(paidbill.sku);
                            paidBillList.remove(paidbill);
                            break;
                        }
                    }
                    // 呼叫JS function 停止購買等待 spinner
                    AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.onConsume(\"0\")");

                } else {
                    // 呼叫JS function 因為consuem失敗停止購買等待 spinner
                    AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.onConsume(\"1\")");
                }
            });
        }
    }



    // 未連線時先建立連線，連線成功後再執行 executeOnSuccess；失敗時回呼 jsCall
    private void startServiceConnectionIfNeeded(final Runnable executeOnSuccess, String jsCall) {
        // When the client is ready, the task runs synchronously on the calling thread. Otherwise
        // it runs inside the setup callback. On failure, jsCall is invoked with the debug message
        // as its only argument; for example, "GameCtr.selfPayCtr.onFailure" becomes
        // onFailure("<message>").
        if (mBillingClient.isReady()) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
        } else {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NotNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        LogD(TAG, "onBillingSetupFinished() response OK");
                        // The BillingClient is ready.

                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();

                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ){
                        // BILLING_UNAVAILABLE is logged separately but gives JS the same callback
                        // as the other errors.
                        LogD(TAG, "onBillingSetupFinished() response BILLING_UNAVAILABLE:"+ billingResult.getDebugMessage());
                        if(jsCall != null) {
                            AppActivity.callJsFunction_fromOutside(jsCall+"(\""+ billingResult.getDebugMessage() +"\")");
                        }
                    } else {
                        LogD(TAG, "onBillingSetupFinished() error code: " + billingResult.getDebugMessage());
                        if(jsCall != null) {
                            AppActivity.callJsFunction_fromOutside(jsCall+"(\""+ billingResult.getDebugMessage() +"\")");
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only logged. The next request through this method reconnects because
                    // isReady() then returns false.
                    LogD(TAG, "onBillingServiceDisconnected()");
                }
            });
        }
    }

    /**
     * Builds one Product entry per id, all of the given type, before any connection is made.
     * jsCall is used only if the connection fails, while query errors reach the listener.
     */
    private void queryProductDetailsAsync(@BillingClient.ProductType final String skuType, final List<String> skuList,
                                          final ProductDetailsResponseListener listener, String jsCall) {
        LogD(TAG, "queryProductDetailsAsync");
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (int i = 0; i < skuList.size(); i++) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuList.get(i))
                            .setProductType(skuType)
                            .build());
        }

        startServiceConnectionIfNeeded(() -> {
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();
            mBillingClient.queryProductDetailsAsync(params, listener);
        }, jsCall);
    }

    /**
     * Older SkuDetails query, used when isSupportV5 is false, with the same connect-then-query
     * order.
     */
    private void querySkuDetailsAsync(@BillingClient.ProductType final String skuType, final List<String> skuList,
                                      final SkuDetailsResponseListener listener, String jsCall) {
        LogD(TAG, "querySkuDetailsAsync");
        startServiceConnectionIfNeeded(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList).setType(skuType).build();
            mBillingClient.querySkuDetailsAsync(params, listener);
        }, jsCall);
    }

    // =========
    // 實現 java call 的js
    // =========
    // 給前端 list product Id , 前端整合出 product_item_config.js
    public void billInit(String products) {
        LogD(TAG, "billInit");
        // split takes a regex, so the pipe is escaped. "a|b|c" gives [a, b, c].
        String[] tempproducts = products.split("\\|");
        if (isSupportV5) {
            // Reports only the ids the library returns, so unknown ids drop out. For example,
            // ["a","b"] is sent as standard unwrapped Base64 for JS to decode. On an error only a
            // log line is written, and a null jsCall keeps connection failures silent as well.
            ProductDetailsResponseListener listener = (billingResult, productDeatils) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDeatils != null) {
                    List<String> mProductIds = new ArrayList<>();
                    for (ProductDetails detail : productDeatils) {
                        LogD(TAG, "billInit Found product: " + detail);
                        mProductIds.add(detail.getProductId());
                    }

                    // google product id 轉 json string
                    final JSONArray mProducts = new JSONArray(mProductIds);
                    String skuStr = mProducts.toString();
                    LogD(TAG, "billInit skuStr: " + skuStr);
                    // base 64 encode , 前端 base 64 decode
                    AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.requestProductsFinish(\""+ Base64.encodeToString(skuStr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) +"\")");
                } else {
                    LogD(TAG, "billInit error:" + billingResult.getDebugMessage());
                }
            };
            // Arrays.asList gives a fixed-size list view over the split array.
            List<String> skuList = Arrays.asList(tempproducts);
            LogD(TAG, "isSupportV5 true billInit products:" + skuList);
            queryProductDetailsAsync(BillingClient.ProductType.INAPP, skuList, listener,null);

        } else {
            SkuDetailsResponseListener listener = (billingResult, skuDetailsList) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    List<String> mProductIds = new ArrayList<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        LogD(TAG, "billInit Found sku: " + skuDetails);
                        mProductIds.add(skuDetails.getSku());
                    }

                    // google product id 轉 json string
                    final JSONArray mProducts = new JSONArray(mProductIds);
                    String skuStr = mProducts.toString();
                    LogD(TAG, "billInit skuStr: " + skuStr);
                    // base 64 encode , 前端 base 64 decode
                    AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.requestProductsFinish(\""+ Base64.encodeToString(skuStr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) +"\")");
                } else {
                    LogD(TAG, "billInit error:" + billingResult.getDebugMessage());
                }
            };
            List<String> skuList = Arrays.asList(tempproducts);
            LogD(TAG, "isSupportV5 false billInit skus:" + skuList);
            querySkuDetailsAsync(BillingClient.ProductType.INAPP, skuList, listener,null);
        }
    }


    // 呼叫 google billing api 開啟儀表板
    public void launchBillingFlow(String productToBuy) {
        LogD(TAG, "launchBillingFlow");
        if (isSupportV5) {
            // Only the first returned ProductDetails is used, because of the break below.
            ProductDetailsResponseListener listener = (billingResult, productDeatils) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDeatils != null) {
                    List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
                    for (ProductDetails detail : productDeatils) {
                        LogD(TAG, "launchBillingFlow Found product: " + detail);
                        params.add(
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(detail).build()
                        );
                        break;
                    }
                    // The client is checked again because the connection can drop between the
                    // query and this callback. If it is not ready, the code only starts a
                    // reconnect and the purchase has to be requested again.
                    if (mBillingClient.isReady()) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(params)
                                .setIsOfferPersonalized(false)
                                .build();
                        // Launch the billing flow
                        mBillingClient.launchBillingFlow(mActivity, flowParams);
                    } else {
                        startServiceConnectionIfNeeded(null,null);
                    }
                } else {
                    // 呼叫 JS function 停止購買等待 spinner
                    LogD(TAG, "launchBillingFlow onSkuDetailsResponse error:" + billingResult.getDebugMessage());
                    AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.onFailure(\""+ billingResult.getDebugMessage() +"\")");
                }
            };
            List<String> skuList = new ArrayList<String>();
            skuList.add(productToBuy);
            LogD(TAG, "isSupportV5 true launchBillingFlow products:" + skuList);
            // Passing onFailure as jsCall means a failed connection also reaches JS and ends its
            // wait.
            queryProductDetailsAsync(BillingClient.ProductType.INAPP, skuList, listener, "GameCtr.selfPayCtr.onFailure");

        } else {
            // Older path: the purchase flow is launched from the first SkuDetails returned, and
            // the loop ends after it.
            SkuDetailsResponseListener listener = (billingResult, skuDetailsList) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                    for (SkuDetails skuDetails : skuDetailsList) {
                        LogD(TAG, "launchBillingFlow Found sku: " + skuDetails);

                        if (mBillingClient.isReady()) {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();
                            //Launch the billing flow
                            mBillingClient.launchBillingFlow(mActivity, flowParams);
                        } else {
                            startServiceConnectionIfNeeded(null,null);
                        }
                        break;
                    }
                } else {
                    // 呼叫 JS function 停止購買等待 spinner
                    LogD(TAG, "launchBillingFlow onSkuDetailsResponse error:" + billingResult.getDebugMessage());
                    AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.onFailure(\""+ billingResult.getDebugMessage() +"\")");
                }
            };
            List<String> skus = new ArrayList<String>();
            skus.add(productToBuy);
            LogD(TAG, "isSupportV5 false launchBillingFlow skus:" + skus);
            querySkuDetailsAsync(BillingClient.ProductType.INAPP, skus, listener, "GameCtr.selfPayCtr.onFailure");
        }
    }




    // 前端交給後端書單號
    public void paidBillListUpdate(String skuStr) {
        // Ignores a sku that is already recorded. Calling this twice with "a" leaves one PaidBill
        // whose token is still null until processPurchases matches it.
        LogD(TAG, "paidBillListUpdate str:" + skuStr);
        boolean isTarget = false;
        for(PaidBill paidbill : paidBillList) {
            if (skuStr.equals(paidbill.sku)) {
                isTarget = true;
                break;
            }
        }
        if (!isTarget) {
            LogD(TAG, "HANDLER_GOTO_BillPaid sku add:" + skuStr);
            PaidBill paidbill1 = new PaidBill();
            paidbill1.sku = skuStr;
            paidBillList.add(paidbill1);
        }
    }


    // 回復缺單
    public void queryPurchasesAsync(int getPurchaseStatus,String timeKey) {
        // getPurchaseStatus 0 comes from ITEM_ALREADY_OWNED, 1 only records state, and 3 also
        // replies to JS. With status 3 the reply looks like "success_noOrder_k1" when timeKey is
        // "k1".
        LogD(TAG, "queryPurchasesAsync getPurchaseStatus:" + getPurchaseStatus + "  timeKey: " + timeKey);
        QueryPurchasesParams paramsQueryPurReq = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        PurchasesResponseListener purchasesResponseListener = (billingResult, purList) -> {
            String state = "success";
            String message = "haveOrder";
            // A non-OK response skips processPurchases and reports "fail" with the debug message.
            if (billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                state = "fail";
                message = billingResult.getDebugMessage();
            } else{
                processPurchases(purList, getPurchaseStatus);
                // The list is checked right after processPurchases has queued any consumes, which
                // run asynchronously. An id can therefore still be present here, giving
                // "haveOrder", even though its consume succeeds shortly afterwards.
                if (isempty_purchaseNeedProcessList()) {
                    LogD(TAG, "queryPurchasesAsync purchaseNeedProcessList empty");
                    message = "noOrder";
                } else {
                    LogD(TAG, "queryPurchasesAsync purchaseNeedProcessList empty not");
                    message = "haveOrder";
                }
            }
            // Only status 3 sends a reply, so the listener and status-1 callers get no answer.
            if (getPurchaseStatus == 3 ) {
                String jsStr = state + "_" + message + "_" + timeKey;
                LogD(TAG, "queryPurchasesAsync needResponse timeKey:"+ timeKey + " state:" + state + " message:" + message);
                AppActivity.callJsFunction_fromOutside("GameCtr.PayCtr.rawMissOrderCheckReceive(\""+jsStr+"\")");
            }
        };
        // A null jsCall means a failed connection produces no reply, even for status 3.
        startServiceConnectionIfNeeded(() -> mBillingClient.queryPurchasesAsync(paramsQueryPurReq, purchasesResponseListener), null);
    }

    public void destroy() {
        // Closes the billing connection held by this instance.
        mBillingClient.endConnection();
    }

    public BillingManager_Google(Activity activity) {
        LogD(TAG, "BillingManager_Google");
        // Receives the outcome of each purchase flow launched through launchBillingFlow.
        PurchasesUpdatedListener purchasesUpdatedListener =
                (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        LogD(TAG, "onPurchasesUpdated OK");
                        // Status 0 lets processPurchases either send an ungranted purchase to JS
                        // or consume the granted ones.
                        processPurchases(purchases, 0);
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        LogD(TAG, "onPurchasesUpdated USER_CANCELED");
                        // 呼叫JS function 停止購買等待 spinner
                        AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.onCanceled()");
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        LogD(TAG, "onPurchasesUpdated ITEM_ALREADY_OWNED");
                        // query purchase and call consume
                        queryPurchasesAsync(0, null);
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                        LogD(TAG, "onPurchasesUpdated SERVICE_DISCONNECTED");
                        // 呼叫JS function 停止購買等待 spinner
                        AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.onFailure(\""+ billingResult.getDebugMessage() +"\")");
                    } else {
                        LogD(TAG, "onPurchasesUpdated other ResponseCode:" + billingResult.getResponseCode() + ",message:" + billingResult.getDebugMessage());
                        // 呼叫JS function 停止購買等待 spinner
                        AppActivity.callJsFunction_fromOutside("GameCtr.selfPayCtr.onFailure(\""+ billingResult.getDebugMessage() +"\")");
                    }
                };
        // Assigned before the builder, which needs the activity as its context.
        mActivity = activity;

        // Pending purchases are allowed, and processPurchases skips them until they reach the
        // purchased state.
        mBillingClient = BillingClient.newBuilder(mActivity)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();
        //连接成功后再执行其他操作
        startServiceConnectionIfNeeded(() -> {
            // Only an OK result from the feature check switches later requests to the
            // ProductDetails path. Any other result, or a disabled switch, keeps the SkuDetails
            // path.
            if(isUseProductDetail) {
                BillingResult result = mBillingClient.isFeatureSupported("fff");
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isSupportV5 = true;
                    Log.d(TAG, "Current Device is support the newer Google Play Service");
                } else {
                    isSupportV5 = false;
                    Log.d(TAG, "Current Device is not support the newer Google Play Service " + result.getDebugMessage() + "    ConnectionState::" + mBillingClient.getConnectionState());
                }
            } else {
                isSupportV5 = false;
                Log.d(TAG, "Not Use ProductDetail");
            }


        }, null);

    }
}
