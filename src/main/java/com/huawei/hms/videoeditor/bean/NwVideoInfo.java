/*
 * Persists one downloaded video record through Sugar ORM. The record holds the source URL, a
 * watermark URL, caption text, cover, platform, sizes, times, and local file and cover paths. url
 * carries @Unique, so the table keeps one row per URL. The NativeAd and the interstitial flag are
 * marked @Ignore and live only on the in-memory object. Some string getters return "" in place of
 * a missing value, while others return the field exactly as stored.
 */
package com.huawei.hms.videoeditor.bean;

import com.google.android.gms.ads.nativead.NativeAd;
import com.huawei.hms.videoeditor.utils.ValueUtils;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;

import java.io.Serializable;

public class NwVideoInfo extends SugarRecord implements Serializable {
    /**
     * Sugar ORM puts a unique constraint on this column, so two stored rows cannot share the same
     * url.
     */
    @Unique
    String url;
    long createTime;
    /**
     * Starts at 1 for every new record, including those built by either constructor, until
     * setDownloadSuccess changes it.
     */
    int downloadSuccess = 1;

    String text;
    String cover;
    String platform;
    String wmVideoUrl;
    long fileSize;
    long downloadTime;
    String fileName;

    @Ignore
    NativeAd nativeAd;
    @Ignore
    boolean isShowInterstitialAd;

    String coverName;
    String coverPath;
    String filePath;

    /**
     * Sugar ORM needs a no-argument constructor to build objects from rows it reads.
     */
    public NwVideoInfo() {
    }

    /**
     * This constructor leaves createTime at 0 and downloadSuccess at 1, so callers set the
     * creation time separately.
     */
    public NwVideoInfo(String url, String text, String cover, String coverName, String coverPath, String platform, String wmVideoUrl, long fileSize, long downloadTime, String fileName, String filePath) {
        this.url = url;
        this.text = text;
        this.cover = cover;
        this.coverName = coverName;
        this.coverPath = coverPath;
        this.platform = platform;
        this.wmVideoUrl = wmVideoUrl;
        this.fileSize = fileSize;
        this.downloadTime = downloadTime;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getDownloadSuccess() {
        return downloadSuccess;
    }

    public void setDownloadSuccess(int downloadSuccess) {
        this.downloadSuccess = downloadSuccess;
    }

    public String getCoverName() {
        return coverName;
    }

    public void setCoverName(String coverName) {
        this.coverName = coverName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }


    /**
     * Returns "" when ValueUtils.isStrNotEmpty rejects the field. getText, getCover and
     * getFileName follow the same rule, while getPlatform, getWmVideoUrl, getFilePath,
     * getCoverName and getCoverPath can return null.
     */
    public String getUrl() {
        return ValueUtils.isStrNotEmpty(url) ? url : "";
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return ValueUtils.isStrNotEmpty(text) ? text : "";
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCover() {
        return ValueUtils.isStrNotEmpty(cover) ? cover : "";
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getWmVideoUrl() {
        return wmVideoUrl;
    }

    public void setWmVideoUrl(String wmVideoUrl) {
        this.wmVideoUrl = wmVideoUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getFileName() {
        return ValueUtils.isStrNotEmpty(fileName) ? fileName : "";
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isShowInterstitialAd() {
        return isShowInterstitialAd;
    }

    public void setShowInterstitialAd(boolean showInterstitialAd) {
        isShowInterstitialAd = showInterstitialAd;
    }

    /**
     * Always returns "", so logging a record shows none of its fields.
     */
    @Override
    public String toString() {
        return "";
    }
}
