/*
 * Shows a centered loading dialog with a text line, a progress bar and a countdown, and tells a
 * listener when it closes. resumeGame starts a CountDownTimer whose ticks post message 9 to the
 * handler to update the countdown text. When it finishes, it posts message 10 after 50 ms and
 * marks the countdown done. dismissDialog, cancelTimer and message 10 share isTypeError and
 * isFinishDownTimer to decide whether the dialog closes at once or waits for the countdown to end.
 * The handler runs on the looper of the thread that constructs the dialog.
 */
package com.huawei.hms.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.benh5.ard.common.video.R;

import com.huawei.hms.videoeditor.utils.LogTool;
import com.huawei.hms.videoeditor.utils.ValueUtils;

/**
 * 自定义加载对话框
 */
public class MyLoadingDialog extends Dialog {
    private WindowManager.LayoutParams lp;
    private Context mContext;
    private LayoutInflater inflater;
    private TextView loadtext;
    private ProgressBar loading_bar;
    private TextView tv_countdown;
    /**
     * True when the caller asked to close only after the countdown ends; message 10 reads it.
     */
    private boolean isTypeError;
    /**
     * Set in onFinish and cleared whenever a new countdown starts.
     */
    public boolean isFinishDownTimer;
    CountDownTimer countDownTimer;
    private LoadingDialogListener loadingDialogListener;

    public LoadingDialogListener getLoadingDialogListener() {
        return loadingDialogListener;
    }

    public void setLoadingDialogListener(LoadingDialogListener loadingDialogListener) {
        this.loadingDialogListener = loadingDialogListener;
    }

    public MyLoadingDialog(Context context) {
        super(context, R.style.UpdateDialog);
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_my_loading, null);
        loadtext = view.findViewById(R.id.loading_text);
        tv_countdown = view.findViewById(R.id.tv_countdown);
        loading_bar = view.findViewById(R.id.loading_bar);
        setContentView(view);
        // Outside touches do not close it, but the back key still can, since cancelable keeps its
        // default.
        setCanceledOnTouchOutside(false);

        lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // No dimming behind the dialog, and the window is fully opaque.
        lp.dimAmount = 0.0f;
        lp.alpha = 1.f;
        getWindow().setAttributes(lp);

        isFinishDownTimer = false;
        isTypeError = false;
    }

    public void setText(String text) {
        if (loadtext != null && text != null) {
            loadtext.setText(text);
        }
    }

    /**
     * durationMillis is in milliseconds. Any earlier timer is cancelled by createTimer, a stop (message 10)
     * still pending for it is dropped, and both flags are reset for the new run.
     */
    public void resumeGame(long durationMillis) {
        handler.removeMessages(10);
        createTimer(durationMillis);
        countDownTimer.start();
        isFinishDownTimer = false;
        isTypeError = false;
        LogTool.d("vc== MyLoadingDialog  countDownTimer  开始倒计时");
    }

    /**
     * With isTypeE true, the dialog closes now only if the countdown already finished, and the
     * flag is cleared so that the stop message does not call the listener a second time.
     * Otherwise message 10 from onFinish closes it later, which relies on isTypeError being stored
     * first. Without a listener, nothing closes.
     */
    public void dismissDialog(boolean isTypeE) {
        this.isTypeError = isTypeE;
        try {
            if(isTypeError) {
                if (isFinishDownTimer && loadingDialogListener != null) {
                    isTypeError = false;
                    cancelTimer();
                    hideLoading();
                    loadingDialogListener.finishDownTimerDismissDialog();
                }
            }else{
                // In this branch the listener gate still applies, and since isTypeError is false,
                // the message 10 from cancelTimer only stops the timer and hides the countdown.
                if (loadingDialogListener != null) {
                    cancelTimer();
                    hideLoading();
                    loadingDialogListener.finishDownTimerDismissDialog();
                }
            }
        }catch (Throwable e){

        }

    }

    private void hideLoading() {
        try {
            if (isShowing()) {
                dismiss();

            }
        }catch (Throwable e){

        }
    }


    /**
     * Stops the countdown indirectly: message 10 is posted 50 ms later and does the cancel and
     * hiding on the handler's thread.
     */
    public void cancelTimer(){
        try {
            handler.sendEmptyMessageDelayed(10, 50);
        }catch (Throwable e){

        }
    }

    /**
     * Cancels any earlier timer so only one counts down; ticks come every 1000 ms.
     */
    public void createTimer(long durationMillis) {
        if(countDownTimer !=null)
            countDownTimer.cancel();
        countDownTimer = new CountDownTimer(durationMillis,1000) {

            public void onTick(long millisUntilFinished) {
                // Adds 1 to the whole seconds so the display never shows 0 while time is left:
                // 4300 ms gives 4 + 1 = 5, and 3000 ms gives 3 + 1 = 4.
                long seconds = millisUntilFinished / 1000 + 1;

                Message message = new Message();
                message.obj = seconds;
                message.what = 9;
                handler.sendMessage(message);
                LogTool.d("vc== MyLoadingDialog countDownTimer  seconds remaining: " + seconds);


            }

            public void onFinish() {
                LogTool.d("vc== MyLoadingDialog countDownTimer  seconds onFinish:  倒计时结束");

                handler.sendEmptyMessageDelayed(10, 50);
                isFinishDownTimer = true;

            }
        };

    }


    /**
     * Message 9 carries the seconds as a Long in obj. Message 10 stops the timer, hides the
     * countdown and, if isTypeError is still set and a listener exists, closes the dialog and
     * calls the listener.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    long seconds = (long) msg.obj;
                    setCountdownText(seconds + "");
                    break;
                case 10:
                    if (ValueUtils.isNotEmpty(countDownTimer)) {
                        countDownTimer.cancel();
                    }
                    setVisibilityForTime(false);
                    if(isTypeError && loadingDialogListener != null) {
                        hideLoading();
                        loadingDialogListener.finishDownTimerDismissDialog();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    public MyLoadingDialog setVisibilityForTime(boolean visibility){
        try {
            if(visibility) {
                tv_countdown.setVisibility(View.VISIBLE);

            }
            else
                tv_countdown.setVisibility(View.GONE);
        }catch (Throwable e){

        }
        return this;
    }
    public void setCountdownText(String countdownText) {
        if (tv_countdown != null && countdownText != null) {
            tv_countdown.setText(countdownText);
        }
    }


    public interface LoadingDialogListener {
        void finishDownTimerDismissDialog();
    }

    /**
     * visibleType is a View visibility constant such as View.VISIBLE or View.GONE, passed straight
     * to the progress bar.
     */
    public void setProgressVisible(int visibleType) {
        loading_bar.setVisibility(visibleType);
    }



    /**
     * Any Throwable from the platform dismiss is caught, so hideLoading callers such as the
     * handler still go on to the listener call.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        }catch (Throwable e){
        }
    }

}
