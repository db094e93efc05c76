/*
 * The declaration order matters: ApplovinAdsIdConfig indexes by ordinal, so reordering these
 * constants would swap which id each tier gets.
 */
package com.elmelio.library.ads.admob.config;

/**
 * Price tier of an ad unit: H, M and L are indexes 0, 1 and 2 of each three-id array.
 */
public enum PriceType {
    H("H"),
    M("M"),
    L("L");

    public final String priceType;

    PriceType(String priceType) {
        this.priceType = priceType;
    }
}
