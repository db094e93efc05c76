/*
 * Shows a full-screen dialog from layout_select_function_ads_and_vip with a close icon and two
 * text buttons, whose actions the caller supplies through setters that return the dialog for
 * chaining. The constructor inflates the layout, finds the three views and sizes the window, so
 * the setters can be used right after construction. Outside touches do not close it, but the back
 * key still can, since cancelable keeps its default. dismiss catches anything the platform dismiss
 * throws.
 */
package com.huawei.hms.videoeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.benh5.ard.common.video.R;

public class UpdateVipDialog extends Dialog {

    private WindowManager.LayoutParams lp;
    private Context mContext;
    private LayoutInflater inflater;
    private ImageView iv_close_btn;
    private TextView tv_show_ads;
    private TextView tv_update_vip;


    /**
     * Each listener replaces any listener set earlier on the same view, and nothing closes the
     * dialog unless the listener does.
     */
    public UpdateVipDialog setUpdateVipOnClickListener(View.OnClickListener updateVipOnClickListener){
        tv_update_vip.setOnClickListener(updateVipOnClickListener);
        return this;
    }


    public UpdateVipDialog setShowAdsOnClickListener(View.OnClickListener showAdsOnClickListener){
        tv_show_ads.setOnClickListener(showAdsOnClickListener);
        return this;
    }

    public UpdateVipDialog setCloseOnClickListener(View.OnClickListener closeOnClickListener){
        iv_close_btn.setOnClickListener(closeOnClickListener);
        return this;
    }

    public UpdateVipDialog(Context context) {
        super(context, R.style.UpdateDialog);
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_select_function_ads_and_vip, null);
        iv_close_btn = view.findViewById(R.id.iv_close_btn);
        tv_update_vip = view.findViewById(R.id.tv_update_vip);
        tv_show_ads = view.findViewById(R.id.tv_show_ads);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);
        // Both dimensions are MATCH_PARENT, so the window covers the screen and the layout alone
        // places the content.
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * Dismisses only while showing, and it goes through the overridden dismiss, so errors there
     * are caught too.
     */
    private void hideLoading() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {

        }
    }
}
