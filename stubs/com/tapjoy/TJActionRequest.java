package com.tapjoy;

/** Stand-in (see {@link Tapjoy}): no action is ever requested. */
public interface TJActionRequest {
}
