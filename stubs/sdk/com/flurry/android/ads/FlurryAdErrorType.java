/*
 * Stand-in for the Flurry SDK's FlurryAdErrorType (stubs/).
 */
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH
}
