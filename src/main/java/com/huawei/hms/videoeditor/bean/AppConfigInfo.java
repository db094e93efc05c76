/*
 * Holds remotely supplied app settings: update flags and URL, parse options and domains, regular
 * expressions for links and item ids, and a retry count. Most getters return the field as stored.
 * getIsForceUpdate, getHasUpdate and getUpdateUrl go through BaseBean's opt helpers instead. The
 * string fields start as "" rather than null, so callers such as InsHttpApi.getCheckTtVideoLink
 * can test them for emptiness without a null case. updateUrl is the exception: it starts null.
 */
package com.huawei.hms.videoeditor.bean;

public class AppConfigInfo extends BaseBean {
    /**
     * These starting values (hasUpdate 2, isUseClientParse 1, parseRetries 1) stay in effect until
     * a setter or deserialization overwrites them.
     */
    private long hasUpdate = 2;
    private String defaultCheckLink = "";
    private long isForceUpdate;
    private long isUseClientParse = 1;
    private String tikMainDomain = "";
    private String tikIndexDomain = "";
    private String tikLinkRegExp = "";
    private String tikSearchPageUrl = "";
    private String tikParseUrl = "";
    private String tikAssistDownloadUrl = "";
    private String tikItemIdRegExp = "";
    private long parseRetries = 1;
    private String updateUrl;

    public long getIsUseClientParse() {
        return this.isUseClientParse;
    }

    public void setIsUseClientParse(long isUseClientParse) {
        this.isUseClientParse = isUseClientParse;
    }

    public String getTikMainDomain() {
        return this.tikMainDomain;
    }

    public void setTikMainDomain(String tikMainDomain) {
        this.tikMainDomain = tikMainDomain;
    }

    public String getTikLinkRegExp() {
        return this.tikLinkRegExp;
    }

    public void setTikLinkRegExp(String tikLinkRegExp) {
        this.tikLinkRegExp = tikLinkRegExp;
    }

    public String getTikParseUrl() {
        return this.tikParseUrl;
    }

    public void setTikParseUrl(String tikParseUrl) {
        this.tikParseUrl = tikParseUrl;
    }

    public String getTikAssistDownloadUrl() {
        return this.tikAssistDownloadUrl;
    }

    public void setTikAssistDownloadUrl(String tikAssistDownloadUrl) {
        this.tikAssistDownloadUrl = tikAssistDownloadUrl;
    }

    public String getTikItemIdRegExp() {
        return this.tikItemIdRegExp;
    }

    public void setTikItemIdRegExp(String tikItemIdRegExp) {
        this.tikItemIdRegExp = tikItemIdRegExp;
    }

    public long getParseRetries() {
        return this.parseRetries;
    }

    public void setParseRetries(long parseRetries) {
        this.parseRetries = parseRetries;
    }

    public String getTikSearchPageUrl() {
        return this.tikSearchPageUrl;
    }

    public void setTikSearchPageUrl(String tikSearchPageUrl) {
        this.tikSearchPageUrl = tikSearchPageUrl;
    }

    public String getTikIndexDomain() {
        return this.tikIndexDomain;
    }

    public void setTikIndexDomain(String tikIndexDomain) {
        this.tikIndexDomain = tikIndexDomain;
    }

    public String getDefaultCheckLink() {
        return this.defaultCheckLink;
    }

    public void setDefaultCheckLink(String defaultCheckLink) {
        this.defaultCheckLink = defaultCheckLink;
    }

    public long getIsForceUpdate() {
        // Boxing a primitive never yields null, so this always returns isForceUpdate unchanged and
        // the 0 fallback is not reached.
        return optLong(Long.valueOf(this.isForceUpdate));
    }

    public void setIsForceUpdate(long isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public long getHasUpdate() {
        // As with getIsForceUpdate, the boxed value is never null, so the fallback of 2 only
        // matches the field's starting value.
        return optLong(Long.valueOf(this.hasUpdate), 2);
    }

    public void setHasUpdate(long hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public String getUpdateUrl() {
        // Maps a null updateUrl, or the text "null" with any surrounding spaces, to "". For
        // example, " null " returns "".
        return optString(this.updateUrl);
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
