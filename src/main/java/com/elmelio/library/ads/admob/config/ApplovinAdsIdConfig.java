/*
 * Eager singleton that maps a placement and price tier to an ad unit id. One of the initAdId
 * overloads must run first, because until then every array is null and every lookup returns "".
 * The arrays are indexed by PriceType ordinal, so each holds up to three ids in tier order.
 */
package com.elmelio.library.ads.admob.config;

/**
 * Ad unit ids per placement, each an array [H, M, L].
 */
public class ApplovinAdsIdConfig {
    private static final ApplovinAdsIdConfig mInstance = new ApplovinAdsIdConfig();
    // Google's published AdMob test units, used by the debug / no-argument configuration.
    private static final String TEST_PREFIX = "ca-app-pub-3940256099942544/";
    private String[] openIds;
    private String[] interstitialIds;
    private String[] bannerIds;
    private String[] mrecIds;
    private String[] rewardedIds;
    private String[] rewardedInterstitialIds;

    private ApplovinAdsIdConfig() {
    }

    public static ApplovinAdsIdConfig getmInstance() {
        return mInstance;
    }

    /**
     * Fills every placement with one test unit repeated for all three tiers, so any tier resolves
     * to the same id.
     */
    public void initAdId(boolean isDebug) {
        openIds = testIds("9257395921");
        interstitialIds = testIds("1033173712");
        bannerIds = testIds("6300978111");
        // MREC reuses the banner test unit.
        mrecIds = testIds("6300978111");
        rewardedIds = testIds("5224354917");
        rewardedInterstitialIds = testIds("5354046379");
    }

    /**
     * Arrays in the order MyApplication.initAdsSdk passes them: open, interstitial, banner, MREC,
     * rewarded, rewarded interstitial. Debug builds use the test units instead.
     */
    public void initAdId(boolean isDebug, String[] open, String[] interstitial, String[] banner,
                         String[] mrec, String[] rewarded, String[] rewardedInterstitial) {
        // In debug the passed arrays are ignored entirely.
        if (isDebug) {
            initAdId(true);
            return;
        }
        // The arrays are stored as given, without copying. A null array, or a null or missing
        // entry, later makes getAdIdInfo return "".
        openIds = open;
        interstitialIds = interstitial;
        bannerIds = banner;
        mrecIds = mrec;
        rewardedIds = rewarded;
        rewardedInterstitialIds = rewardedInterstitial;
    }

    /**
     * The unit id for the placement and tier, or "" when none is configured (e.g. NATIVE, whose
     * ids its manager holds itself).
     */
    public String getAdIdInfo(AdType adType, PriceType priceType) {
        String[] ids;
        switch (adType) {
            case OPEN:
                ids = openIds;
                break;
            case INTERSTITIAL:
                ids = interstitialIds;
                break;
            case BANNER:
                ids = bannerIds;
                break;
            case MREC:
                ids = mrecIds;
                break;
            case REWARDED:
                ids = rewardedIds;
                break;
            case INTERSTITIAL_REWARDED:
                ids = rewardedInterstitialIds;
                break;
            default:
                ids = null;
        }
        // H, M and L give 0, 1 and 2. For example, tier L against a two-element array gives index
        // 2, which is out of range, so the result is "".
        int index = priceType.ordinal();
        if (ids == null || index >= ids.length || ids[index] == null) {
            return "";
        }
        // Whitespace around a configured id is removed before it is returned.
        return ids[index].trim();
    }

    /**
     * Builds one three-tier array that repeats the same test unit under every tier.
     */
    private static String[] testIds(String unit) {
        return new String[]{TEST_PREFIX + unit, TEST_PREFIX + unit, TEST_PREFIX + unit};
    }
}
