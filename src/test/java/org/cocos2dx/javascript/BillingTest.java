/*
 * Tests BillingManager_Google through AppActivity's static entry points, driving it against the
 * in-memory BillingClient and checking what it reports to GameCtr's pay scripts. A purchase is
 * paid only when a test calls setNextPurchasePaid first, and otherwise comes back canceled. A paid
 * purchase stays owned, and answers to queryPurchasesAsync, until the game grants it through
 * paidBillListUpdate and a status 0 query consumes it. resetStore puts the client's static
 * switches back after each test.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.Scripts.forget;
import static org.cocos2dx.javascript.Scripts.idle;
import static org.cocos2dx.javascript.Scripts.told;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.cocos2dx.javascript.util.BillingManager_Google;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The product list comes back as standard Base64 of a JSON array of ids, so "coin_1|coin_2" is
     * answered with the encoded ["coin_1","coin_2"].
     */
    private static final String PRODUCTS_FINISH = "GameCtr.selfPayCtr.requestProductsFinish(\""
            + Base64.getEncoder().encodeToString("[\"coin_1\",\"coin_2\"]".getBytes(StandardCharsets.UTF_8)) + "\")";
    /**
     * billProcess takes two URL-safe Base64 arguments and the product id; the first group is the
     * signature and the second the purchase JSON.
     */
    private static final Pattern BILL_PROCESS =
            Pattern.compile("GameCtr\\.selfPayCtr\\.billProcess\\(\"([\\w=-]*)\",\"([\\w=-]*)\",\"coin_1\"\\)");

    @After
    public void resetStore() {
        // Both switches are static on BillingClient and would otherwise carry into the next test.
        BillingClient.setNextPurchasePaid(false);
        BillingClient.setBillingAvailable(true);
    }

    private static ActivityController<AppActivity> launch() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // startConnection answers through a posted task, so the looper has to run before billing
        // is connected.
        idle(0);
        return controller;
    }

    private static String missOrderCheck(String answer) {
        return "GameCtr.PayCtr.rawMissOrderCheckReceive(\"" + answer + "\")";
    }

    // Buys coin_1 paid; the game has not granted it yet, so it goes to billProcess.
    private static void buyPaid() {
        // Only the purchase launched next is paid, since the client clears the switch when it
        // reads it.
        BillingClient.setNextPurchasePaid(true);
        AppActivity.launchBillingFlow("coin_1");
        idle(0);
    }

    private static void grantAndConsume() {
        forget();
        // paidBillListUpdate tells the manager the game granted coin_1, and a status 0 query then
        // consumes it, answering onConsume("0").
        AppActivity.paidBillListUpdate("coin_1");
        AppActivity.queryPurchasesAsync(0, null);
        idle(0);
        assertEquals(List.of("GameCtr.selfPayCtr.onConsume(\"0\")"), told());
    }

    @Test
    public void productListAnswersOnBothPaths() {
        AppActivity activity = launch().get();
        AppActivity.billInit("coin_1|coin_2");
        idle(0);
        assertEquals(List.of(PRODUCTS_FINISH), told());

        forget();
        // The flag is static and read when a manager is built; the idle before billInit lets the
        // new manager's connection finish.
        BillingManager_Google.UseProductDetailSet(false);
        BillingManager_Google skuDetailsManager = new BillingManager_Google(activity);
        idle(0);
        skuDetailsManager.billInit("coin_1|coin_2");
        idle(0);
        // The sku details path answers with the same encoded list as the product details path.
        assertEquals(List.of(PRODUCTS_FINISH), told());
    }

    @Test
    public void unpaidPurchaseIsCanceled() {
        launch();
        AppActivity.launchBillingFlow("coin_1");
        idle(0);
        // Without setNextPurchasePaid the client answers USER_CANCELED, which reaches the game as
        // onCanceled.
        assertEquals(List.of("GameCtr.selfPayCtr.onCanceled()"), told());
    }

    @Test
    public void paidPurchaseAwaitsGrantThenIsConsumed() throws Exception {
        launch();
        buyPaid();
        Matcher bill = BILL_PROCESS.matcher(told().get(0));
        assertTrue(told().get(0), bill.matches());
        // Purchase.getSignature returns an empty string, so the first argument decodes to "".
        assertEquals("", new String(Base64.getUrlDecoder().decode(bill.group(1)), StandardCharsets.UTF_8));
        JSONObject data = new JSONObject(new String(Base64.getUrlDecoder().decode(bill.group(2)), StandardCharsets.UTF_8));
        assertEquals("coin_1", data.getString("productId"));

        forget();
        AppActivity.queryPurchasesAsync(3, "k1");
        idle(0);
        // An owned but ungranted purchase makes status 3 answer success_haveOrder with the time
        // key appended, as the last line sent.
        assertEquals(missOrderCheck("success_haveOrder_k1"), told().get(told().size() - 1));

        grantAndConsume();
        forget();
        AppActivity.queryPurchasesAsync(3, "k2");
        idle(0);
        // Once consumed, nothing is owned and the same query answers success_noOrder_k2.
        assertEquals(List.of(missOrderCheck("success_noOrder_k2")), told());
    }

    @Test
    public void statusOneOnlyRecordsAnUngrantedPurchase() {
        launch();
        buyPaid();
        forget();
        AppActivity.queryPurchasesAsync(1, "k1");
        idle(0);
        // Status 1 sends nothing and leaves the purchase unconsumed, as grantAndConsume shows
        // right after.
        assertEquals(Collections.emptyList(), told());

        // Still owned: it is consumed only now that it is granted.
        grantAndConsume();
    }

    @Test
    public void storeThatCannotConnectFailsThePurchase() {
        BillingClient.setBillingAvailable(false);
        launch();
        AppActivity.launchBillingFlow("coin_1");
        idle(0);
        // The debug message from the failed connection is passed to the game unchanged.
        assertEquals(List.of("GameCtr.selfPayCtr.onFailure(\"Billing is unavailable on this device\")"), told());
    }

    @Test
    public void destroyEndsTheBillingConnection() {
        ActivityController<AppActivity> controller = launch();
        AppActivity.queryPurchasesAsync(3, "k1");
        idle(0);
        assertEquals(List.of(missOrderCheck("success_noOrder_k1")), told());

        forget();
        // Destroying the activity calls billingManager.destroy, and the query afterwards gets no
        // answer at all.
        controller.pause().stop().destroy();
        AppActivity.queryPurchasesAsync(3, "k2");
        idle(0);
        assertEquals(Collections.emptyList(), told());
    }
}
