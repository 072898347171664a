/*
 * Base Tapjoy listener that logs each callback with the placement name and skips logging when the
 * placement is null. It is abstract and does not implement onContentDismiss, so each subclass must
 * supply that method. Subclasses that call super keep the log line and then add their own
 * behaviour, as showPlacementWhenReady does for onContentReady.
 */
package com.github.cm.app.ads;

import android.util.Log;

import com.github.cm.app.StringCipher;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

public abstract class PlacementListenerAdapter implements TJPlacementListener {
    private final static String logTag = StringCipher.decrypt("");

    @Override
    public void onRequestSuccess(TJPlacement placement) {
        if (placement != null) {
            Log.d(logTag, StringCipher.decrypt("") + placement.getName());
        }
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
        // The failure line uses both the name and error.message, so it needs both to be non-null.
        if (placement != null && error != null) {
            Log.d(logTag, StringCipher.decrypt("") + placement.getName() +
                    StringCipher.decrypt("") + error.message);
        }
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        if (placement != null) {
            Log.d(logTag, StringCipher.decrypt("") + placement.getName());
        }
    }

    @Override
    public void onContentShow(TJPlacement placement) {
        if (placement != null) {
            Log.d(logTag, StringCipher.decrypt("") + placement.getName());
        }
    }

    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest tjActionRequest, String productId) {
        if (placement != null) {
            // Logs the product id next to the name; the action request is not used.
            Log.d(logTag, StringCipher.decrypt("") + placement.getName() +
                    StringCipher.decrypt("") + productId);
        }
    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest tjActionRequest, String itemId, int quantity) {
        if (placement != null) {
            // Logs the item id only; the quantity and action request are not used.
            Log.d(logTag, StringCipher.decrypt("") + placement.getName() +
                    StringCipher.decrypt("") + itemId);
        }
    }
}
