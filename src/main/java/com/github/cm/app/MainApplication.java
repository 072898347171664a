/*
 * Runs once per process before any activity. AppConfig is given its context first, then event
 * tracking and the Tapjoy connection are set up.
 */
package com.github.cm.app;

import android.app.Application;

import com.github.cm.app.ads.EventTracker;
import com.github.cm.app.ads.TapjoyConnector;
import com.github.cm.app.core.AppConfig;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Every AppConfig getter dereferences the context stored here, so none may be called
        // before this line.
        AppConfig.getInstance().init(this);
        EventTracker.configure(this);
        TapjoyConnector.connect(this);
    }
}
