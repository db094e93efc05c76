/*
 * Shows the user's download history as two lists read from the NW_VIDEO_INFO table. Rows whose
 * download_success value is below 2 go to the history list, and rows equal to 2 go to the failure
 * list; each list has its own adapter and a "(n)" count label. onCreate binds the views, then
 * initData builds the adapters, loads both lists and may show an interstitial, and initEvent wires
 * delete, retry and open-app actions onto those adapters and views. When the history list loads,
 * preloaded native ads are merged into it as ad-only entries, and a how-to panel is shown only
 * while both lists are empty.
 */
package com.huawei.hms.videoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import cn.benh5.ard.common.video.R;

import com.google.android.gms.ads.nativead.NativeAd;
import com.huawei.hms.videoeditor.adapter.VideoDownloadFailHistoryAdapter;
import com.huawei.hms.videoeditor.adapter.VideoDownloadHistoryAdapter;
import com.huawei.hms.videoeditor.bean.NwVideoInfo;
import com.huawei.hms.videoeditor.bean.ShareLink;
import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.mediaexport.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.utils.ExceptionTool;
import com.huawei.hms.videoeditor.utils.FileTool;
import com.huawei.hms.videoeditor.utils.HtmlUtil;
import com.huawei.hms.videoeditor.utils.LogTool;
import com.huawei.hms.videoeditor.utils.RandomGUID;
import com.huawei.hms.videoeditor.utils.ValueUtils;
import com.huawei.hms.videoeditor.view.Grid_Item_View;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;
import com.elmelio.library.ads.admob.manager.AdManager;
import com.elmelio.library.ads.admob.manager.AppAdNativeAdManager;
import com.elmelio.library.ads.admob.manager.AppInterstitialAdManager;

import java.util.Date;
import java.util.List;

public class DownloadedActivity extends BaseActivity {
    LinearLayout ll_download;
    RelativeLayout rl_toolbar_back;
    RelativeLayout rl_toolbar;
    FrameLayout fl_df_ad_load_flag;
    FrameLayout fl_ads;
    /**
     * Grid bound to historyAdapter; it lists completed downloads plus any ad-only entries that
     * getDownloadData inserts.
     */
    Grid_Item_View lvDownloadHistory;
    /**
     * Grid bound to failHistoryAdapter; tapping an item sends its URL back for a new parse
     * attempt.
     */
    Grid_Item_View downloadHistoryFailure;

    CountDownTimer countDownTimer;

    /**
     * Shows the history count as "(n)". On load it is set from the database rows before ads are
     * merged, so ad-only entries are not counted.
     */
    TextView tvHistoryVideoSize;
    TextView downloadFailureSize;
    LinearLayout ll_download_failure;
    LinearLayout ll_ll_download_success;
    private VideoDownloadHistoryAdapter historyAdapter;
    private VideoDownloadFailHistoryAdapter failHistoryAdapter;
    /**
     * Replaced on every getDownloadData call and handed to historyAdapter through setmDatas. After
     * loading it may also hold ad-only NwVideoInfo objects that carry nothing but a NativeAd.
     */
    private List<NwVideoInfo> nwVideoInfoList;
    /**
     * Replaced on every getDownloadFailureData call. The delete handler indexes into it with the
     * adapter position, so it must stay in the same order as the failure adapter's data.
     */
    private List<NwVideoInfo> nwVideoInfoFailureList;
    /**
     * Static, so one instance is shared by every DownloadedActivity in the process; initData
     * creates it only when it is still empty.
     */
    private static RandomGUID randomGUID  ;
    NestedScrollView nsv;
    RelativeLayout rl_howto;
    TextView tv_title;
    TextView tv_msg;
    TextView tv_choose_tikmate_str;
    TextView tv_swipe_left_and_click_order;
    TextView tv_open_ttclick_of_the_post;
    TextView tv_open_ttclick_of_the_post2;
    TextView tv_swipe_left_and_click2;
    TextView tv_left_btn;
    TextView tv_right_btn;
    private long MILLISECONDS = 1L;
    private boolean isTimerOnFinish = true;

    FrameLayout adContainerView;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both colours are assigned before super.onCreate, so the base class already has them when
        // its own creation code runs.
        statusBarColor = R.color.pure_black;
        navigationBarColor = R.color.pure_black ;
        super.onCreate(savedInstanceState);
        InfoStateUtil.getInstance().checkInfoState(this);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_downloaded);
        // The order matters: initData uses views found by initView, and initEvent registers
        // listeners on historyAdapter and failHistoryAdapter, which exist only after initData;
        // calling initEvent first would fail on a null adapter.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {




        rl_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });




        // Deleting a failed download removes both files, the list entry and the database row, then
        // refreshes the count and toast; unlike the history handler it does not re-query the table
        // afterwards.
        failHistoryAdapter.setFailHistoryAdapterListener(new VideoDownloadFailHistoryAdapter.DownloadFailHistoryAdapterListener() {
            @Override
            public void delVideo(int position) {



                try {

                    if (ValueUtils.isListNotEmpty(nwVideoInfoFailureList)) {
                        // An out-of-range position throws here; the catch below only logs, so the
                        // files, list and table stay unchanged.
                        NwVideoInfo nwVideoInfo = nwVideoInfoFailureList.get(position);

                        // Cover and video paths are each built as folder + "/" + name. Both files
                        // are deleted before the row, while the entry can still supply its paths.
                        FileTool.del_videoFile(nwVideoInfo.getCoverPath() + "/" + nwVideoInfo.getCoverName());
                        FileTool.del_videoFile(nwVideoInfo.getFilePath() + "/" + nwVideoInfo.getFileName());

                        // The entry leaves the list and the adapter is invalidated before
                        // NwVideoInfo.delete. If the table delete then throws, the UI has already
                        // changed, but the catch skips the count update and toast.
                        nwVideoInfoFailureList.remove(position);
                        failHistoryAdapter.setmDatas(nwVideoInfoFailureList);
                        failHistoryAdapter.notifyDataSetInvalidated();

                        NwVideoInfo.delete(nwVideoInfo);


                        // Example: with three failures, deleting one leaves two and the label
                        // reads "(2)"; deleting the last one sets "(0)" and hides the whole
                        // failure section.
                        if (ValueUtils.isListNotEmpty(nwVideoInfoFailureList)) {

                            downloadFailureSize.setText("(" + nwVideoInfoFailureList.size() + ")");
                            failHistoryAdapter.setmDatas(nwVideoInfoFailureList);
                            failHistoryAdapter.notifyDataSetChanged();
                            LogTool.d("download==  video download history");

                        } else {

                            downloadFailureSize.setText("(0)");
                            ll_download_failure.setVisibility(View.GONE);

                        }
                        LogTool.d("download==  video del  success");
                        ToastUtils.getInstance().showToast(DownloadedActivity.this, getString(R.string.file_del_success), Toast.LENGTH_SHORT);

                        // Re-checked after each deletion, because emptying the last non-empty list
                        // must bring the how-to panel back.
                        isShowHowTo();
                    }

                }catch (Throwable e) {
                    LogTool.d("download==  video  del 文件删除失败 ");
                }


            }
        });


        // History deletions follow the same steps as the failure handler, then reload the list
        // from the table so ad-only entries are placed again for the new list length.
        historyAdapter.setHistoryAdapterListener(new VideoDownloadHistoryAdapter.DownloadHistoryAdapterListener() {
            @Override
            public void delVideo(int position) {
                try {
                    if (!ValueUtils.isListNotEmpty(nwVideoInfoList)) {
                        return;
                    }
                    // position indexes nwVideoInfoList as it currently stands, which can include
                    // ad-only entries inserted by getDownloadData.
                    NwVideoInfo nwVideoInfo = nwVideoInfoList.get(position);
                    FileTool.del_videoFile(nwVideoInfo.getCoverPath() + "/" + nwVideoInfo.getCoverName());
                    FileTool.del_videoFile(nwVideoInfo.getFilePath() + "/" + nwVideoInfo.getFileName());
                    nwVideoInfoList.remove(position);
                    historyAdapter.setmDatas(nwVideoInfoList);
                    historyAdapter.notifyDataSetInvalidated();
                    NwVideoInfo.delete(nwVideoInfo);


                    // This count is the in-memory size, ad entries included; the getDownloadData
                    // call below resets it to the number of database rows.
                    if (ValueUtils.isListNotEmpty(nwVideoInfoList)) {

                        tvHistoryVideoSize.setText("(" + nwVideoInfoList.size() + ")");
                        historyAdapter.setmDatas(nwVideoInfoList);
                        historyAdapter.notifyDataSetChanged();
                        LogTool.d("download==  video download history");

                    } else {
                        historyAdapter.setmDatas(nwVideoInfoList);
                        historyAdapter.notifyDataSetChanged();
                        tvHistoryVideoSize.setText("(0)");
                        ll_ll_download_success.setVisibility(View.GONE);

                    }

                    LogTool.d("download==  video del  success");
                    ToastUtils.getInstance().showToast(DownloadedActivity.this, getString(R.string.file_del_success), Toast.LENGTH_SHORT);

                    isShowHowTo();


                } catch (Throwable e) {
                    LogTool.d("download==  video  del 文件删除失败 ");
                    // Returning here means a failed deletion skips the reload below.
                    return;
                }

                try {
                    // Re-queries the table and re-merges ads. Any error is ignored, and the list
                    // keeps the state set above.
                    getDownloadData(true);
                }catch (Throwable throwable){
                }

            }
            @Override
            public void extractedSuccessfullyByMp3(int position, NwVideoInfo nwVideoInfo) {
                try {
                    // Persists the record the adapter passes in after MP3 extraction, then reloads
                    // so the list shows the saved row.
                    nwVideoInfo.save();
                    getDownloadData(true);
                } catch (Throwable throwable) {
                }
            }


        });


        // Tapping a failed download posts its URL on the event bus for a new parse attempt and
        // goes back to the download screen.
        // Nothing is posted when the entry or its URL is empty.
        downloadHistoryFailure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry is read from the adapter's own data (getmDatas) rather than from
                // nwVideoInfoFailureList.
                NwVideoInfo nwVideoInfo = failHistoryAdapter.getmDatas().get(position);

                if (ValueUtils.isNotEmpty(nwVideoInfo) && ValueUtils.isStrNotEmpty(nwVideoInfo.getUrl())) {
                    LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_DOWNLOAD_AGAIN).post(new ShareLink(nwVideoInfo.getUrl()));
                    MyApplication.getApplication().updateFirebaseEvent("download_fail_history_to_parsing_btn",
                            "download_fail_history_to_parsing_btn",
                            "下载失败历史，下载失败，去解析",
                            DownloadedActivity.class.getName(),
                            1,
                            "下载失败历史，下载失败，去解析");
                    finish();
                }
            }
        });










        // Both buttons run the same openTtApp call; any failure is swallowed, so the tap has no
        // further effect.
        tv_left_btn .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MyApplication.getApplication().openTtApp(DownloadedActivity.this);
                }catch (Throwable throwable){

                }
            }
        });
        tv_right_btn .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MyApplication.getApplication().openTtApp(DownloadedActivity.this);
                }catch (Throwable throwable){

                }
            }
        });
    }

    private void initData() {


        // Created only when no earlier instance in this process has set it.
        if (ValueUtils.isEmpty(randomGUID)) {
            randomGUID = new RandomGUID();
        }

        // Non-subscribers get an interstitial on entering the screen. A failure is logged and the
        // rest of the setup still runs.
        if (!MyApplication.getApplication().isEffectiveSubscription()) {
            try {
                showInterstitial(DownloadedActivity.this);
            } catch (Throwable throwable) {
                LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(throwable));
            }

        }

        // fl_ads is hidden here whatever the subscription state.
        fl_ads.setVisibility(View.GONE);




        // The list fields are still unassigned at this point, so both adapters start without data.
        // getDownloadData and getDownloadFailureData supply it later through setmDatas.
        historyAdapter = new VideoDownloadHistoryAdapter(this, nwVideoInfoList, R.layout.layout_download_history_list_item);
        lvDownloadHistory.setAdapter(historyAdapter);
        lvDownloadHistory.setFocusable(false);
        failHistoryAdapter = new VideoDownloadFailHistoryAdapter(this, nwVideoInfoFailureList, R.layout.layout_download_fail_history_list_item);
        downloadHistoryFailure.setAdapter(failHistoryAdapter);
        downloadHistoryFailure.setFocusable(false);

        LogTool.d("==Preloading== 拉取历史-视频列表 -原生 3个  ");
        try {
            if (!MyApplication.getApplication().isEffectiveSubscription()) {
                // Requests three native ads, matching the three slots getDownloadData can fill;
                // subscribers skip this preload.
                MyApplication.getApplication().preloadingNativeAd(Constants.ENTRANCE_HISTORY_VIDEO_LIST, MyApplication.getApplication().nativeAdVideoList, this, 3);
            }
        } catch (Throwable throwable) {

        }


        try {
            // Both loads share one try, so if the history load throws, the failure list is not
            // loaded on this pass.
            getDownloadData(true);
            getDownloadFailureData(true);

        } catch (Throwable e) {
        }

        try {
            howToHtmlFont();
        } catch (Throwable throwable) {
        }

        // Runs after both loads because it tests both lists.
        isShowHowTo();
    }

    private void initView() {

        rl_toolbar_back = findViewById(R.id.rl_toolbar_back);
        rl_toolbar = findViewById(R.id.rl_toolbar);
        lvDownloadHistory = findViewById(R.id.lv_download_history);
        downloadHistoryFailure = findViewById(R.id.lv_download_history_failure);
        tvHistoryVideoSize = findViewById(R.id.tv_history_video_size);
        downloadFailureSize = findViewById(R.id.tv_download_failure_size);
        ll_download = findViewById(R.id.ll_download);
        ll_ll_download_success = findViewById(R.id.ll_ll_download_success);
        ll_download_failure = findViewById(R.id.ll_download_failure);
        nsv = findViewById(R.id.nsv);

        rl_howto = findViewById(R.id.rl_howto);
        tv_title = findViewById(R.id.tv_title);
        tv_msg = findViewById(R.id.tv_msg);
        tv_choose_tikmate_str = findViewById(R.id.tv_choose_tikmate_str);
        tv_swipe_left_and_click_order = findViewById(R.id.tv_swipe_left_and_click_order);
        tv_open_ttclick_of_the_post = findViewById(R.id.tv_open_ttclick_of_the_post);
        tv_open_ttclick_of_the_post2 = findViewById(R.id.tv_open_ttclick_of_the_post2);
        tv_swipe_left_and_click2 = findViewById(R.id.tv_swipe_left_and_click2);
        tv_left_btn = findViewById(R.id.tv_left_btn);
        tv_right_btn = findViewById(R.id.tv_right_btn);
        fl_df_ad_load_flag = findViewById(R.id.fl_df_ad_load_flag);
        fl_ads = findViewById(R.id.fl_ads);

        adContainerView = findViewById(R.id.fl_ad_banner);

    }









    // Kept so that onDestroy can take it off the shared manager if it is still there.
    private AppInterstitialAdManager.AppInterstitialAdListener interstitialAdListener;

    @Override
    protected void onDestroy() {
        // The listener is cleared only while the shared manager still holds this activity's
        // instance; a listener set later by another screen is left in place.
        if (ValueUtils.isNotEmpty(interstitialAdListener) && AdManager.getInstance().getInterstitialAdManager().getInterstitialAdListener() == interstitialAdListener) {
            AdManager.getInstance().getInterstitialAdManager().setInterstitialAdListener(null);
        }
        super.onDestroy();
    }

    public void showInterstitial(final Activity activityContext  ) throws Throwable{
            AppInterstitialAdManager appInterstitialAdManager = AdManager.getInstance().getInterstitialAdManager();
            appInterstitialAdManager.setInterstitialAdListener(null);
            // The assignment inside the call also stores the new listener in
            // interstitialAdListener, which onDestroy compares with the manager's current
            // listener.
            appInterstitialAdManager.setInterstitialAdListener(interstitialAdListener = new AppInterstitialAdManager.AppInterstitialAdListener() {
                @Override
                public void fetchAdError(String adTypeAndPriceType, String msgError, boolean isPreloading, String networkName) {

                }
                @Override    public void showAdMobSuccess(String adTypeAndPriceType, String networkName) {
                    // Each successful interstitial show adds 1 to the app's interstitial show
                    // count.
                    MyApplication.getApplication().setShowAppAdsNum(AdType.INTERSTITIAL.adType, 1);
                }

                @Override    public void showAdMobError(String adTypeAndPriceType, String networkName) {

                }
                @Override    public void closeAd(String adTypeAndPriceType, String networkName) {

                    try{
                        LogTool.d("==Preloading== 为视频播放返回自己，预加载插页   ");
                        // Once the ad is closed, the next interstitial is preloaded; errors are
                        // only logged.
                        MyApplication.getApplication().preloadingInterstitialAd();
                    }catch (Throwable e){
                        LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                    }
                }
                @Override
                public void fetchAdSuccess(String adTypeAndPriceType, boolean isFilled, boolean isPreloading, String networkName) {


                }

                @Override
                public void onAdClicked(String adTypeAndPriceType, String networkName) {

                }

                @Override
                public void onPaidEvent(String adTypeAndPriceType, String currency, Bundle bundle, boolean isPreloading, String networkName) {

                }
            });
            if (ValueUtils.isNotEmpty(appInterstitialAdManager)) {
                appInterstitialAdManager.showInterstitial(activityContext);
            }

    }







    /**
     * Per-request banner counters and timestamps. isShowMyAds resets them all, and each counter
     * lets its event be logged only on its first occurrence after a request.
     */
    long timestampTryShowBanner = new Date().getTime();
    int loadAdSuccessNumBanner = 0;
    int loadAdFailsNumBanner = 0;
    int showAdSuccessNumBanner = 0;
    int showAdFailNumBanner = 0;
    long requestIdBanner = new Date().getTime();

    /**
     * Loads native ads into fl_adplaceholder through the manager registered under kek, logging
     * request, fill, show and failure events once per request; mediationNativeNum sets how many
     * ads the manager loads.
     */
    private void isShowMyAds(String kek, String[] ad_unit_ids, FrameLayout fl_parent, FrameLayout fl_kslh_ad_flag, FrameLayout fl_adplaceholder, int mediationNativeNum) throws Throwable {


        requestIdBanner = new Date().getTime();
        timestampTryShowBanner = new Date().getTime();
        loadAdSuccessNumBanner = 0;
        loadAdFailsNumBanner = 0;
        showAdSuccessNumBanner = 0;
        showAdFailNumBanner = 0;
        requestIdBanner = new Date().getTime();


        MyApplication.getApplication().updateFirebaseEvent("banner_req",
                "banner_req",
                "用户请求原生 ",
                DownloadedActivity.class.getName(),
                1,
                "用户请求原生");

        // Reuses the manager stored under kek if there is one, otherwise creates a new one; it is
        // stored back under the same key after loadAd, so the next call reuses it.
        AppAdNativeAdManager appAdNativeAdManager = AdManager.getInstance().getNativeAdManagerByKek(kek);
        if (ValueUtils.isEmpty(appAdNativeAdManager)) {
            appAdNativeAdManager = AdManager.getInstance().getNewNativeAdManager();
        }
        // Auto re-update, preloading and update modes are switched off, so this acts as a one-off
        // foreground load.
        appAdNativeAdManager.setAutoReUpdate(false);
        appAdNativeAdManager.setmIsPreloading(false);
        appAdNativeAdManager.setUpDAteNativeAd(false);
        appAdNativeAdManager.setLoadAdsNum(mediationNativeNum);
        appAdNativeAdManager.setAppNativeAdListener(null);
        appAdNativeAdManager.setAppNativeAdListener(new AppAdNativeAdManager.AppNativeAdListener() {
            @Override
            public void fetchAdSuccess(String adsType, String networkName, boolean isPreloading) {
                try {
                    loadAdSuccessNumBanner++;
                    if (ValueUtils.isNotEmpty(fl_kslh_ad_flag)) {
                        fl_kslh_ad_flag.setVisibility(View.GONE);
                    }

                    // The placeholder is made visible on every fill, including fills that are not
                    // logged.
                    fl_adplaceholder.setVisibility(View.VISIBLE);

                    try {

                        Date date = new Date();
                        long timestamp = date.getTime();

                        // Example: the first fill raises the counter to 1 and logs
                        // banner_req_success and banner_try_show; a second fill raises it to 2 and
                        // returns before logging.
                        if (loadAdSuccessNumBanner > 1) {
                            return;
                        }
                        MyApplication.getApplication().updateFirebaseEvent("banner_req_success",
                                "banner_req_success",
                                "banner填充成功" ,
                                DownloadedActivity.class.getName(),
                                1,
                                "banner填充成功"
                                );


                        timestampTryShowBanner = new Date().getTime();
                        MyApplication.getApplication().updateFirebaseEvent("banner_try_show",
                                "banner_try_show",
                                "banner用户尝试展示" ,
                                DownloadedActivity.class.getName(),
                                1,
                                "banner用户尝试展示"
                        );

                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                } catch (Throwable throwable) {

                }
            }
            @Override
            public void fetchAdError(String adsType, String errorMsg, String networkName) {
                try {
                    // Load failures follow the same first-only rule: only the first failure after
                    // a request logs banner_req_fail.
                    loadAdFailsNumBanner++;

                    try {

                        Date date = new Date();
                        long timestamp = date.getTime();
                        if (loadAdFailsNumBanner > 1) {
                            return;
                        }
                        MyApplication.getApplication().updateFirebaseEvent("banner_req_fail",
                                "banner_req_fail",
                                "banner填充失败" ,
                                DownloadedActivity.class.getName(),
                                1,
                                "banner填充失败"
                        );

                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                } catch (Throwable throwable) {

                }
            }

            @Override
            public void showAdMobSuccess(String adsType, String networkName) {
                // Incremented outside the try, so every show is counted, though only the first one
                // is logged.
                showAdSuccessNumBanner++;


                try {

                    Date date = new Date();
                    long timestamp = date.getTime();
                    if (showAdSuccessNumBanner > 1) {
                        return;
                    }
                    MyApplication.getApplication().updateFirebaseEvent("banner_show_success",
                            "banner_show_success",
                            "banner展示成功" ,
                            DownloadedActivity.class.getName(),
                            1,
                            "banner展示成功"
                           );

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }

            @Override
            public void showAdMobError(String adsType, String networkName) {
                showAdFailNumBanner++;

                try {
                    Date date = new Date();
                    long timestamp = date.getTime();
                    if (showAdFailNumBanner > 1) {
                        return;
                    }
                    MyApplication.getApplication().updateFirebaseEvent("banner_show_fail",
                            "banner_show_fail",
                            "banner展示失败" ,
                            DownloadedActivity.class.getName(),
                            1,
                            "banner展示失败"
                            );

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }

            @Override
            public void closeAd(String adsType, String networkName) {

            }

            @Override    public void userOnClickAd(String adsType, String networkName) {

            }
            @Override
            public void onPaidEvent(String adsType, String message, Bundle bundle, String networkName) {

            }
        });
        // Starts loading from the given ad unit ids into fl_adplaceholder with price type H; the
        // listener above receives the results.
        appAdNativeAdManager.loadAd(ad_unit_ids, 0, fl_adplaceholder, DownloadedActivity.this, PriceType.H, 2);
        AdManager.getInstance().setNativeAdManagerByKek(kek, appAdNativeAdManager);




    }



    /**
     * Builds the how-to texts. Each resource template has a "|" placeholder that is replaced by a
     * quoted keyword, and the result is split around that keyword so HtmlUtil can show it in
     * #FF0250 between the plain text before and after it. Each block has its own try, so a bad
     * string leaves only its own views unchanged.
     */
    public void howToHtmlFont() throws Throwable {

        try {
            // The how-to title is always hidden.
            if (ValueUtils.isNotEmpty(tv_title)){

                tv_title.setVisibility(View.GONE);
            }
        }catch (Throwable throwable){
        }




        try {

            String share_btn_01 = getResources().getString(R.string.open_ttclick_of_the_post);
            String share_btn_01_01 = getResources().getString(R.string.share_btn);

            // Example: template Tap | below with keyword Share becomes Tap "Share" below.
            String quotedText = share_btn_01.replace("|","" + "\""+  share_btn_01_01  +  "\"" + "" );

            // The split happens at the first occurrence of the keyword: for the example,
            // desc_click is Tap " and desc_click2 is " below, so the quote marks stay in the plain
            // pieces. If the keyword is missing, indexOf returns -1, substring throws, and the
            // catch leaves both views unchanged.
            String desc_click  = quotedText.substring(0,quotedText .indexOf(share_btn_01_01) ) ;
            String desc_click2  = quotedText.substring(quotedText.indexOf(share_btn_01_01) + share_btn_01_01.length(),quotedText .length() ) ;


            Spanned strvalue = HtmlUtil.fromHtml(desc_click, "#FF0250",
                    share_btn_01_01  ,
                    desc_click2 
            );

            // The same styled text goes to both post views.
            tv_open_ttclick_of_the_post2.setText(strvalue);
            tv_open_ttclick_of_the_post.setText(strvalue);
        }catch (Throwable throwable){

        }






        try {

            String share_btn_02 = getResources().getString(R.string.click_then_open);
            String share_btn_02_01 = getResources().getString(R.string.welcome_str_02);
            String share_btn_02_02 = getResources().getString(R.string.app_name);


            String quotedText = share_btn_02.replace("|","" +    "\""+ share_btn_02_01 + "\"" + ""   );

            String desc_click  = quotedText.substring(0,quotedText .indexOf(share_btn_02_01) ) ;
            String desc_click2  = quotedText.substring(quotedText.indexOf(share_btn_02_01) + share_btn_02_01.length(),quotedText .length() ) ;
            String desc_click3  =  "\"";
            String desc_click4  =  "#FF0250" ;
            String desc_click6  =  "\"" ;

            // The arguments follow the text, colour, keyword, text order of the other calls, then
            // add a quote mark, the same colour, the app name and a closing quote mark.
            Spanned strvalue = HtmlUtil.fromHtml(desc_click, "#FF0250", share_btn_02_01 ,desc_click2  ,desc_click3 ,desc_click4  ,share_btn_02_02,desc_click6  );

            tv_swipe_left_and_click2.setText(strvalue);
        }catch (Throwable throwable){

        }



        try {

            String  allOrderStr = getResources().getString(R.string.swipe_left_and_click);

            String otherStr = getResources().getString(R.string.other_str);



            // Same replace-and-split as above, with other_str as the highlighted word.
            String quotedText = allOrderStr.replace("|","" + "\""+  otherStr +  "\"" + "" );

            String desc_click  = quotedText.substring(0,quotedText .indexOf(otherStr) ) ;
            String desc_click2  = quotedText.substring(quotedText.indexOf(otherStr) + otherStr.length(),quotedText .length() ) ;


            Spanned strvalue = HtmlUtil.fromHtml(desc_click, "#FF0250",
                    otherStr  ,
                    desc_click2
            );

            tv_swipe_left_and_click_order.setText(strvalue);
        }catch (Throwable throwable){

        }


        try {



            String downloadWithStr = getResources().getString(R.string.download_with_str);
            String appName = getResources().getString(R.string.app_name);

            String quotedText = downloadWithStr.replace("|","" + "\""+  appName  +  "\"" + "" );

            // If the app name already appears in the template before the "|", indexOf finds that
            // earlier copy, and the split happens there instead.
            String desc_click  = quotedText.substring(0,quotedText .indexOf(appName) ) ;
            String desc_click2  = quotedText.substring(quotedText.indexOf(appName) + appName.length(),quotedText .length() ) ;


            Spanned strvalue = HtmlUtil.fromHtml(desc_click, "#FF0250",
                    appName  ,
                    desc_click2 
            );


            tv_choose_tikmate_str.setText(strvalue);
        }catch (Throwable throwable){

        }



    }





    /**
     * Loads history rows, merges preloaded native ads into the list and hands the result to
     * historyAdapter. The ad slots are filled in order, and each size check sees the list as
     * changed by the previous slot.
     */
    private void getDownloadData(boolean from) throws Throwable {
        if (ValueUtils.isNotEmpty(ll_download)) {
            ll_download.setVisibility(View.VISIBLE);
        }
        LogTool.e("wdd === getDownloadData ");

        // Rows below this value count as history; rows equal to it are failures in
        // getDownloadFailureData.
        String download_success = "2";
        String[] args = new String[1];
        args[0] = download_success ;
        // Newest first by create_time; the result replaces the field outright.
        nwVideoInfoList = NwVideoInfo.findWithQuery(NwVideoInfo.class,
                "SELECT *" +
                        "  FROM NW_VIDEO_INFO " +
                        "WHERE download_success < ? " +
                        " ORDER BY create_time  desc",
                args);

        if (ValueUtils.isListNotEmpty(nwVideoInfoList)) {

            // Set before ads are merged, so the label counts only database rows.
            tvHistoryVideoSize.setText("(" + nwVideoInfoList.size() + ")");


            // Preloaded native ads are interleaved into the list at positions 2, 8 and 14
            AppAdNativeAdManager appAdNativeAdManager = AdManager.getInstance().getNativeAdManagerByKek("entrance9");
            // Ads come from the manager registered under "entrance9". Without that manager or
            // without loaded ads, the list is shown exactly as queried.
            if (ValueUtils.isNotEmpty(appAdNativeAdManager)) {
                List<NativeAd> mPreloadingNativeAdList = appAdNativeAdManager.getNativeAdList();
                if (ValueUtils.isListNotEmpty(mPreloadingNativeAdList)) {
                    LogTool.d("视频列表原生广告数据 " + mPreloadingNativeAdList.size());


                    // First slot: with at least 3 entries the ad goes at index 2.
                    if (ValueUtils.isListNotEmpty(nwVideoInfoList) && nwVideoInfoList.size() >= 3) {



                        NativeAd nativeAd = nwVideoInfoList.get(2).getNativeAd();
                        NativeAd  preloadedNativeAd = mPreloadingNativeAdList.get(0);
                        // An ad is used only if it has both a headline and a body. If the entry at
                        // index 2 carries no ad, a new ad-only entry is inserted there, pushing
                        // that video to index 3.
                        if (ValueUtils.isEmpty(nativeAd)  && ValueUtils.isNotEmpty(preloadedNativeAd)  && ValueUtils.isNotEmpty(preloadedNativeAd.getHeadline()) && ValueUtils.isNotEmpty(preloadedNativeAd.getBody()) ) {

                            NwVideoInfo nwVideoInfo = new NwVideoInfo();
                            nwVideoInfo.setNativeAd(preloadedNativeAd);
                            nwVideoInfoList.add(2, nwVideoInfo);

                        } else {
                            if (ValueUtils.isNotEmpty(preloadedNativeAd)   && ValueUtils.isNotEmpty(preloadedNativeAd.getHeadline()) && ValueUtils.isNotEmpty(preloadedNativeAd.getBody()) ) {
                                // Otherwise the valid ad is attached to the existing entry at
                                // index 2, replacing whatever it carried.
                                NwVideoInfo nwVideoInfo = nwVideoInfoList.get(2);
                                nwVideoInfo.setNativeAd(preloadedNativeAd);
                            }
                        }




                    } else if (ValueUtils.isListNotEmpty(nwVideoInfoList) && nwVideoInfoList.size() == 2) {

                        // With exactly 2 entries, the ad-only entry is appended, which also lands
                        // at index 2; a single entry gets no ad.
                        NativeAd  nativeAd = nwVideoInfoList.get(1).getNativeAd();
                        NativeAd  preloadedNativeAd = mPreloadingNativeAdList.get(0);
                        if (ValueUtils.isEmpty(nativeAd)  && ValueUtils.isNotEmpty(preloadedNativeAd)  && ValueUtils.isNotEmpty(preloadedNativeAd.getHeadline()) && ValueUtils.isNotEmpty(preloadedNativeAd.getBody()) ) {

                            NwVideoInfo nwVideoInfo = new NwVideoInfo();
                            nwVideoInfo.setNativeAd(preloadedNativeAd);
                            nwVideoInfoList.add(nwVideoInfo);

                        }

                    }


                    // Second slot, using the second ad. Example: 7 videos become 8 after the first
                    // ad, so the size-8 branch appends this ad at index 8; 8 videos become 9, so
                    // the ad is inserted at index 8 and the last video moves to index 9.
                    if (mPreloadingNativeAdList.size() >= 2) {
                        if (ValueUtils.isListNotEmpty(nwVideoInfoList) && nwVideoInfoList.size() >= 9) {

                            NativeAd nativeAd = nwVideoInfoList.get(8).getNativeAd();
                            NativeAd  preloadedNativeAd = mPreloadingNativeAdList.get(1);
                            if (ValueUtils.isEmpty(nativeAd)  && ValueUtils.isNotEmpty(preloadedNativeAd)  && ValueUtils.isNotEmpty(preloadedNativeAd.getHeadline()) && ValueUtils.isNotEmpty(preloadedNativeAd.getBody()) ) {

                                NwVideoInfo nwVideoInfo = new NwVideoInfo();
                                nwVideoInfo.setNativeAd(preloadedNativeAd);
                                nwVideoInfoList.add(8, nwVideoInfo);

                            } else {
                                if (ValueUtils.isNotEmpty(preloadedNativeAd)   && ValueUtils.isNotEmpty(preloadedNativeAd.getHeadline()) && ValueUtils.isNotEmpty(preloadedNativeAd.getBody()) ) {
                                    NwVideoInfo nwVideoInfo = nwVideoInfoList.get(8);
                                    nwVideoInfo.setNativeAd(preloadedNativeAd);
                                }
                            }




                        } else if (ValueUtils.isListNotEmpty(nwVideoInfoList) && nwVideoInfoList.size() == 8) {

                            // Size 8 means index 8 would be one past the end, so the last entry is
                            // checked and the ad is appended there.
                            NativeAd  nativeAd = nwVideoInfoList.get(7).getNativeAd();
                            NativeAd  preloadedNativeAd = mPreloadingNativeAdList.get(1);
                            if (ValueUtils.isEmpty(nativeAd)  && ValueUtils.isNotEmpty(preloadedNativeAd)  && ValueUtils.isNotEmpty(preloadedNativeAd.getHeadline()) && ValueUtils.isNotEmpty(preloadedNativeAd.getBody()) ) {

                                NwVideoInfo nwVideoInfo = new NwVideoInfo();
                                nwVideoInfo.setNativeAd(preloadedNativeAd);
                                nwVideoInfoList.add(nwVideoInfo);

                            }

                        }

                    }


                    // Third slot, using the third ad. Example: 13 videos become 14 and then 15
                    // after the first two ads, so this ad is inserted at index 14; 12 videos
                    // become 13 and then 14, so the size-14 branch appends it at index 14.
                    if (mPreloadingNativeAdList.size() >= 3) {
                        if (ValueUtils.isListNotEmpty(nwVideoInfoList) && nwVideoInfoList.size() >= 15) {

                            NativeAd nativeAd = nwVideoInfoList.get(14).getNativeAd();
                            NativeAd  preloadedNativeAd = mPreloadingNativeAdList.get(2);
                            if (ValueUtils.isEmpty(nativeAd)  && ValueUtils.isNotEmpty(preloadedNativeAd)  && ValueUtils.isNotEmpty(preloadedNativeAd.getHeadline()) && ValueUtils.isNotEmpty(preloadedNativeAd.getBody()) ) {

                                NwVideoInfo nwVideoInfo = new NwVideoInfo();
                                nwVideoInfo.setNativeAd(preloadedNativeAd);
                                nwVideoInfoList.add(14, nwVideoInfo);

                            } else {
                                if (ValueUtils.isNotEmpty(preloadedNativeAd)   && ValueUtils.isNotEmpty(preloadedNativeAd.getHeadline()) && ValueUtils.isNotEmpty(preloadedNativeAd.getBody()) ) {
                                    NwVideoInfo nwVideoInfo = nwVideoInfoList.get(14);
                                    nwVideoInfo.setNativeAd(preloadedNativeAd);
                                }
                            }




                        } else if (ValueUtils.isListNotEmpty(nwVideoInfoList) && nwVideoInfoList.size() == 14) {

                            NativeAd  nativeAd = nwVideoInfoList.get(13).getNativeAd();
                            NativeAd  preloadedNativeAd = mPreloadingNativeAdList.get(2);
                            if (ValueUtils.isEmpty(nativeAd)  && ValueUtils.isNotEmpty(preloadedNativeAd)  && ValueUtils.isNotEmpty(preloadedNativeAd.getHeadline()) && ValueUtils.isNotEmpty(preloadedNativeAd.getBody()) ) {

                                NwVideoInfo nwVideoInfo = new NwVideoInfo();
                                nwVideoInfo.setNativeAd(preloadedNativeAd);
                                nwVideoInfoList.add(nwVideoInfo);

                            }

                        }

                    }


                }
            }


            LogTool.d("download==  video download history");


            // The section and the grid are shown together; an empty result hides both and sets the
            // label to "(0)".
            ll_ll_download_success.setVisibility(View.VISIBLE);
            lvDownloadHistory.setVisibility(View.VISIBLE);

        } else {
            ll_ll_download_success.setVisibility(View.GONE);
            lvDownloadHistory.setVisibility(View.GONE);
            tvHistoryVideoSize.setText("(0)");
        }

        // Runs in both branches, so the adapter always receives the latest query result, even when
        // it is empty.
        historyAdapter.setmDatas(nwVideoInfoList);
        historyAdapter.notifyDataSetChanged();

    }
    /**
     * Loads the failed rows (download_success equal to 2) into the failure adapter; no ads are
     * merged into this list.
     */
    private void getDownloadFailureData(boolean from) {
        if (ValueUtils.isNotEmpty(ll_download)) {
            ll_download.setVisibility(View.VISIBLE);
        }
        LogTool.e("wdd === getDownloadFailureData ");

        String download_success = "2";
        String[] args = new String[1];
        args[0] = download_success ;


        nwVideoInfoFailureList = NwVideoInfo.findWithQuery(NwVideoInfo.class,
                "SELECT *" +
                        "  FROM NW_VIDEO_INFO " +
                        "WHERE download_success = ? " +
                        "ORDER BY create_time  desc",
                args);

        // Example: two failed rows give "(2)" and a visible section; none give "(0)" and hide both
        // the section and its grid.
        if (ValueUtils.isListNotEmpty(nwVideoInfoFailureList)) {
            downloadFailureSize.setText("(" + nwVideoInfoFailureList.size() + ")");
            failHistoryAdapter.setmDatas(nwVideoInfoFailureList);
            failHistoryAdapter.notifyDataSetChanged();
            LogTool.d("download==  video download fail history");


            ll_download_failure.setVisibility(View.VISIBLE);
            downloadHistoryFailure.setVisibility(View.VISIBLE);
        } else {
            failHistoryAdapter.setmDatas(nwVideoInfoFailureList);
            failHistoryAdapter.notifyDataSetChanged();
            downloadFailureSize.setText("(0)");
            ll_download_failure.setVisibility(View.GONE);
            downloadHistoryFailure.setVisibility(View.GONE);
        }

    }

    /**
     * The how-to panel is shown only when both the history and failure lists are empty; if either
     * has entries it is hidden.
     */
    private void isShowHowTo() {
        try {
            if (ValueUtils.isListEmpty(nwVideoInfoList)&& ValueUtils.isListEmpty(nwVideoInfoFailureList) ) {
                rl_howto.setVisibility(View.VISIBLE);

            } else {
                rl_howto.setVisibility(View.GONE);
            }
        } catch (Throwable throwable) {

        }

    }

}
