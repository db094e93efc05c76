/*
 * Plain holder of four int settings and a list of SkuListData entries. Every getter returns its
 * field as stored, with no defaults applied.
 */
package com.huawei.hms.videoeditor.bean;

import java.util.List;

/**
 * PaySkuListInfo
 *
 */
public class PaySkuListInfo extends BaseBean {



    private int firstOpenApp;

    private int discountForCanceledUser;

    private int newUserDiscount;

    private int tooExpensive;

    /**
     * getSkuListData returns this list itself, which stays null until it is set. This differs from
     * GooglePayGoodsListItem's tag getters, which never return null.
     */
    private List<SkuListData> skuListData;

    public void setFirstOpenApp(int firstOpenApp) {
        this.firstOpenApp = firstOpenApp;
    }

    public int getFirstOpenApp() {
        return firstOpenApp;
    }
    public int getDiscountForCanceledUser() {
        return discountForCanceledUser;
    }

    public void setDiscountForCanceledUser(int discountForCanceledUser) {
        this.discountForCanceledUser = discountForCanceledUser;
    }

    public void setTooExpensive(int tooExpensive) {
        this.tooExpensive = tooExpensive;
    }

    public int getTooExpensive() {
        return tooExpensive;
    }

    public void setNewUserDiscount(int newUserDiscount) {
        this.newUserDiscount = newUserDiscount;
    }
    public int getNewUserDiscount() {
        return newUserDiscount;
    }

    public void setSkuListData(List<SkuListData> skuListData) {
        this.skuListData = skuListData;
    }

    public List<SkuListData> getSkuListData() {
        return skuListData;
    }

}
