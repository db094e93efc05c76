/*
 * LiveEvent carrying a position, a source code and a top flag. The one-argument constructor leaves
 * fromCode at 0, and both constructors leave isTop false until setTop is called.
 */
package com.huawei.hms.videoeditor.bean;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * SwitchMoreWallet
 *
 */
public class SwitchMoreWallet implements LiveEvent {


    boolean isTop = false;

    int currentPosition;
    int fromCode;

    public SwitchMoreWallet(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public SwitchMoreWallet(int currentPosition, int fromCode) {
        this.currentPosition = currentPosition;
        this.fromCode = fromCode;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getFromCode() {
        return fromCode;
    }

    public void setFromCode(int fromCode) {
        this.fromCode = fromCode;
    }
}
