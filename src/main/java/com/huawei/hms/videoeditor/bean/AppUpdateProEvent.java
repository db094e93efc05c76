/*
 * An event carrying one isShowFreeLout flag set in the constructor. It has the same shape as
 * AppProEvent but is a separate class, so code can tell the two apart by type.
 */
package com.huawei.hms.videoeditor.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class AppUpdateProEvent implements LiveEvent {
    private boolean isShowFreeLout;

    public AppUpdateProEvent(boolean isShowFreeLout) {
        this.isShowFreeLout = isShowFreeLout;
    }

    public boolean isShowFreeLout() {
        return this.isShowFreeLout;
    }

    public void setShowFreeLout(boolean showFreeLout) {
        this.isShowFreeLout = showFreeLout;
    }
}
