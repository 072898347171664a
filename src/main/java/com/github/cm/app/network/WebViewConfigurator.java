/*
 * Turns on JavaScript and DOM storage, which the bridge and the pay pages need.
 */
package com.github.cm.app.network;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewConfigurator {
    public void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
