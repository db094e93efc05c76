/*
 * Ad placements, each paired with a lowercase key string. Because counters are matched by suffix,
 * renaming a key can move a placement onto another counter.
 */
package com.elmelio.library.ads.admob.config;

/**
 * adType keys the daily show counters. MyApplication.isShowAppAds matches them with endsWith:
 * INTERSTITIAL_REWARDED must end with REWARDED's value, INTERSTITIAL with neither REWARDED's nor
 * OPEN's.
 */
public enum AdType {
    OPEN("open"),
    INTERSTITIAL("interstitial"),
    BANNER("banner"),
    MREC("mrec"),
    REWARDED("rewarded"),
    INTERSTITIAL_REWARDED("interstitial_rewarded"),
    NATIVE("native");

    public final String adType;

    AdType(String adType) {
        this.adType = adType;
    }
}
