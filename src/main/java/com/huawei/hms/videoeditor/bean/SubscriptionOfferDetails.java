/*
 * Describes one subscription offer: billing period, free-trial days, an index, a product id, basic
 * and discount tag lists, and a countdown value. String getters go through optString. The tag
 * lists come back as stored and stay null until set, so callers check them before iterating.
 */
package com.huawei.hms.videoeditor.bean;

import java.util.List;

public class SubscriptionOfferDetails extends BaseBean {

    private String billingPeriod;

    private int freeTrialDays;

    /**
     * A plain int with no bounds check, defaulting to 0.
     */
    private int index;


    private String productId;

    private List<String> basicTags;

    private List<String> discountTags;

    private int countDown;


    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public String getProductId() {
        return optString(productId);
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public List<String> getBasicTags() {
        return basicTags;
    }

    public void setBasicTags(List<String> basicTags) {
        this.basicTags = basicTags;
    }

    public List<String> getDiscountTags() {
        return discountTags;
    }

    public void setDiscountTags(List<String> discountTags) {
        this.discountTags = discountTags;
    }

    public int getFreeTrialDays() {
        return freeTrialDays;
    }

    public void setFreeTrialDays(int freeTrialDays) {
        this.freeTrialDays = freeTrialDays;
    }

    public String getBillingPeriod() {
        return optString(billingPeriod);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setBillingPeriod(String billingPeriod) {
        this.billingPeriod = billingPeriod;
    }
}
