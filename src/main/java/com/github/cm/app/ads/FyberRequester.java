/*
 * Keeps the Fyber offer-wall intent between an asynchronous request and its display. initSdk
 * starts Fyber only with a usable app id and token. requestOffer stores the intent when one
 * arrives. showOffer launches the stored intent, or sends a rate-limited request that launches as
 * soon as the ad arrives. launchIntent starts the wall under request code 5678 and saves the show
 * time. handleResult clears the stored intent after a successful result, so a new request is
 * needed before the next show.
 */
package com.github.cm.app.ads;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.common.utils.SharedPrefsUtils;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.utils.FyberLogger;
import com.github.cm.app.StringCipher;

public class FyberRequester {
    private static final String logTag = StringCipher.decrypt("");
    public final static String LAST_SHOWN_KEY = StringCipher.decrypt("");

    /**
     * Non-null means an offer is loaded; it is written by both request callbacks and read by
     * isOfferReady and showOffer.
     */
    private Intent offerIntent = null;
    private Intent rewardIntent = null;
    /**
     * Set only by showOffer's own requests and used for the five-second limit; requestOffer does
     * not update it.
     */
    private long lastRequestMillis;
    private long lastResultMillis;

    public FyberRequester() {
        lastResultMillis = 0;
        lastRequestMillis = 0;
    }

    /**
     * Starts the SDK only when both values are non-empty and differ, ignoring case, from fixed
     * StringCipher strings; otherwise it logs which value is missing.
     */
    public void initSdk(@NonNull Activity activity, String appId, String sdkToken) {
        if (!TextUtils.isEmpty(appId) && !StringCipher.decrypt("").equalsIgnoreCase(appId)) {
            if(!TextUtils.isEmpty(sdkToken) && !StringCipher.decrypt("").equalsIgnoreCase(sdkToken)) {
                FyberLogger.enableLogging(false);
                Fyber.with(appId, activity).withSecurityToken(sdkToken).start();
            }else {
                Log.e(logTag, StringCipher.decrypt(""));
            }
        } else {
            Log.e(logTag, StringCipher.decrypt(""));
        }
    }

    private void showToast(Activity activity, String toast) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null activity is ignored. When an ad is available, the intent replaces any earlier one;
     * errors and "no ad" only log, so isOfferReady keeps its old value.
     */
    public void requestOffer(final Activity activity, String uid) {
        if (activity == null) {
            return;
        }

        RequestCallback callback = new RequestCallback() {
            @Override
            public void onAdAvailable(Intent intent) {
                offerIntent = intent;
                Log.d(StringCipher.decrypt(""),
                        StringCipher.decrypt(""));
            }

            @Override
            public void onRequestError(RequestError error) {
                Log.d(StringCipher.decrypt(""),
                        StringCipher.decrypt("") + error.getDescription());
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                Log.d(StringCipher.decrypt(""),
                        StringCipher.decrypt(""));
            }
        };

        OfferWallRequester.create(callback).addParameter(StringCipher.decrypt(""), uid).request(activity);
    }

    public boolean isOfferReady() {
        return offerIntent != null;
    }

    public void showOffer(final Activity activity, String uid) {
        if (activity == null) {
            return;
        }

        // A finishing activity falls into the request branch rather than launching.
        if (offerIntent != null && !activity.isFinishing()) {
            launchIntent(activity, offerIntent);
            Log.d(logTag, StringCipher.decrypt("") + uid);
        } else {
            Log.d(logTag, StringCipher.decrypt("") + uid);
            long now = System.currentTimeMillis();
            // lastRequestMillis starts at 0, so the first miss always sends a request; a second
            // miss 3000 ms later is skipped, and one 6000 ms later sends again.
            if (now - lastRequestMillis > 5000) {
                RequestCallback callback = new RequestCallback() {
                    @Override
                    public void onAdAvailable(Intent intent) {
                        offerIntent = intent;
                        // The activity may have finished while the request was pending, so
                        // launching is checked again here.
                        if (!activity.isFinishing()) {
                            launchIntent(activity, offerIntent);
                        } else {
                            Log.d(StringCipher.decrypt(""),
                                    StringCipher.decrypt(""));
                        }
                        Log.d(StringCipher.decrypt(""),
                                StringCipher.decrypt(""));
                    }

                    @Override
                    public void onRequestError(RequestError error) {
                        Log.d(StringCipher.decrypt(""),
                                StringCipher.decrypt("") + error.getDescription());
                    }

                    @Override
                    public void onAdNotAvailable(AdFormat adFormat) {
                        Log.d(StringCipher.decrypt(""),
                                StringCipher.decrypt(""));
                        showToast(activity, StringCipher.decrypt(""));
                    }
                };

                OfferWallRequester.create(callback).addParameter(StringCipher.decrypt(""), uid).request(activity);
                lastRequestMillis = now;
            } else {
                Log.d(logTag, StringCipher.decrypt(""));
            }
        }
    }

    /**
     * Request code 5678 must match the one handleResult checks. If the launch throws, the error is
     * logged and the show time is not saved.
     */
    private void launchIntent(@NonNull Activity activity, @NonNull Intent intent) {
        try {
            activity.startActivityForResult(intent, 5678);
            SharedPrefsUtils.saveLong(activity, LAST_SHOWN_KEY,
                    System.currentTimeMillis());
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(logTag, StringCipher.decrypt("") + ex.getLocalizedMessage());
        }
    }

    /**
     * Only RESULT_OK with code 5678 clears offerIntent; a cancelled result leaves it stored. That
     * branch expects data to be non-null and to carry the extra. Returns true when the code is
     * handled.
     */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, StringCipher.decrypt(""));
        if (resultCode == Activity.RESULT_OK && requestCode == 5678) {
            offerIntent = null;
            final String msg = data.getStringExtra(StringCipher.decrypt(""));
            if (msg.equals(StringCipher.decrypt(""))) {
                Log.d(logTag, StringCipher.decrypt(""));
            } else if (msg.equals(StringCipher.decrypt(""))) {
                Log.d(logTag, StringCipher.decrypt(""));
            } else if (msg.equals(StringCipher.decrypt(""))) {
                Log.d(logTag, StringCipher.decrypt(""));
            }
            return true;
        } else if (resultCode == Activity.RESULT_OK && requestCode == 9012) {
            rewardIntent = null;
            return true;
        }

        return false;
    }
}
