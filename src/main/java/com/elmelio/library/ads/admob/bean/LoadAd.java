/*
 * Immutable event describing one ad load: the placement and price tier requested, whether it
 * loaded and was shown, the serving network, the load time and a request id. The constructor sets
 * every field once and never changes it, so all subscribers see the same values.
 */
package com.elmelio.library.ads.admob.bean;

import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;
import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * One ad load result, posted on "applovin_ad_event_code".
 */
public class LoadAd implements LiveEvent {
    public final AdType adType;
    public final PriceType priceType;
    public final String adTypeAndPriceType;
    public final boolean loadSuccess;
    public final boolean isShow;
    public final String networkName;
    /**
     * Milliseconds the load took, as measured by whoever builds the event.
     */
    public final long loadDurationMs;
    public final long requestId;

    public LoadAd(AdType adType, PriceType priceType, String adTypeAndPriceType, boolean loadSuccess,
                  boolean isShow, String networkName, long loadDurationMs, long requestId) {
        this.adType = adType;
        this.priceType = priceType;
        this.adTypeAndPriceType = adTypeAndPriceType;
        this.loadSuccess = loadSuccess;
        this.isShow = isShow;
        this.networkName = networkName;
        this.loadDurationMs = loadDurationMs;
        this.requestId = requestId;
    }
}
