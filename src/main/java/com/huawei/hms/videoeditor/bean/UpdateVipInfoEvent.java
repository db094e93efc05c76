/*
 * LiveEvent carrying a fromCode and a token. Extending BaseBean lets getToken route through
 * optString, while fromCode is returned as stored. The only constructor requires both values.
 */
package com.huawei.hms.videoeditor.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * UpdateVipInfoEvent
 *
 */
public class UpdateVipInfoEvent extends BaseBean implements LiveEvent {


    private int fromCode;

    private String token;

    public String getToken() {
        return optString(token);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getFromCode() {
        return fromCode;
    }

    public void setFromCode(int fromCode) {
        this.fromCode = fromCode;
    }

    public UpdateVipInfoEvent(int fromCode, String token) {
        this.fromCode = fromCode;
        this.token = token;

    }
}
