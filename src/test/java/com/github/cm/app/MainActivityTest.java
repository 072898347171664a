/*
 * Each test gets a fresh MainActivity from start() and plays its part by hand. It calls the
 * WebViewClient's callbacks, invokes the bridge's JavaScript interface as the page would, and
 * feeds activity results back. pageCall always uses callback id 7, so answer() reads the script
 * evaluated last, WVJBBridge.onResponse("7", ...), while sentToPage() reads the app's own
 * WVJBBridge.handle call. idle() moves the main looper's clock, which drives every delay the app
 * posts. The SDK classes on the test path write log lines instead of calling out, so tests count
 * lines under a tag with logs().
 */
package com.github.cm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.airbnb.lottie.LottieAnimationView;
import com.fyber.Fyber;
import com.fyber.requesters.OfferWallRequester;
import com.github.cm.app.ads.EventTracker;
import com.github.cm.app.ads.FyberRequester;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import store.BillingStore;
import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Each test starts the app as Android does (the manifest's Application, then MainActivity) and plays the page's
 * or the user's part. The hidden strings read as empty, so the page's JSON keys and the bridge's handler are "".
 */
@RunWith(RobolectricTestRunner.class)
// the app's clock is the test's: idle() moves it
@Config(instrumentedPackages = "com.github.cm.app", shadows = MainActivityTest.DebugSwitch.class)
public class MainActivityTest {
    /**
     * The URL MainActivity loads first, as startLoadsTheHomePageBehindTheLoadingView asserts.
     */
    private static final String HOME = "http://localhost:8080/";
    /**
     * The payload the app sends the page on a first back press and after an interstitial or offer
     * wall is dismissed.
     */
    private static final String DEFAULT_EVENT = "{\"event\":\"\"}";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WVJBWebView webView;

    @Before
    public void start() {
        ShadowChoreographer.setPaused(true); // the loading animation repeats without end
        // setup() runs create, start, resume and makes the window visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.getWebView();
        idle(20); // the first frame: the window is attached
    }

    /** Keeps what the app last set for the web view's remote debugging. */
    @Implements(WebView.class)
    public static class DebugSwitch extends ShadowWebView {
        /**
         * Static, so it outlives one test; null means the app never set it.
         */
        static Boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            DebugSwitch.enabled = enabled;
        }
    }

    /**
     * Runs every main-looper message due within the span, so a delay posted for 200 ms runs only
     * once the clock has moved by 200.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The client MainActivity installed; tests call it to play page loads and errors.
     */
    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    /**
     * 200 ms is when the ad manager appears after the first load: null at 199, set at 200.
     */
    private void finishFirstLoad() {
        client().onPageFinished(webView, HOME);
        idle(200);
    }

    /** The page calls the app through the bridge, with callback id 7. */
    private void pageCall(String json) {
        ((WVJBWebView.Bridge) shadowOf(webView).getJavascriptInterface(WVJBWebView.INTERFACE_NAME))
                .call("", json, "7");
        idle(15); // a frame: the running animation holds other messages until then
    }

    /**
     * The latest script the app evaluated in the WebView.
     */
    private String lastScript() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /**
     * Checks the prefix, then reads the JSON string literal after it. For
     * WVJBBridge.onResponse("7","{\"status\":true}") it returns {"status":true}.
     */
    private String lastScriptArgument(String prefix) throws JSONException {
        String script = lastScript();
        assertTrue(script, script.startsWith(prefix));
        // length - 1 drops the closing parenthesis, and nextValue unquotes the string literal; the
        // cast fails when the argument is not a string.
        return (String) new JSONTokener(script.substring(prefix.length(), script.length() - 1)).nextValue();
    }

    /** The app's answer to the page's call. */
    private JSONObject answer() throws JSONException {
        return new JSONObject(lastScriptArgument("WVJBBridge.onResponse(\"7\","));
    }

    /** What the app last sent to the page's handler. */
    private String sentToPage() throws JSONException {
        return lastScriptArgument("WVJBBridge.handle(\"\",");
    }

    /**
     * Counts log lines under the tag that contain the text; this is a substring match, so "type=6"
     * also counts "type=6, name=5".
     */
    private static int logs(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    /**
     * Takes the oldest activity started for a result that has not yet been read.
     */
    private ShadowActivity.IntentForResult nextStarted() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void startLoadsTheHomePageBehindTheLoadingView() throws Exception {
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        LottieAnimationView lottie = activity.findViewById(R.id.lottie_loading);
        // Lottie parses the composition off the main thread and delivers it through the main
        // looper, so each round sleeps and then idles; it gives up after 200 rounds.
        for (int i = 0; i < 200 && lottie.getComposition() == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertNotNull(lottie.getComposition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.retry).getVisibility());
        assertEquals(Boolean.FALSE, DebugSwitch.enabled); // not a debuggable build
        // No idle follows, so the loading view must hide as soon as the first page finishes.
        client().onPageFinished(webView, HOME);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void aFailedPageShowsRetryWhichReloadsAndTheFirstLoadMakesTheAds() {
        View retry = activity.findViewById(R.id.retry);
        // An error for any URL other than the home page, such as a logo, must not show retry.
        client().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "", HOME + "logo.png");
        assertEquals(View.GONE, retry.getVisibility()); // a sub-resource's failure
        client().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "", HOME);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Retry must reload the home URL the app keeps, not whatever the WebView shows now.
        webView.loadUrl("about:blank"); // the web view has moved on
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());

        client().onPageFinished(webView, HOME);
        idle(199);
        assertNull(activity.getAdManager());
        idle(1);
        assertNotNull(activity.getAdManager());
        // Exactly one showContent: the ready placement is shown once when the ads are made.
        assertEquals(1, logs("Tapjoy", "showContent")); // the ready placement, once
    }

    @Test
    public void aPageCallReachesItsJobAndIsAnswered() throws Exception {
        pageCall("{\"action\":\"showNoticeDialog\"}");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The notice dialog is answered true right away, while it still shows.
        assertTrue(answer().getBoolean("status"));

        pageCall("not json");
        assertFalse(answer().getBoolean("status"));
    }

    @Test
    public void theAppReachesThePage() throws Exception {
        final Object[] answer = new Object[1];
        activity.sendToWeb(new JSONObject().put("k", "v"), new WVJBWebView.WVJBResponseCallback() {
            @Override
            public void onResult(Object data) {
                answer[0] = data;
            }
        });
        assertEquals("{\"k\":\"v\"}", sentToPage());
        // The page's reply to handle is relayed unchanged to the callback given to sendToWeb.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"ok\"");
        assertEquals("\"ok\"", answer[0]);
        idle(3000); // the resume event
        assertEquals("", sentToPage());
    }

    @Test
    public void payThroughTheWebPayPage() throws Exception {
        // A pay call with pay id "5" in its params must start MaiActivity under request code 4.
        pageCall("{\"action\":\"pay\",\"\":{\"\":\"5\"}}");
        ShadowActivity.IntentForResult pay = nextStarted();
        assertEquals(4, pay.requestCode);
        assertEquals(MaiActivity.class.getName(), pay.intent.getComponent().getClassName());

        ActivityController<MaiActivity> payController =
                Robolectric.buildActivity(MaiActivity.class, pay.intent).setup();
        MaiActivity payPage = payController.get();
        WebView payView = (WebView) shadowOf(payPage).getContentView();
        // The pay page's result URL must be a prefix of HOME + "pay/done", since this URL is
        // caught. Its query "=5&=" gives one name with values ["5", ""].
        assertTrue(shadowOf(payView).getWebViewClient().shouldOverrideUrlLoading(payView, HOME + "pay/done?=5&="));
        assertTrue(payPage.isFinishing());
        assertEquals(100, shadowOf(payPage).getResultCode());
        Intent result = shadowOf(payPage).getResultIntent();
        assertEquals(Collections.singletonMap("", Arrays.asList("5", "")), result.getSerializableExtra(""));
        payController.pause().stop().destroy();
        assertTrue(shadowOf(payView).wasDestroyCalled());

        // The map goes back to MainActivity with code 100, which answers the page with count 5. It
        // also shows a dialog and logs one Kochava purchase event, since type 6 is
        // Tracker.EVENT_TYPE_PURCHASE.
        shadowOf(activity).receiveResult(pay.intent, 100, result);
        assertTrue(answer().getBoolean("status"));
        assertEquals(5, answer().getInt("count"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(1, logs("Kochava", "type=6, name=5"));
    }

    @Test
    public void aPayResultWithNoMapFails() throws Exception {
        pageCall("{\"action\":\"pay\",\"\":{\"\":\"5\"}}");
        // An intent without the map still gets an answer, with status false and count 0, the
        // dialog still shows, and no purchase event is sent.
        shadowOf(activity).receiveResult(nextStarted().intent, 100, new Intent());
        assertFalse(answer().getBoolean("status"));
        assertEquals(0, answer().getInt("count"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, logs("Kochava", "type=6"));
    }

    @Test
    public void payThroughInAppBilling() throws Exception {
        // BillingStore's switches are static, so the finally block turns billing off again for
        // later tests.
        BillingStore.setAvailable(true);
        BillingStore.setPurchased("9");
        try {
            activity.purchase("9");
            ShadowActivity.IntentForResult purchase = nextStarted();
            // The started intent doubles as the result data, so BillingStore can read the bought
            // item from it.
            shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK, purchase.intent);
            // No page callback exists for an in-app purchase, so the count reaches the page
            // through sendToWeb.
            assertEquals(9, new JSONObject(sentToPage()).getInt("count"));
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

            activity.purchase("8"); // left unpaid
            purchase = nextStarted();
            shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK, purchase.intent);
            // Paying for item "8" while the store holds "9" ends in one toast.
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            BillingStore.setAvailable(false);
        }
    }

    @Test
    public void adsShowWhenReadyAndToastWhenNot() throws Exception {
        finishFirstLoad();
        pageCall("{\"action\":\"isFyberReady\"}");
        assertTrue(answer().getBoolean("status"));
        ShadowLog.clear();
        // Each show below adds one showContent line, so the log is cleared first.
        activity.showVideo();
        assertEquals(1, logs("Tapjoy", "showContent"));
        activity.showInterstitial();
        assertEquals(2, logs("Tapjoy", "showContent"));
        assertEquals(DEFAULT_EVENT, sentToPage()); // the interstitial was dismissed
        activity.showFyberOffer();
        ShadowActivity.IntentForResult offer = nextStarted();
        // A ready Fyber offer opens the offer wall's activity.
        assertEquals(OfferWallRequester.ACTION_OFFER_WALL, offer.intent.getAction());

        // Connecting with an empty key and starting Fyber with empty ids leave no ads ready, so
        // later shows toast.
        Tapjoy.connect(activity, "", null, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
            }

            @Override
            public void onConnectFailure() {
            }
        });
        Fyber.with("", activity).withSecurityToken("").start(); // Fyber stopped: no offer comes
        webView.loadUrl(HOME);
        // Any OK result from the offer wall sends the default event to the page.
        shadowOf(activity).receiveResult(offer.intent, Activity.RESULT_OK, new Intent().putExtra("", ""));
        assertEquals(DEFAULT_EVENT, sentToPage()); // the offer wall was dismissed
        activity.showInterstitial(); // the last ready interstitial
        activity.showInterstitial();
        activity.showFyberOffer();
        // One toast for the interstitial that is no longer ready and one for the offer that never
        // comes.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aPageEventIsSentWithItsFieldsAndAnswered() throws Exception {
        pageCall("{\"action\":\"sendEvent\",\"\":{\"\":\"level\"}}");
        assertTrue(answer().getBoolean("status"));
        // One page value fills all four event fields.
        assertEquals(1, logs("Kochava", "{event=level, contentType=level, description=level, contentId=level}"));
        EventTracker.sendReward("level"); // an id with no price
        assertEquals(1, logs("Kochava", "name=level, price=0.0"));
    }

    @Test
    public void thePageSetsTheTapjoyUserId() throws Exception {
        // Tapjoy's start hook runs once, during setup.
        assertEquals(1, logs("Tapjoy", "onActivityStart"));
        pageCall("{\"action\":\"setUserId\",\"\":{\"\":\"u42\"}}");
        assertTrue(answer().getBoolean("status"));
        assertEquals(1, logs("Tapjoy", "setUserID u42"));
        pageCall("{\"action\":\"setUserId\"}");
        // With no params the id reads as "", which the app refuses.
        assertFalse(answer().getBoolean("status")); // an empty id
        controller.pause().stop();
        assertEquals(1, logs("Tapjoy", "onActivityStop"));
    }

    @Test
    public void backTwiceWithinThreeSecondsCloses() throws Exception {
        activity.onBackPressed();
        // A first press goes to the page and toasts instead of closing.
        assertEquals(DEFAULT_EVENT, sentToPage());
        assertEquals(1, ShadowToast.shownToastCount());
        // Past 3000 ms the first press expires, so the next press only starts a new window.
        idle(3001);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Destroying the activity must destroy its WebView.
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void fyberAsksAtMostOnceEachFiveSeconds() {
        Fyber.with("", activity).withSecurityToken("").start(); // Fyber stopped: no offer comes
        FyberRequester requester = new FyberRequester();
        // Idling 5000 first puts the first ask 5000 ms after 0.
        idle(5000); // the clock starts at 0
        requester.showOffer(activity, "u");
        idle(5000);
        requester.showOffer(activity, "u");
        // At 10000, exactly 5000 ms after the last ask, the second call is skipped.
        assertEquals(1, logs("", "not started"));
        idle(1);
        requester.showOffer(activity, "u");
        // At 10001, more than 5000 ms have passed, so FyberRequester asks again and logs the
        // not-started error.
        assertEquals(2, logs("", "not started"));
    }
}
