/*
 * A JzvdStd player that passes three moments to one optional listener: a tap released on the
 * video, the auto-hide of its controls, and automatic completion. Each override calls the super
 * method first, so the player's own state and visibility change before the listener hears of it.
 * The host uses the boolean it receives to show or hide its own tools in step with the player.
 */
package com.huawei.hms.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JzvdStd;

/**
 * JzvdStd that tells its host when a tap on the video should show or hide the host's own controls,
 * when its controls hide by themselves, and when playback completes.
 */
public class JzvdStdLockScreen extends JzvdStd {

    public interface JzvdStdLockScreenListener {
        void onTouchActionUp(boolean isShowFunction);

        void goneFunction(boolean isShowFunction);

        void playComplete(int state);
    }

    /**
     * Null until the host sets it, and each callback checks for null, so the player works without
     * a host listener.
     */
    private JzvdStdLockScreenListener jzvdStdLockScreenListener;

    public JzvdStdLockScreen(Context context) {
        super(context);
    }

    public JzvdStdLockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setJzvdStdLockScreenListener(JzvdStdLockScreenListener listener) {
        jzvdStdLockScreenListener = listener;
    }

    @Override
    protected void touchActionUp() {
        // A seek, volume or brightness drag is not a tap.
        boolean isTap = !mChangePosition && !mChangeVolume && !mChangeBrightness;
        super.touchActionUp();
        // The player toggles its own controls only after the tap is confirmed, so a hidden bottom
        // bar now means the controls are about to be shown.
        if (isTap && jzvdStdLockScreenListener != null) {
            jzvdStdLockScreenListener.onTouchActionUp(bottomContainer.getVisibility() != View.VISIBLE);
        }
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        // Runs on the dismiss timer's thread; the super call hides the controls in these states
        // only, through the UI thread, and so does the notice.
        JzvdStdLockScreenListener listener = jzvdStdLockScreenListener;
        if (listener != null && state != STATE_NORMAL && state != STATE_ERROR && state != STATE_AUTO_COMPLETE) {
            post(() -> listener.goneFunction(false));
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (jzvdStdLockScreenListener != null) {
            // Passes the state as the super call left it.
            jzvdStdLockScreenListener.playComplete(state);
        }
    }
}
