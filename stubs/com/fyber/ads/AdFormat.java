package com.fyber.ads;

/** Stand-in for the Fyber ad format (see {@link com.fyber.requesters.OfferWallRequester}). */
public enum AdFormat {
    /**
     * Only OFFER_WALL exists in this stub; Fyber's enum also has other formats such as
     * interstitial and rewarded video.
     */
    OFFER_WALL
}
