/*
 * Shows a centered, full-width dialog of video details, namely source, prompt text, file name,
 * duration, size and path, plus a row whose click action the caller supplies. The constructor
 * inflates the layout and binds every view before returning, so each setter works as soon as the
 * dialog exists, before or after show.
 */
package com.huawei.hms.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.benh5.ard.common.video.R;

public class VideoInfoDialog extends Dialog {

    Context mContext;
    TextView tv_from, tv_text, tv_file_title, tv_duration, tv_file_size, tv_file_path;
    LinearLayout ll_copy_url;

    /***
     * 提醒text
     */
    public void setTitleText(String text) {
        tv_text.setText(text);
    }


    /***
     * 来自
     */
    public void setFromText(String text) {
        tv_from.setText(text);
    }

    /***
     * 文件名
     */
    public void setFileNameText(String text) {
        tv_file_title.setText(text);
    }

    /***
     * 文件时长
     */
    public void setDurationText(String text) {
        tv_duration.setText(text);
    }

    /***
     * 文件大小
     */
    public void setFileSizeText(String text) {
        tv_file_size.setText(text);
    }


    /**
     * The dialog adds no action of its own to this row, so copying the path and dismissing the
     * dialog are left to the listener.
     */
    public void setCopyPathOnClickListener(View.OnClickListener onClickListener) {
        ll_copy_url.setOnClickListener(onClickListener);
    }

    public void setFilePathText(String text) {
        tv_file_path.setText(text);
    }


    public VideoInfoDialog(Context context) {
        // Builds with the UpdateDialog theme, then calls initView so that none of the view fields
        // is null once construction returns.
        super(context, R.style.UpdateDialog);
        mContext = context;
        this.initView();
    }

    private void initView() {
        // 获得dialog的View
        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.layout_video_detailed_info_dailog, null);
        tv_from = viewDialog.findViewById(R.id.tv_from);
        tv_text = viewDialog.findViewById(R.id.tv_text);
        tv_file_title = viewDialog.findViewById(R.id.tv_file_title);
        tv_duration = viewDialog.findViewById(R.id.tv_duration);
        tv_file_size = viewDialog.findViewById(R.id.tv_file_size);
        tv_file_path = viewDialog.findViewById(R.id.tv_file_path);
        ll_copy_url = viewDialog.findViewById(R.id.ll_copy_url);

        // 设置布局
        setContentView(viewDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        // getWindow is used only after setContentView, so the centering and the layout size apply
        // to the inflated content.
        getWindow().setGravity(Gravity.CENTER);
        // The dialog spans the full width and its height fits the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
