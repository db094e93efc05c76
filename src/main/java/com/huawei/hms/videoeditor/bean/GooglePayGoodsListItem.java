/*
 * Holds one purchasable subscription entry for display and purchase. It keeps pricing in micros
 * and per-unit form, the billing period, an offer token, tag lists and UI flags, next to the
 * Google Play Billing ProductDetails object. Most getters pass their field through BaseBean's opt
 * helpers. The three tag-list getters substitute a new empty list when the stored one is reported
 * empty. compareTo orders items by discount, largest first, then by unit price, cheapest first, so
 * sorting a list puts the biggest discount at the head.
 */
package com.huawei.hms.videoeditor.bean;

import com.android.billingclient.api.ProductDetails;
import com.huawei.hms.videoeditor.utils.ValueUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * GooglePayGoodsListItem
 *
 */
public class GooglePayGoodsListItem extends BaseBean implements Comparable<GooglePayGoodsListItem> {
    private String key;

    /**
     * isSelected is read back directly, while isShow is returned through optBoolean; both stay
     * false until a caller sets them.
     */
    private boolean isSelected;
    private boolean isShow;

    private String name;

    private String additionalInformation;

    private String productId;

    private String unitPriceType;

    private String billingPeriod;

    private String priceCurrencyCode;

    /**
     * Stored and returned without any opt wrapping, so getProductDetails yields null until
     * setProductDetails has been called.
     */
    private ProductDetails productDetails;

    /**
     * Kept as a long, unlike unitPrice and discount, which are doubles and are the only values
     * compareTo looks at.
     */
    private long priceAmountMicros;

    private List<String> offerTag;

    private List<String> discountTag;

    private List<String> associatedOfferTag;

    private String originalPrice;

    private double unitPrice;

    private String selectedOfferToken;

    private String orderId;

    private double discount;

    private String currencyUnit;

    private boolean isShowNoPaymentNow;

    private String payGoods;

    private String adSloganType;

    /**
     * Returned as stored with no opt wrapping, so an unset item reports 0 trial days.
     */
    private int freeTrialDays;

    /**
     * Unlike isShow, this flag is returned directly without going through optBoolean.
     */
    public boolean isShowNoPaymentNow() {
        return isShowNoPaymentNow;
    }

    public void setShowNoPaymentNow(boolean showNoPaymentNow) {
        isShowNoPaymentNow = showNoPaymentNow;
    }

    public String getPayGoods() {
        return optString(payGoods);
    }

    public void setPayGoods(String payGoods) {
        this.payGoods = payGoods;
    }

    public String getAdSloganType() {
        return optString(adSloganType);
    }

    public boolean isShow() {
        return optBoolean(isShow);
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setAdSloganType(String adSloganType) {
        this.adSloganType = adSloganType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public double getDiscount() {
        return optDouble(discount);
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getUnitPriceType() {
        return optString(unitPriceType);
    }

    public void setUnitPriceType(String unitPriceType) {
        this.unitPriceType = unitPriceType;
    }

    public int getFreeTrialDays() {
        return freeTrialDays;
    }

    public void setFreeTrialDays(int freeTrialDays) {
        this.freeTrialDays = freeTrialDays;
    }

    public String getCurrencyUnit() {
        return optString(currencyUnit);
    }

    public void setCurrencyUnit(String currencyUnit) {
        this.currencyUnit = currencyUnit;
    }

    public String getOrderId() {
        return optString(orderId);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getKey() {
        return optString(key);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBillingPeriod() {
        return optString(billingPeriod);
    }

    public void setBillingPeriod(String billingPeriod) {
        this.billingPeriod = billingPeriod;
    }

    public String getPriceCurrencyCode() {
        return optString(priceCurrencyCode);
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public long getPriceAmountMicros() {
        return optLong(priceAmountMicros);
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSelectedOfferToken() {
        return optString(selectedOfferToken);
    }

    public void setSelectedOfferToken(String selectedOfferToken) {
        this.selectedOfferToken = selectedOfferToken;
    }

    public double getUnitPrice() {
        return optDouble(unitPrice);
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getName() {
        return optString(name);
    }

    public String getAdditionalInformation() {
        return optString(additionalInformation);
    }

    public String getProductId() {
        return optString(productId);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginalPrice() {
        return optString(originalPrice);
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setAdditionalInformation(String additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * When ValueUtils.isListEmpty reports the stored list empty, a fresh ArrayList is returned, so
     * additions to that result never reach this item. Otherwise the stored list itself is handed
     * out, and changes made through it are shared with the item.
     */
    public List<String> getOfferTag() {
        if (ValueUtils.isListEmpty(offerTag)) {
            return new ArrayList<>();
        } else {
            return offerTag;
        }
    }

    public void setOfferTag(List<String> offerTag) {
        this.offerTag = offerTag;
    }

    /**
     * Same rule as getOfferTag: a new empty list when the stored one is reported empty, otherwise
     * the stored list itself.
     */
    public List<String> getDiscountTag() {
        if (ValueUtils.isListEmpty(discountTag)) {
            return new ArrayList<>();
        } else {
            return discountTag;
        }
    }

    /**
     * Same rule as getOfferTag, applied to the associated offer tags.
     */
    public List<String> getAssociatedOfferTag() {
        if (ValueUtils.isListEmpty(associatedOfferTag)) {
            return new ArrayList<>();
        } else {
            return associatedOfferTag;
        }
    }

    public void setAssociatedOfferTag(List<String> associatedOfferTag) {
        this.associatedOfferTag = associatedOfferTag;
    }

    public void setDiscountTag(List<String> discountTag) {
        this.discountTag = discountTag;
    }

    /**
     * Sorts by discount descending, then by unit price ascending. Passing null throws
     * NullPointerException at the first o.getDiscount() call.
     */
    @Override
    public int compareTo(GooglePayGoodsListItem o) {
        // Equal discounts fall back to unit price. With both discounts at 0.2 and unit prices of
        // 4.99 and 5.99, the 4.99 item returns -1 and sorts first.
        if (o.getDiscount() == getDiscount()) {
            if (getUnitPrice() < o.getUnitPrice()) {
                return -1;
            } else if (getUnitPrice() == o.getUnitPrice()) {
                return 0;
            } else {
                return 1;
            }
        } else {
            // Different discounts are ordered in reverse. An item with discount 0.3 compared
            // against one with 0.2 returns -1, so the larger discount comes first.
            if (getDiscount() < o.getDiscount()) {
                return 1;
            } else if (getDiscount() == o.getDiscount()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
