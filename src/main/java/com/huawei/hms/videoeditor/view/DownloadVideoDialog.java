/*
 * Builds a centered, non-cancelable dialog with a title, a message, left and right buttons, a
 * close image button and a checkbox, all bound once in initView from the constructor. Setters
 * return the dialog for chaining and only touch the bound widgets, so they can be called in any
 * order before show, with one exception around the checkbox. None of the listeners dismisses the
 * dialog, so each click handler that should close it must call dismiss itself.
 */
package com.huawei.hms.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.benh5.ard.common.video.R;

public class DownloadVideoDialog extends Dialog {
    TextView tv_title;
    TextView tv_msg;
    TextView tv_left_btn;
    TextView tv_right_btn;
    ImageButton ib_closure;
    CheckBox cb_;

    /**
     * 设置标题
     *
     * @return
     */
    public DownloadVideoDialog setTitleText(String title) {
        tv_title.setText(title);
        return this;
    }


    /**
     * 设置左侧按钮监听（点击后需要手动退出dialog）
     *
     * @return
     */
    public DownloadVideoDialog setLeftBtnOnClickListener(View.OnClickListener listener) {
        tv_left_btn.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置右侧按钮监听（点击后需要手动退出dialog）
     *
     * @return
     */
    public DownloadVideoDialog setRightBtnOnClickListener(View.OnClickListener listener) {
        tv_right_btn.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置勾选框监听
     *
     * @return
     */
    public DownloadVideoDialog setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Replaces any earlier listener. The listener then fires both on user taps and on
        // setCheckedBook calls that change the state.
        cb_.setOnCheckedChangeListener(listener);
        return this;
    }

    /**
     * 设置勾选框是否选中
     *
     * @return
     */
    public DownloadVideoDialog setCheckedBook(boolean isChecked) {
        // CompoundButton only notifies its listener when the state actually changes. Calling this
        // with a new value after setOnCheckedChangeListener therefore runs the listener; call it
        // first to set an initial state silently.
        cb_.setChecked(isChecked);
        return this;
    }

    /**
     * 设置关闭按钮监听（点击后需要手动退出dialog）
     *
     * @return
     */
    public DownloadVideoDialog setClosureBtnOnClickListener(View.OnClickListener listener) {
        ib_closure.setOnClickListener(listener);
        return this;
    }

    Context mContext;

    public DownloadVideoDialog(Context context) {
        super(context, R.style.UpdateDialog2);
        this.mContext = context;
        initView();
    }

    /**
     * 设置dialog内容
     *
     * @return
     */
    public DownloadVideoDialog setMsgText(String dialogMsg) {
        tv_msg.setText(dialogMsg);
        return this;
    }

    /**
     * 设置左侧按钮内容
     *
     * @return
     */
    public DownloadVideoDialog setLeftBtnText(String posiBtn) {
        tv_left_btn.setText(posiBtn);
        return this;
    }

    /**
     * 设置右侧按钮内容
     *
     * @return
     */
    public DownloadVideoDialog setRightBtnText(String negaBtn) {
        tv_right_btn.setText(negaBtn);
        return this;
    }

    /**
     * 设置关闭按钮是否显示
     *
     * @return
     */
    public DownloadVideoDialog setVisibilityForClosure(boolean isVisibility) {
        // GONE removes the close button from layout, so no space is reserved for it.
        if (isVisibility) {
            ib_closure.setVisibility(View.VISIBLE);
        } else {
            ib_closure.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置左侧按钮是否显示
     *
     * @return
     */
    public DownloadVideoDialog setVisibilityForLift(boolean isVisibility) {
        if (isVisibility) {
            tv_left_btn.setVisibility(View.VISIBLE);
        } else {
            tv_left_btn.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置右侧按钮是否显示
     *
     * @return
     */
    public DownloadVideoDialog setVisibilityForRight(boolean isVisibility) {
        if (isVisibility) {
            tv_right_btn.setVisibility(View.VISIBLE);
        } else {
            tv_right_btn.setVisibility(View.GONE);
        }
        return this;
    }

    private void initView() {
        // Inflated with a null parent; the width comes from the window layout set at the end of
        // this method.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_download_video_dialog_new, null);
        tv_title = contentView.findViewById(R.id.tv_title);
        tv_msg = contentView.findViewById(R.id.tv_msg);
        tv_left_btn = contentView.findViewById(R.id.tv_left_btn);
        ib_closure = contentView.findViewById(R.id.ib_closure);
        tv_right_btn = contentView.findViewById(R.id.tv_right_btn);
        cb_ = contentView.findViewById(R.id.cb_);
        setContentView(contentView);
        // With both flags off, back presses and outside touches are ignored, leaving closing to
        // listeners that call dismiss.
        setCancelable(false);//设置是否可被取消
        setCanceledOnTouchOutside(false);//设置点击外部dialog是否dismiss
        //相对于屏幕的位置
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        // Width fills the screen and height wraps the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
