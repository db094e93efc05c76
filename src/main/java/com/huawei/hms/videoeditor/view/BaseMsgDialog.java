/*
 * Shows a centered message dialog with a title, a message, and left and right buttons from a fixed
 * layout. The constructor binds every widget in initView, so the chainable setters work as soon as
 * the object exists and can all be applied before show. Back presses and outside touches are
 * disabled, so closing is left to code that calls dismiss, typically a button listener.
 */
package com.huawei.hms.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.benh5.ard.common.video.R;

public class BaseMsgDialog extends Dialog {
    TextView tv_title;
    TextView tv_msg;
    TextView tv_left_btn;
    TextView tv_right_btn;
    LinearLayout ll_view;

    /**
     * 设置标题
     *
     * @return
     */
    public BaseMsgDialog setTitleText(String title) {
        tv_title.setText(title);
        return this;
    }

    /**
     * 设置背景
     *
     * @return
     */
    public BaseMsgDialog setDialogBackground(Drawable drawable) {
        // Any Throwable is swallowed. If the background cannot be applied, for example when the
        // layout lacks ll_view and the field is null, the call just returns the dialog unchanged.
        try {
            ll_view.setBackground(drawable);
        } catch (Throwable e) {
        }
        return this;
    }

    /**
     * 设置左侧按钮监听（点击后需要手动退出dialog）
     *
     * @return
     */
    public BaseMsgDialog setLeftBtnOnClickListener(View.OnClickListener listener) {
        tv_left_btn.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置右侧按钮监听（点击后需要手动退出dialog）
     *
     * @return
     */
    public BaseMsgDialog setRightBtnOnClickListener(View.OnClickListener listener) {
        tv_right_btn.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置dialog内容
     *
     * @return
     */
    public BaseMsgDialog setMsgText(String dialogMsg) {
        tv_msg.setText(dialogMsg);
        return this;
    }

    /**
     * 设置左侧按钮内容
     *
     * @return
     */
    public BaseMsgDialog setLeftBtnText(String leftBtnText) {
        tv_left_btn.setText(leftBtnText);
        return this;
    }

    /**
     * 设置右侧按钮内容
     *
     * @return
     */
    public BaseMsgDialog setRightBtnText(String rightBtnText) {
        tv_right_btn.setText(rightBtnText);
        return this;
    }

    /**
     * 设置右侧按钮是否显示
     *
     * @return
     */
    public BaseMsgDialog setVisibilityForRight(boolean isVisibility) {
        // GONE rather than INVISIBLE, so a hidden button frees its space in the layout.
        if (isVisibility) {
            tv_right_btn.setVisibility(View.VISIBLE);
        } else {
            tv_right_btn.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置左侧按钮是否显示
     *
     * @return
     */
    public BaseMsgDialog setVisibilityForLift(boolean isVisibility) {
        if (isVisibility) {
            tv_left_btn.setVisibility(View.VISIBLE);
        } else {
            tv_left_btn.setVisibility(View.GONE);
        }
        return this;
    }

    Context mContext;

    public BaseMsgDialog(Context context) {
        // The style resource becomes the dialog theme. initView runs after super, so the dialog's
        // window already exists when it is sized.
        super(context, R.style.UpdateDialog2);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // A null parent inflates without parent layout params, so the window size set below
        // governs the width instead.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_msg_dialog, null);
        tv_title = contentView.findViewById(R.id.tv_title);
        tv_msg = contentView.findViewById(R.id.tv_msg);
        tv_left_btn = contentView.findViewById(R.id.tv_left_btn);
        tv_right_btn = contentView.findViewById(R.id.tv_right_btn);
        ll_view = contentView.findViewById(R.id.ll_view);
        setContentView(contentView);
        setCancelable(false);//设置是否可被取消
        setCanceledOnTouchOutside(false);//设置点击外部dialog是否dismiss
        //相对于屏幕的位置
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        // Width fills the screen and height follows the content, so a long message grows the
        // dialog vertically.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
