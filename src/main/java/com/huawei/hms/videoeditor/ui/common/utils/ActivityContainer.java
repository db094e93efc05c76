/*
 * Synchronized registry of live activities, filled and emptied by BaseActivity, that
 * clearAllActivity can finish in one call.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityContainer {
    private static final ActivityContainer INSTANCE = new ActivityContainer();
    private final List<Activity> activities = new ArrayList<>();

    private ActivityContainer() {
    }

    public static ActivityContainer getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Nulls and duplicates are skipped, so each activity appears once.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void clearAllActivity() {
        // Iterates over a copy, because a removeActivity on the same thread would re-enter the
        // lock and change the list during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once, so the removeActivity calls that come when these activities are later
        // destroyed do nothing.
        activities.clear();
    }
}
