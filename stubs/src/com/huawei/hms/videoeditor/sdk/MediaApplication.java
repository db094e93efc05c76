// Stand-in for Huawei's video editor SDK, which can't be had here: no editor engine runs on these
// machines, so the credentials it is given have no use.
package com.huawei.hms.videoeditor.sdk;

public final class MediaApplication {
    private static final MediaApplication INSTANCE = new MediaApplication();

    private MediaApplication() {
    }

    public static MediaApplication getInstance() {
        return INSTANCE;
    }

    public void setApiKey(String apiKey) {
    }

    public void setLicenseId(String licenseId) {
    }
}
