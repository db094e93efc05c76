/*
 * Download tab whose one button starts the link download activity. initData only logs the launch
 * source it was given, and initEvent does nothing.
 */
package com.huawei.hms.videoeditor.ui.template.module;

import android.os.Bundle;
import android.view.View;

import cn.benh5.ard.common.video.R;

import com.huawei.hms.videoeditor.MainActivity;
import com.huawei.hms.videoeditor.TiktokNoWatermarkActivity;
import com.huawei.hms.videoeditor.manager.ActivityOperateManager;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.videoeditor.utils.ExceptionTool;
import com.huawei.hms.videoeditor.utils.LogTool;

/**
 * Download tab: its button opens TiktokNoWatermarkActivity, the link download screen.
 */
public class TemplateHomeFragment extends BaseFragment {

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public TemplateHomeFragment() {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_template_home;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.btn_go_download).setOnClickListener(v -> {
            try {
                // getActivity() can be null once the fragment is detached; any failure is caught
                // and logged instead of crashing.
                ActivityOperateManager.getInstance().startActivity(getActivity(), TiktokNoWatermarkActivity.class);
            } catch (Throwable e) {
                LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
            }
        });
    }

    @Override
    protected void initData() {
        // Launch source MainActivity passes on from its intent; may be null.
        Bundle arguments = getArguments();
        String source = arguments == null ? null : arguments.getString(MainActivity.SOURCE);
        // The source is only logged; nothing else reads it here.
        LogTool.d("TemplateHomeFragment source " + source);
    }

    @Override
    protected void initEvent() {
    }
}
