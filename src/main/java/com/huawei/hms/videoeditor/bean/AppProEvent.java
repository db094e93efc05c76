/*
 * An event carrying one isShowFreeLout flag, set at construction. As a LiveEvent it can be posted
 * through LiveEventBus.
 */
package com.huawei.hms.videoeditor.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class AppProEvent implements LiveEvent {
    private boolean isShowFreeLout;

    public boolean isShowFreeLout() {
        return this.isShowFreeLout;
    }

    public void setShowFreeLout(boolean showFreeLout) {
        this.isShowFreeLout = showFreeLout;
    }

    public AppProEvent(boolean isShowFreeLout) {
        this.isShowFreeLout = isShowFreeLout;
    }
}
