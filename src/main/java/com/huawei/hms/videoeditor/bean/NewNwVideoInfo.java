/*
 * Plain Serializable holder for the result of one link analysis. It has top-level url, cover,
 * text, oldUrl and platform fields, plus a nested VideoInfo with its own url, cover and backup
 * video url. Every field except platform starts as null and stays null until a setter runs, so
 * readers must expect nulls.
 */
package com.huawei.hms.videoeditor.bean;

import java.io.Serializable;

/**
 * Result of one link analysis. platform starts as "TT" (TikTok), the value the failure path
 * records too, because file names and records are built from it and nothing sets it.
 */
public class NewNwVideoInfo implements Serializable {
    private String url;
    private String cover;
    private String text;
    private String oldUrl;
    private String platform = "TT";
    /**
     * Null until setVideoInfo is called; the getter does not create one.
     */
    private VideoInfo videoInfo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOldUrl() {
        return oldUrl;
    }

    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Static, so it holds no reference to the outer object. It is Serializable because serializing
     * an outer object with a non-null videoInfo would otherwise throw NotSerializableException.
     */
    public static class VideoInfo implements Serializable {
        private String url;
        private String cover;
        private String backupVideoUrl;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getBackupVideoUrl() {
            return backupVideoUrl;
        }

        public void setBackupVideoUrl(String backupVideoUrl) {
            this.backupVideoUrl = backupVideoUrl;
        }
    }
}
