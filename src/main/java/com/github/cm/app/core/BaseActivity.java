/*
 * Empty base for the app's activities; it adds nothing to Activity.
 */
package com.github.cm.app.core;

import android.app.Activity;

public abstract class BaseActivity extends Activity {
}
