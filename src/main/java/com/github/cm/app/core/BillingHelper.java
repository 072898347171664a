/*
 * Runs a store purchase. purchase checks that billing is available and starts the store's intent
 * under REQUEST_PURCHASE. The host Activity must forward onActivityResult to handleActivityResult,
 * which reads the bought item id, parses it as an int pay id and reports success or failure to the
 * one PurchaseCallback.
 */
package com.github.cm.app.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.github.cm.app.StringCipher;

import store.BillingStore;

/**
 * 应用内购买：经由商店购买，结果交给 PurchaseCallback
 */
public class BillingHelper {
    private static final String TAG = StringCipher.decrypt("");
    /**
     * Any other request code is left for the caller's own handling.
     */
    public static final int REQUEST_PURCHASE = 1001;

    public interface PurchaseCallback {
        void onPurchaseFailed();

        void onPurchaseResult(int payId);
    }

    private final boolean debugLog;
    private final PurchaseCallback callback;

    public BillingHelper(Activity activity, boolean debugLog, PurchaseCallback callback) {
        this.debugLog = debugLog;
        this.callback = callback;
    }

    public boolean isBillingAvailable() {
        return BillingStore.isAvailable();
    }

    public void purchase(Activity activity, String itemId) {
        if (debugLog) {
            Log.d(TAG, StringCipher.decrypt("") + itemId);
        }
        // With the store unavailable the failure is reported at once and no activity is started.
        if (!isBillingAvailable()) {
            callback.onPurchaseFailed();
            return;
        }
        activity.startActivityForResult(BillingStore.getPurchaseIntent(itemId), REQUEST_PURCHASE);
    }

    /**
     * Returns true whenever the request code is its own, even on failure, so the caller knows the
     * result was consumed.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PURCHASE) {
            return false;
        }
        // A cancelled purchase gives null, and Integer.parseInt(null) throws
        // NumberFormatException, so it fails through the same catch as an id like "abc"; "9"
        // becomes pay id 9.
        String itemId = resultCode == Activity.RESULT_OK ? BillingStore.getPurchasedItem(data) : null;
        int payId;
        try {
            payId = Integer.parseInt(itemId);
        } catch (NumberFormatException e) {
            callback.onPurchaseFailed();
            return true;
        }
        callback.onPurchaseResult(payId);
        return true;
    }
}
