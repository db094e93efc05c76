/*
 * LiveEvent carrying a single int fromCode, which is public and also settable. The only
 * constructor takes the code, so every instance is built with one.
 */
package com.huawei.hms.videoeditor.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * UpdateNativeEvent
 *
 */
public class UpdateNativeEvent implements LiveEvent {


    public int fromCode;

    public int getFromCode() {
        return fromCode;
    }

    public void setFromCode(int fromCode) {
        this.fromCode = fromCode;
    }

    public UpdateNativeEvent(int fromCode) {
        this.fromCode = fromCode;
    }


}
