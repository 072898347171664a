package com.fyber.g;

import android.content.Intent;

import com.fyber.ads.b_2;

/** Stand-in for the Fyber request callback (see {@link h}). */
public interface e {
    void a(Intent intent);

    void a(f error);

    void a(b_2 adFormat);
}
