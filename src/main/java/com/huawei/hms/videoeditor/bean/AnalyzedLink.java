/*
 * Stores one analyzed link as a database row through the SugarRecord base class, which maps the
 * package-private fields to columns. The getters and setters only pass values through. The url
 * column is marked @Unique, so each link maps to at most one stored row. The other fields hold the
 * old link, the cover path, the platform, the wmVideoUrl, and an int status with a long time for
 * the parse.
 */
package com.huawei.hms.videoeditor.bean;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

public class AnalyzedLink extends SugarRecord {
    String coverPath;
    String oldUrl;
    int parsingStatus;
    long parsingTime;
    String platform;
    @Unique
    String url;
    String wmVideoUrl;

    public String getOldUrl() {
        return this.oldUrl;
    }

    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    public String getCoverPath() {
        return this.coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getWmVideoUrl() {
        return this.wmVideoUrl;
    }

    public void setWmVideoUrl(String wmVideoUrl) {
        this.wmVideoUrl = wmVideoUrl;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getParsingStatus() {
        return this.parsingStatus;
    }

    public void setParsingStatus(int parsingStatus) {
        this.parsingStatus = parsingStatus;
    }

    public long getParsingTime() {
        return this.parsingTime;
    }

    public void setParsingTime(long parsingTime) {
        this.parsingTime = parsingTime;
    }
}
