package store;

import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the billing store behind BillingHelper (no billing library is served here). It sells nothing:
 * it is unavailable and no purchase is made, unless a test's own call sets it otherwise.
 */
public final class BillingStore {
    public static final String ACTION_PURCHASE = "store.action.PURCHASE";
    public static final String EXTRA_ITEM_ID = "store.extra.ITEM_ID";
    private static boolean available;
    private static final Set<String> purchased = new HashSet<>();

    public static boolean isAvailable() {
        return available;
    }

    /** The store's purchase screen for the item. */
    public static Intent getPurchaseIntent(String itemId) {
        return new Intent(ACTION_PURCHASE).putExtra(EXTRA_ITEM_ID, itemId);
    }

    /** The item that the purchase behind this result bought, or null when none was made. */
    public static String getPurchasedItem(Intent data) {
        String itemId = data == null ? null : data.getStringExtra(EXTRA_ITEM_ID);
        return purchased.contains(itemId) ? itemId : null;
    }

    /** For tests only. */
    public static void setAvailable(boolean value) {
        available = value;
    }

    /** For tests only: the item counts as bought. */
    public static void setPurchased(String itemId) {
        purchased.add(itemId);
    }
}
