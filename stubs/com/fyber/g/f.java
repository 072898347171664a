package com.fyber.g;

/** Stand-in for a Fyber request error (see {@link h}). */
public class f {
    private final String description;

    public f(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
