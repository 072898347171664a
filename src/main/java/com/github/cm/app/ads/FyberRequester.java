package com.github.cm.app.ads;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.common.utils.SharedPrefsUtils;
import com.fyber.ads.b_2;
import com.fyber.g.e;
import com.fyber.g.f;
import com.fyber.g.h;
import com.github.cm.app.StringCipher;

public class FyberRequester {
    private static final String logTag = StringCipher.decrypt("");
    public final static String LAST_SHOWN_KEY = StringCipher.decrypt("");

    private Intent offerIntent = null;
    private Intent rewardIntent = null;
    private long lastRequestMillis;
    private long lastResultMillis;

    public FyberRequester() {
        lastResultMillis = 0;
        lastRequestMillis = 0;
    }

    public void initSdk(@NonNull Activity activity, String appId, String sdkToken) {
        if (!TextUtils.isEmpty(appId) && !StringCipher.decrypt("").equalsIgnoreCase(appId)) {
            if(!TextUtils.isEmpty(sdkToken) && !StringCipher.decrypt("").equalsIgnoreCase(sdkToken)) {
                com.fyber.utils.a_2.a(false);
                com.fyber.a_2.a(appId, activity).b(sdkToken).b();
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

    public void requestOffer(final Activity activity, String uid) {
        if (activity == null) {
            return;
        }

        e callback = new e() {
            @Override
            public void a(Intent intent) {
                offerIntent = intent;
                Log.d(StringCipher.decrypt(""),
                        StringCipher.decrypt(""));
            }

            @Override
            public void a(f error) {
                Log.d(StringCipher.decrypt(""),
                        StringCipher.decrypt("") + error.getDescription());
            }

            @Override
            public void a(b_2 ad) {
                Log.d(StringCipher.decrypt(""),
                        StringCipher.decrypt(""));
            }
        };

        h request = h.a(callback);
        request.a(StringCipher.decrypt(""), uid).a(activity);
    }

    public boolean isOfferReady() {
        return offerIntent != null;
    }

    public void showOffer(final Activity activity, String uid) {
        if (activity == null) {
            return;
        }

        if (offerIntent != null && !activity.isFinishing()) {
            launchIntent(activity, offerIntent);
            Log.d(logTag, StringCipher.decrypt("") + uid);
        } else {
            Log.d(logTag, StringCipher.decrypt("") + uid);
            long now = System.currentTimeMillis();
            if (now - lastRequestMillis > 5000) {
                e callback = new e() {
                    @Override
                    public void a(Intent intent) {
                        offerIntent = intent;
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
                    public void a(f error) {
                        Log.d(StringCipher.decrypt(""),
                                StringCipher.decrypt("") + error.getDescription());
                    }

                    @Override
                    public void a(b_2 ad) {
                        Log.d(StringCipher.decrypt(""),
                                StringCipher.decrypt(""));
                        showToast(activity, StringCipher.decrypt(""));
                    }
                };

                h request = h.a(callback);
                request.a(StringCipher.decrypt(""), uid).a(activity);
                lastRequestMillis = now;
            } else {
                Log.d(logTag, StringCipher.decrypt(""));
            }
        }
    }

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
