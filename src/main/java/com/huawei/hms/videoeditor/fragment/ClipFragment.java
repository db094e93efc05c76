/*
 * BaseFragment calls initView, initObject and initData in that order, so the views and the adapter
 * exist before loadDrafts fills the list. onResume then reloads the drafts each time the tab
 * returns, which means the first show loads them twice. The ad container is filled once by
 * showHomeAd; on later resumes only its visibility follows the subscription state.
 */
package com.huawei.hms.videoeditor.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.benh5.ard.common.video.R;

import com.elmelio.library.ads.admob.config.PriceType;
import com.elmelio.library.ads.admob.manager.AdManager;
import com.elmelio.library.ads.admob.manager.AppAdNativeAdManager;
import com.huawei.hms.videoeditor.MyApplication;
import com.huawei.hms.videoeditor.adapter.ContentListAdapter;
import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.sdk.HVEProject;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.videoeditor.utils.ExceptionTool;
import com.huawei.hms.videoeditor.utils.LogTool;
import com.huawei.hms.videoeditor.utils.ValueUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Clip tab: the drafts box of the video editor SDK, or an empty-state text when there are none,
 * and the home native ad for users without a subscription.
 */
public class ClipFragment extends BaseFragment {

    private ListView lv_drafts;
    private TextView tv_no_drafts;
    private FrameLayout fl_home_ad;
    private ContentListAdapter contentListAdapter;
    // Shared by reference with the adapter.
    private final List<HVEProject> draftList = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_clip;
    }

    @Override
    protected void initView(View view) {
        lv_drafts = view.findViewById(R.id.lv_drafts);
        tv_no_drafts = view.findViewById(R.id.tv_no_drafts);
        fl_home_ad = view.findViewById(R.id.fl_home_ad);
    }

    @Override
    protected void initObject() {
        // The adapter keeps this same list, so loadDrafts changes the list in place and then calls
        // notifyDataSetChanged instead of handing the adapter a new list.
        contentListAdapter = new ContentListAdapter(getActivity(), draftList, R.layout.layout_content_list_item);
        lv_drafts.setAdapter(contentListAdapter);
    }

    @Override
    protected void initData() {
        loadDrafts();
        showHomeAd();
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drafts may have been saved or removed while another screen was in front.
        if (contentListAdapter != null) {
            loadDrafts();
            // Only hides or shows the container. When a subscription ends while the user is away,
            // the container reappears but no new ad is requested here.
            fl_home_ad.setVisibility(MyApplication.getApplication().isEffectiveSubscription() ? View.GONE : View.VISIBLE);
        }
    }

    // Shows the ad the splash preloaded under ENTRANCE_HOME_MREC; MainActivity's refreshes then
    // load into the same container.
    private void showHomeAd() {
        if (MyApplication.getApplication().isEffectiveSubscription()) {
            return;
        }
        try {
            // Returns null when nothing is registered under that key, and then no ad is shown.
            AppAdNativeAdManager homeAd = AdManager.getInstance().getNativeAdManagerByKek(Constants.ENTRANCE_HOME_MREC);
            if (homeAd != null) {
                homeAd.setmIsPreloading(false);
                homeAd.loadAd(homeAd.getNativeAdId(), 0, fl_home_ad, getActivity(), PriceType.H, 2);
            }
        } catch (Throwable e) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }
    }

    private void loadDrafts() {
        // Cleared before loading, so a failed or empty load ends with an empty list and the
        // empty-state text.
        draftList.clear();
        try {
            List<HVEProject> drafts = HVEProjectManager.getDraftProjects();
            // A null or empty result leaves the list empty.
            if (ValueUtils.isListNotEmpty(drafts)) {
                draftList.addAll(drafts);
            }
        } catch (Throwable e) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }
        // Runs even after a failure, so the adapter never shows rows that were cleared.
        contentListAdapter.notifyDataSetChanged();
        // For example, no drafts hides the list and shows the text, while three drafts do the
        // reverse.
        boolean empty = draftList.isEmpty();
        lv_drafts.setVisibility(empty ? View.GONE : View.VISIBLE);
        tv_no_drafts.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
