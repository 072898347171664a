/*
 * Shows one full-screen WebView that opens the pay URL taken from the launching intent and watches
 * each navigation the page starts. The result URL, also read from the intent, is captured by the
 * anonymous WebViewClient. When the page navigates to any URL that begins with it, the client
 * turns that URL's query into a map, returns it with result code 100 and finishes. The client is
 * installed before the first load so that no navigation goes past it, and onDestroy releases the
 * WebView.
 */
package com.github.cm.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.cm.app.core.BaseActivity;
import com.github.cm.app.network.WebViewConfigurator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 网页支付：加载支付地址，网页回到结果地址时带着结果（参数名 → 参数值列表）返回 100
 */
public class MaiActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String resultUrl = getIntent().getStringExtra(StringCipher.decrypt(""));
        webView = new WebView(this);
        setContentView(webView);
        new WebViewConfigurator().configure(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (resultUrl == null || !url.startsWith(resultUrl)) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                HashMap<String, ArrayList<String>> result = new HashMap<>();
                // Repeated names keep all their values in order, so "?id=5&id=6" gives {id=[5,
                // 6]}. They are copied into ArrayLists so the HashMap can go into the Intent as a
                // Serializable extra.
                for (String name : uri.getQueryParameterNames()) {
                    result.put(name, new ArrayList<>(uri.getQueryParameters(name)));
                }
                // 100 is not RESULT_OK (-1), so the caller must test for 100 itself.
                setResult(100, new Intent().putExtra(StringCipher.decrypt(""), result));
                finish();
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra(StringCipher.decrypt("")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView was built here, so this activity destroys it once the activity itself is
        // torn down.
        webView.destroy();
    }
}
