/*
 * Bus event wrapping one link string that is fixed at construction. The constructor does not check
 * it, so it may be null.
 */
package com.huawei.hms.videoeditor.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class ShareLink implements LiveEvent {
    private final String link;

    public ShareLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}
