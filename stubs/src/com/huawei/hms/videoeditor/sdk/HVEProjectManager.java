// Stand-in for Huawei's video editor SDK, which can't be had here: the saved drafts the Clip tab
// lists. With no editor here there are none, unless a test's own call adds one.
package com.huawei.hms.videoeditor.sdk;

import java.util.ArrayList;
import java.util.List;

public final class HVEProjectManager {
    private static final List<HVEProject> DRAFTS = new ArrayList<>();

    private HVEProjectManager() {
    }

    // A copy: changing it leaves the saved drafts as they are.
    public static List<HVEProject> getDraftProjects() {
        return new ArrayList<>(DRAFTS);
    }

    // Test hook.
    public static void addDraftForTest(HVEProject draft) {
        DRAFTS.add(draft);
    }

    // Test hook: back to no drafts.
    public static void resetForTest() {
        DRAFTS.clear();
    }
}
