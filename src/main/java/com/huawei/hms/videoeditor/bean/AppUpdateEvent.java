/*
 * Carries the isSetting flag, mIsAutoUpdateApp and an update URL, all set together by the
 * constructor. It gets LiveEvent through BaseBean rather than directly, so it is also
 * Serializable. Unlike AppConfigInfo.getUpdateUrl, getUpdateUrl here returns the raw field, null
 * included.
 */
package com.huawei.hms.videoeditor.bean;

public class AppUpdateEvent extends BaseBean {
    private boolean isSetting;
    boolean mIsAutoUpdateApp;
    private String updateUrl;

    public boolean isSetting() {
        return this.isSetting;
    }

    public void setSetting(boolean setting) {
        this.isSetting = setting;
    }

    public String getUpdateUrl() {
        return this.updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public boolean ismIsAutoUpdateApp() {
        return this.mIsAutoUpdateApp;
    }

    public void setmIsAutoUpdateApp(boolean mIsAutoUpdateApp) {
        this.mIsAutoUpdateApp = mIsAutoUpdateApp;
    }

    public AppUpdateEvent(boolean isSetting, boolean mIsAutoUpdateApp, String updateUrl) {
        this.isSetting = isSetting;
        this.mIsAutoUpdateApp = mIsAutoUpdateApp;
        this.updateUrl = updateUrl;
    }
}
