/*
 * Hosts a web page in a WVJBWebView and routes its purchase requests either to in-app billing or
 * to a separate pay activity, then reports the outcome back to the page. onCreate loads the home
 * URL, registers a JavaScript bridge handler, and creates the AdManager only after the first page
 * finishes loading. handleBridgeCall stores the callback id, response callback and pay id in
 * fields, and handlePayResult and onPurchaseResult read them later to answer the page. A second
 * bridge call made before a result arrives overwrites the first call's callback. Lifecycle methods
 * forward events to Tapjoy and push payloads to the page over the bridge.
 */
package com.github.cm.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.github.cm.app.ads.AdManager;
import com.github.cm.app.ads.EventTracker;
import com.github.cm.app.core.AppConfig;
import com.github.cm.app.core.BaseActivity;
import com.github.cm.app.core.BillingHelper;
import com.github.cm.app.core.JsBridgeHandler;
import com.github.cm.app.core.WebBridgeHelper;
import com.github.cm.app.model.Settings;
import com.github.cm.app.network.CommonUtils;
import com.github.cm.app.network.WebViewConfigurator;
import com.tapjoy.Tapjoy;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * Also receives billing outcomes, because it passes itself as the PurchaseCallback to its own
 * BillingHelper.
 */
public class MainActivity extends BaseActivity implements BillingHelper.PurchaseCallback {

    private static final String TAG = StringCipher.decrypt("");
    private WVJBWebView webView;
    private View retryView;
    private View loadingView;
    private JsBridgeHandler jsBridgeHandler;
    private AdManager adManager;
    private BillingHelper billingHelper;
    /**
     * Starts empty rather than null and is set by each handleBridgeCall, so sendCountResponse
     * always gets a non-null id.
     */
    private String callbackId = "";
    private WVJBWebView.WVJBResponseCallback responseCallback;
    private String pendingPayId; // 用于标记当前购买的项目，用于埋点上报
    /**
     * onPageFinished fires for every navigation, so this flag makes onFirstPageLoaded run only
     * once for each activity instance.
     */
    private boolean firstPageLoaded = false;
    /**
     * resultCode and resultMessage are reset to -1 and empty at the start of each handlePayResult,
     * then filled from the result map. -1 also stands for a code that does not parse as a number.
     */
    private int resultCode = -1;
    private String resultMessage = "";
    /**
     * Zero means no press yet, and onBackPressed checks for that before measuring the gap between
     * presses.
     */
    private long lastBackPressTime; // 记录上次点击返回键的时间
    private long pageStartTime; // 页面开始加载时间
    private long pageEndTime; // 页面加载完成时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity_main);
        // Set only here, so for later pages onPageFinished measures from the activity's creation,
        // not from the start of that page.
        pageStartTime = System.currentTimeMillis(); // 页面开始加载时间
        // UI & WebView
        webView = findViewById(R.id.webView);
        retryView = findViewById(R.id.retry);
        loadingView = findViewById(R.id.loadingView);
        retryView.setVisibility(View.GONE);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryView.setVisibility(View.GONE);
                loadHomePage();
            }
        });
        // BillingHelper
        billingHelper = new BillingHelper(this, true, this);
        // WebView 使用：只有可调试的构建才开放远程调试
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        new WebViewConfigurator().configure(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The retry view appears only for errors on the page's own URL, and never for
                // ERROR_UNKNOWN. A null failingUrl passes the first check only with ERROR_BAD_URL,
                // but the emptiness check below then stops it, so it shows nothing.
                if ((failingUrl == null || failingUrl.equals(view.getUrl()) || failingUrl.equals(view.getOriginalUrl())) &&
                        (failingUrl != null || errorCode == WebViewClient.ERROR_BAD_URL) &&
                        (errorCode != WebViewClient.ERROR_UNKNOWN)) {
                    if (!TextUtils.isEmpty(failingUrl)) {
                        retryView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!firstPageLoaded) {
                    firstPageLoaded = true;
                    onFirstPageLoaded();
                }
                pageEndTime = System.currentTimeMillis(); // 页面加载完成时间
                recordPageTime(pageStartTime, pageEndTime, url);
                // Hidden on every finished page, not just the first one.
                loadingView.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {});

        loadHomePage();
        LottieAnimationView lottieView = findViewById(R.id.lottie_loading);
        lottieView.setAnimation(R.raw.ae_like);
        // A repeat count of Integer.MAX_VALUE makes the animation loop in practice.
        lottieView.setRepeatCount(Integer.MAX_VALUE);
        lottieView.playAnimation();
        // JsBridge
        jsBridgeHandler = new JsBridgeHandler(this);
        // Page calls sent under the handler name from StringCipher reach jsBridgeHandler.
        webView.registerHandler(StringCipher.decrypt(""), jsBridgeHandler);
        WebBridgeHelper.sendPayload(getWebView(), StringCipher.decrypt(""));
    }

    /**
     * Does nothing when the view or params are null; params are sent as their JSON text.
     */
    public void sendToWeb(JSONObject params, final WVJBWebView.WVJBResponseCallback responseCallback) {
        WVJBWebView webView = getWebView();
        if (webView != null && params != null) {
            webView.callHandler(StringCipher.decrypt(""), params.toString(), responseCallback);
        }
    }


    /**
     * Starts from a default URL taken from StringCipher, which the account's serverUrl replaces
     * whenever account settings exist. A zero-length result shows a toast instead of loading
     * anything.
     */
    public void loadHomePage() {
        String homeUrl;
        Settings info = AppConfig.getInstance().getAccountInfo();
        homeUrl = StringCipher.decrypt("");
        if (info != null) {
            homeUrl = info.serverUrl;
        }
        if (homeUrl.length() > 0) {
            webView.loadUrl(homeUrl);
        } else {
            Toast.makeText(this, StringCipher.decrypt(""), Toast.LENGTH_SHORT).show();
        }
    }

    private void onFirstPageLoaded() {
        // 首次页面加载完成
        AppConfig.getInstance().notifyFirstLoadFinished();
        // The AdManager is built 200 ms after the first page finishes, so until then getAdManager
        // returns null.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adManager = new AdManager(MainActivity.this); // 构造时已请求并展示广告位
            }
        }, 200L);
    }

    public void showVideo() {
        adManager.showVideo();
    }

    public void showInterstitial() {
        adManager.showInterstitial();
    }

    public void showFyberOffer() {
        adManager.showFyberOffer();
    }

    public AdManager getAdManager() {
        return adManager;
    }

    public WVJBWebView getWebView() {
        return webView;
    }

    /**
     * Builds the notice URL from the SDK version plus the package name, account id, pay id and
     * version name, joined with separators from StringCipher. It passes this URL and a message URL
     * as extras. Request code 4 is the value onActivityResult matches, together with result code
     * 100.
     */
    public void openPayActivity(String payId) {
        Intent payIntent = new Intent(this, MaiActivity.class);
        String urlNotice = AppConfig.getInstance().getSdkVersion() + StringCipher.decrypt("");
        String packageName = getPackageName();
        StringBuilder sb = new StringBuilder(urlNotice)
                .append(StringCipher.decrypt("")).append(StringCipher.decrypt(""))
                .append(packageName)
                .append(StringCipher.decrypt("")).append(AppConfig.getInstance().getAccountId())
                .append(StringCipher.decrypt(""))
                .append(payId)
                .append(StringCipher.decrypt("")).append(CommonUtils.getVersionName(this));
        urlNotice = sb.toString();
        payIntent.putExtra(StringCipher.decrypt(""), urlNotice);
        String urlMsg = StringCipher.decrypt("");
        payIntent.putExtra(StringCipher.decrypt(""), urlMsg);
        startActivityForResult(payIntent, 4);
    }

    /**
     * The stored callback and pay id are later used by whichever result path answers the page.
     */
    public void handleBridgeCall(String payId, String callbackId, WVJBWebView.WVJBResponseCallback responseCallback) {
        this.callbackId = callbackId;
        this.responseCallback = responseCallback;
        this.pendingPayId = payId;
        Log.d(TAG, StringCipher.decrypt("") + payId);
        if (null != billingHelper) {
            Log.d(TAG, StringCipher.decrypt("") + billingHelper.isBillingAvailable());
        }
        // Billing is used only when the account does not skip it, the helper exists and is
        // available, and the app declares the named permission. Otherwise the request goes to the
        // pay activity.
        if (!AppConfig.getInstance().getAccountInfo().skipBilling && null != billingHelper && billingHelper.isBillingAvailable() &&
                hasPermission(StringCipher.decrypt(""))) {
            purchase(payId);
        } else {
            openPayActivity(payId);
        }
    }

    /**
     * Checks only the permissions the app's own manifest requests, not whether they were granted.
     * Any lookup failure returns false.
     */
    public boolean hasPermission(String permissionName) {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (pi.requestedPermissions != null) {
                for (String p : pi.requestedPermissions) {
                    if (p.equals(permissionName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void purchase(String payId) {
        billingHelper.purchase(this, payId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Tapjoy.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        // Tapjoy stops before super.onStop, mirroring onStart, where it starts after
        // super.onStart.
        Tapjoy.onActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs before webView.destroy because the payload needs a live view.
        WebBridgeHelper.sendPayload(getWebView(), StringCipher.decrypt(""));
        webView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WVJBWebView webView = getWebView();
        if (null != webView) {
            // After a 3000 ms delay; the isFinishing check skips sending if the activity started
            // closing in the meantime.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        WebBridgeHelper.sendPayload(getWebView(), StringCipher.decrypt(""));
                    }
                }
            }, 3000L);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 交给IAP活动处理
        if (null != billingHelper && billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // Codes 4 and 100 mark a return from the pay activity. Other RESULT_OK results go to the
        // ad manager, and any remaining results are dropped.
        if (requestCode == 4 && resultCode == 100) {
            Object resultObj = data.getSerializableExtra(StringCipher.decrypt(""));
            handlePayResult(resultObj);
        } else if (resultCode == RESULT_OK) {
            // 交给广告管理处理
            if (null != adManager) {
                adManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 发送js事件
        WebBridgeHelper.sendDefaultPayload(getWebView());
        long closeTime = System.currentTimeMillis();
        // Two presses within 3000 ms finish the activity. For example, a press at 10000 ms stores
        // that time, and a press at 12500 ms gives a 2500 ms gap and finishes. A press at 14000 ms
        // instead gives 4000 ms, so it shows the toast and stores 14000.
        if (lastBackPressTime > 0 && closeTime - lastBackPressTime < 3000L) {
            finish();
        } else {
            lastBackPressTime = closeTime;
            Toast.makeText(this, StringCipher.decrypt(""), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects a Map whose values are string lists. paid becomes true if any label matches either
     * of two names, ignoring case. goodsId is taken from the first goods entry and stays 0 when
     * that entry is absent. resultCode comes from the first code entry, and resultMessage from the
     * first message entry.
     */
    private void handlePayResult(Object resultObj) {
        resultCode = -1;
        resultMessage = "";
        boolean paid = false;
        int goodsId = 0;
        if (resultObj != null && resultObj instanceof Map) {
            Map map = (Map) resultObj;
            List<String> labelList = (List) map.get(StringCipher.decrypt(""));
            if (labelList != null) {
                for (String label : labelList) {
                    if (StringCipher.decrypt("").equalsIgnoreCase(label) ||
                            StringCipher.decrypt("").equalsIgnoreCase(label)) {
                        paid = true;
                        break;
                    }
                }
            }
            List<String> goodsIdList = (List) map.get(StringCipher.decrypt(""));
            if (goodsIdList != null) {
                for (String payId : goodsIdList) {
                    // 取第一个商品ID
                    goodsId = Integer.valueOf(payId);
                    break;
                }
            }

            List<String> codeList = (List) map.get(StringCipher.decrypt(""));
            if (codeList != null && codeList.size() > 0) {
                try {
                    resultCode = Integer.valueOf(codeList.get(0));
                } catch (NumberFormatException e) {
                    resultCode = -1;
                }
            }
            List<String> msgList = (List) map.get(StringCipher.decrypt(""));
            if (msgList != null && msgList.size() > 0) {
                resultMessage = msgList.get(0);
            }
        }
        // 返回结果到web
        jsBridgeHandler.sendCountResponse(goodsId, callbackId, responseCallback);
        if (paid) {
            if (!TextUtils.isEmpty(pendingPayId)) {
                // Reports a purchase event, unlike onPurchaseResult, which reports a reward.
                EventTracker.sendPurchase(pendingPayId);
            }
            showPayResultSuccessDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            showFailureDialog();
        }
    }

    private void showFailureDialog() {
        new AlertDialog.Builder(this)
                .setTitle(StringCipher.decrypt(""))
                .setMessage(StringCipher.decrypt(""))
                .setPositiveButton(StringCipher.decrypt(""), null)
                .show();
    }

    private void showPayResultSuccessDialog(DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(StringCipher.decrypt(""))
                .setMessage(StringCipher.decrypt(""))
                .setPositiveButton(StringCipher.decrypt(""), listener)
                .show();
    }

    public void showNoticeDialog() {
        new AlertDialog.Builder(this)
                .setTitle(StringCipher.decrypt(""))
                .setMessage(StringCipher.decrypt(""))
                .setPositiveButton(StringCipher.decrypt(""), null)
                .show();
    }

    @Override
    public void onPurchaseFailed() {
        // Posted to the UI thread so the toast shows there whatever thread the billing callback
        // arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, StringCipher.decrypt(""), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPurchaseResult(final int payId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jsBridgeHandler.sendCountResponse(payId, callbackId, responseCallback);
                if (payId > 0) {
                    if (!TextUtils.isEmpty(pendingPayId)) {
                        EventTracker.sendReward(pendingPayId);
                    }
                    showPayResultSuccessDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    showFailureDialog();
                }
            }
        });
    }

    private void recordPageTime(long pageStartTime, long pageEndTime,
                                                   String url) {
    }
}
