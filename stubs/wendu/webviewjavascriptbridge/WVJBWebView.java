package wendu.webviewjavascriptbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the JavaScript-bridge web view library (not served here).
 * The page calls a handler registered by name through the JavaScript interface {@value #INTERFACE_NAME}:
 * {@code WVJBInterface.call(handlerName, data, callbackId)}; the answer goes back to the page as
 * {@code WVJBBridge.onResponse(callbackId, answer)}. {@link #callHandler} calls {@code WVJBBridge.handle(name, data)}
 * in the page and hands its result to the callback.
 */
public class WVJBWebView extends WebView {
    public static final String INTERFACE_NAME = "WVJBInterface";

    public interface WVJBResponseCallback {
        void onResult(Object data);
    }

    public interface WVJBHandler {
        void handler(Object data, WVJBResponseCallback callback);
    }

    private final Map<String, WVJBHandler> handlers = new HashMap<>();

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Bridge(), INTERFACE_NAME);
    }

    public void registerHandler(String name, WVJBHandler handler) {
        handlers.put(name, handler);
    }

    public void callHandler(String name, String data, final WVJBResponseCallback callback) {
        evaluateJavascript("WVJBBridge.handle(" + JSONObject.quote(name) + "," + JSONObject.quote(data) + ")",
                callback == null ? null : new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        callback.onResult(value);
                    }
                });
    }

    /** What the page reaches; its calls are handled on the main thread. */
    public class Bridge {
        @JavascriptInterface
        public void call(final String handlerName, final String data, final String callbackId) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    WVJBHandler handler = handlers.get(handlerName);
                    if (handler != null) {
                        handler.handler(data, new WVJBResponseCallback() {
                            @Override
                            public void onResult(Object answer) {
                                evaluateJavascript("WVJBBridge.onResponse(" + JSONObject.quote(callbackId) + ","
                                        + JSONObject.quote(String.valueOf(answer)) + ")", null);
                            }
                        });
                    }
                }
            });
        }
    }
}
