// Stand-in for Huawei's video editor SDK, which can't be had here: a saved editing draft as the
// drafts list shows it. Only a test makes one (see HVEProjectManager).
package com.huawei.hms.videoeditor.sdk;

public final class HVEProject {
    private final String name;
    private final String coverPath;
    private final long updateTime;
    private final long size;
    private final long duration;

    // updateTime in epoch milliseconds, size in bytes, duration in milliseconds.
    public HVEProject(String name, String coverPath, long updateTime, long size, long duration) {
        this.name = name;
        this.coverPath = coverPath;
        this.updateTime = updateTime;
        this.size = size;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }
}
