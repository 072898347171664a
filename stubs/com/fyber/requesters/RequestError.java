package com.fyber.requesters;

/** Stand-in for a Fyber request error (see {@link OfferWallRequester}). */
public class RequestError {
    private final String description;

    public RequestError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
