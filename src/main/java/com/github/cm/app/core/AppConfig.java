/*
 * Eager singleton that reads server URL, billing switch, account id and SDK version from string
 * and bool resources, and the device's ANDROID_ID. init must run first, since every getter
 * dereferences the stored context and throws a NullPointerException while it is null. Each getter
 * reads the resources again and returns a new object.
 */
package com.github.cm.app.core;

import android.content.Context;

import com.github.cm.app.R;
import com.github.cm.app.model.Settings;
import com.github.cm.app.model.UserInfo;

/**
 * 账户配置，读取 res/values 中的设置
 */
public final class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private Context context;
    private boolean firstLoadFinished;

    public static AppConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Only the application context is kept, so the singleton holds no Activity alive.
        this.context = context.getApplicationContext();
    }

    public Settings getAccountInfo() {
        Settings settings = new Settings();
        settings.serverUrl = context.getString(R.string.server_url);
        settings.skipBilling = context.getResources().getBoolean(R.bool.skip_billing);
        return settings;
    }

    public String getAccountId() {
        return context.getString(R.string.account_id);
    }

    public String getSdkVersion() {
        return context.getString(R.string.sdk_version);
    }

    public UserInfo getAppInfo() {
        UserInfo user = new UserInfo();
        // ANDROID_ID comes from Settings.Secure and can differ per app signing key and user.
        user.deviceToken = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        return user;
    }

    public void notifyFirstLoadFinished() {
        // One way only: nothing in this class clears the flag.
        firstLoadFinished = true;
    }
}
