/*
 * An event carrying the single isCurrentRunningForeground flag, set in the constructor and
 * changeable through the setter. As a LiveEvent it can be posted through LiveEventBus for
 * listeners to observe.
 */
package com.huawei.hms.videoeditor.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class CurrentRunningForegroundEvent implements LiveEvent {
    private boolean isCurrentRunningForeground;

    public boolean isCurrentRunningForeground() {
        return this.isCurrentRunningForeground;
    }

    public void setCurrentRunningForeground(boolean currentRunningForeground) {
        this.isCurrentRunningForeground = currentRunningForeground;
    }

    public CurrentRunningForegroundEvent(boolean isCurrentRunningForeground) {
        this.isCurrentRunningForeground = isCurrentRunningForeground;
    }
}
