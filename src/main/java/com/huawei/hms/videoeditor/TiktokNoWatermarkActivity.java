/*
 * Takes a video link from the clipboard, an event bus post or the text field, posts it to a web
 * API, shows the returned cover and title, and downloads the video and cover, with an option to
 * split off the audio track. Clipboard, event and button paths all reach startAnalysisLink, whose
 * API callbacks end in checkingVideoLinkSuccess or checkingVideoLinkError. DownloadTool callbacks
 * report through numbered mHandler messages that update the progress views and the saved
 * NwVideoInfo rows. State is shared through MyApplication fields such as newNwVideoInfo,
 * nwVideoInfo and isDownloading. Without a subscription, rewarded and interstitial ads run
 * alongside, and message 10 is their timeout.
 */
package com.huawei.hms.videoeditor;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;

import cn.benh5.ard.common.video.R;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.coremedia.iso.boxes.Container;
import com.google.gson.Gson;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.huawei.hms.videoeditor.api.InsHttpApi;
import com.huawei.hms.videoeditor.bean.AnalyzedLink;
import com.huawei.hms.videoeditor.bean.AppConfigInfo;
import com.huawei.hms.videoeditor.bean.AppProEvent;
import com.huawei.hms.videoeditor.bean.AutoCheckLinkEvent;
import com.huawei.hms.videoeditor.bean.GetMp3Event;
import com.huawei.hms.videoeditor.bean.NewNwVideoInfo;
import com.huawei.hms.videoeditor.bean.NwVideoInfo;
import com.huawei.hms.videoeditor.bean.ShareLink;
import com.huawei.hms.videoeditor.bean.TiktokResult;
import com.huawei.hms.videoeditor.bean.UpdateNativeEvent;
import com.huawei.hms.videoeditor.bean.VideoDownloadFileInfo;
import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.http.NewOkHttp;
import com.huawei.hms.videoeditor.http.RequestType;
import com.huawei.hms.videoeditor.http.ResDataListener;
import com.huawei.hms.videoeditor.manager.ActivityOperateManager;
import com.huawei.hms.videoeditor.manager.DataShareManager;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.mediaexport.utils.DeviceUtils;
import com.huawei.hms.videoeditor.ui.mediaexport.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.utils.AppTool;
import com.huawei.hms.videoeditor.utils.DownloadTool;
import com.huawei.hms.videoeditor.utils.ExceptionTool;
import com.huawei.hms.videoeditor.utils.FileTool;
import com.huawei.hms.videoeditor.utils.LogTool;
import com.huawei.hms.videoeditor.utils.MD5Tool;
import com.huawei.hms.videoeditor.utils.ValueUtils;
import com.huawei.hms.videoeditor.view.BaseMsgDialog;
import com.huawei.hms.videoeditor.view.DownloadVideoDialog;
import com.huawei.hms.videoeditor.view.MyLoadingDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;
import com.elmelio.library.ads.admob.manager.AdManager;
import com.elmelio.library.ads.admob.manager.AppAdNativeAdManager;
import com.elmelio.library.ads.admob.manager.AppInterstitialAdManager;
import com.elmelio.library.ads.admob.manager.AppRewardedAdManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Extends BaseActivity, from which it inherits the mContext used by shareMyApp and the
 * statusBarColor and navigationBarColor fields that onCreate sets.
 */
public class TiktokNoWatermarkActivity extends BaseActivity {
    private RelativeLayout rl_toolbar_back;
    private ImageView llShare;
    private ImageView tv_setting;
    private EditText etTtVideoLink;
    TextView tvPaste;
    private FrameLayout fl_df_ad_load_flag;
    private FrameLayout fl_ads;
    private FrameLayout adContainerView;
    private RelativeLayout rl_tv_download;
    CardView cv_video_downloaded;
    CardView cv_beginners_guide;
    ClipboardManager mClipboardManager;
    ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener;
    /**
     * Time of the last clipboard change, from System.currentTimeMillis. The clipboard listener
     * ignores any change that comes less than 200 ms after the previous one.
     */
    private long primaryTime = 0;
    TextView tv_share_Tips_str;
    ImageView iv_cover;
    ProgressBar pvDownloading;
    TextView tv_pb_size;
    ImageView iv_video_player;
    ImageView iv_retry_download;
    LinearLayout ll_video_info;
    TextView tv_text;
    /**
     * Set true by the interstitial listener's showAdMobSuccess and set false on close and at the
     * start of each interstitial load. While it is true, message 10 and the download-success
     * message leave the loading dialog and the interstitial preloading alone.
     */
    boolean checkLinkAdShowSuccess = false;
    /**
     * Tells the interstitial listener whether a fill should be shown at once. The download paths
     * set it just before a load. The listener's fill, error, show and close callbacks clear it,
     * and so does showIAds after showing.
     */
    private boolean isShowInterstitialAd = false;

    /**
     * Banner bookkeeping that isShowMyAds resets on each call. The timestamps mark the request and
     * the latest show attempt. The four counters let each native-ad callback log its event only
     * the first time it fires for that request.
     */
    long timestampTryShowBanner = new Date().getTime();
    int loadAdSuccessNumBanner = 0;
    int loadAdFailsNumBanner = 0;
    int showAdSuccessNumBanner = 0;
    int showAdFailNumBanner = 0;
    long requestIdBanner = new Date().getTime();
    /**
     * Retries made for the current link. startAnalysisLink resets it to 0 and
     * checkingVideoLinkError raises it for task code 8. The API's onStart shows the checking UI
     * only while it is still 0.
     */
    private int parseRetriesNum = 0;
    /**
     * True from the start of an analysis until checkingVideoLinkSuccess or the final branch of
     * checkingVideoLinkError. While it is set, taps and automatic triggers get a checking toast
     * instead of sending a second request.
     */
    boolean isAnalysisLinking;
    MyLoadingDialog loadingDialog;
    BaseMsgDialog baseMsgDialog;
    /**
     * Link being analysed, read from the text field by startAnalysisLink. clearLink empties it
     * after a success or a final failure.
     */
    String ttVideoLink;
    String ttVideoUrl;
    /**
     * Play URL and backup URL of the current result. setVideoInfo copies them from newNwVideoInfo
     * and the download methods hand them to DownloadTool. The web API path sets the backup to an
     * empty string.
     */
    String videoUrl = "";
    String backupVideoUrl = "";
    /**
     * Regex that getlinks uses to cut the link out of shared text. The match starts at the first
     * "http", runs greedily through the last "://" and then takes the following non-space
     * characters, so words around a single link are dropped.
     */
    String coverPattern = "(http.*://[^\\s]*)";
    String coverUrl;
    /**
     * Link from the app config that initData puts into the field as a placeholder. Automatic
     * analysis through message 6 does nothing while the field text is a suffix of it.
     */
    private String defaultCheckLink = "";
    int eventFromType = 0;
    /**
     * Link of the last analysed item. The download success and failure messages delete the first
     * NwVideoInfo row whose url equals it, then save the current record, so the new record
     * replaces an earlier one for the same link.
     */
    private String oldUrl;
    int taskType;
    boolean externalStorage;
    /**
     * Download mode handed to the DownloadTool callbacks. When it is false, a failure without
     * "403" in its text schedules message 6669, which downloads again with it true; a failure in
     * that mode is final. It starts true, so a download started from DownloadVideoDialog before
     * any other download uses the final mode.
     */
    boolean isStandbyMode=true;
    private int isForceLoadAds = 2;
    /**
     * Rewarded-ad flags that loadRewardedAd resets on each request. isShowRewardedAd means a fill
     * should be shown at once. isLoadSuccessRewardedAd records that a fill was shown. Message 10
     * checks the latter to decide whether to reveal the result without the ad.
     */
    private boolean isRewardedVideoStarted = false;
    public boolean isShowRewardedAd = true;
    public boolean isLoadSuccessRewardedAd = false;
    private boolean showMRECDownload;
    DownloadVideoDialog downloadVideoDialog;
    /**
     * Set by checkingVideoLinkSuccess and cleared when a new check starts or a check fails. The
     * download button downloads the result when it is true and analyses the field otherwise.
     */
    boolean isAnalysisLinkSuccess;
    /**
     * Handler on the main looper that turns numbered messages into UI work: 6 and 66 start an
     * analysis, 10 is the ad timeout, 6665 to 6669 follow one download, and 8 refreshes a native
     * ad. Sending here runs the work on the main thread, whichever thread sent the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // Read once per message, only to choose the Pro or the Free variant of an
            // updateFirebaseEvent name.
            boolean isOpenPro = MyApplication.getApplication().isEffectiveSubscription();
            switch (msg.what) {
                // Automatic analysis after a clipboard change. isHide is true, so
                // startAnalysisLink skips the run while the field still holds the configured
                // default link. Any throw from the analysis is dropped here.
                case 6:
                    if (!isAnalysisLinking) {
                        MyApplication.getApplication().updateFirebaseEvent("auto_click_link", "auto_click_link",
                                "自动解析视频链接", TiktokNoWatermarkActivity.class.getName(), 1,
                                "自动解析视频链接");
                        try {
                            startAnalysisLink(true, true);
                        } catch (Throwable throwable) {
                        }
                    } else {
                        ToastUtils.getInstance().showToast(TiktokNoWatermarkActivity.this, getString(
                                R.string.checking_url_str), Toast.LENGTH_SHORT);
                    }
                    break;
                // Analysis requested by a re-download or a shared link. isHide is false, so it
                // runs even when the field text matches the default link.
                case 66:
                    if (!isAnalysisLinking) {
                        MyApplication.getApplication().updateFirebaseEvent("auto_click_link", "auto_click_link",
                                "自动解析视频链接", TiktokNoWatermarkActivity.class.getName(), 1,
                                "自动解析视频链接");
                        try {
                            startAnalysisLink(true, false);
                        } catch (Throwable throwable) {
                        }
                    } else {
                        ToastUtils.getInstance().showToast(TiktokNoWatermarkActivity.this, getString(
                                R.string.checking_url_str), Toast.LENGTH_SHORT);
                    }
                    break;
                // Ad timeout, sent after adsLoadTime seconds by loadRewardedAd, after 5 s by the
                // free download paths and after 2 s by a rewarded show error. Each branch acts
                // only if its ad has not already succeeded, so a message that arrives after a
                // successful show changes nothing for that ad.
                case 10:
                    try {
                        if (!checkLinkAdShowSuccess) {
                            // No interstitial reached the screen, so preloading is turned back on
                            // and the listener is removed. A late fill then no longer reaches
                            // showIAds through this screen.
                            AdManager.getInstance().getInterstitialAdManager().setmIsPreloading(true);
                            try {
                                AdManager.getInstance().getInterstitialAdManager().setInterstitialAdListener(null);
                            }catch (Throwable throwable){
                            }
                            hideLoading();
                        }
                        // No rewarded ad has been shown from a fill in time. The result is
                        // revealed without it: later fills are not shown, and the info panel is
                        // filled from whatever newNwVideoInfo holds. A result that arrives later
                        // is shown by checkingVideoLinkSuccess because isShowLinkAnalysisResult is
                        // now true.
                        if (!isLoadSuccessRewardedAd) {
                            MyApplication.getApplication().isShowLinkAnalysisResult = true;
                            isShowRewardedAd = false;
                            try {
                                AdManager.getInstance().getRewardedAdManager().setmIsPreloading(true);
                            }catch (Throwable throwable){
                            }
                            try {
                                AdManager.getInstance().getRewardedAdManager().setRewardedAdListener(null);
                            } catch (Throwable throwable) {
                                LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                            }
                            hideLoading();
                            if (MyApplication.getApplication().isShowLinkAnalysisResult) {
                                ll_video_info.setVisibility(View.VISIBLE);
                                setVideoInfo();
                            }
                        }
                    } catch (Throwable throwable) {
                    }
                    break;
                // Download progress stored by onDownloading in the shared VideoDownloadFileInfo.
                case 6668:
                    try {
                        int pb = MyApplication.getApplication().videoDownloadFileInfo.getDownloadingPb();
                        // The bar stays two points behind the reported value and moves only above
                        // 2, which matches the 2% that message 6665 shows. For example, 50 is
                        // shown as 48%, and a report of 3 gives 1, which changes nothing. Message
                        // 6666 sets the final 100%.
                        pb = pb - 2;
                        if (pb > 2) {
                            pvDownloading.setProgress(pb);
                            tv_pb_size.setText(pb + "%");
                        }
                    } catch (Throwable throwable) {
                    }
                    break;
                // Final download failure: the retry icon replaces the percentage, the failed
                // record is stored, and the link is cleared.
                case 6667:
                    try {
                        // msg.obj carries DownloadTool's error text, which is used only in the
                        // event payload.
                        String errorMsg = (String) msg.obj;

                        LogTool.d("download=== DOWNLOAD_FAIL_CODE" + "  error   " + getString(R.string.video_download_fail));
                        MyApplication.getApplication().updateFirebaseEvent("Click_Index_DownloadFail", "Click_Index_DownloadFail",
                                "无水印视频下载失败", TiktokNoWatermarkActivity.class.getName(), 1,
                                "无水印视频下载失败" + " error " + errorMsg);
                        // The bar stays visible at its last value while the percentage hides and
                        // the retry icon appears.
                        pvDownloading.setVisibility(View.VISIBLE);
                        tv_pb_size.setVisibility(View.GONE);
                        iv_video_player.setVisibility(View.GONE);
                        iv_retry_download.setVisibility(View.VISIBLE);
                        if (isOpenPro) {
                            MyApplication.getApplication().updateFirebaseEvent("Click_Index_DownloadFail_Pro",
                                    "download_success_code",
                                    "订阅用户下载失败", TiktokNoWatermarkActivity.class.getName(), 1,
                                    "订阅用户下载失败");
                        } else {
                            MyApplication.getApplication().updateFirebaseEvent("Click_Index_DownloadFail_Free",
                                    "download_success_code",
                                    "免费用户失败", TiktokNoWatermarkActivity.class.getName(), 1,
                                    "免费用户失败");
                        }
                        try {
                            hideLoading();
                        } catch (Throwable throwable) {
                        }
                        // Only the first NwVideoInfo row whose url equals oldUrl is deleted. The
                        // record saved next was marked as failed by onDownloadFailed, so it takes
                        // that row's place.
                        try {
                            if (ValueUtils.isStrNotEmpty(oldUrl)) {
                                List<NwVideoInfo> nwVideoInfos = NwVideoInfo.find(NwVideoInfo.class, "url = ?", oldUrl);
                                if (ValueUtils.isListNotEmpty(nwVideoInfos)) {
                                    NwVideoInfo.delete(nwVideoInfos.get(0));
                                    LogTool.d("wdd== NwVideoInfo del_video ");
                                }
                            }
                        } catch (Throwable throwable) {
                        }
                        try {
                            if (ValueUtils.isNotEmpty(MyApplication.getApplication().nwVideoInfo)) {
                                MyApplication.getApplication().nwVideoInfo.save();
                                LogTool.d("download=== Save data Sql  ");
                            }
                        } catch (Throwable throwable) {
                        }
                        try {
                            // Clearing the clipboard and the field keeps the next paste or
                            // automatic check from picking up this link again.
                            clearLink(true);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    } catch (Throwable throwable) {
                    }
                    break;
                // Download finished: events are logged, the stored record is replaced, the link is
                // cleared and the player icon is shown.
                case 6666:
                    MyApplication.getApplication().updateFirebaseEvent("Click_Index_Download_Success",
                            "download_success_code",
                            "无水印视频下载成功", TiktokNoWatermarkActivity.class.getName(), 1,
                            "无水印视频下载成功");
                    if (isOpenPro) {
                        MyApplication.getApplication().updateFirebaseEvent("Click_Index_Download_Success_Pro",
                                "download_success_code",
                                "付费用户无水印视频下载成功", TiktokNoWatermarkActivity.class.getName(), 1,
                                "付费用户无水印视频下载成功");
                    } else {
                        MyApplication.getApplication().updateFirebaseEvent("Click_Index_Download_Success_Free",
                                "download_success_code",
                                "免费用户无水印视频下载成功", TiktokNoWatermarkActivity.class.getName(), 1,
                                "免费用户无水印视频下载成功");

                    }
                    // Replaces the stored row for this link with the complete record that
                    // onDownloadSuccess filled (path, name, size, duration, status 1).
                    // downloadSuccessInfo then hides the tips and clears the link.
                    try {
                        if (ValueUtils.isStrNotEmpty(oldUrl)) {
                            try {
                                List<NwVideoInfo> nwVideoInfos = NwVideoInfo.find(NwVideoInfo.class, "url = ?", oldUrl.trim());
                                if (ValueUtils.isListNotEmpty(nwVideoInfos)) {
                                    NwVideoInfo.delete(nwVideoInfos.get(0));
                                    LogTool.d("wdd== NwVideoInfo del_video ");
                                }
                            } catch (Throwable throwable) {
                            }
                        }
                        try {
                            if (ValueUtils.isNotEmpty(MyApplication.getApplication().nwVideoInfo)) {
                                MyApplication.getApplication().nwVideoInfo.save();
                                LogTool.d("download=== Save data Sql  ");
                            }
                        } catch (Throwable throwable) {
                        }
                        downloadSuccessInfo();
                    } catch (Throwable throwable) {
                    }
                    try {
                        // Sets 100% directly, because message 6668 always shows the reported value
                        // minus two.
                        pvDownloading.setProgress(100);
                        tv_pb_size.setText("100%");
                    } catch (Throwable throwable) {
                    }
                    try {
                        if (ValueUtils.isNotEmpty(pvDownloading)) {
                            pvDownloading.setVisibility(View.GONE);
                        }
                        tv_pb_size.setVisibility(View.GONE);
                        iv_video_player.setVisibility(View.VISIBLE);
                        iv_retry_download.setVisibility(View.GONE);
                    } catch (Throwable throwable) {
                    }
                    try {
                        // While an interstitial is on screen, its own callbacks hide the loading
                        // dialog.
                        if (!checkLinkAdShowSuccess) {
                            hideLoading();
                        }
                    } catch (Throwable throwable) {
                    }
                    break;
                // Download started: the bar shows at 2%, the floor that message 6668 keeps, and
                // the player and retry icons are hidden.
                case 6665: {
                    MyApplication.getApplication().updateFirebaseEvent("Click_Index_Download_Start", "Click_Index_Download_Start",
                            "开始下载无水印视频", TiktokNoWatermarkActivity.class.getName(), 1,
                            "开始下载无水印视频");
                    if (isOpenPro) {
                        MyApplication.getApplication().updateFirebaseEvent("Click_Index_Download_Start_Pro",
                                "download_success_code",
                                "订阅用户开始下载", TiktokNoWatermarkActivity.class.getName(), 1,
                                "订阅用户开始下载");
                    } else {
                        MyApplication.getApplication().updateFirebaseEvent("Click_Index_Download_Start_Free",
                                "download_success_code",
                                "免费开始下载", TiktokNoWatermarkActivity.class.getName(), 1,
                                "免费开始下载");
                    }
                    try {
                        if (ValueUtils.isNotEmpty(pvDownloading)) {
                            pvDownloading.setVisibility(View.VISIBLE);
                        }
                        pvDownloading.setProgress(2);
                        tv_pb_size.setText("2%");
                        tv_pb_size.setVisibility(View.VISIBLE);
                        iv_video_player.setVisibility(View.GONE);
                        iv_retry_download.setVisibility(View.GONE);
                    } catch (Throwable throwable) {
                    }
                    break;
                }
                // Retry after a failure without "403" in first-attempt mode. Standby mode is true
                // this time, so a second failure goes to message 6667. isCheckSwitch is false, so
                // no new ad or timeout is started.
                case 6669:
                    autoDownloadVideo(true, true, true, false);
                    break;
                // Asks the ad manager to refresh the native ad registered under the key
                // "entrance7".
                case 8:
                    try {
                        LogTool.d("延时刷新原生广告,标签切换" + TimeUnit.MILLISECONDS + "秒后刷新 "+"clode entrance7");
                        AdManager.getInstance().upDAteNativeAd("entrance7", true, 2, 1);
                    } catch (Throwable throwable) {
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarColor = R.color.pure_black;
        navigationBarColor = R.color.pure_black;
        super.onCreate(savedInstanceState);
        InfoStateUtil.getInstance().checkInfoState(this);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_tiktok_no_watermark);
        initLiveEventBus();
        // initView must run before initData and initEvent, because both use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    /**
     * Wires the clickable views. The paste and download taps check isAnalysisLinking first, so
     * only one analysis request runs at a time.
     */
    private void initEvent() {
        cv_beginners_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MyApplication.getApplication().showHowToDownloadDialog(TiktokNoWatermarkActivity.this, 1);
                } catch (Throwable throwable) {
                }
            }
        });
        cv_video_downloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ActivityOperateManager.getInstance().startDownloadedActivity(TiktokNoWatermarkActivity.this);
                } catch (Throwable e) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                }
            }
        });
        // One button with three roles: a toast while a check runs, a download once a result
        // exists, and an analysis of the field otherwise.
        rl_tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAnalysisLinking) {
                    //点击下载按钮
                    if (isAnalysisLinkSuccess) {
                        try {
                            // isVideoDownloaded looks up the url of the current record among the
                            // saved ones. An empty result means this link has not been downloaded
                            // yet.
                            NwVideoInfo nwVideoInfo = MyApplication.getApplication().isVideoDownloaded(MyApplication.getApplication().nwVideoInfo.getUrl());
                            if (ValueUtils.isEmpty(nwVideoInfo)) {
                                // Only one download runs at a time across the app. downloadVideo's
                                // callbacks set and clear isDownloading.
                                if (MyApplication.getApplication().isDownloading) {
                                    ToastUtils.getInstance().showToast(TiktokNoWatermarkActivity.this, getString(R.string.video_downloading_str), Toast.LENGTH_SHORT);
                                    return;
                                }
                                MyApplication.getApplication().updateFirebaseEvent("Click_Index_Download", "Click_Index_Download",
                                        "点击下载按钮", TiktokNoWatermarkActivity.class.getName(), 1,
                                        "点击下载按钮");
                                // Free users with the prompt enabled see DownloadVideoDialog
                                // first. Everyone else downloads directly.
                                if (!MyApplication.getApplication().isEffectiveSubscription() && MyApplication.getApplication().isDownloadVideoDialogShow()) {
                                    downloadVideoDialog();
                                } else {
                                    // Direct download with isStandbyMode false, so a failure
                                    // without "403" retries once through message 6669.
                                    // isCheckSwitch is true, so free users also get the
                                    // interstitial and its 5 s timeout.
                                    autoDownloadVideo(true,false,true,true);
                                }
                            } else {
                                try {
                                    ToastUtils.getInstance().showToast(TiktokNoWatermarkActivity.this, getString(R.string.video_downloaded_str), Toast.LENGTH_SHORT);
                                    // Already downloaded: the stored record becomes the current
                                    // item and is marked complete, and the player icon replaces
                                    // any progress shown.
                                    MyApplication.getApplication().nwVideoInfo = nwVideoInfo;
                                    MyApplication.getApplication().nwVideoInfo.setUrl(nwVideoInfo.getUrl());
                                    MyApplication.getApplication().nwVideoInfo.setCover(nwVideoInfo.getCover());
                                    MyApplication.getApplication().nwVideoInfo.setWmVideoUrl(nwVideoInfo.getWmVideoUrl());
                                    MyApplication.getApplication().nwVideoInfo.setCoverName(nwVideoInfo.getCoverName());
                                    MyApplication.getApplication().nwVideoInfo.setCoverPath(nwVideoInfo.getCoverPath());
                                    MyApplication.getApplication().nwVideoInfo.setFileName(nwVideoInfo.getFileName());
                                    MyApplication.getApplication().nwVideoInfo.setFilePath(nwVideoInfo.getFilePath());
                                    MyApplication.getApplication().nwVideoInfo.setDownloadSuccess(1);
                                } catch (Throwable e) {
                                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                                }
                                try {
                                    if (ValueUtils.isNotEmpty(pvDownloading)) {
                                        pvDownloading.setVisibility(View.GONE);
                                    }
                                    tv_pb_size.setVisibility(View.GONE);
                                    iv_video_player.setVisibility(View.VISIBLE);
                                    iv_retry_download.setVisibility(View.GONE);
                                } catch (Throwable e) {
                                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                                }
                            }
                        } catch (Throwable e) {
                            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                        }
                    } else {
                        //点击粘贴
                        if (externalStorage()) {
                            if (externalStorage()) {
                                try {
                                    startAnalysisLink(true, false);
                                } catch (Throwable throwable) {
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.getInstance().showToast(TiktokNoWatermarkActivity.this, getString(
                            R.string.checking_url_str), Toast.LENGTH_SHORT);
                }
            }
        });
        rl_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts UpdateNativeEvent(1) on the native-ad update channel before closing the
                // screen.
                LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_UPDATE_NATIVE).post(new UpdateNativeEvent(1));
                finish();
            }
        });
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMyApp();
            }
        });
        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ActivityOperateManager.getInstance().startSettingActivity(TiktokNoWatermarkActivity.this, SettingActivity.class);
                } catch (Throwable throwable) {
                }
            }
        });
        tvPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAnalysisLinking) {
                    //点击粘贴
                    if (externalStorage()) {
                        try {
                            startAnalysisLink(true, false);
                        } catch (Throwable throwable) {
                        }
                    }
                } else {
                    ToastUtils.getInstance().showToast(TiktokNoWatermarkActivity.this, getString(
                            R.string.checking_url_str), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 处理数据
     */
    private void initData() {
        try {
            registerClipEvents();
        } catch (Throwable e) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }
        try {
            // The config's default link is only a placeholder in the field. startAnalysisLink's
            // isHide check keeps automatic analysis from sending it.
            defaultCheckLink = MyApplication.getApplication().getParseAuthority().getDefaultCheckLink();
            if (ValueUtils.isStrNotEmpty(defaultCheckLink)) {
                etTtVideoLink.setText(defaultCheckLink);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (!MyApplication.getApplication().isEffectiveSubscription()) {
            if (MyApplication.getApplication().isShowAppAds(AdType.INTERSTITIAL.adType)) {
                try {
                   showInterstitial(this);
                } catch (Throwable throwable) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                }
            }
            try {
                // Loads one native ad under the key "entrance2" into adContainerView.
                // fl_df_ad_load_flag is the placeholder that is hidden once an ad fills.
                isShowMyAds("entrance2", MyApplication.getApplication().nativeAdIdDownloaded, fl_ads, fl_df_ad_load_flag, adContainerView, 1);
            } catch (Throwable throwable) {
                LogTool.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
            }
        }
    }


    /**
     * Looks up the view fields used by the rest of the screen. Later methods assume they are set.
     */
    private void initView() {
        rl_toolbar_back = findViewById(R.id.rl_toolbar_back);
        llShare = findViewById(R.id.iv_right1);
        tv_setting = findViewById(R.id.tv_setting);
        fl_df_ad_load_flag = findViewById(R.id.fl_df_ad_load_flag);
        fl_ads = findViewById(R.id.fl_ads);
        adContainerView = findViewById(R.id.fl_ad_banner);
        tvPaste = findViewById(R.id.tv_paste);
        etTtVideoLink = findViewById(R.id.et_video_link);
        tv_share_Tips_str = findViewById(R.id.tv_share_Tips_str);
        iv_cover = findViewById(R.id.iv_cover);
        pvDownloading = findViewById(R.id.pv_downloading);
        tv_pb_size = findViewById(R.id.tv_pb_size);
        iv_video_player = findViewById(R.id.iv_video_player);
        iv_retry_download = findViewById(R.id.iv_retry_download);
        ll_video_info = findViewById(R.id.ll_video_info);
        tv_text = findViewById(R.id.tv_text);
        rl_tv_download = findViewById(R.id.rl_tv_download);
        cv_video_downloaded = findViewById(R.id.cv_video_downloaded);
        cv_beginners_guide = findViewById(R.id.cv_beginners_guide);
    }

    /***
     * 分享app
     */
    public void shareMyApp() {
        String packageName = mContext.getPackageName();
        String appShareTitle = getString(R.string.app_name);
        StringBuffer appShareContent = new StringBuffer();
        appShareContent.append(appShareTitle).append(' ').append(getString(R.string.my_share_app_btn)).append(packageName);
        try {
            DataShareManager.getInstance().shareText(mContext, appShareContent.toString(), appShareTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 展示插页广告
     */
    public void showInterstitial(Activity mActivityContext) throws Throwable {
        AppInterstitialAdManager appInterstitialAdManager = AdManager.getInstance().getInterstitialAdManager();
        appInterstitialAdManager.setInterstitialAdListener(null);
        appInterstitialAdManager.setInterstitialAdListener(new AppInterstitialAdManager.AppInterstitialAdListener() {
            @Override
            public void fetchAdSuccess(String adId, boolean isNewLoad, boolean isRefreshLogo, String adCode) {

            }

            @Override
            public void fetchAdError(String adId, String adMsg, boolean isNewLoad, String adCode) {
            }

            @Override
            public void showAdMobSuccess(String adId, String adCode) {
                //展示成功
                MyApplication.getApplication().setShowAppAdsNum(AdType.INTERSTITIAL.adType, 1);
            }

            @Override
            public void showAdMobError(String adId, String adCode) {
            }

            @Override
            public void closeAd(String adId, String adMsg) {
                try {
                    LogTool.d("==Preloading== 为视频播放返回自己，预加载插页   ");
                    if (MyApplication.getApplication().isShowAppAds(AdType.INTERSTITIAL.adType)) {
                        MyApplication.getApplication().preloadingInterstitialAd();
                    }
                } catch (Throwable throwable) {
                    LogTool.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                }
            }

            @Override
            public void onAdClicked(String adId, String adCode) {

            }

            @Override
            public void onPaidEvent(String adId, String adCode, Bundle valueMicros, boolean isNewLoad, String adMsg) {

            }
        });
        if (ValueUtils.isNotEmpty(appInterstitialAdManager)) {
            appInterstitialAdManager.showInterstitial(mActivityContext);
        }
    }

    /**
     * Requests native ads for one slot. It resets the banner counters and timestamps, reuses or
     * creates the manager for the key kek, installs a listener that logs each kind of outcome
     * once, loads the ads into the container and stores the manager under kek. The FrameLayout
     * parameters shadow the fields of the same names, so the listener uses the views passed in.
     */
    private void isShowMyAds(String kek, String[] adId, FrameLayout flAds, FrameLayout fl_df_ad_load_flag, FrameLayout adContainerView, int adNum) throws Throwable {
        timestampTryShowBanner = new Date().getTime();
        loadAdSuccessNumBanner = 0;
        loadAdFailsNumBanner = 0;
        showAdSuccessNumBanner = 0;
        showAdFailNumBanner = 0;
        requestIdBanner = new Date().getTime();
        MyApplication.getApplication().updateFirebaseEvent("banner_req", "banner_req",
                "用户请求原生 ", TiktokNoWatermarkActivity.class.getName(), 1,
                "用户请求原生");
        //原生
        AppAdNativeAdManager nativeAdManager = AdManager.getInstance().getNativeAdManagerByKek(kek);
        // Reuses the manager already stored under this key, so repeated calls with the same key
        // share one manager. A new one is created only when none is stored.
        if (ValueUtils.isEmpty(nativeAdManager)) {
            nativeAdManager = AdManager.getInstance().getNewNativeAdManager();
        }

        // Turns off automatic updates and preloading for this slot. adNum sets how many ads are
        // loaded.
        nativeAdManager.setAutoReUpdate(false);
        nativeAdManager.setmIsPreloading(false);
        nativeAdManager.setUpDAteNativeAd(false);
        nativeAdManager.setLoadAdsNum(adNum);
        nativeAdManager.setAppNativeAdListener(null);
        nativeAdManager.setAppNativeAdListener(new AppAdNativeAdManager.AppNativeAdListener() {
            @Override
            public void fetchAdSuccess(String adId, String adCode, boolean isNewInto) {
                try {
                    // The container is made visible on every fill, but the events below are logged
                    // only for the first fill of this request.
                    loadAdSuccessNumBanner++;
                    if (ValueUtils.isNotEmpty(fl_df_ad_load_flag)){
                        fl_df_ad_load_flag.setVisibility(View.GONE);
                    }
                    adContainerView.setVisibility(View.VISIBLE);
                    try {
                        if (loadAdSuccessNumBanner > 1) {
                            return;
                        }
                        MyApplication.getApplication().updateFirebaseEvent("banner_req_success", "banner_req_success",
                                "banner填充成功", TiktokNoWatermarkActivity.class.getName(), 1,
                                "banner填充成功" );
                    } catch (Throwable throwable) {
                        LogTool.e("Ihrowable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                    }
                    try {
                        timestampTryShowBanner = new Date().getTime();
                        MyApplication.getApplication().updateFirebaseEvent("banner_try_show", "banner_try_show",
                                "banner用户尝试展示", TiktokNoWatermarkActivity.class.getName(), 1,
                                "banner用户尝试展示");
                    } catch (Throwable throwable) {
                        LogTool.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                    }
                } catch (Throwable throwable) {
                    LogTool.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                }
            }

            @Override
            public void fetchAdError(String adId, String errorCode, String adCode) {
                try {
                    loadAdFailsNumBanner++;
                    try {
                        if (loadAdFailsNumBanner > 1) {
                            return;
                        }
                        MyApplication.getApplication().updateFirebaseEvent("banner_req_fail", "banner_req_fail",
                                "banner填充失败", TiktokNoWatermarkActivity.class.getName(), 1,
                                "banner填充失败");
                    } catch (Throwable throwable) {
                        LogTool.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                    }
                } catch (Throwable throwable) {
                    LogTool.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                }
            }

            @Override
            public void showAdMobSuccess(String adId, String adCode) {
                showAdSuccessNumBanner++;
                try {
                    if (showAdSuccessNumBanner > 1) {
                        return;
                    }
                    MyApplication.getApplication().updateFirebaseEvent("banner_show_success", "banner_show_success",
                            "banner展示成功", TiktokNoWatermarkActivity.class.getName(), 1,
                            "banner展示成功" );
                } catch (Throwable throwable) {
                    LogTool.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                }
            }

            @Override
            public void showAdMobError(String adId, String adCode) {
                showAdFailNumBanner++;
                try {
                    if (showAdFailNumBanner > 1) {
                        return;
                    }
                    MyApplication.getApplication().updateFirebaseEvent("banner_show_fail", "banner_show_fail",
                            "banner展示失败", TiktokNoWatermarkActivity.class.getName(), 1,
                            "banner展示失败" );
                } catch (Throwable throwable) {
                    LogTool.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                }
            }

            @Override
            public void closeAd(String adId, String adCode) {
            }

            @Override
            public void userOnClickAd(String adId, String adCode) {
            }

            @Override
            public void onPaidEvent(String adId, String adCode, Bundle valueMicros,String adMsg) {

            }
        });
        // Loads into adContainerView, then stores the manager under kek so later lookups by the
        // same key find it.
        nativeAdManager.loadAd(adId, 0, adContainerView, TiktokNoWatermarkActivity.this, PriceType.H, 2);
        AdManager.getInstance().setNativeAdManagerByKek(kek, nativeAdManager);
    }

    /**
     * Reports whether storage access is granted and caches the answer in the externalStorage
     * field. If the storage group is not granted, it requests READ_MEDIA_IMAGES and
     * READ_MEDIA_VIDEO. The callback updates the field when the user answers, so this call returns
     * the value from before the request.
     */
    public boolean externalStorage() {
        try {
            if (XXPermissions.isGranted(this, Permission.Group.STORAGE)) {
                externalStorage = true;
            } else {
                XXPermissions.with(this)
                        .permission(Permission.READ_MEDIA_IMAGES)
                        .permission(Permission.READ_MEDIA_VIDEO)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // A partial grant is treated the same as a full one.
                                if (all) {
                                    LogTool.d("t3== XXPermissions 授权成功");
                                    externalStorage = true;
                                } else {
                                    externalStorage = true;
                                    LogTool.d("t3== XXPermissions 获取部分权限成功，但部分权限未正常授予");
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // After a permanent denial the request dialog cannot appear again,
                                // so the app's permission settings page is opened instead.
                                if (never) {
                                    externalStorage = false;
                                    LogTool.d("t3== XXPermissions 被永久拒绝授权，请手动授予外部存储权限权限");
                                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                    XXPermissions.startPermissionActivity(TiktokNoWatermarkActivity.this, permissions);
                                } else {
                                    LogTool.d("t3== XXPermissions 获取外部存储权限失败");
                                    externalStorage = false;
                                }
                            }
                        });
            }
        } catch (Throwable throwable) {

        }
        return externalStorage;
    }

    /**
     * Entry point for every analysis. It takes the link from the clipboard or the field, checks
     * its format and whether a download is running, and skips the placeholder on automatic runs.
     * Then it resets the result state, starts a rewarded ad for free users, marks the analysis as
     * running and sends the request. isEncrypt decides both whether toasts appear and whether a
     * request is sent.
     */
    private void startAnalysisLink(boolean isEncrypt, boolean isHide) throws Throwable {
        parseRetriesNum = 0;
        // getlinks moves a valid clipboard link into the field. It returns true to stop here when
        // the clipboard holds other text or cannot be read.
        if (getlinks(isEncrypt)) return;
        // When the field is empty, ttVideoLink keeps its earlier value, which is the empty string
        // that clearLink set after the last analysis.
        if (ValueUtils.isNotEmpty(etTtVideoLink) && ValueUtils.isNotEmpty(etTtVideoLink.getText())) {
            ttVideoLink = etTtVideoLink.getText().toString().trim();
        }
        if (ValueUtils.isStrEmpty(ttVideoLink)) {
            if (isEncrypt) {
                ToastUtils.getInstance().showToast(this, getString(R.string.url_null_str), Toast.LENGTH_SHORT);
            }
            return;
        }
        // Valid only if the text contains "tiktok" and "http" at most once. Text holding two URLs,
        // for example, counts 2 and is rejected with a toast and a cleared clipboard.
        if (isTtLink(ttVideoLink) && AppTool.countStr(ttVideoLink, "http") <= 1) {
            // A running download blocks analysis, because checkingVideoLinkSuccess would replace
            // the shared nwVideoInfo that the download callbacks write into.
            if (MyApplication.getApplication().isDownloading) {
                ToastUtils.getInstance().showToast(this, getString(R.string.video_downloading_str), Toast.LENGTH_SHORT);
                AppTool.clearClipboard(this);
                return;
            }
            try {
                //自动解析，编辑框是默认地址，不自动解析
                if (isHide && ValueUtils.isStrNotEmpty(etTtVideoLink.getText().toString().trim()) && ValueUtils.isStrNotEmpty(defaultCheckLink) && defaultCheckLink.trim().endsWith(etTtVideoLink.getText().toString().trim())) {
                    LogTool.d("自动解析，编辑框是默认地址，不自动解析");
                    return;
                }
            } catch (Throwable throwable) {
                LogTool.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
            }
            // Without isEncrypt only the label and the cover are reset and no request is sent.
            // Every call here passes true.
            if (!isEncrypt) {
                //直接粘贴 查询链接
                if (!isAnalysisLinking) {
                    setTvDownloadTitle();
                }
                ResetLinkDownload();
                return;
            }
            // Reset for each analysis so an earlier reveal does not carry over.
            // checkingVideoLinkSuccess reads it for free users.
            MyApplication.getApplication().isShowLinkAnalysisResult = false;
            if (!MyApplication.getApplication().isEffectiveSubscription()) {
                // Free users see the result after the rewarded ad, or when case 10 times it out.
                loadRewardedAd(this, true);
            }
            MyApplication.getApplication().updateFirebaseEvent("check_DailyIpLimit_ipRestricted_start", "check_DailyIpLimit_ipRestricted_start",
                    "触发ip验证", TiktokNoWatermarkActivity.class.getName(), 1,
                    "触发ip验证");
            // Set before the request, so taps and automatic events that arrive in the meantime
            // only get the checking toast.
            isAnalysisLinking = true;
            tvPaste.setText(R.string.checking_url_str);
            try {
                toCheckVideoLink(parseRetriesNum);
            } catch (Throwable throwable) {
                LogTool.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
            }
        } else {
            MyApplication.getApplication().updateFirebaseEvent("Check_Link_Format_Fail", "Check_Link_Format_Fail",
                    "链接格式错误 " , TiktokNoWatermarkActivity.class.getName(), 1,
                    "链接格式错误 "+ttVideoLink);
            ToastUtils.getInstance().showToast(this, getString(R.string.Invalid_link_str), Toast.LENGTH_SHORT);
            AppTool.clearClipboard(this);
        }
    }

    /**
     * Returns true when the caller should stop. Clipboard text without "tiktok" is logged,
     * reported with a toast when isShowToast is set, and cleared. Link text is cut down to its URL
     * with coverPattern and put into the field. Empty clipboard text leaves the field as it is,
     * and any throw also returns true.
     */
    private boolean getlinks(boolean isShowToast) throws Throwable {
        try {
            DeviceUtils.hideSoftKeyboard(this, tvPaste);
            String cutLinks = AppTool.getCopy(this);
            if (ValueUtils.isStrNotEmpty(cutLinks)) {
                if (!isTtLink(cutLinks)) {
                    LogTool.d("wdd_links " + getString(R.string.Invalid_link_str));
                    MyApplication.getApplication().updateFirebaseEvent("Check_Link_Format_Fail", "Check_Link_Format_Fail",
                            "链接格式错误", TiktokNoWatermarkActivity.class.getName(), 1,
                            "链接格式错误 " + cutLinks);
                    if (isShowToast) {
                        ToastUtils.getInstance().showToast(this, getString(R.string.Invalid_link_str), Toast.LENGTH_SHORT);
                    }
                    AppTool.clearClipboard(this);
                    return true;
                } else {
                    // Shared text usually wraps the link in words. The first coverPattern match
                    // replaces the text, and the whole text is kept when nothing matches.
                    String tag = getJsonTag(cutLinks, coverPattern);
                    if (ValueUtils.isStrNotEmpty(tag)) {
                        cutLinks = tag;
                    }
                }
                etTtVideoLink.setText(cutLinks);
                AppTool.clearClipboard(this);
            } else {
                if (ValueUtils.isStrNotEmpty(ttVideoLink)) {
                    LogTool.d("t3== links  剪切板为空，手动输入地址不为空，打点");
                }
            }
        } catch (Throwable throwable) {
            return true;
        }
        return false;
    }
    /**
     * Returns the whole first match of pattern in jsonStr, or null when nothing matches. The
     * pattern is compiled again on every call.
     */
    public String getJsonTag(String jsonStr, String pattern) {
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(jsonStr);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return null;
    }

    /**
     * Case-sensitive substring test: any text containing "tiktok" passes, while text spelling it
     * only as "TikTok" fails. A null argument throws, so callers check the text first.
     */
    public boolean isTtLink(String text) {
        if (text.contains("tiktok")) {
            return true;
        }
        return false;
    }

    /**
     * Puts the paste label back to its idle text after a check ends or is skipped.
     */
    private void setTvDownloadTitle() {
        this.tvPaste.setText(R.string.check_str);
    }


    /**
     * Hides the share tips and puts back the placeholder cover around a check.
     */
    private void ResetLinkDownload() throws Throwable {
        tv_share_Tips_str.setVisibility(View.GONE);
        iv_cover.setImageResource(R.mipmap.ic_default_pic);
    }

    /**
     * Logs the paste event and starts the check for the current ttVideoLink.
     * checkingVideoLinkError also calls it for a retry.
     */
    private void toCheckVideoLink(int parseRetries) throws Throwable {
        MyApplication.getApplication().updateFirebaseEvent("Click_Index_Paset", "Click_Index_Paset",
                "点击复制链接按钮", TiktokNoWatermarkActivity.class.getName(), 1,
                "点击复制链接按钮");
        startCheckVideoLink(ttVideoLink, parseRetries);
    }

    /**
     * Marks the analysis as running and not yet successful, resets the progress views to a hidden
     * 2%, logs the Pro or Free event and sends the request. Afterwards it shows the checking label
     * and the placeholder cover.
     */
    private void startCheckVideoLink(String ttVideoLink, int parseRetries) {
        isAnalysisLinking = true;
        isAnalysisLinkSuccess = false;
        try {
            if (ValueUtils.isNotEmpty(pvDownloading)) {
                pvDownloading.setVisibility(View.GONE);
                pvDownloading.setProgress(2);
            }
            tv_pb_size.setText("2%");
            tv_pb_size.setVisibility(View.GONE);
            iv_video_player.setVisibility(View.GONE);
            iv_retry_download.setVisibility(View.GONE);
        } catch (Throwable throwable) {
            LogTool.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
        }

        MyApplication.getApplication().updateFirebaseEvent("CheckLink_Event", "startCheckingVideoLink",
                "发起一次解析事件", TiktokNoWatermarkActivity.class.getName(), 1,
                "发起一次解析事件");
        if (MyApplication.getApplication().isEffectiveSubscription()) {
            MyApplication.getApplication().updateFirebaseEvent("CheckLink_EventPro", "startCheckingVideoLink",
                    "付费用户发起一次解析事件", TiktokNoWatermarkActivity.class.getName(), 1,
                    "付费用户发起一次解析事件");
        } else {
            MyApplication.getApplication().updateFirebaseEvent("CheckLink_EventFree", "startCheckingVideoLink",
                    "免费用户发起一次解析事件", TiktokNoWatermarkActivity.class.getName(), 1,
                    "免费用户发起一次解析事件");
        }
        // A throw while starting the request is retried exactly once. A second throw is only
        // logged.
        try {
            startCheckingVideoLink(TiktokNoWatermarkActivity.this, ttVideoLink, parseRetries);
        } catch (Throwable throwable) {
            try {
                startCheckingVideoLink(TiktokNoWatermarkActivity.this, ttVideoLink, parseRetries);
            } catch (Throwable throwable1) {
                LogTool.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
            }
        }
        tvPaste.setText(R.string.checking_url_str);
        try {
            ResetLinkDownload();
        } catch (Throwable throwable) {
            LogTool.e("Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
        }
    }

    /**
     * Reads isUseClientParse from the config and passes it, with the link, to the web API call.
     * The value stays 1 when there is no config or reading it throws.
     */
    private void startCheckingVideoLink(Activity mContext, String ttVideoLink, int parseRetries) throws Throwable {
        long isUseClientParse = 1;
        try {
            AppConfigInfo parseAuthority = MyApplication.getApplication().getParseAuthority();
            if (ValueUtils.isNotEmpty(parseAuthority)) {
                isUseClientParse = parseAuthority.getIsUseClientParse();
            }
        } catch (Throwable e) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
        }
        startCheckingVideoLinkByWebApi(mContext, ttVideoLink, isUseClientParse);
    }

    /**
     * Posts the link as JSON to the analysis endpoint and routes the reply to
     * checkingVideoLinkSuccess or checkingVideoLinkError. onStart shows progress UI, and the other
     * callbacks hand their work to the main looper. A throw while building the call is only
     * printed, which leaves isAnalysisLinking set.
     */
    private void startCheckingVideoLinkByWebApi(Context mContext, String ttVideoLink, long isUseClientParse) {
        // Timestamp used as the request code; the callbacks report it back as qrsCode.
        long qrsCode = new Date().getTime();
        HashMap<String, String> request = new HashMap<>();
        request.put("link", ttVideoLink);
        // The body is a JSON object with one field; for a link L it is {"link":"L"}.
        String requestJson = new Gson().toJson(request);
        LogTool.d("解析视频 startCheckingVideoLinkByWebApi " + requestJson);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);
        try {
            NewOkHttp.getOkHttp(mContext).request(RequestType.POST, InsHttpApi.startCheckingVideoLink(), new ResDataListener() {
                @Override
                public void onStart(long code) {
                    LogTool.d("startCheckingVideoLinkByWebApi =======qrsCode  " + code + " onStart ");
                    // On retries the UI is already in its checking state. On the first attempt
                    // free users see the info panel at once, filled from whatever newNwVideoInfo
                    // currently holds, and subscribers see a loading dialog instead.
                    if (parseRetriesNum > 0) {
                    } else {
                        if (!  MyApplication.getApplication().isEffectiveSubscription()){
                             try {
                                 ll_video_info.setVisibility(View.VISIBLE);
                                 setVideoInfo();
                             }catch (Throwable throwable){

                             }
                        } else {
                            showLoading(mContext.getString(R.string.checking_url_str));
                        }
                    }
                }

                @Override
                public void onSuccess(String jsonStr, int code, long qrsCode) {
                    // Only subscribers were shown the loading dialog in onStart.
                    if (MyApplication.getApplication().isEffectiveSubscription()){
                        hideLoading();
                    }
                    // Parsing and the outcome handling run on the main looper, because they update
                    // views and the flags shared with the click handlers.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty body, an unparsable result or one without a play URL is
                            // reported with code 999, a transport failure with 500 and an error
                            // callback with 9999. All of them end in the same failure path.
                            if (ValueUtils.isStrNotEmpty(jsonStr)) {
                                TiktokResult tiktokResult = null;
                                try {
                                    tiktokResult = JSON.parseObject(jsonStr, TiktokResult.class);
                                } catch (Throwable throwable) {
                                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                                }
                                // A reply counts only if it has a non-empty play URL. That URL
                                // becomes both the video URL and the top-level URL, the cover and
                                // title are copied, and the typed link is kept as oldUrl for the
                                // history tables.
                                if (ValueUtils.isNotEmpty(tiktokResult) && ValueUtils.isStrNotEmpty(tiktokResult.getPlay())) {
                                    NewNwVideoInfo newNwVideoInfo = new NewNwVideoInfo();
                                    try {
                                        NewNwVideoInfo.VideoInfo videoInfo = new NewNwVideoInfo.VideoInfo();
                                        videoInfo.setBackupVideoUrl("");
                                        videoInfo.setUrl(tiktokResult.getPlay());
                                        videoInfo.setCover(tiktokResult.getCover());
                                        newNwVideoInfo.setVideoInfo(videoInfo);
                                        newNwVideoInfo.setOldUrl(ttVideoLink);
                                        newNwVideoInfo.setCover(tiktokResult.getCover());
                                        newNwVideoInfo.setUrl(tiktokResult.getPlay());
                                        newNwVideoInfo.setText(tiktokResult.getTitle());
                                    } catch (Throwable throwable) {
                                        LogTool.d(ttVideoLink + "Throwable " + ExceptionTool.getExceptionDetail(throwable));
                                    }
                                    // Both outcomes here pass task code 5, which
                                    // checkingVideoLinkError treats as final with no retry.
                                    checkingVideoLinkSuccess(5, true, 0, newNwVideoInfo, "解析成功");
                                } else {
                                    checkingVideoLinkError(5, false, 999, "解析失败");
                                }
                            } else {
                                checkingVideoLinkError(5, false, 999, "解析失败");
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Message msg, int code, long qrsCode) {
                    LogTool.d("startCheckingVideoLinkByWebApi =======qrsCode  " + qrsCode + " onFailure ");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the subscriber's loading dialog; hideLoading does nothing when
                            // no dialog is showing.
                            hideLoading();
                            checkingVideoLinkError(5, false, 500, "解析失败");
                        }
                    });
                }

                @Override
                public void onError(String errorMsg, int code, long qrsCode) {
                    LogTool.d("startCheckingVideoLinkByWebApi =======qrsCode  " + qrsCode + " onError ");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            checkingVideoLinkError(5, false, 9999, errorMsg);
                        }
                    });
                }
            }, body, false, qrsCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the loading dialog once and reuses it, updating its text on every call. It is shown
     * only while the Activity is not finishing, and any error is swallowed.
     */
    public void showLoading(String msg) {
        try {
            if (ValueUtils.isEmpty(loadingDialog)) {
                loadingDialog = new MyLoadingDialog(this);
            }
            loadingDialog.setText(msg);
            // Back is consumed so the user cannot dismiss the dialog; only hideLoading closes it.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            if (isShowDialog()) {
                loadingDialog.show();
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Dismisses the dialog only if it exists and is showing, and swallows errors, so any callback
     * can call it.
     */
    public void hideLoading() {
        try {
            if (ValueUtils.isNotEmpty(this.loadingDialog)&&loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Throwable throwable) {
        }
    }


    /**
     * Dialogs are shown only while this Activity is not finishing.
     */
    public boolean isShowDialog() {
        return !TiktokNoWatermarkActivity.this.isFinishing();
    }


    /**
     * Handles a failed analysis. Task code 8 may retry the request. Any other code, or an
     * exhausted retry, records the failure in AnalyzedLink, ends the running state, resets the
     * label and cover, shows the error dialog and clears the link.
     */
    public void checkingVideoLinkError(int taskCode, boolean isShowToast, int code, String msg) {
        taskType = taskCode;
        isAnalysisLinkSuccess = false;
        oldUrl = ttVideoLink;
        // The retry limit is fixed at 1. With task code 8, the first failure (parseRetriesNum 0,
        // less than 1) retries with parseRetriesNum 1, and the second failure (1 is not less than
        // 1) takes the final branch.
        Integer parseRetries = 1;
        if (MyApplication.getApplication().isEffectiveSubscription()) {
            MyApplication.getApplication().updateFirebaseEvent("CheckLink_FailPro", "CheckLink_FailPro",
                    "付费用户解析链接失败", TiktokNoWatermarkActivity.class.getName(), 1,
                    "付费用户解析链接失败");
        } else {
            MyApplication.getApplication().updateFirebaseEvent("CheckLink_FailFree", "CheckLink_FailFree",
                    "免费用户解析链接失败", TiktokNoWatermarkActivity.class.getName(), 1,
                    "免费用户解析链接失败");
        }
        if (taskCode == 8 && parseRetries > 0 && parseRetriesNum < parseRetries) {
            parseRetriesNum++;
            LogTool.d("本地解析失败重试 parseRetriesNum " + parseRetriesNum + " parseRetries " + parseRetries + " taskCode " + taskCode);
            if (taskCode == 8) {
                MyApplication.getApplication().updateFirebaseEvent("check_video_native_fail", "check_video_native_fail",
                        "本地 方案链接解析解析失败", TiktokNoWatermarkActivity.class.getName(), 1,
                        "本地 方案链接解析解析失败");
            }
            try {
                toCheckVideoLink(parseRetriesNum);
            } catch (Throwable e) {
            }
        } else {
            LogTool.d("本地解析失败 parseRetriesNum " + parseRetriesNum + " parseRetries " + parseRetries + " taskCode " + taskCode);
            try {
                // Every stored AnalyzedLink row for this link is deleted before the failure row is
                // written, so this link ends with a single row. An empty or null oldUrl throws,
                // and the throw is swallowed.
                if (ValueUtils.isStrNotEmpty(oldUrl.trim())) {
                    List<AnalyzedLink> analyzedLinks = AnalyzedLink.find(AnalyzedLink.class, "url = ?", oldUrl.trim());
                    if (ValueUtils.isListNotEmpty(analyzedLinks)) {
                        for (int i = 0; i < analyzedLinks.size(); i++) {
                            AnalyzedLink.delete(analyzedLinks.get(i));
                        }
                        LogTool.d("wdd== analyzedLinks del_video ");
                    }
                }
            } catch (Throwable throwable) {
            }
            //保存失败链接
            try {
                AnalyzedLink analyzedLink = new AnalyzedLink();
                // Without a link the row is saved with no url.
                if (ValueUtils.isStrNotEmpty(oldUrl.trim())) {
                    analyzedLink.setUrl(oldUrl.trim());
                }
                // Status 2 marks a failed parse; checkingVideoLinkSuccess writes 1.
                analyzedLink.setParsingStatus(2);
                analyzedLink.setParsingTime(new Date().getTime());
                analyzedLink.setPlatform("TT");
                analyzedLink.save();
            } catch (Throwable ignored) {
            }
            // Cleared before the dialog, so the user can start a new check right away.
            isAnalysisLinking = false;
            if (taskCode == 8) {
                MyApplication.getApplication().updateFirebaseEvent("check_video_native_fail", "check_video_native_fail",
                        "本地 方案链接解析解析失败", TiktokNoWatermarkActivity.class.getName(), 1,
                        "本地 方案链接解析解析失败");
            } else {
                MyApplication.getApplication().updateFirebaseEvent("CheckLink_Fail", "CheckLink_Fail",
                        "解析链接失败", TiktokNoWatermarkActivity.class.getName(), 1,
                        "解析链接失败");
            }
            LogTool.d("share=== onError" + msg);
            setTvDownloadTitle();
            try {
                ResetLinkDownload();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                CheckingLinkErrorDialog();
            } catch (Throwable e) {
            }

            try {
                clearLink(true);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Clears the clipboard and ttVideoLink, and also the text field when isClearEdt is true. This
     * keeps a finished link from being read back by getlinks or startAnalysisLink.
     */
    private void clearLink(boolean isClearEdt) throws Throwable {
        AppTool.clearClipboard(this);
        ttVideoLink = "";
        if (isClearEdt) {
            etTtVideoLink.setText("");
        }
    }

    /**
     * Logs the event, reuses the error dialog and sets its texts; both buttons only dismiss it.
     * The dialog is shown only while the Activity is not finishing.
     */
    public void CheckingLinkErrorDialog() throws Throwable {
        MyApplication.getApplication().updateFirebaseEvent("Screen_View_CheckingFail", "Screen_View_CheckingFail",
                "解析失败弹层", TiktokNoWatermarkActivity.class.getName(), 1,
                "解析失败弹层");
        if (baseMsgDialog == null) {
            baseMsgDialog = new BaseMsgDialog(this);
        }
        baseMsgDialog.setTitleText(getString(R.string.notice_str))
                .setMsgText(getString(R.string.checkinglink_error_flag))
                .setLeftBtnText(getString(R.string.getHelp_str))
                .setRightBtnText(getString(R.string.popular_videos_str))
                .setVisibilityForRight(true)
                .setLeftBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                                baseMsgDialog.dismiss();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }).setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    baseMsgDialog.dismiss();
                } catch (Throwable throwable) {
                }
            }
        });
        if (isShowDialog()) {
            baseMsgDialog.show();
        }
    }

    /**
     * Handles a successful analysis. It ends the running state, replaces the AnalyzedLink rows for
     * the link with one success row, logs events and publishes the result as newNwVideoInfo with a
     * fresh nwVideoInfo. The panel is shown for subscribers, and for free users only once
     * revealed. The link is then cleared and the progress views are reset.
     */
    public void checkingVideoLinkSuccess(int taskCode, boolean isShowToast, int code, NewNwVideoInfo newNwVideoInfo, String msg) {
        isAnalysisLinking = false;
        isAnalysisLinkSuccess = true;
        taskType = taskCode;
        oldUrl = ttVideoLink;
        if (ValueUtils.isNotEmpty(newNwVideoInfo)) {
            try {
                if (ValueUtils.isStrNotEmpty(newNwVideoInfo.getOldUrl())) {
                    // Rows are looked up by the trimmed ttVideoLink, and all of them are deleted
                    // before the success row is saved.
                    List<AnalyzedLink> analyzedLinks = AnalyzedLink.find(AnalyzedLink.class, "url = ?", ttVideoLink.trim());
                    if (ValueUtils.isListNotEmpty(analyzedLinks)) {
                        for (int i = 0; i < analyzedLinks.size(); i++) {
                            AnalyzedLink.delete(analyzedLinks.get(i));
                        }
                        LogTool.d("wdd== analyzedLinks del_video ");
                    }
                }
            } catch (Throwable throwable) {
                LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
            }
            //保存成功链接
            try {
                AnalyzedLink analyzedLink = new AnalyzedLink();
                if (ValueUtils.isStrNotEmpty(newNwVideoInfo.getOldUrl())) {
                    analyzedLink.setUrl(newNwVideoInfo.getOldUrl());
                }
                analyzedLink.setParsingStatus(1);
                analyzedLink.setParsingTime(new Date().getTime());
                analyzedLink.setPlatform(newNwVideoInfo.getPlatform());
                NewNwVideoInfo.VideoInfo videoInfo = newNwVideoInfo.getVideoInfo();
                if (ValueUtils.isNotEmpty(videoInfo)) {
                    analyzedLink.setCoverPath(videoInfo.getCover());
                    analyzedLink.setWmVideoUrl(videoInfo.getUrl());
                }
                analyzedLink.save();
            } catch (Throwable throwable) {
                LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
            }
            if (MyApplication.getApplication().isEffectiveSubscription()) {
                MyApplication.getApplication().updateFirebaseEvent("Check_Link_SuccessPro", "checkingVideoLinkSuccess",
                        "付费用户解析链接成功", TiktokNoWatermarkActivity.class.getName(), 1,
                        "付费用户解析链接成功");
            } else {
                MyApplication.getApplication().updateFirebaseEvent("Check_Link_SuccessFree", "checkingVideoLinkSuccess",
                        "免费用户解析链接成功", TiktokNoWatermarkActivity.class.getName(), 1,
                        "免费用户解析链接成功");
            }
            if (taskCode == 8) {
                MyApplication.getApplication().updateFirebaseEvent("check_video_native_success", "check_video_native_success",
                        "本地 方案链接解析解析成功", TiktokNoWatermarkActivity.class.getName(), 1,
                        "本地 方案链接解析解析成功");
            } else {
                MyApplication.getApplication().updateFirebaseEvent("Check_Link_Success", "Check_Link_Success",
                        "解析链接成功", TiktokNoWatermarkActivity.class.getName(), 1,
                        "解析链接成功");
            }
            setTvDownloadTitle(); // 检查完毕
            // Published app-wide; setVideoInfo and the download methods read the current result
            // from here.
            MyApplication.getApplication().newNwVideoInfo = newNwVideoInfo;
            if (ValueUtils.isStrNotEmpty(newNwVideoInfo.getOldUrl())) {
                MyApplication.getApplication().newNwVideoInfo.setOldUrl(newNwVideoInfo.getOldUrl());
            }
            // A fresh record that setVideoInfo fills. For a free user whose result is still hidden
            // it stays empty until an ad callback or message 10 calls setVideoInfo.
            MyApplication.getApplication().nwVideoInfo = new NwVideoInfo();
            // Subscribers see the result at once. Free users see it only after a rewarded-ad
            // outcome or the timeout has set isShowLinkAnalysisResult.
            if (MyApplication.getApplication().isEffectiveSubscription()) {
                try {
                    ll_video_info.setVisibility(View.VISIBLE);
                    setVideoInfo();
                }catch (Throwable throwable){
                }
            } else {
                if (MyApplication.getApplication().isShowLinkAnalysisResult ) {
                    try {
                        ll_video_info.setVisibility(View.VISIBLE);
                        setVideoInfo();
                    }catch (Throwable throwable){
                    }
                }
            }
        }
        try {
            clearLink(true);
        } catch (Throwable throwable) {
            LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
        }
        // Leaves the progress views hidden at the 2% starting value, ready for a download.
        try {
            if (ValueUtils.isNotEmpty(pvDownloading)) {
                pvDownloading.setProgress(2);
                pvDownloading.setVisibility(View.GONE);
            }
            tv_pb_size.setText("2%");
            tv_pb_size.setVisibility(View.GONE);
            iv_video_player.setVisibility(View.GONE);
            iv_retry_download.setVisibility(View.GONE);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Copies the published result into this screen's URL fields and into nwVideoInfo, sets the
     * title and loads the cover. Nothing happens when no result is published. nwVideoInfo must
     * already exist; checkingVideoLinkSuccess creates it.
     */
    private void setVideoInfo() throws Throwable {
        if (ValueUtils.isNotEmpty(MyApplication.getApplication().newNwVideoInfo)) {
            ttVideoUrl = MyApplication.getApplication().newNwVideoInfo.getUrl();
            NewNwVideoInfo.VideoInfo videoInfo = MyApplication.getApplication().newNwVideoInfo.getVideoInfo();
            // A result without videoInfo throws here, and every caller swallows the throw.
            coverUrl = videoInfo.getCover();
            videoUrl = videoInfo.getUrl();
            try {
                tv_text.setText(MyApplication.getApplication().newNwVideoInfo.getText());
            } catch (Throwable throwable) {
            }
            backupVideoUrl = videoInfo.getBackupVideoUrl();
            // Glide loads the cover into iv_cover and uses the loading image when the load fails
            // or the URL is null.
            Glide.with(TiktokNoWatermarkActivity.this).load(coverUrl).error(R.mipmap.x_module_common_ic_load_ing).fallback(R.mipmap.x_module_common_ic_load_ing).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    try {
                        iv_cover.setImageDrawable(resource);
                    } catch (Throwable throwable) {
                    }
                }
            });
            // The record to be saved keeps the original link as url, which the history lookups
            // match on, and the play URL as wmVideoUrl.
            MyApplication.getApplication().nwVideoInfo.setText(MyApplication.getApplication().newNwVideoInfo.getText());
            MyApplication.getApplication().nwVideoInfo.setCover(coverUrl);
            MyApplication.getApplication().nwVideoInfo.setUrl(MyApplication.getApplication().newNwVideoInfo.getOldUrl());
            MyApplication.getApplication().nwVideoInfo.setWmVideoUrl(videoUrl);
            MyApplication.getApplication().nwVideoInfo.setPlatform(MyApplication.getApplication().newNwVideoInfo.getPlatform());
        }
    }

    /**
     * On return to the screen it hides the keyboard, resets the label unless a check is running,
     * and hands on any pending shared link.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogTool.d(" TiktokNoWatermarkActivity_onResume");
        try {
            DeviceUtils.hideSoftKeyboard(this, tv_pb_size);
        } catch (Throwable ignored) {
        }
        try {
            if (!isAnalysisLinking) {
                setTvDownloadTitle();
            }
        } catch (Throwable ignored) {
        }
        try {
            // A pending shared link is posted as an auto-share event, and autoShareObserver turns
            // it into an analysis.
            if (MyApplication.getApplication().isShareLink && ValueUtils.isStrNotEmpty(MyApplication.getApplication().shareLink)) {
                LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_AUTO_SHARE).post(new ShareLink(MyApplication.getApplication().shareLink));
            }
        } catch (Throwable ignored) {
        }

    }


    @Override
    protected void onDestroy() {
        // The clipboard listener and the event observers hold this screen, so they go with it.
        if (ValueUtils.isNotEmpty(mClipboardManager)) {
            mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        }
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_CODE_AUTO_CHECKLIN, AutoCheckLinkEvent.class).removeObserver(autoCheckLinkObserver);
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_AUTO_GET_MP3, GetMp3Event.class).removeObserver(getMp3Observer);
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_DOWNLOAD_AGAIN, ShareLink.class).removeObserver(downloadAgainObserver);
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_AUTO_SHARE, ShareLink.class).removeObserver(autoShareObserver);
        super.onDestroy();
    }

    /**
     * Gets the clipboard service once and adds a listener that sends an automatic-check event when
     * newly copied text contains "tiktok". Changes that come close together are filtered out.
     */
    private void registerClipEvents() throws Throwable {
        if (ValueUtils.isEmpty(mClipboardManager)) {
            mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        }
        mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                try {
                    if (mClipboardManager.hasPrimaryClip() && mClipboardManager.getPrimaryClip().getItemCount() > 0) {
                        long current = System.currentTimeMillis();
                        // A change less than 200 ms after the previous one is dropped but still
                        // moves primaryTime. With changes at 0, 150 and 300 ms, only the first is
                        // handled, because each later one is 150 ms after the one before it.
                        if (current - primaryTime < 200) {
                            primaryTime = current;
                            return;
                        }
                        primaryTime = current;
                        CharSequence content = mClipboardManager.getPrimaryClip().getItemAt(0).getText();
                        if (ValueUtils.isNotEmpty(content) && ValueUtils.isStrNotEmpty(content.toString())) {
                            String inStr = content.toString();
                            LogTool.d("TAG", "复制、剪切的内容为：" + content);
                            // Only text containing "tiktok" sends an event; getAutoCheckLinkEvent
                            // then decides whether to analyse.
                            if (isTtLink(inStr)) {
                                LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_CODE_AUTO_CHECKLIN).post(new AutoCheckLinkEvent(0));
                            }
                        } else {
                            LogTool.d("wdd_links " + getString(R.string.Invalid_link_str));
                        }
                    }
                } catch (Throwable throwable) {
                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
                }
            }
        };
        mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
    }


    // Kept so that onDestroy can remove them.
    private Observer<AutoCheckLinkEvent> autoCheckLinkObserver;
    private Observer<GetMp3Event> getMp3Observer;
    private Observer<ShareLink> downloadAgainObserver;
    private Observer<ShareLink> autoShareObserver;

    private void initLiveEventBus() {
        // observeForever keeps delivering events whatever the lifecycle state, including while the
        // Activity is in the background, until onDestroy removes the observers.
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_CODE_AUTO_CHECKLIN, AutoCheckLinkEvent.class)
                .observeForever(autoCheckLinkObserver = new Observer<AutoCheckLinkEvent>() {
                    @Override
                    public void onChanged(AutoCheckLinkEvent autoCheckLinkEvent) {
                        try {
                            getAutoCheckLinkEvent(autoCheckLinkEvent);
                        } catch (Throwable ignored) {
                        }
                    }
                });
        // GetMp3Event starts the audio extraction from a downloaded video through getGetMp3Event.
        // Any throw is dropped.
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_AUTO_GET_MP3, GetMp3Event.class)
                .observeForever(getMp3Observer = new Observer<GetMp3Event>() {
                    @Override
                    public void onChanged(GetMp3Event getMp3Event) {
                        try {
                            getGetMp3Event(getMp3Event);
                        } catch (Throwable ignored) {
                        }
                    }
                });
        // Retry from history: the link goes back into the field and is analysed again (case 66).
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_DOWNLOAD_AGAIN, ShareLink.class)
                .observeForever(downloadAgainObserver = new Observer<ShareLink>() {
                    @Override
                    public void onChanged(ShareLink shareLink) {
                        // Case 66 reads the link from the field, not from the event, so setText
                        // must run first.
                        etTtVideoLink.setText(shareLink.getLink());
                        mHandler.sendEmptyMessageDelayed(66, 200);
                    }
                });
        // A link shared to the app: cleared once taken, so the next resume does not post it again.
        LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_AUTO_SHARE, ShareLink.class)
                .observeForever(autoShareObserver = new Observer<ShareLink>() {
                    @Override
                    public void onChanged(ShareLink shareLink) {
                        MyApplication.getApplication().ShareLink("");
                        etTtVideoLink.setText(shareLink.getLink());
                        mHandler.sendEmptyMessageDelayed(66, 200);
                    }
                });

    }

    /**
     * Acts only while the app is in the foreground and no analysis is running. After a 200 ms
     * delay, message 6 checks isAnalysisLinking again before starting.
     */
    private void getAutoCheckLinkEvent(AutoCheckLinkEvent autoCheckLinkEvent) throws Throwable {
        if (MyApplication.getApplication().isCurrentRunningForeground) {
            if (ValueUtils.isNotEmpty(autoCheckLinkEvent)) {
                eventFromType = autoCheckLinkEvent.getFromType();
                LogTool.d("切换到前台，自动解析 eventFromType " + eventFromType);
                if (!isAnalysisLinking) {
                    mHandler.sendEmptyMessageDelayed(6, 200);
                }
            }
        }
    }


    /**
     * Extracts the audio of a video the event points to. The record becomes the current item, and
     * the panel shows 25%, the conversion label and the cover. A worker thread then joins the
     * audio tracks into a new file next to the video and records it. Failures show the retry icon.
     */
    public void getGetMp3Event(GetMp3Event getMp3Event) {
        try {
            if (ValueUtils.isNotEmpty(getMp3Event)) {
                if (ValueUtils.isNotEmpty(getMp3Event.getNwVideoInfo())) {
                    MyApplication.getApplication().nwVideoInfo = getMp3Event.getNwVideoInfo();
                    ll_video_info.setVisibility(View.VISIBLE);
                    if (ValueUtils.isNotEmpty(pvDownloading)) {
                        pvDownloading.setVisibility(View.VISIBLE);
                    }
                    tv_pb_size.setVisibility(View.VISIBLE);
                    iv_video_player.setVisibility(View.GONE);
                    iv_retry_download.setVisibility(View.GONE);
                    // The bar starts at 25% for the conversion. Fixed timers advance it later; it
                    // does not follow the real work.
                    pvDownloading.setProgress(25);
                    tv_pb_size.setText("25%");
                    try {
                        tv_text.setText(getString(R.string.convert_mp3_str));
                    } catch (Throwable throwable) {
                    }
                    Glide.with(TiktokNoWatermarkActivity.this).load(MyApplication.getApplication().nwVideoInfo.getCover()).error(R.mipmap.x_module_common_ic_load_ing).fallback(R.mipmap.x_module_common_ic_load_ing).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            iv_cover.setImageDrawable(resource);
                        }
                    });
                    if (ValueUtils.isNotEmpty(MyApplication.getApplication().nwVideoInfo)) {
                        String filePath = MyApplication.getApplication().nwVideoInfo.getFilePath();
                        String fileName = MyApplication.getApplication().nwVideoInfo.getFileName();
                        // Parsing and writing run on a worker thread, so the screen keeps
                        // drawing; the results go back to the main thread.
                        new Thread(() -> {
                            try {
                                List<Track> audios = new LinkedList<>();
                                // Reads the video file that the earlier download saved, using its
                                // stored path and name.
                                FileDataSourceImpl source = new FileDataSourceImpl(filePath + "/" + fileName);
                                Movie movie = MovieCreator.build(source);
                                for (Track t : movie.getTracks()) {
                                    // "soun" is the MP4 handler type for audio tracks, so only audio
                                    // tracks are kept. If there are none, extraction fails and no file
                                    // is written.
                                    if (t.getHandler().equals("soun")) {
                                        audios.add(t);
                                    }
                                }
                                Movie result = new Movie();
                                if (audios.size() > 0) {
                                    // All audio tracks are joined end to end into one track of a
                                    // new movie.
                                    result.addTrack(new AppendTrack(audios.toArray(new Track[audios.size()])));
                                } else {
                                    throw new IOException("no audio track");
                                }
                                // DefaultMp4Builder produces an MP4 container; only the file name
                                // ends in .mp3.
                                Container out = new DefaultMp4Builder().build(result);
                                try {
                                    // The name is the platform, an underscore, the MD5 of the
                                    // record's url and ".mp3"; for platform TT and url u it is
                                    // "TT_" + md5(u) + ".mp3".
                                    String mp3Name = MyApplication.getApplication().nwVideoInfo.getPlatform() + "_" + MD5Tool.md5(MyApplication.getApplication().nwVideoInfo.getUrl()) + ".mp3";
                                    FileChannel fc = new RandomAccessFile(filePath + "/" + mp3Name, "rw").getChannel();
                                    out.writeContainer(fc);
                                    fc.close();
                                    source.close();
                                    // Progress moves to 60, 85 and 100 percent at 1, 2 and 3
                                    // seconds after writing. At 3.2 s the audio record is saved
                                    // and the player icon shown. The file is already complete
                                    // before these timers start.
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        pvDownloading.setProgress(60);
                                        tv_pb_size.setText("60%");
                                    }, 1000);
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        pvDownloading.setProgress(85);
                                        tv_pb_size.setText("85%");
                                    }, 2000);
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                        pvDownloading.setProgress(100);
                                        tv_pb_size.setText("100%");
                                    }, 3000);
                                    try {
                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                            LogTool.e("separate: 音频提取成功 " + filePath + "/" + mp3Name);
                                            extractedSuccessfullyByMp3(filePath, mp3Name, MyApplication.getApplication().nwVideoInfo);
                                            try {
                                                downloadSuccessGoToDownloadPaye();
                                            } catch (Throwable throwable) {
                                            }
                                        }, 3200);
                                        return;
                                    } catch (Throwable throwable) {
                                        pvDownloading.setProgress(100);
                                        tv_pb_size.setText("100%");
                                        downloadSuccessGoToDownloadPaye();
                                        return;
                                    }
                                } catch (Throwable throwable) {
                                    // A throw while writing, or earlier while parsing, shows the
                                    // retry icon on the main thread.
                                    runOnUiThread(() -> {
                                        try {
                                            extractedFailByMp3();
                                        } catch (Throwable throwable1) {
                                        }
                                    });
                                }
                            } catch (Throwable throwable) {
                                runOnUiThread(() -> {
                                    try {
                                        extractedFailByMp3();
                                    } catch (Throwable throwable1) {
                                    }
                                });
                            }
                        }).start();
                    }
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * 自动下载视频
     */
    private void autoDownloadVideo(boolean eventFromDialow, boolean isStandbyMode, boolean isShowInterstitial, boolean isCheckSwitch) {
        LogTool.d("t3== KEY_AUTO_DOWNLOAD_VIDEO 自动下载");
        if (isStandbyMode) {
            MyApplication.getApplication().updateFirebaseEvent("auto_download_video_standby_mode", "autoDownloadVideo  isStandbyMode " + isStandbyMode,
                    "备用方式下载视频 autoDownloadVideo " + eventFromDialow, TiktokNoWatermarkActivity.class.getName(), 1,
                    "备用方式下载视频 autoDownloadVideo " );
        } else {
            MyApplication.getApplication().updateFirebaseEvent("Auto_download_video", "VideoDownloadEvent  isStandbyMode " + isStandbyMode,
                    "看完激励视频自动下载 VideoDownloadEvent " + eventFromDialow, TiktokNoWatermarkActivity.class.getName(), 1,
                    "看完激励视频自动下载 VideoDownloadEvent " );
        }
        try {
            startDownloadVideo(isStandbyMode, isShowInterstitial, isCheckSwitch);
        } catch (Throwable ignored) {
        }
    }


    /**
     * Stores the download mode, then downloads only if storage access is reported as granted.
     * Subscribers download the cover and video straight away. Free users download the same way,
     * and when isCheckSwitch is set they also get an interstitial and a 5 s timeout.
     */
    private void startDownloadVideo(boolean isStandbyMode, boolean isShowInterstitial, boolean isCheckSwitch) throws Throwable {
        this.isStandbyMode = isStandbyMode;
        if (externalStorage()) {
            if (MyApplication.getApplication().isEffectiveSubscription()) {
                LogTool.d("t3==   isEffectiveSubscription  true  免费下载");
                try {
                    if (ValueUtils.isStrNotEmpty(coverUrl)) {
                        downloadCover(coverUrl, this.isStandbyMode);
                    }
                    if (ValueUtils.isStrNotEmpty(videoUrl)) {
                        downloadVideo(backupVideoUrl, videoUrl, this.isStandbyMode);
                    }
                } catch (Throwable throwable) {
                }
            } else {
                // Message 10 runs in 5 s to end any wait for the interstitial. The interstitial is
                // loaded for "entrance4" and shown as soon as it fills, because
                // isShowInterstitialAd is set before the load.
                if (!MyApplication.getApplication().isEffectiveSubscription() && isCheckSwitch) {
                    mHandler.sendEmptyMessageDelayed(10, 5000);
                    isShowInterstitialAd = true;
                    loadInterstitialAdSynchronization(this, 100, 0, 2, isForceLoadAds, false, "entrance4", 2, 0);
                }
                // The download starts right away and does not wait for the ad.
                downloadVideoByNativeData(this.isStandbyMode);
            }
        } else {
            LogTool.d("t3== externalStorage  读写权限失败");
        }
    }

    /**
     * Downloads the cover into "/TT_ClipDownload" as the platform, an underscore, the MD5 of the
     * result's cover URL and ".jpg". On success it stores the name and path in nwVideoInfo.
     */
    private void downloadCover(String coverUrl, boolean isStandbyMode) {
        String coverName = MyApplication.getApplication().newNwVideoInfo.getPlatform() + "_" + MD5Tool.md5(MyApplication.getApplication().newNwVideoInfo.getCover()) + ".jpg";
        DownloadTool.get().download("", coverUrl, "/TT_ClipDownload", coverName, new DownloadTool.OnDownloadListener() {
            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onDownloading(int progress, long total, long current) {
                LogTool.d("download=== onDownloading");
            }

            @Override
            public void onDownloadSuccess(String fileAbsPath, String fileName, long downloadSize, long spendTime) {
                try {
                    LogTool.d("download=== downloadCover");
                    if (ValueUtils.isNotEmpty(MyApplication.getApplication().nwVideoInfo)) {
                        MyApplication.getApplication().nwVideoInfo.setCoverName(fileName);
                        MyApplication.getApplication().nwVideoInfo.setCoverPath(fileAbsPath);
                        // Above Q the cover is also copied into the gallery.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            try {
                                String coverPath = fileAbsPath + "/" + fileName;
                                FileTool.saveCoverToGallery(TiktokNoWatermarkActivity.this, coverPath);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();

                            }
                        }
                    }
                } catch (Throwable throwable) {
                }

            }

            // A cover failure is only logged and does not affect the video download or its
            // messages.
            @Override
            public void onDownloadFailed(String errorInfo, int errorCode) {
                LogTool.d("download=== onDownloadFailed");
            }
        }, true);
    }

    /**
     * Downloads the play URL, with the backup URL as a fallback source, into "/TT_ClipDownload".
     * The callbacks set isDownloading and report through mHandler: 6665 on start, 6668 on
     * progress, 6666 on success, and 6667 or 6669 on failure. An empty URL only shows a toast.
     */
    public void downloadVideo(String backupVideo, String wmVideoUrl, boolean isStandbyMode) throws Throwable {
        showMRECDownload = false;
        if (ValueUtils.isStrEmpty(wmVideoUrl)) {
            ToastUtils.getInstance().showToast(this, getString(R.string.url_null_str), Toast.LENGTH_SHORT);
            return;
        }
        // A fresh progress holder for message 6668; onDownloading writes into it.
        MyApplication.getApplication().setDownloadFileInfo(new VideoDownloadFileInfo());
        // The file name is the platform, an underscore, the MD5 of the play URL and ".mp4", so the
        // same URL always maps to the same name.
        String videoName = MyApplication.getApplication().newNwVideoInfo.getPlatform() + "_" + MD5Tool.md5(wmVideoUrl) + ".mp4";
        LogTool.e("download=== download path " + "/TT_ClipDownload");
        LogTool.d("download=== url " + wmVideoUrl);
        DownloadTool.get().download(backupVideo, wmVideoUrl, "/TT_ClipDownload", videoName, new DownloadTool.OnDownloadListener() {
            @Override
            public void onDownloadStart() {
                MyApplication.getApplication().isDownloading = true;
                // sendEmptyMessageAtTime takes an uptime, and 10 ms of uptime is long past, so the
                // message is handled as soon as the queue reaches it. The same holds for the 100
                // ms values below.
                mHandler.sendEmptyMessageAtTime(6665, 10);
            }

            @Override
            public void onDownloading(int progress, long total, long current) {
                LogTool.d("download=== onDownloading");
                if (ValueUtils.isNotEmpty(MyApplication.getApplication().videoDownloadFileInfo)) {
                    MyApplication.getApplication().videoDownloadFileInfo.setDownloadingPb(progress);
                    MyApplication.getApplication().videoDownloadFileInfo.setFileSize(total);
                    MyApplication.getApplication().videoDownloadFileInfo.setDownloadingFileSize(current);
                    mHandler.sendEmptyMessageAtTime(6668, 10);
                }
            }

            @Override
            public void onDownloadSuccess(String fileAbsPath, String fileName, long downloadSize, long spendTime) {
                MyApplication.getApplication().isDownloading = false;
                LogTool.d("download=== onDownloadSuccess");
                try {
                    if (MyApplication.getApplication().nwVideoInfo != null) {
                        try {
                            // The media-scanner broadcast with a file URI asks the system to index
                            // the new file so galleries list it.
                            TiktokNoWatermarkActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileAbsPath + "/" + fileName)));
                        } catch (Throwable throwable) {
                        }
                        MyApplication.getApplication().nwVideoInfo.setFilePath(fileAbsPath);
                        MyApplication.getApplication().nwVideoInfo.setFileName(fileName);
                        MyApplication.getApplication().nwVideoInfo.setFileSize(downloadSize);
                        MyApplication.getApplication().nwVideoInfo.setDownloadSuccess(1);
                        MyApplication.getApplication().nwVideoInfo.setCreateTime(new Date().getTime());
                        // The duration from FileTool is stored as downloadTime and also passed to
                        // the gallery copy.
                        int videoTime = FileTool.getLocalVideoDuration(fileAbsPath + "/" + fileName);
                        MyApplication.getApplication().nwVideoInfo.setDownloadTime(videoTime);
                        MyApplication.getApplication().videoDownloadFileInfo.setDownloaded(true);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            String wmVideoPath = fileAbsPath + "/" + fileName;
                            FileTool.saveVideoToGallery(TiktokNoWatermarkActivity.this, wmVideoPath, fileName, (long) videoTime);
                        }
                    }

                } catch (Throwable throwable) {
                }
                mHandler.sendEmptyMessageAtTime(6666, 100);
            }

            @Override
            public void onDownloadFailed(String errorInfo, int errorCode) {
                MyApplication.getApplication().isDownloading = false;
                Message message = new Message();
                try {
                    MyApplication.getApplication().nwVideoInfo.setUrl(MyApplication.getApplication().newNwVideoInfo.getOldUrl());
                    MyApplication.getApplication().nwVideoInfo.setDownloadSuccess(2);
                    MyApplication.getApplication().nwVideoInfo.setCreateTime(new Date().getTime());
                    // An error text containing "403" always ends the download. Other errors retry
                    // once when the first attempt was not in standby mode; for example, a
                    // "timeout" on the first attempt from the button leads to 6669, and a second
                    // failure leads to 6667.
                    if (!errorInfo.contains("403")) {
                        if (isStandbyMode) {
                           message.what = 6667;
                        } else {
                            message.what = 6669;
                        }
                    } else {
                        message.what = 6667;
                    }
                } catch (Throwable throwable) {
                    // A null errorInfo or a missing record throws inside the try and also ends in
                    // the final failure message.
                    message.what = 6667;
                }
                message.obj = errorInfo;
                mHandler.sendMessageAtTime(message, 100);
                LogTool.d("download=== onDownloadFailed");
            }
        }, true);
    }

    /**
     * Shows the download prompt for free users. The download button starts the interstitial, its
     * timeout and the download. The subscription button posts AppProEvent(false). Close only
     * dismisses, and the checkbox decides whether the prompt appears next time.
     */
    public void downloadVideoDialog() throws Throwable {
        if (ValueUtils.isEmpty(downloadVideoDialog)) {
            downloadVideoDialog = new DownloadVideoDialog(this);
        }
        downloadVideoDialog.setVisibilityForClosure(true).setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    downloadVideoDialog.dismiss();
                    MyApplication.getApplication().updateFirebaseEvent("show_download_download", "show_download_download",
                            "下载视频提示框,下载按钮", TiktokNoWatermarkActivity.class.getName(), 1,
                            "下载视频提示框,下载按钮");
                    if (!MyApplication.getApplication().isEffectiveSubscription()) {
                        mHandler.sendEmptyMessageDelayed(10, 5000);
                        isShowInterstitialAd = true;
                        loadInterstitialAdSynchronization(TiktokNoWatermarkActivity.this, 100, 0, 2, isForceLoadAds, false, "entrance4", 2, 0);
                    }
                    // Uses the current isStandbyMode field, which is true until a download path
                    // sets it.
                    downloadVideoByNativeData(isStandbyMode);
                } catch (Throwable throwable) {
                }
            }
        }).setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadVideoDialog.dismiss();
                MyApplication.getApplication().updateFirebaseEvent("show_download_vip", "show_download_vip",
                        "下载视频提示框,订阅按钮", TiktokNoWatermarkActivity.class.getName(), 1,
                        "下载视频提示框,订阅按钮");
                LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_APP_PRO).post(new AppProEvent(false));
            }
        }).setClosureBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    downloadVideoDialog.dismiss();
                    MyApplication.getApplication().updateFirebaseEvent("show_download_Cancel", "show_download_Cancel",
                            "下载视频提示框，关闭按钮", TiktokNoWatermarkActivity.class.getName(), 1,
                            "下载视频提示框，关闭按钮");
                } catch (Throwable ignored) {
                }
            }
        }).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogTool.d("今天是否不再提示下载提示框" + isChecked);
                // A checked box means "do not show again": the show flag is stored as the opposite
                // of the box.
                MyApplication.getApplication().updateDownloadVideoDialogShow(!isChecked);
                MyApplication.getApplication().updateDownloadVideoDialogShowCheckBox(isChecked);
            }
        });
        downloadVideoDialog.setCanceledOnTouchOutside(true);
        if (isShowDialog()) {
            if (!downloadVideoDialog.isShowing()) {
                MyApplication.getApplication().updateFirebaseEvent("show_download_video", "show_download_video",
                        "下下载视频提示框", TiktokNoWatermarkActivity.class.getName(), 1,
                        "下载视频提示框");
                // Before each show the box is preset to checked and that is stored, then the show
                // flag is set to the opposite. After one showing the prompt is suppressed unless
                // the user unchecks the box while it is open.
                downloadVideoDialog.setCheckedBook(true);
                MyApplication.getApplication().updateDownloadVideoDialogShowCheckBox(true);
                downloadVideoDialog.show();
                try {
                    boolean isShowDialogCheckBox = MyApplication.getApplication().isDownloadVideoDialogShowCheckBox();
                    MyApplication.getApplication().updateDownloadVideoDialogShow(!isShowDialogCheckBox);
                } catch (Throwable throwable) {
                }

            }

        }
    }

    /**
     * Downloads the cover if one is known, then the video, using the URLs that setVideoInfo
     * stored. downloadVideo shows a toast and returns on an empty video URL.
     */
    private void downloadVideoByNativeData(boolean isStandbyMode) {
        if (ValueUtils.isStrNotEmpty(coverUrl)) {
            downloadCover(coverUrl, isStandbyMode);
        }
        try {
            downloadVideo(backupVideoUrl, videoUrl, isStandbyMode);
        } catch (Throwable e) {
        }

    }

    /**
     * Loads an interstitial with a listener that shows it on fill while isShowInterstitialAd is
     * set and keeps checkLinkAdShowSuccess up to date for message 10. It can show the loading
     * dialog first. A throw while setting up only hides the loading dialog.
     */
    private void loadInterstitialAdSynchronization(Activity mActivityContext,
                                                   int loadAdsType, int delayTime, int adsShowType,
                                                   int isForceLoadAds, boolean showLoading, String adsFrom, int adsAutoReUpdateNum, Integer adsOldType) {
        LogTool.d("  InterstitialAd  加载插屏广告 ");
        if (showLoading) {
            showLoading(getString(R.string.loading_ads_str));
        }
        // Reset so that message 10 treats the ad as not shown until showAdMobSuccess says
        // otherwise.
        checkLinkAdShowSuccess = false;
        try {
            MyApplication.getApplication().updateFirebaseEvent("interstitial_req", "interstitial_req",
                    "用户请求插页广告", TiktokNoWatermarkActivity.class.getName(), 1,
                    "用户请求插页广告");
            try {
                AdManager.getInstance().getInterstitialAdManager().setInterstitialAdListener(null);
            } catch (Throwable e) {
            }
            AdManager.getInstance().getInterstitialAdManager().setInterstitialAdListener(new AppInterstitialAdManager.AppInterstitialAdListener() {
                @Override
                public void fetchAdSuccess(String adNetwork, boolean isNewInto, boolean isSuccessLoad, String showMoreAdsCostTime) {
                    hideLoading();
                    LogTool.d("  InterstitialAd  fetchAdSuccess 拉取成功  " + adNetwork + " isNewLoad " + isNewInto);
                    // The flag is passed by value, so the choice uses its state at fill time.
                    // Clearing it right after keeps a second fill from being shown.
                    showIAds(adNetwork, isNewInto, showMoreAdsCostTime, mActivityContext, isShowInterstitialAd);
                    isShowInterstitialAd = false;
                    MyApplication.getApplication().updateFirebaseEvent("interstitial_req_success", "interstitial_req_success",
                            "插页广告填充成功", TiktokNoWatermarkActivity.class.getName(), 1,
                            "插页广告填充成功");
                }

                @Override
                public void fetchAdError(String adNetwork, String errReason, boolean isNewInto, String showMoreAdsCostTime) {
                    isShowInterstitialAd = false;
                    LogTool.d("  InterstitialAd  fetchAdError 拉取失败  " + adNetwork);
                    hideLoading();
                    try {
                        MyApplication.getApplication().updateFirebaseEvent("interstitial_req_fail", "interstitial_req_fail",
                                "插页广告填充失败", TiktokNoWatermarkActivity.class.getName(), 1,
                                "插页广告填充失败");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void showAdMobSuccess(String adNetwork, String showMoreAdsCostTime) {
                    isShowInterstitialAd = false;
                    checkLinkAdShowSuccess = true;
                    hideLoading();
                    LogTool.d("  InterstitialAd  showAdMobSuccess 展示成功  " + adNetwork);
                    //展示成功
                    try {
                        MyApplication.getApplication().updateFirebaseEvent("interstitial_show_success", "interstitial_show_success",
                                "插页广告展示成功", TiktokNoWatermarkActivity.class.getName(), 1,
                                "插页广告展示成功");
                    } catch (Throwable e) {
                        e.printStackTrace();

                    }
                    MyApplication.getApplication().setShowAppAdsNum(AdType.INTERSTITIAL.adType, 1);
                }

                @Override
                public void showAdMobError(String adNetwork, String showMoreAdsCostTime) {
                    isShowInterstitialAd = false;
                    LogTool.d("  InterstitialAd  showAdMobError 展示失败 " + adNetwork);
                    hideLoading();
                    try {
                        MyApplication.getApplication().updateFirebaseEvent("interstitial_show_fail", "interstitial_show_fail",
                                "插页广告展示失败", TiktokNoWatermarkActivity.class.getName(), 1,
                                "插页广告展示失败");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void closeAd(String adNetwork, String showMoreAdsCostTime) {
                    isShowInterstitialAd = false;
                    checkLinkAdShowSuccess = false;
                    hideLoading();
                    LogTool.d("InterstitialAd closeAd 用户手动关闭广告  ");
                    MyApplication.getApplication().preloadingInterstitialAd();
                    try {
                        MyApplication.getApplication().updateFirebaseEvent("interstitial_closure", "interstitial_closure",
                                "插页广告-点击关闭按钮", TiktokNoWatermarkActivity.class.getName(), 1,
                                "插页广告-点击关闭按钮");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked(String adNetwork, String showMoreAdsCostTime) {

                }

                @Override
                public void onPaidEvent(String adNetwork, String adMsg, Bundle valueMicros, boolean isNewInto, String adShowType) {

                }
            });
            // Callers here pass 2 for adsShowType, so PriceType.H is used.
            if (adsShowType == 1) {
                AdManager.getInstance().getInterstitialAdManager().loadAd(PriceType.L, adsShowType, false);
            } else {
                AdManager.getInstance().getInterstitialAdManager().loadAd(PriceType.H, adsShowType, false);
            }
        } catch (Throwable e) {
            hideLoading();
        }
    }

    /**
     * Shows the interstitial only when the flag passed in is set, then clears the field of the
     * same name. showInterstitial installs its own listener in place of the one
     * loadInterstitialAdSynchronization set, so later show and close callbacks go to that
     * listener.
     */
    public void showIAds(String adNetwork, boolean isNewInto, String showMoreAdsCostTime, Activity mActivityContext, boolean isShowInterstitialAd) {
        if (isShowInterstitialAd) {
            //展示
            try {
                MyApplication.getApplication().updateFirebaseEvent("interstitial_try_show", "interstitial_try_show",
                        "插页广告用户尝试展示", TiktokNoWatermarkActivity.class.getName(), 1,
                        "插页广告用户尝试展示");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                showInterstitial(mActivityContext);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            this.isShowInterstitialAd = false;
        } else {
            LogTool.d("  InterstitialAd  fetchAdSuccess 拉取成功  " + adNetwork + " isNewLoad " + isNewInto + " isShowInterstitialAd " + isShowInterstitialAd);
        }

    }



    /**
     * Hides the share tips and clears the clipboard, ttVideoLink and the field after a finished
     * download or extraction.
     */
    private void downloadSuccessInfo() {
        tv_share_Tips_str.setVisibility(View.GONE);
        try {
            clearLink(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a history record for the extracted audio file: cover, path, platform, text and
     * duration come from the video's record, and the size is read from the new file. It replaces
     * any earlier record with the same key, saves it, clears the link and makes it the current
     * nwVideoInfo.
     */
    private void extractedSuccessfullyByMp3(String fileAbsPath, String fileName, NwVideoInfo nwVideoInfo) {
        NwVideoInfo mp3NwVideoInfo = new NwVideoInfo();
        long fileSize = 0;
        try {
            fileSize = FileTool.getFileSize(new File(fileAbsPath + "/" + fileName));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        mp3NwVideoInfo.setDownloadSuccess(0);
        // "mp3" is appended to the video's link, so link L becomes "Lmp3". The audio record gets
        // its own key and does not replace the video's row.
        mp3NwVideoInfo.setUrl(nwVideoInfo.getUrl() + "mp3");
        mp3NwVideoInfo.setCover(nwVideoInfo.getCover());
        mp3NwVideoInfo.setCoverName(nwVideoInfo.getCoverName());
        mp3NwVideoInfo.setCoverPath(nwVideoInfo.getCoverPath());
        mp3NwVideoInfo.setFilePath(nwVideoInfo.getFilePath());
        mp3NwVideoInfo.setFileName(fileName);
        mp3NwVideoInfo.setCreateTime(new Date().getTime());
        mp3NwVideoInfo.setDownloadTime(nwVideoInfo.getDownloadTime());
        mp3NwVideoInfo.setFileSize(fileSize);
        mp3NwVideoInfo.setPlatform(nwVideoInfo.getPlatform());
        mp3NwVideoInfo.setText(nwVideoInfo.getText());
        mp3NwVideoInfo.setWmVideoUrl(nwVideoInfo.getWmVideoUrl());
        if (ValueUtils.isStrNotEmpty(mp3NwVideoInfo.getUrl())) {
            try {
                List<NwVideoInfo> mp3NwVideoInfos = NwVideoInfo.find(NwVideoInfo.class, "url = ?", mp3NwVideoInfo.getUrl().trim());
                if (ValueUtils.isListNotEmpty(mp3NwVideoInfos)) {
                    NwVideoInfo.delete(mp3NwVideoInfos.get(0));
                    LogTool.d("wdd== WmVideoInfo delete ");
                }
            } catch (Throwable throwable) {
            }
        }
        try {
            if (ValueUtils.isNotEmpty(mp3NwVideoInfo)) {
                mp3NwVideoInfo.save();
                LogTool.d("download=== Save data Sql  ");
            }
        } catch (Throwable throwable) {
        }
        downloadSuccessInfo();
        MyApplication.getApplication().nwVideoInfo = mp3NwVideoInfo;
    }

    /**
     * Download or extraction finished: progress hides and the player icon shows.
     */
    private void downloadSuccessGoToDownloadPaye() throws Throwable {
        pvDownloading.setVisibility(View.GONE);
        tv_pb_size.setVisibility(View.GONE);
        iv_video_player.setVisibility(View.VISIBLE);
        iv_retry_download.setVisibility(View.GONE);
    }

    /**
     * Extraction failed: the bar stays at its value and the retry icon shows.
     */
    private void extractedFailByMp3() throws Throwable {
        pvDownloading.setVisibility(View.VISIBLE);
        tv_pb_size.setVisibility(View.GONE);
        iv_video_player.setVisibility(View.GONE);
        iv_retry_download.setVisibility(View.VISIBLE);
    }
    /**
     * Requests a rewarded ad for a free user's analysis. It resets the flags, optionally starts
     * the message 10 timeout and the loading dialog, and installs a listener. The listener shows
     * the first wanted fill and reveals the result on failure, show error, close or earned reward.
     * A throw while setting up reveals the result at once.
     */
    private void loadRewardedAd(Activity rewardedActivity,boolean isShowDialog) throws Throwable {
        isRewardedVideoStarted = false;
        isShowRewardedAd = true;
        // Each request starts unloaded, so case 10's timeout also applies after an earlier fill.
        isLoadSuccessRewardedAd = false;
        MyApplication.getApplication().updateFirebaseEvent("rewarded_req", "rewarded_req",
                "用户请求激励视频", TiktokNoWatermarkActivity.class.getName(), 1,
                "用户请求激励视频");
        if (isShowDialog) {
            // adsLoadTime is in seconds; for example, 5 waits 5000 ms before message 10 reveals
            // the result without the ad.
            mHandler.sendEmptyMessageDelayed(10, MyApplication.getApplication().adsLoadTime*1000);
            showLoading(rewardedActivity.getString(R.string.loading_ads_str));
        }
        LogTool.e("wdd === loadRewardedAd 加载广告 ");
        try {
            AdManager.getInstance().getRewardedAdManager().setRewardedAdListener(new AppRewardedAdManager.AppRewardedAdListener() {

                @Override
                public void fetchAdSuccess(String adNetwork, boolean isNewInto, boolean isSuccessLoad, String showMoreAdsCostTime) {
                    hideLoading();
                    isRewardedVideoStarted = false;
                    MyApplication.getApplication().updateFirebaseEvent("rewarded_req_success", "rewarded_req_success",
                            "激励视频填充成功", TiktokNoWatermarkActivity.class.getName(), 1,
                            "激励视频填充成功");
                    // Shows the fill right away only if it is still wanted. After one show, later
                    // fills are not shown.
                    if (isShowRewardedAd) {
                        isLoadSuccessRewardedAd = true;
                        MyApplication.getApplication().updateFirebaseEvent("rewarded_try_show", "rewarded_try_show",
                                "激励视频用户尝试展示", TiktokNoWatermarkActivity.class.getName(), 1,
                                "激励视频用户尝试展示");
                        AdManager.getInstance().getRewardedAdManager().showRewardedVideo(rewardedActivity);
                        isShowRewardedAd = false;
                    }
                    if (isNewInto) {
                        LogTool.d("adMobAds REWARDED_fetchAdSuccess 全新加载成功 " + TiktokNoWatermarkActivity.this.getClass().getName());
                    } else {
                        LogTool.d("adMobAds REWARDED_fetchAdSuccess 存在已经填充 " + TiktokNoWatermarkActivity.this.getClass().getName());
                    }

                }

                @Override
                public void fetchAdError(String adNetwork, String errReason, boolean isNewInto, String showMoreAdsCostTime) {
                    isRewardedVideoStarted = false;
                    // Fill failure: the result is revealed now instead of waiting for message 10.
                    MyApplication.getApplication().isShowLinkAnalysisResult = true;
                    isShowRewardedAd = false;
                    MyApplication.getApplication().updateFirebaseEvent("rewarded_req_fail", "rewarded_req_fail",
                            "激励视频填充失败", TiktokNoWatermarkActivity.class.getName(), 1,
                            "激励视频填充失败");
                    try {
                        ll_video_info.setVisibility(View.VISIBLE);
                        setVideoInfo();
                    }catch (Throwable throwable){

                    }
                }

                @Override
                public void showAdMobSuccess(String adNetwork, boolean isNewInto, String showMoreAdsCostTime) {
                    isRewardedVideoStarted = false;
                    isShowRewardedAd = false;
                    MyApplication.getApplication().updateFirebaseEvent("rewarded_show_success", "rewarded_show_success",
                            "激励视频展示成功", TiktokNoWatermarkActivity.class.getName(), 1,
                            "激励视频展示成功");
                    hideLoading();
                }

                @Override
                public void showAdMobError(String adNetwork, boolean isNewInto, String showMoreAdsCostTime) {
                    isRewardedVideoStarted = false;
                    MyApplication.getApplication().isShowLinkAnalysisResult = true;
                    isShowRewardedAd = false;
                    MyApplication.getApplication().updateFirebaseEvent("rewarded_show_fail", "rewarded_show_fail",
                            "激励视频展示失败", TiktokNoWatermarkActivity.class.getName(), 1,
                            "激励视频展示失败");
                    // Message 10 runs in 2 s. isLoadSuccessRewardedAd is already true after a
                    // shown fill, so at that point message 10 only tidies the interstitial side.
                    mHandler.sendEmptyMessageDelayed(10, 2000);
                    try {
                        ll_video_info.setVisibility(View.VISIBLE);
                        setVideoInfo();
                    }catch (Throwable throwable){

                    }
                }

                @Override
                public void closeAd(String adNetwork, boolean isNewInto, String showMoreAdsCostTime) {
                    // Closing fills the panel, but the result is marked as revealed only if the
                    // reward was earned or another path already set the flag.
                    hideLoading();
                    MyApplication.getApplication().updateFirebaseEvent("rewarded_closure", "rewarded_closure",
                            "激励视频-点击关闭按钮", TiktokNoWatermarkActivity.class.getName(), 1,
                            "激励视频-点击关闭按钮");
                    try {
                        ll_video_info.setVisibility(View.VISIBLE);
                        setVideoInfo();
                    } catch (Throwable throwable) {

                    }
                }

                @Override
                public void onAdClicked(String adNetwork, boolean isNewInto, String showMoreAdsCostTime) {
                    isRewardedVideoStarted = false;
                    isShowRewardedAd = false;
                    MyApplication.getApplication().updateFirebaseEvent("rewarded_click", "rewarded_click",
                            "激励视频-用户点击广告", TiktokNoWatermarkActivity.class.getName(), 1,
                            "激励视频-用户点击广告");
                }

                @Override
                public void onRewardedVideoStarted(String adNetwork, boolean isNewInto, String showMoreAdsCostTime) {
                    LogTool.d(" onRewardedVideoStarted 视频开始播放");
                }

                @Override
                public void onUserEarnedReward(String adNetwork,String adMsg, boolean isNewInto, String showMoreAdsCostTime) {
                    // Earning the reward reveals the result, so a checkingVideoLinkSuccess that
                    // arrives after the ad shows it.
                    isRewardedVideoStarted = true;
                    isShowRewardedAd = false;
                    MyApplication.getApplication().isShowLinkAnalysisResult = true;
                }

                @Override
                public void onRewardedVideoCompleted(String adNetwork, boolean isNewInto, String showMoreAdsCostTime) {
                    LogTool.d(" onRewardedVideoCompleted 视频播放完成");
                }

                @Override
                public void onPaidEvent(String adNetwork, String adMsg, Bundle valueMicros, boolean isNewInto, String adShowType) {
                    isRewardedVideoStarted = false;
                    isShowRewardedAd = false;

                }

            });
            AdManager.getInstance().getRewardedAdManager().loadRewardedAd(PriceType.H, 2, false);
        }   catch (Throwable e) {
            // A failure while setting up the ad reveals the result, as if no ad were available.
            isRewardedVideoStarted = false;
            MyApplication.getApplication().isShowLinkAnalysisResult = true;
            isShowRewardedAd = false;
            hideLoading();
            try {
                ll_video_info.setVisibility(View.VISIBLE);
                setVideoInfo();
            }catch (Throwable throwable){

            }
        }
    }
}
