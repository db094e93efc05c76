/*
 * Groups a list of SubscriptionOfferDetails with an int skuList, an ad slogan type and a countdown
 * value. Only getAdSloganType goes through optString; the list and the ints come back as stored,
 * so the list may be null.
 */
package com.huawei.hms.videoeditor.bean;

import java.util.List;

public class SkuListData extends BaseBean {


    private List<SubscriptionOfferDetails>  subscriptionOfferDetails;

    private int skuList;
    private String adSloganType;

    /**
     * Stored independently of the countDown held on each SubscriptionOfferDetails; no code here
     * keeps the two in step.
     */
    private int countDown;

    public void setSkuList(int skuList) {
        this.skuList = skuList;
    }
    public int getSkuList() {
        return skuList;
    }

    public void setSubscriptionOfferDetails(List<SubscriptionOfferDetails> subscriptionOfferDetails) {
        this.subscriptionOfferDetails = subscriptionOfferDetails;
    }
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public void setAdSloganType(String adSloganType) {
        this.adSloganType = adSloganType;
    }
    public String getAdSloganType() {
        return optString(adSloganType);
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }
    public int getCountDown() {
        return countDown;
    }

}
