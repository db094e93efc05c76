/*
 * Serializable snapshot of one video download: task code, URL, done flag, total file size, a
 * progress value and bytes received so far. The three-argument constructor fills only the size and
 * progress fields, leaving taskCode at 0, videoUrl null and isDownloaded false, so callers set
 * those separately.
 */
package com.huawei.hms.videoeditor.bean;

import java.io.Serializable;

/**
 * VideoDownloadFileInfo
 *
 */
public class VideoDownloadFileInfo implements Serializable {

    int taskCode;
    String videoUrl;
    boolean isDownloaded;

    long fileSize;
    /**
     * downloadingPb is stored as given. Nothing here derives it from downloadingFileSize and
     * fileSize, so it can disagree with them if only some of these values are updated.
     */
    int downloadingPb;
    long downloadingFileSize;

    public int getTaskCode() {
        return taskCode;
    }

    public void setTaskCode(int taskCode) {
        this.taskCode = taskCode;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadingPb() {
        return downloadingPb;
    }

    public void setDownloadingPb(int downloadingPb) {
        this.downloadingPb = downloadingPb;
    }

    public long getDownloadingFileSize() {
        return downloadingFileSize;
    }

    public void setDownloadingFileSize(long downloadingFileSize) {
        this.downloadingFileSize = downloadingFileSize;
    }

    /**
     * Leaves every field at its Java default: 0, false or null.
     */
    public VideoDownloadFileInfo() {

    }

    public VideoDownloadFileInfo(long fileSize, int downloadingPb, long downloadingFileSize) {
        this.fileSize = fileSize;
        this.downloadingPb = downloadingPb;
        this.downloadingFileSize = downloadingFileSize;
    }
}
