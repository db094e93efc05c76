/*
 * An event carrying one SKU string for LiveEventBus; the value is stored exactly as given, null
 * included.
 */
package com.huawei.hms.videoeditor.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class AppSkuProEvent implements LiveEvent {
    private String mSku;

    public String getSku() {
        return this.mSku;
    }

    public void setSku(String sku) {
        this.mSku = sku;
    }

    public AppSkuProEvent(String sku) {
        this.mSku = sku;
    }
}
