/*
 * Binds each download-history row as either a native ad, when the row carries one, or a downloaded
 * media entry with a cover, labels, a play action and a "more" popup menu. The menu entries copy
 * paths or text to the clipboard, share, open folders, show a detail dialog, ask the listener to
 * delete, copy files to the gallery, or pull the audio tracks into a new file. Audio extraction
 * parses and writes on a worker thread, then returns to the main thread, where the loading dialog
 * is hidden. On success a new NwVideoInfo for the audio file is handed to
 * DownloadHistoryAdapterListener. The mCustomPopWindow and loadingDialog fields are shared by all
 * rows, so menu handlers dismiss whichever popup was shown last.
 */
package com.huawei.hms.videoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import cn.benh5.ard.common.video.R;

import com.bumptech.glide.Glide;
import com.coremedia.iso.boxes.Container;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.huawei.hms.videoeditor.MyApplication;
import com.huawei.hms.videoeditor.bean.NwVideoInfo;
import com.huawei.hms.videoeditor.manager.ActivityOperateManager;
import com.huawei.hms.videoeditor.manager.AppManager;
import com.huawei.hms.videoeditor.manager.DataShareManager;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.mediaexport.utils.DeviceUtils;
import com.huawei.hms.videoeditor.utils.FileTool;
import com.huawei.hms.videoeditor.utils.LogTool;
import com.huawei.hms.videoeditor.utils.MD5Tool;
import com.huawei.hms.videoeditor.utils.ValueUtils;
import com.huawei.hms.videoeditor.utils.ViewHolder;
import com.huawei.hms.videoeditor.view.MyLoadingDialog;
import com.huawei.hms.videoeditor.view.VideoInfoDialog;
import com.elmelio.library.ads.admob.config.AdType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Row binding happens in convert, an override of the base adapter's per-item hook; besides the
 * listeners, the adapter keeps only the shared popup and loading dialog.
 */
public class VideoDownloadHistoryAdapter extends MyBaseAdapter<NwVideoInfo> {
    /**
     * The fully qualified class name, used as the tag for Log and LogTool output.
     */
    public static String TAG = VideoDownloadHistoryAdapter.class.getName();
    /**
     * Assigned at the end of each showMoreOrderPopWindow call and read by the menu handlers only
     * when they are clicked. It stays null until a menu has been opened once; only the MP3 handler
     * checks for null before dismissing.
     */
    private CustomPopWindow mCustomPopWindow;

    /**
     * Created lazily by showLoading2 and showLoading(), and replaced outright by
     * showLoading(String). The hideLoading methods dismiss whichever instance is current.
     */
    MyLoadingDialog loadingDialog;

    /**
     * Receives delete requests and records for extracted audio. Every call site checks it for
     * null, so rows still bind and menus still close when no listener is set.
     */
    private DownloadHistoryAdapterListener historyAdapterListener;

    /**
     * Callbacks to the owner of the list. The adapter only reports positions and new records here;
     * it never changes the data list itself.
     */
    public interface DownloadHistoryAdapterListener{
        /**
         * Receives the position captured when the row was bound, not a position looked up at click
         * time.
         */
        void delVideo(int postion);

        /**
         * Called on the main thread after a successful extraction. It gets a new record for the
         * audio file, while the source item is left unchanged.
         */
        void extractedSuccessfullyByMp3(int position, NwVideoInfo ben);
    }

    public VideoDownloadHistoryAdapter(Activity context, List<NwVideoInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(final ViewHolder holder, final NwVideoInfo ben) {
        // 历史界面控制全屏广告不展示
        ben.setShowInterstitialAd(false);

        // Captured once per bind. The click handlers report this value, so they use the position
        // the row had when it was last bound.
        final int mPosition = holder.getmPosition();
        NativeAd nativeAd = ben.getNativeAd();
        CardView cv_video = holder.getView(R.id.cv_video);
        NativeAdView nav = holder.getView(R.id.nav);
        CardView cv_nav = holder.getView(R.id.cv_nav);
        RelativeLayout ll_player = holder.getView(R.id.ll_player);
        ImageView iv_dot_menu = holder.getView(R.id.iv_more_order);
        final ImageView mImageView = holder.getView(R.id.iv_center);



        // A row that carries a native ad shows only the ad card and hides the media card. No click
        // listeners are attached on this branch.
        if (ValueUtils.isNotEmpty(nativeAd)) {
            nav.setVisibility(View.VISIBLE);
            // 控制容器控件
            cv_nav.setVisibility(View.VISIBLE);
            cv_video.setVisibility(View.GONE);

            try {
                // The row text is passed as ad_pos, which ends up as the media view's tag. Any
                // failure while filling the ad is swallowed, so one bad ad does not stop the list
                // from binding.
                showNativeAd(mActivityContext, nav, 0, nativeAd, ben.getText());
            } catch (Throwable ignore) {}


        } else {
            // 控制容器控件
            cv_nav.setVisibility(View.GONE);
            cv_video.setVisibility(View.VISIBLE);

            // Listeners are set again on every bind, so each one captures this call's ben and
            // mPosition.
            ll_player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getApplication().updateFirebaseEvent("Click_History_Play",
                            "Click_History_Play", "历史播放按钮", VideoDownloadHistoryAdapter.class.getName(), 1, "历史播放按钮");
                    playVideo(ben);
                }
            });

            iv_dot_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getApplication().updateFirebaseEvent("Click_History_More",
                            "Click_History_More", "历史“更多”", VideoDownloadHistoryAdapter.class.getName(), 1, "历史“更多”");
                    try {
                        // The popup is anchored to the dot icon. Errors while building it are
                        // printed and not rethrown, so a tap never crashes the list.
                        showMoreOrderPopWindow(iv_dot_menu, ben, mPosition);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });

            // A downloadSuccess below 1 marks an audio-only entry; the extraction path stores 0
            // for the records it creates. Such entries get the music icon instead of a cover
            // image.
            if (ben.getDownloadSuccess() < 1) {
                Drawable musicIcon = mContext.getResources().getDrawable(R.drawable.ic_msic);
                mImageView.setImageDrawable(musicIcon);
            } else {
                try {
                    // A cover file saved on disk takes precedence over the remote cover. In both
                    // cases Glide shows ic_df_bg when loading fails or the source is null.
                    if (ValueUtils.isStrNotEmpty(ben.getCoverName())) {
                        File coverfile = new File(ben.getCoverPath(), ben.getCoverName());
                        Glide.with(mContext).load(coverfile).error(R.mipmap.ic_df_bg).fallback(R.mipmap.ic_df_bg).into(mImageView);
                    } else {
                        Glide.with(mContext).load(ben.getCover()).error(R.mipmap.ic_df_bg).fallback(R.mipmap.ic_df_bg).into(mImageView);
                    }
                } catch (Throwable ignore) {}
            }

            // tv_test and tv_title both show the entry's text. The duration gets an "s" suffix, so
            // 42 becomes "42s", and the byte count is formatted by FileTool.readableFileSize.
            holder.setText(R.id.tv_test, ben.getText())
                    .setText(R.id.tv_title, ben.getText())
                    .setText(R.id.tv_from, mContext.getString(R.string.video_source) + ben.getPlatform())
                    .setText(R.id.tv_file_title, ben.getFileName())
                    .setText(R.id.tv_download_time, ben.getDownloadTime() + "s")
                    .setText(R.id.tv_file_size, FileTool.readableFileSize(ben.getFileSize()));
        }

    }

    /**
     * The player receives the directory and file name joined with "/", plus the whole record. Any
     * failure to start it is dropped silently.
     */
    private void playVideo(NwVideoInfo model) {
        LogTool.d(TAG,"AppInterstitialAdManager 播放 playVideo");
        try {
            ActivityOperateManager.getInstance().startSuperVideoPlayer(mActivityContext, model.getFilePath()+"/"+model.getFileName(),
                    model.getText(), model.getCover(), model.getDownloadSuccess(), model);
        }catch (Throwable e){
        }
    }

    /**
     * 显示更多菜单
     *
     * @param anchor
     */
    public void showMoreOrderPopWindow(View anchor, final NwVideoInfo ben, final int mPosition) throws Throwable {

        // The menu layout is inflated fresh each time it opens, with no parent. Its visibility and
        // listeners are set up before the popup is created at the end of the method.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_video_file_more_menus, null);
        View ll_copy_url = contentView.findViewById(R.id.ll_copy_url);
        View ll_copy_all_str = contentView.findViewById(R.id.ll_copy_all_str);
        View ll_share_video = contentView.findViewById(R.id.ll_share_video);
        View ll_open_catalogue = contentView.findViewById(R.id.ll_open_catalogue);
        View ll_open_cover = contentView.findViewById(R.id.ll_open_cover);
        View ll_see_details = contentView.findViewById(R.id.ll_see_details);
        View ll_sync_album = contentView.findViewById(R.id.ll_sync_album);
        View ll_del = contentView.findViewById(R.id.ll_del);
        // 提取MP3
        View ll_getMp3 = contentView.findViewById(R.id.ll_getMp3);

        // Gallery sync is shown only above API 29 (Android 10), and only for video entries, where
        // downloadSuccess > 0. The click handler checks the API level again.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if(ben.getDownloadSuccess() > 0){
                ll_sync_album.setVisibility(View.VISIBLE);
            }else {
                ll_sync_album.setVisibility(View.GONE);
            }
        }else {
            ll_sync_album.setVisibility(View.GONE);
        }


        /**
         * 复制链接
         */
        ll_copy_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MyApplication.getApplication().updateFirebaseEvent("Click_History_More_CopyLink",
                            "Click_History_More_CopyLink", "历史“更多”-复制链接按钮", VideoDownloadHistoryAdapter.class.getName(), 1, "历史“更多”-复制链接按钮");
                    mCustomPopWindow.dissmiss();
                    try {
                        // Copies the local file path; for example, directory /a/b and name x.mp4
                        // give /a/b/x.mp4.
                        AppManager.getAppManager().copyContentToClipboard(ben.getFilePath() + "/" + ben.getFileName(), mContext);
                    }catch (Throwable throwable){
                    }
                    ToastUtils.getInstance().showToast(mContext, mContext.getString(R.string.copy_data_success), Toast.LENGTH_SHORT);
                }catch (Throwable throwable){
                }
            }
        });


        /**
         * 复制文本+视频地址
         */
        ll_copy_all_str.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MyApplication.getApplication().updateFirebaseEvent("Click_History_More_CopyALL",
                            "Click_History_More_CopyALL", "历史“更多”-复制链接+描述按钮", VideoDownloadHistoryAdapter.class.getName(), 1, "历史“更多”-复制链接+描述按钮");
                    mCustomPopWindow.dissmiss();
                    try {
                        // Copies the entry's text, then a newline, then its source URL.
                        AppManager.getAppManager().copyContentToClipboard(ben.getText() + "\n" + ben.getUrl(), mContext);
                    }catch (Throwable throwable){
                    }
                    ToastUtils.getInstance().showToast(mContext, mContext.getString(R.string.copy_data_success), Toast.LENGTH_SHORT);
                }catch (Throwable throwable){
                }
            }
        });


        /**
         * 分享视频
         */
        ll_share_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MyApplication.getApplication().updateFirebaseEvent("Click_History_More_Share",
                            "Click_History_More_Share", "历史'更多'-分享视频", VideoDownloadHistoryAdapter.class.getName(), 1, "历史'更多'-分享视频");
                    mCustomPopWindow.dissmiss();
                    // shareVideo chooses video or audio sharing from downloadSuccess, so audio
                    // entries can be shared from the same menu item.
                    shareVideo(ben);
                }catch (Throwable throwable){
                }
            }
        });


        /**
         * 打开保存MP4的文件夹
         */
        ll_open_catalogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MyApplication.getApplication().updateFirebaseEvent("Click_History_More_Open",
                            "Click_History_More_Open", "历史“更多”-打开下载路径按钮", VideoDownloadHistoryAdapter.class.getName(), 1, "历史“更多”-打开下载路径按钮");
                    mCustomPopWindow.dissmiss();
                    // Video entries open their directory through openAssignFolder, and audio
                    // entries through openAudioFolder; both are given the entry's directory.
                    if (ben.getDownloadSuccess() > 0) {
                        try {
                            FileTool.openAssignFolder(mContext, ben.getFilePath());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            FileTool.openAudioFolder(mContext, ben.getFilePath());
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }catch (Throwable throwable){
                }
            }
        });

        /**
         * 打开保存封面的文件夹
         */
        ll_open_cover.setVisibility(View.GONE);
        ll_open_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomPopWindow.dissmiss();
            }
        });

        /**
         * 查看文件详细信息
         */
        ll_see_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The popup is closed before the dialog opens, so the two are never on screen
                    // together.
                    mCustomPopWindow.dissmiss();
                    MyApplication.getApplication().updateFirebaseEvent("Click_History_More_Detail",
                            "Click_History_More_Detail", "历史“更多”-详情按钮", VideoDownloadHistoryAdapter.class.getName(), 1, "历史“更多”-详情按钮");
                    try {
                        openVideoDetailedInfoDialog(mContext, ben);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }catch (Throwable throwable){
                }
            }
        });

        /**
         * 删除视频
         */
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MyApplication.getApplication().updateFirebaseEvent("Click_History_More_del_video",
                            "Click_History_More_del_video", "历史“更多”-删除按钮", VideoDownloadHistoryAdapter.class.getName(), 1, "历史“更多”-删除按钮");
                    mCustomPopWindow.dissmiss();
                    // Deletion itself is left to the listener. Without one, the tap only closes
                    // the menu.
                    if(ValueUtils.isNotEmpty(historyAdapterListener)){
                        historyAdapterListener.delVideo(mPosition);
                    }
                }catch (Throwable throwable){
                }
            }
        });

        /**
         * 同步到相册
         */
        ll_sync_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomPopWindow.dissmiss();
                // The cover is saved before the video. A failure saving the cover is printed, and
                // the video copy is still attempted.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    try {
                        // The cover path is built from getCoverPath and getCoverName joined with
                        // "/".
                        String coverFilePath = ben.getCoverPath() + "/" + ben.getCoverName();
                        FileTool.saveCoverToGallery(mContext, coverFilePath);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    try {
                        String videoFilePath = ben.getFilePath() + "/" + ben.getFileName();
                        FileTool.saveVideoToGallery(mContext, videoFilePath, ben.getFileName(), ben.getDownloadTime());
                    } catch (Throwable ignore) {
                    }
                }
            }
        });

        ll_getMp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only handler that checks the popup field for null before dismissing.
                if(ValueUtils.isNotEmpty(mCustomPopWindow)){
                    mCustomPopWindow.dissmiss();
                }
                String filePath = ben.getFilePath();
                String fileName = ben.getFileName();
                // The dialog is shown on the main thread before the worker starts. Every outcome
                // later hides it on the main thread, through extractedFailByMp3 or
                // extractedSuccessfullyByMp3.
                showLoading2(mContext.getResources().getString(R.string.audio_extraction));
                // Parsing and writing run on a worker thread, so the loading dialog can draw; the
                // results go back to the main thread.
                new Thread(() -> {
                    // Collects every audio track of the source, in the order the parser returns
                    // them.
                    List<Track> list = new LinkedList<>();
                    Movie movie = null;
                    try (DataSource source = new FileDataSourceImpl(filePath + "/" + fileName)) {
                        movie = MovieCreator.build(source);
                        for (Track t : movie.getTracks()) {
                            // 提取音频
                            if (t.getHandler().equals("soun")) {
                                list.add(t);
                            }
                        }
                        // A new, empty Movie replaces the parsed one, so the output holds only the
                        // collected audio.
                        movie = new Movie();
                        if (list.size() > 0) {
                            // All audio tracks are joined end to end into a single track. A source
                            // with no audio fails, and no file is written.
                            movie.addTrack(new AppendTrack(list.toArray(new Track[list.size()])));
                        } else {
                            throw new IOException("no audio track");
                        }
                        // DefaultMp4Builder writes an MP4 container holding only the audio track(s),
                        // even though the file name ends in .mp3. The source stays open until the
                        // container is written, as its samples are read from it.
                        Container out = new DefaultMp4Builder().build(movie);
                        String mp3FileName = "";
                        try {
                            // The output name is the platform, an underscore, the MD5 of the
                            // source URL and ".mp3", and the file goes in the source's directory.
                            // Extracting the same item again therefore targets the same file name.
                            mp3FileName = ben.getPlatform()+"_"
                                    +MD5Tool.md5(ben.getUrl())+".mp3";
                            // Mode "rw" creates the file if it does not exist. The channel, and
                            // with it the file, is closed once the container has been written.
                            try (FileChannel fc = new RandomAccessFile(filePath + "/" + mp3FileName, "rw").getChannel()) {
                                out.writeContainer(fc);
                            }
                            Log.e(TAG,"separate: 音频提取成功 "+ filePath + "/" + mp3FileName);

                            String finalOutputFileName = mp3FileName;
                            try {
                                // The Handler posts to the main Looper, so the success path runs on
                                // the main thread. The 2000 ms delay keeps the loading dialog up
                                // before it runs. If the Handler cannot be created, the success
                                // path runs at once.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(() -> {
                                    // 处理加载结束后的逻辑
                                    extractedSuccessfullyByMp3(mPosition, filePath, finalOutputFileName, ben);
                                }, 2000); // 设置延迟时间为2秒钟
                            }catch (Throwable throwable){
                                extractedSuccessfullyByMp3(mPosition, filePath, finalOutputFileName, ben);
                            }

                        } catch (Exception e) {
                            mActivityContext.runOnUiThread(() -> extractedFailByMp3());
                        }
                    } catch (Throwable throwable) {
                        mActivityContext.runOnUiThread(() -> extractedFailByMp3());
                    }
                }).start();
            }
        });


        // The vertical offset is half of what remains of the screen height after the view's
        // height. For example, a 1920 screen and a 400 view give (1920 - 400) / 2 = 760, passed as
        // -760 to move the popup up. If the screen height is not positive, the view's height is
        // used unchanged.
        int height = contentView.getHeight();
        int screenHeight = (int) DeviceUtils.getScreenHeight(mContext);
        if (screenHeight > 0) {
            height = (screenHeight - height) / 2;
        }
        //处理弹窗显示类容
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
                .setView(contentView)
                .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f)
                .create()
                .showAsDropDown(anchor, 0, -height, 100);
    }

    /**
     * The path is directory + "/" + file name. Entries with downloadSuccess > 0 are shared as
     * video, all others as audio, and any failure is swallowed.
     */
    private void shareVideo(NwVideoInfo ben) {
        String videoPath = ben.getFilePath()+"/"+ben.getFileName();
        LogTool.d("share===" + " videoUrl" + videoPath);
        int downloadSuccess = ben.getDownloadSuccess();
        try {
            if (downloadSuccess > 0) {
                DataShareManager.getInstance().shareVideo(mContext, videoPath, ben.getText());
            } else {
                DataShareManager.getInstance().shareAudio(mContext, videoPath, ben.getText());
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Reached only through runOnUiThread, so the dialog and the toast are touched on the main
     * thread.
     */
    private void extractedFailByMp3() {
        hideLoading();
        ToastUtils.getInstance().showToast(mContext, mContext.getString(R.string.extracted_fail), Toast.LENGTH_SHORT);
    }

    /**
     * Runs on the main thread after the 2000 ms delay, or immediately if the Handler could not be
     * created. The toast and dialog dismissal happen even when no listener is set; the record is
     * built only when one is.
     */
    private void extractedSuccessfullyByMp3(int position, String filePath, String finalOutputFileName, NwVideoInfo ben) {
        hideLoading();
        ToastUtils.getInstance().showToast(mContext, mContext.getString(R.string.extracted_successfully), Toast.LENGTH_SHORT);
        if (ValueUtils.isNotEmpty(historyAdapterListener)) {
            NwVideoInfo nwMp3Info = new NwVideoInfo();
            long fileSize = 0L;
            try {
                // The size is read from the written file. It stays 0 if the read fails, and the
                // record is still sent.
                fileSize = FileTool.getFileSize(new File(filePath + "/" + finalOutputFileName));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Log.e(TAG, "getFileSize " + fileSize);
            // Setting 0 marks the record as audio. convert then shows the music icon, and share
            // and open-folder use their audio branches.
            nwMp3Info.setDownloadSuccess(0);
            // "mp3" is appended to the source URL, so "abc" becomes "abcmp3", keeping the new
            // record's URL distinct from its source.
            nwMp3Info.setUrl(ben.getUrl() + "mp3");
            nwMp3Info.setFilePath(ben.getFilePath());
            nwMp3Info.setFileName(finalOutputFileName);
            // The creation time is the current time in milliseconds, while the duration, platform,
            // text and directory are copied from the source.
            nwMp3Info.setCreateTime(new Date().getTime());
            nwMp3Info.setDownloadTime(ben.getDownloadTime());
            nwMp3Info.setFileSize(fileSize);
            nwMp3Info.setPlatform(ben.getPlatform());
            nwMp3Info.setText(ben.getText());
            nwMp3Info.setWmVideoUrl(ben.getWmVideoUrl());
            historyAdapterListener.extractedSuccessfullyByMp3(position, nwMp3Info);
        }
    }


    public DownloadHistoryAdapterListener getHistoryAdapterListener() {
        return historyAdapterListener;
    }

    public void setHistoryAdapterListener(DownloadHistoryAdapterListener historyAdapterListener) {
        this.historyAdapterListener = historyAdapterListener;
    }

    int isForceLoadAds = 2;

    public AppInterstitialAdListener getInterstitialAdListener() {
        return interstitialAdListener;
    }

    public void setInterstitialAdListener(AppInterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }

    AppInterstitialAdListener interstitialAdListener;
    /**
     * Interstitial ad event callbacks. Each one carries a provider string plus ad text or a name,
     * and onPaidEvent also carries a Bundle of parameters.
     */
    public interface AppInterstitialAdListener{
        void fetchAdSuccess(String provide, boolean isQueuePlay, String text);
        void fetchAdError(String provide, String text, String message);
        void start(String text);
        void closeAd(String provide, String name);
        void gmsError(String text);
        void onAdClicked(String provide, String name);
        void onPaidEvent(String provide, String text, Bundle params);

        void showAdMobSuccess(String provide, String name);

        void showAdMobError(String provide, String name);
    }

    /**
     * Reuses the existing dialog and updates its text even while it is visible. It calls show only
     * when the dialog is hidden, so repeated calls do not stack dialogs.
     */
    public void showLoading2(String text) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new MyLoadingDialog(mContext);
            }
            loadingDialog.setText(text);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * 显示视频详情对话框
     */
    public void openVideoDetailedInfoDialog(Context context, NwVideoInfo ben) throws Throwable {
        // The duration and size are formatted the same way as in the row: seconds with an "s"
        // suffix, and readableFileSize.
        VideoInfoDialog videoInfoDialog = new VideoInfoDialog(context);
        videoInfoDialog.setFromText(ben.getPlatform());
        videoInfoDialog.setFileNameText(ben.getFileName());
        videoInfoDialog.setDurationText(ben.getDownloadTime() + "s");
        videoInfoDialog.setFileSizeText(FileTool.readableFileSize(ben.getFileSize()));
        videoInfoDialog.setFilePathText(ben.getFilePath());
        videoInfoDialog.setCopyPathOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoInfoDialog.dismiss();
                try {
                    // Only the directory is copied, without the file name.
                    AppManager.getAppManager().copyContentToClipboard(ben.getFilePath(), mContext);
                } catch (Throwable throwable) {
                }
                ToastUtils.getInstance().showToast(mContext, mContext.getString(R.string.copy_data_success), Toast.LENGTH_SHORT);
            }
        });
        videoInfoDialog.show();
    }

    /**
     * Reuses or creates the dialog and installs a key listener that consumes the back key. The
     * dialog therefore cannot be closed with back; other keys return false and pass through.
     */
    public void showLoading() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new MyLoadingDialog(mContext);
            }
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            loadingDialog.show();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, and swallows errors from
     * dismissal.
     */
    public void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Throwable ignore) {
        }
    }


    /**
     * Dismisses the current dialog in the same way as hideLoading().
     */
    public void hideLoading(boolean isCancel) {

        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Throwable ignore) {
        }

    }

    /**
     * Always builds a new dialog instance and assigns it to the field. resumeGame receives 1000 *
     * 15 = 15000. Null or empty text falls back to the loading_str resource.
     */
    public void showLoading(String loading_str) {
        try {
            loadingDialog = null;
            loadingDialog = new MyLoadingDialog(mContext);

            loadingDialog.setVisibilityForTime(true);
            loadingDialog.resumeGame(1000 * 15);
            loadingDialog.isFinishDownTimer = false;
            if (ValueUtils.isStrNotEmpty(loading_str)) {
                loadingDialog.setText(loading_str);
            } else {
                loadingDialog.setText(mContext.getString(R.string.loading_str));
            }


            // Same back-key blocking as in showLoading(): KEYCODE_BACK is consumed and every other
            // key passes through.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            loadingDialog.show();

        } catch (Throwable ignore) {
        }
    }

    // 原生广告
    /**
     * 展示原生广告
     *
     * @param activity
     * @param nav
     */
    public void showNativeAd(Activity activity, NativeAdView nav, int isAutoPlay, NativeAd nativeAd, String ad_pos) throws Throwable {
        // The ad view is filled only when the ad has both a headline and a body; otherwise it is
        // left as it was.
        if (nativeAd != null && nativeAd.getHeadline() != null && nativeAd.getBody() != null) {
            populateNativeAdView(nativeAd, nav, isAutoPlay, ad_pos);
        }
    }


    /**
     * Each step is guarded on its own, so a missing or mistyped subview only skips that part.
     * Missing headline, body, call-to-action and advertiser views become INVISIBLE and keep their
     * space, while a missing icon becomes GONE. The price, star and store views are registered but
     * not filled here.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, int isAutoPlay, String ad_pos) {
        try {

            adView.setMediaView(adView.findViewById(R.id.ad_media_download));
            adView.getMediaView().setTag(ad_pos);
        } catch (Throwable ignore) {
        }

        try {
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline_download));
            adView.setBodyView(adView.findViewById(R.id.ad_body_download));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action_download));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon_download));
            adView.setPriceView(adView.findViewById(R.id.ad_price_download));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars_download));
            adView.setStoreView(adView.findViewById(R.id.ad_store_download));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser_download));
        } catch (Throwable ignore) {
        }

        try {
            if (nativeAd.getHeadline() == null) {
                adView.getHeadlineView().setVisibility(View.INVISIBLE);
            } else {
                adView.getHeadlineView().setVisibility(View.VISIBLE);
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }
        } catch (Throwable ignore) {
        }

        try {
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        } catch (Throwable ignore) {
        }

        try {
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
        } catch (Throwable ignore) {
        }

        try {
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        } catch (Throwable ignore) {
        }

        try {
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } catch (Throwable ignore) {
        }
        try {
            // Called after every asset view has been registered and filled, so the ad SDK sees the
            // complete layout.
            adView.setNativeAd(nativeAd);
        } catch (Throwable ignore) {
        }

        // 0 means start the ad's video at once, and convert always passes 0.
        if (isAutoPlay == 0) {
            try {
                // 获取MediaContent并检查VideoController
                VideoController videoController = nativeAd.getMediaContent().getVideoController();
                // Ads without video content skip playback entirely.
                if (videoController.hasVideoContent()) {
                    // 开始播放视频
                    videoController.play();
                    Log.i(TAG, "adMobAds == native 自动播放视频 " + AdType.NATIVE + " networkName " + "");
                    // 设置视频播放生命周期回调
                    videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {
                            Log.i(TAG, "adMobAds == native 开始播放，播放完成状态为 true " + AdType.NATIVE + " networkName " + "");
                            super.onVideoEnd();
                        }

                        @Override
                        public void onVideoStart() {
                            Log.i(TAG, "adMobAds == native 开始播放，设置播放完成状态为false " + AdType.NATIVE + " networkName " + "");
                            super.onVideoStart();
                        }
                    });
                }
            } catch (Throwable ignore) {
            }
        }
    }
}
