package com.fyber.ads;

/** Stand-in for the Fyber ad format (see {@link com.fyber.g.h}). */
public enum b_2 {
    OFFER_WALL
}
