/*
 * Robolectric runs the real startup path and prints the Application class, the first URL the
 * WebView loads, and whether the web, loading and retry views show. It asserts nothing, so it
 * passes whatever it prints.
 */
package com.github.cm.app;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Not a test: starts the app as the launcher does (the manifest's Application, then MainActivity) and prints
 * what the screen shows. README: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() {
        ShadowChoreographer.setPaused(true); // the loading animation repeats without end
        // setup() drives create, start, resume and makes the window visible, as a launch does.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        // No page-finished event is played, so the views show their state before the first page
        // loads.
        System.out.println("MainActivity loads: " + shadowOf(activity.getWebView()).getLastLoadedUrl());
        // getResourceEntryName prints each id's name from R, such as "retry", next to its
        // visibility.
        for (int id : new int[] {R.id.webView, R.id.loadingView, R.id.retry}) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + (activity.findViewById(id).getVisibility() == View.VISIBLE ? "shows" : "hidden"));
        }
    }
}
