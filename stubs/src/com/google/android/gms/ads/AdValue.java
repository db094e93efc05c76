// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// An ad's earnings; a placeholder earns nothing, so none is ever sent.
package com.google.android.gms.ads;

/**
 * An interface here, while the library's AdValue is a final class.
 */
public interface AdValue {
    long getValueMicros();

    String getCurrencyCode();

    int getPrecisionType();
}
