/*
 * Connects a MainActivity to Tapjoy placements and a Fyber offer wall. The constructor runs init,
 * which starts Fyber from string resources, creates the interstitial placement, asks Fyber for an
 * offer, creates the video placement, and requests a one-off placement that shows itself as soon
 * as it loads. The interstitial and video placements request new content when dismissed, so a
 * later show call can find content ready. When nothing is loaded, the show methods request content
 * and report it with a toast or log line. Closing an interstitial, or any activity result, sends a
 * payload to the activity's web view.
 */
package com.github.cm.app.ads;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.github.cm.app.MainActivity;
import com.github.cm.app.R;
import com.github.cm.app.StringCipher;
import com.github.cm.app.core.AppConfig;
import com.github.cm.app.core.WebBridgeHelper;
import com.github.cm.app.model.UserInfo;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;

public class AdManager {
    private static final String logTag = StringCipher.decrypt("");

    private HashMap<String, TJPlacement> placements = new HashMap<>();
    /**
     * Set by initInterstitialPlacement; showInterstitial rebuilds it if it is still null.
     */
    private TJPlacement interstitialPlacement;
    private TJPlacement videoPlacement;
    private MainActivity activity;
    /**
     * Created in init; refreshFyberSession, showFyberOffer and isFyberReady dereference it, so
     * none of them may run before init.
     */
    private FyberRequester fyberRequester;

    public AdManager(MainActivity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        String fyberToken = getString(R.string.fyber_token);
        String appId = getString(R.string.fyber_app_id);

        fyberRequester = new FyberRequester();
        fyberRequester.initSdk(activity, appId, fyberToken);

        // The requester must already exist here, because refreshFyberSession on the next line
        // calls it.
        initInterstitialPlacement();
        refreshFyberSession();
        initVideoPlacement();
        showPlacementWhenReady();
    }

    /**
     * Each call creates a new placement that is not stored, so calling it twice sends two requests
     * and can show two ads.
     */
    public void showPlacementWhenReady() {
        String placementName = StringCipher.decrypt("");
        // The anonymous subclass keeps the adapter's logging through super and then shows the
        // content as soon as it is ready.
        TJPlacement placement = Tapjoy.getPlacement(placementName, new PlacementListenerAdapter() {
            @Override
            public void onContentReady(TJPlacement placement) {
                super.onContentReady(placement);
                Log.d(StringCipher.decrypt(""), StringCipher.decrypt(""));
                placement.showContent();
            }

            // Must be written out because PlacementListenerAdapter does not implement
            // onContentDismiss; here it does nothing.
            @Override
            public void onContentDismiss(TJPlacement placement) {

            }
        });

        // Unlike the two stored placements, this request is sent without checking
        // Tapjoy.isConnected.
        placement.requestContent();
    }

    /**
     * With no activity it returns an empty string; initSdk treats that as missing and skips
     * starting Fyber.
     */
    private String getString(int id) {
        if (activity == null) {
            return "";
        }
        return activity.getString(id);
    }

    public void initVideoPlacement() {
        String placementName = StringCipher.decrypt("");
        videoPlacement = Tapjoy.getPlacement(placementName, new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
            }

            // Requests the next video right after one is closed, so the next showVideo can show it
            // straight away.
            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {
                videoPlacement.requestContent();
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {
            }
        });

        // When Tapjoy is not connected, the placement is created without content; only a later
        // showVideo or dismiss asks for content.
        if (Tapjoy.isConnected()) {
            videoPlacement.requestContent();
        } else {
            Log.d(logTag, StringCipher.decrypt(""));
        }
    }

    public void initInterstitialPlacement() {
        String placementName = StringCipher.decrypt("");
        interstitialPlacement = Tapjoy.getPlacement(placementName, new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {

            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError tjError) {
                Log.d(StringCipher.decrypt(""),
                        StringCipher.decrypt(""));
            }

            @Override
            public void onContentReady(TJPlacement placement) {

            }

            @Override
            public void onContentShow(TJPlacement placement) {

            }

            // Refills the placement and then tells the web page that the ad has closed.
            @Override
            public void onContentDismiss(TJPlacement placement) {
                interstitialPlacement.requestContent();
                reportAdDismissed();
            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest tjActionRequest, String productId) {

            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest tjActionRequest, String itemId, int quantity) {

            }
        });

        if (Tapjoy.isConnected()) {
            interstitialPlacement.requestContent();
        } else {
            Log.d(logTag, StringCipher.decrypt(""));
        }
    }

    /**
     * Shows when content is ready; otherwise it requests content and shows a toast. When the
     * placement is null it creates one, which does not show anything in this call.
     */
    public void showInterstitial() {
        if (interstitialPlacement != null) {
            if (interstitialPlacement.isContentReady()) {
                interstitialPlacement.showContent();
            } else {
                showToast(StringCipher.decrypt(""));
                interstitialPlacement.requestContent();
            }
        } else {
            initInterstitialPlacement();
            showToast(StringCipher.decrypt(""));
        }
    }

    public void refreshFyberSession() {
        fyberRequester.requestOffer(activity, buildRequestKey());
    }

    /**
     * Joins the device token, the package name and the account id with StringCipher separators,
     * e.g. "d1", "com.x", "42" give "d1" + sep + "com.x" + sep + "42". getAppInfo must return a
     * non-null UserInfo.
     */
    public String buildRequestKey() {

        UserInfo user = AppConfig.getInstance().getAppInfo();
        String userId = AppConfig.getInstance().getAccountId();
        String deviceToken = user.deviceToken; // 设备码
        String packageName = activity.getPackageName(); // 包名
        return deviceToken + StringCipher.decrypt("") + packageName + StringCipher.decrypt("")
                + userId;
    }

    private void showToast(String toast) {
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests are asynchronous, so the toast appears before any answer; the user must call again
     * once the offer has loaded.
     */
    public void showFyberOffer() {
        if (fyberRequester.isOfferReady()) {
            fyberRequester.showOffer(activity, buildRequestKey());
        } else {
            refreshFyberSession();
            showToast(StringCipher.decrypt(""));
        }
    }

    /**
     * True only after Fyber has delivered an intent; handleResult clears it after a successful
     * offer-wall result.
     */
    public boolean isFyberReady() {
        return fyberRequester.isOfferReady();
    }

    /**
     * Every activity result is passed on, not only offer-wall ones; a new offer is requested each
     * time, and the web view is told even when there is no requester.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fyberRequester != null) {
            fyberRequester.handleResult(requestCode, resultCode, data);
            refreshFyberSession();
        }

        reportAdDismissed();
    }

    public void showVideo() {
        if (videoPlacement == null) {
            initVideoPlacement();
            Log.d(logTag, StringCipher.decrypt(""));
        } else {
            if (videoPlacement.isContentReady()) {
                videoPlacement.showContent();
            } else {
                videoPlacement.requestContent();
                Log.d(logTag, StringCipher.decrypt(""));
            }
        }
    }

    /**
     * Checks isContentAvailable, whereas showVideo checks isContentReady before showing.
     */
    public boolean isVideoAvailable() {
        return videoPlacement != null && videoPlacement.isContentAvailable();
    }

    private void reportAdDismissed() {
        WebBridgeHelper.sendDefaultPayload(activity.getWebView(), StringCipher.decrypt(""));
    }
}
