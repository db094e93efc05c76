/*
 * Binds entries of a failed-download history list and handles their two actions. Each row shows
 * the stored text, source platform, file name, download time and size, with a cover image. Tapping
 * the parse button posts the entry's URL on the event bus for a fresh download and closes the
 * hosting activity. The more button opens a popup menu where only the delete entry stays visible;
 * choosing it dismisses the popup and passes the row position to the registered listener, which
 * does the removal.
 */
package com.huawei.hms.videoeditor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.benh5.ard.common.video.R;

import com.example.zhouwei.library.CustomPopWindow;
import com.huawei.hms.videoeditor.MyApplication;
import com.huawei.hms.videoeditor.bean.NwVideoInfo;
import com.huawei.hms.videoeditor.bean.ShareLink;
import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.utils.FileTool;
import com.huawei.hms.videoeditor.utils.ValueUtils;
import com.huawei.hms.videoeditor.utils.ViewHolder;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

public class VideoDownloadFailHistoryAdapter extends MyBaseAdapter<NwVideoInfo> {

    public DownloadFailHistoryAdapterListener getFailHistoryAdapterListener() {
        return failHistoryAdapterListener;
    }

    public void setFailHistoryAdapterListener(DownloadFailHistoryAdapterListener failHistoryAdapterListener) {
        this.failHistoryAdapterListener = failHistoryAdapterListener;
    }

    public VideoDownloadFailHistoryAdapter(Activity context, List<NwVideoInfo> mList, int itemId) {
        super(context, mList, itemId);
    }


    /**
     * Optional; without it, the delete menu item only closes the popup.
     */
    private DownloadFailHistoryAdapterListener failHistoryAdapterListener;

    @Override
    public void convert(ViewHolder helper, NwVideoInfo ben) {
        // The interstitial-ad flag is cleared each time a row is bound.
        ben.setShowInterstitialAd(false);
        // Captured as final so the click listeners below report the position this row had when it
        // was bound.
        final int mPosition = helper.getmPosition();
        TextView tvToParsing = helper.getView(R.id.tv_to_parsing);
        ImageView moreOrder = helper.getView(R.id.iv_more_order);
        String url = ben.getUrl();
        moreOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getApplication().updateFirebaseEvent("Click_History_More", "Click_History_More", "下载历史“更多", VideoDownloadFailHistoryAdapter.class.getName(), 1, "下载历史“更多");
                showMoreOrderPopWindow(moreOrder, ben, mPosition);
            }
        });
        // Download time is shown as the raw number with an "s" suffix, and the byte size is
        // formatted through FileTool.readableFileSize.
        helper.setText(R.id.tv_test, ben.getText())
                .setText(R.id.tv_from, mContext.getString(R.string.video_source) + ben.getPlatform())
                .setText(R.id.tv_file_title, ben.getFileName())
                .setText(R.id.tv_download_time, ben.getDownloadTime() + "s")
                .setText(R.id.tv_file_size, FileTool.readableFileSize(ben.getFileSize()))
                .setImageUrl(R.id.iv_center, ben.getCover());

        tvToParsing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying means posting the stored URL on the event bus; whoever observes this
                // key starts the new download, and the history goes back to the download screen.
                LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_DOWNLOAD_AGAIN).post(new ShareLink(url));
                MyApplication.getApplication().updateFirebaseEvent("download_fail_history_to_parsing_btn", "download_fail_history_to_parsing_btn", "下载失败历史，下载失败，去解析", VideoDownloadHistoryAdapter.class.getName(), 1, "下载失败历史，下载失败，去解析");
                ((Activity) mContext).finish();
            }
        });
    }

    /**
     * Holds the most recently opened popup, assigned as it is created; the delete handler
     * dismisses whichever popup this field holds at click time.
     */
    private CustomPopWindow mCustomPopWindow;

    /**
     * The menu is inflated fresh from the shared file-menu layout on each call, and every entry
     * but delete is hidden, leaving delete as the only action for these rows.
     */
    public void showMoreOrderPopWindow(View anchorView, NwVideoInfo info, int mPosition) {
        View moreOrderView = LayoutInflater.from(mContext).inflate(R.layout.layout_video_file_more_menus, null);
        View llCopyUrl = moreOrderView.findViewById(R.id.ll_copy_url);
        View llCopyAllStr = moreOrderView.findViewById(R.id.ll_copy_all_str);
        View llShareVideo = moreOrderView.findViewById(R.id.ll_share_video);
        View llOpenCatalogue = moreOrderView.findViewById(R.id.ll_open_catalogue);
        View llOpenCover = moreOrderView.findViewById(R.id.ll_open_cover);
        View llSeeDetails = moreOrderView.findViewById(R.id.ll_see_details);
        View llDel = moreOrderView.findViewById(R.id.ll_del);
        View llSyncAlbum = moreOrderView.findViewById(R.id.ll_sync_album);
        View llGetMp3 = moreOrderView.findViewById(R.id.ll_getMp3);


        llCopyUrl.setVisibility(View.GONE);
        llCopyAllStr.setVisibility(View.GONE);
        llShareVideo.setVisibility(View.GONE);
        llOpenCatalogue.setVisibility(View.GONE);
        llOpenCover.setVisibility(View.GONE);
        llSeeDetails.setVisibility(View.GONE);
        llSyncAlbum.setVisibility(View.GONE);
        llGetMp3.setVisibility(View.GONE);


        // The popup is dismissed first, then the listener gets the position captured at bind time;
        // an exception from either step is swallowed.
        llDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mCustomPopWindow.dissmiss();
                    MyApplication.getApplication().updateFirebaseEvent("Click_History_More_del_video", "Click_History_More_del_video", "历史“更多”-删除按钮", VideoDownloadHistoryAdapter.class.getName(), 1, "历史“更多”-删除按钮");
                    if (ValueUtils.isNotEmpty(failHistoryAdapterListener)) {
                        failHistoryAdapterListener.delVideo(mPosition);
                    }
                } catch (Throwable e) {
                }
            }
        });

        //处理popWindow 显示内容
        //创建并显示popWindow
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
                .setView(moreOrderView)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f)
                .create()
                .showAsDropDown(anchorView, 0, 0, 100);
    }


    /**
     * Receives the bind-time position of the row whose delete entry was chosen.
     */
    public interface DownloadFailHistoryAdapterListener {
        void delVideo(int mPosition);

    }
}
