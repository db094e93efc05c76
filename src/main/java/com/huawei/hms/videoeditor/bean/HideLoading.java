/*
 * Payload-free LiveEvent; posting an instance is itself the signal.
 */
package com.huawei.hms.videoeditor.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * HideLoading
 *
 */
public class HideLoading implements LiveEvent {

    public HideLoading() {
    }
}
