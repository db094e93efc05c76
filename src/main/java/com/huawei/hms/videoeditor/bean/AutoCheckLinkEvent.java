/*
 * Bus event carrying one int, fromType, which subscribers read back unchanged; this class never
 * interprets it.
 */
package com.huawei.hms.videoeditor.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class AutoCheckLinkEvent implements LiveEvent {
    private final int fromType;

    public AutoCheckLinkEvent(int fromType) {
        this.fromType = fromType;
    }

    public int getFromType() {
        return fromType;
    }
}
