// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// One mediation adapter's state; no adapter exists here.
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the real interface reports an adapter's state, description and latency.
 */
public interface AdapterStatus {
}
