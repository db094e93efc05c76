/*
 * Carries the outcome of a connection attempt to the billing service: the Play Billing response
 * code, Google's debug message, whether a connection was made, and an optional free-text
 * description.
 */
package com.calrono.library.google.pay.entity;

public class BillingPayServerConnect {
    private int responseCode;//对应的错误码。详细请参考BillingClient.BillingResponseCode
    private String debugMessage;//详细的错误描述
    private boolean isConnect;//是否链接到谷歌支付服务
    /**
     * Caller-supplied text, null unless set through the four-argument constructor or setDescribe.
     */
    private String describe;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public void setDebugMessage(String debugMessage) {
        this.debugMessage = debugMessage;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    /**
     * Leaves describe null; use the four-argument constructor when a description is needed.
     */
    public BillingPayServerConnect(int responseCode, String debugMessage, boolean isConnect) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
        this.isConnect = isConnect;
    }


    /**
     * Same as the three-argument form, with the description filled in as well.
     */
    public BillingPayServerConnect(int responseCode, String debugMessage, boolean isConnect, String describe) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
        this.isConnect = isConnect;
        this.describe = describe;
    }
}
