// Stand-in for Google Mobile Ads, which can't be had here: no ad network is reachable.
// The SDK's start-up answer.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
