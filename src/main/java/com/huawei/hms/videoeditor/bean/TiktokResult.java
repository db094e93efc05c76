/*
 * Holds seven string fields of one result record: id, region, title, cover, play, wmplay and
 * music. Every getter passes its field through optString, and the setters store values as given
 * without checks.
 */
package com.huawei.hms.videoeditor.bean;

/**
 * TiktokResult
 *
 */
public class TiktokResult extends BaseBean {

    private String id;
    private String region;
    private String title;
    private String cover;
    private String play;
    private String wmplay;
    private String music;

    public String getId() {
        return optString(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRegion() {
        return optString(region);
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getTitle() {
        return optString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return optString(cover);
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPlay() {
        return optString(play);
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public String getWmplay() {
        return optString(wmplay);
    }

    public void setWmplay(String wmplay) {
        this.wmplay = wmplay;
    }

    public String getMusic() {
        return optString(music);
    }

    public void setMusic(String music) {
        this.music = music;
    }
}
