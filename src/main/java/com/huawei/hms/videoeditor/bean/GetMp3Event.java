/*
 * Wraps one NwVideoInfo so it can be passed along as an event. Unlike the other event classes it
 * implements only Serializable, not LiveEvent.
 */
package com.huawei.hms.videoeditor.bean;

import java.io.Serializable;

public class GetMp3Event implements Serializable {
    NwVideoInfo nwVideoInfo;

    public NwVideoInfo getNwVideoInfo() {
        return this.nwVideoInfo;
    }

    public void setNwVideoInfo(NwVideoInfo nwVideoInfo) {
        this.nwVideoInfo = nwVideoInfo;
    }

    public GetMp3Event(NwVideoInfo nwVideoInfo) {
        this.nwVideoInfo = nwVideoInfo;
    }
}
