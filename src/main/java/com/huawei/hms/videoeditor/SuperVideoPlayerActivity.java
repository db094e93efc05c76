/*
 * Plays one video passed in through the launching intent, with toolbar actions for the downloaded
 * item and an interstitial ad on exit. onCreate binds the views. initData then reads the url,
 * cover, type and optional NwVideoInfo extras, starts the JzvdStdLockScreen player and wires the
 * buttons, and the player reports touches and completion back through the listener interface. One
 * Handler carries three delayed messages: 10 finishes after an ad attempt, 11 restarts playback
 * and 12 hides the controls. Exits from the toolbar, the ad flow and the mp3 button go through
 * finishActivity, while the ad listener callbacks and the exit timer share the isLoadingAd,
 * isShowInterstitialAd and checkLinkAdShowSuccess flags.
 */
package com.huawei.hms.videoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.benh5.ard.common.video.R;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.huawei.hms.videoeditor.bean.GetMp3Event;
import com.huawei.hms.videoeditor.bean.NwVideoInfo;
import com.huawei.hms.videoeditor.bean.UpdateNativeEvent;
import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.manager.AppManager;
import com.huawei.hms.videoeditor.manager.DataShareManager;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.huawei.hms.videoeditor.ui.mediaexport.utils.InfoStateUtil;
import com.huawei.hms.videoeditor.utils.ExceptionTool;
import com.huawei.hms.videoeditor.utils.FileTool;
import com.huawei.hms.videoeditor.utils.LogTool;
import com.huawei.hms.videoeditor.utils.ValueUtils;
import com.huawei.hms.videoeditor.view.JzvdStdLockScreen;
import com.huawei.hms.videoeditor.view.MyLoadingDialog;
import com.huawei.hms.videoeditor.view.VideoInfoDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.elmelio.library.ads.admob.config.AdType;
import com.elmelio.library.ads.admob.config.PriceType;
import com.elmelio.library.ads.admob.manager.AdManager;
import com.elmelio.library.ads.admob.manager.AppInterstitialAdManager;

import java.io.File;
import java.util.Date;

/**
 * Implements JzvdStdLockScreenListener so the player can call onTouchActionUp, goneFunction and
 * playComplete back into this screen.
 */
public class SuperVideoPlayerActivity extends BaseActivity  implements JzvdStdLockScreen.JzvdStdLockScreenListener {

    private String TAG = "SuperVideoPlayerActivity";
    private String url;


    private String name;
    private String cover;
    NwVideoInfo nwVideoInfo;

    RelativeLayout rl_toolbar_back;
    ImageView iv_my_center;
    TextView toolbar_title;


    JzvdStdLockScreen jzVideo;
    LinearLayout ll_volume_switch;
    LinearLayout ll_tool;
    ImageView iv_copy_link;
    ImageView iv_open_tt;
    ImageView iv_share_video;
    ImageView iv_volume_switch;

    public static final int RESULT_CODE = 12321;
    /**
     * Launch mode read from the "type" extra, default 1. Above 0 shows the cover as the player
     * poster and sends non-subscribers through an interstitial on toolbar back; 0 or below shows a
     * spinning circular cover and finishes directly.
     */
    private int type = 1;
    private int currVolume = 0;
    /**
     * Whether the player's output is on; the volume switch flips it and volumeOpen() picks the
     * icon from it.
     */
    boolean volumeOpen = true;
    RelativeLayout rl_back;
    MyLoadingDialog loadingDialog;

    VideoInfoDialog videoInfoDialog;

    ImageView iv_get_mp3;
    ImageView tv_open_as;
    ImageView tv_detail_info;
    ImageView tv_sync_album;


    boolean isgetMp3 = false;
    /**
     * True from an interstitial request until a fetch error, show result or close; while it is
     * true, toolbar back taps start no second request.
     */
    public boolean isLoadingAd = false;

    /**
     * Both stamps start at construction and are reset when an ad is requested; timestampTryShowIad
     * is reset again when a show is attempted.
     */
    long requesIadtId = new Date().getTime();
    long timestampTryShowIad = new Date().getTime();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarColor = R.color.pure_black;
        navigationBarColor = R.color.pure_black;
        super.onCreate(savedInstanceState);
        InfoStateUtil.getInstance().checkInfoState(this);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_super_video_player);
        // initData uses the views bound by initView, so initView has to run first; each step is
        // wrapped on its own so a throw in one does not skip the others.
        try{
            initView();
        }catch (Throwable e){
        }

        try{
            initData();
        }catch (Throwable e){
        }

        try{
            initEvent();
        }catch (Throwable e){
        }


    }

    /**
     * 初始化应用内的界面
     */
    public void initView() {
        rl_toolbar_back = findViewById(R.id.rl_toolbar_back);
        rl_back = findViewById(R.id.rl_back);
        ll_tool = findViewById(R.id.ll_tool);
        ll_volume_switch = findViewById(R.id.ll_volume_switch);
        toolbar_title = findViewById(R.id.toolbar_title);
        jzVideo = findViewById(R.id.jz_video);
        iv_open_tt = findViewById(R.id.iv_open_tt);
        iv_copy_link = findViewById(R.id.iv_copy_link);
        iv_share_video = findViewById(R.id.iv_share_video);
        iv_volume_switch = findViewById(R.id.iv_volume_switch);
        tv_open_as = findViewById(R.id.tv_open_as);
        tv_detail_info = findViewById(R.id.tv_detail_info);
        tv_sync_album = findViewById(R.id.tv_sync_album);
        iv_get_mp3 = findViewById(R.id.iv_get_mp3);
        iv_my_center = findViewById(R.id.iv_my_center);
    }


    /**
     * Handler for the screen's delayed steps, kept as a field so onDestroy can drop all of its
     * pending messages with one call.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try{
                switch (msg.what){
                    // Exit timer, sent 5000 ms after the toolbar back starts an ad request or 2 ms
                    // after a fetch error. It always finishes the activity; only when no ad was
                    // shown are the shared listener cleared, the manager set back to preloading
                    // and the loading dialog closed first.
                    case 10:

                        if(!checkLinkAdShowSuccess){
                            AdManager.getInstance().getInterstitialAdManager().setmIsPreloading(true);
                            try{
                                AdManager.getInstance().getInterstitialAdManager().setInterstitialAdListener(null);
                            }catch (Throwable e){}
                            hideLoading(false);
                        }
                        finishActivity(0);
                        break;
                    // Sent 500 ms after playComplete, restarting the same video so playback loops.
                    case 11:
                        if(ValueUtils.isNotEmpty(jzVideo)){
                            jzVideo.startVideo();
                        }
                        break;
                    // Sent 1500 ms after initData shows the controls, hiding them again.
                    case 12:
                        showFunction(false);
                        break;

                }
            }catch (Throwable e){
            }


        }
    };


    @Override
    protected void onDestroy() {
        // The cover rotation repeats without end, so it is stopped here, pending restarts and
        // exit timers are dropped, and the players are released before the activity is torn down.
        try{
            handler.removeCallbacksAndMessages(null);
            if(ValueUtils.isNotEmpty(iv_my_center)){
                iv_my_center.clearAnimation();
            }
            JzvdStdLockScreen.releaseAllVideos();
        }catch (Throwable e){}
        super.onDestroy();
    }

    private void initEvent() {
    }

    /**
     * isShowInterstitialAd is set right before a back-button ad request and tells fetchAdSuccess
     * to show the ad; checkLinkAdShowSuccess is set true only by showAdMobSuccess and is read by
     * the exit timer.
     */
    private boolean isShowInterstitialAd = false;
    private boolean checkLinkAdShowSuccess = false;

    public void initData() {
        // Reset on each initData run; only the mp3 button sets it true, just before it finishes.
        isgetMp3 = false;
        MyApplication.getApplication().preloadingInterstitialAd();
        MyApplication.getApplication().updateFirebaseEvent("Click_Video_Play","Click_Video_Play","进入播放",SuperVideoPlayerActivity.class.getName(),1,"进入播放");

        try{
            // Runs before the player is set up below; if its media interface is not ready, the
            // error is caught inside openSpeaker and volumeOpen keeps its initial true.
            openSpeaker();
        }catch (Throwable e){
        }

        try{
            url = getIntent().getStringExtra("url");
            name = getIntent().getStringExtra("name");
            cover = getIntent().getStringExtra("cover");
            // nwVideoInfo may be absent; the code below checks it before use, and without it none
            // of the item buttons get listeners.
            nwVideoInfo =  (NwVideoInfo)getIntent().getSerializableExtra("nwVideoInfo");
            type = getIntent().getIntExtra("type",1);
            // Registers this activity for touch, hide and completion callbacks before playback
            // starts.
            jzVideo.setJzvdStdLockScreenListener(this);

            try{
                // Only a device reading above 25 is stored as the app volume: 40 replaces the
                // saved value, while 20 leaves the earlier one in place. The saved value is read
                // back here only for logging.
                int deviceVolume = MyApplication.getApplication().getAudioManagerHelper().get100CurrentVolume();
                if(deviceVolume > 25){
                    MyApplication.getApplication().setCurrentVolume(deviceVolume);
                }
                int savedVolume = MyApplication.getApplication().getCurrentVolume();
                LogTool.d(TAG,"currentVolume "+deviceVolume +" currentVolume1 "+savedVolume);
            }catch (Throwable e){
            }

            // The player gets the url extra with an empty title and starts at once.
            jzVideo.setUp(url, "");

            jzVideo.startVideo();
            if(type > 0){
                iv_my_center.setVisibility(View.GONE);
                try{
                    // A local cover file built from coverPath and coverName is preferred; without
                    // a cover name the cover extra is loaded as given.
                    String coverName = ValueUtils.isNotEmpty(nwVideoInfo) ? nwVideoInfo.getCoverName() : null;

                    // FIT_CENTER keeps the whole poster visible inside the player without cropping
                    // it.
                    jzVideo.posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    if(ValueUtils.isStrNotEmpty(coverName)){
                        File coverPathFile =new File(nwVideoInfo.getCoverPath(),nwVideoInfo.getCoverName());
                        Glide.with(SuperVideoPlayerActivity.this)
                                .load(coverPathFile)
                                .into(jzVideo.posterImageView);
                    }else{
                        Glide.with(SuperVideoPlayerActivity.this)
                                .load(cover)
                                .into(jzVideo.posterImageView);
                    }
                }catch (Throwable e){
                }

            }else{
                if(jzVideo!= null ) {
                    iv_my_center.setVisibility(View.VISIBLE);
                    // Without nwVideoInfo the cover extra is loaded as given, as in the poster path.
                    if(ValueUtils.isNotEmpty(nwVideoInfo) && ValueUtils.isStrNotEmpty(nwVideoInfo.getCoverName())){
                        try{
                            File coverPathFile =new File(nwVideoInfo.getCoverPath(),nwVideoInfo.getCoverName());
                            // CenterCrop fills the square first and CircleCrop then cuts it round,
                            // giving the circular disc that spins below.
                            Glide.with(SuperVideoPlayerActivity.this)
                                    .load(coverPathFile)
                                    .transform(new MultiTransformation(new CenterCrop(), new CircleCrop()))
                                    .into(iv_my_center);
                        }catch (Throwable e){
                        }

                    }else{
                        Glide.with(SuperVideoPlayerActivity.this)
                                .load(cover)
                                .transform(new MultiTransformation(new CenterCrop(), new CircleCrop()))
                                .into(iv_my_center);
                    }
                    // The spin starts only in this branch, so with type above 0 there is no
                    // animation for onDestroy to clear.
                    RotateAnimation rotateAnimation = getRotateAnimation();

                    iv_my_center.startAnimation(rotateAnimation);

                }
            }


            // Subscribers finish at once. Other users have playback paused first; with type 0 or
            // below they then finish, and with type above 0 an interstitial is requested with a
            // 5000 ms exit timer as the fallback. If a request is already loading, the tap only
            // pauses.
            rl_toolbar_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogTool.d("interstitialAd 播放返回按钮");
                    if(! MyApplication.getApplication().isEffectiveSubscription()){
                        LogTool.d(TAG+"ins== show open ad ==== ");
                        try{
                            if(ValueUtils.isNotEmpty(jzVideo) && ValueUtils.isNotEmpty(jzVideo.mediaInterface)){
                                // Stops the video while the ad flow runs; the check skips the call
                                // when the player has no media interface.
                                JzvdStd.goOnPlayOnPause();
                            }
                        }catch (Throwable e){}

                        if(type > 0){
                            if (!isLoadingAd) {
                                handler.sendEmptyMessageDelayed(10, 5000);
                                isShowInterstitialAd = true;
                                // loopValue 2 selects PriceType.H in
                                // loadInterstitialAdSynchronization, and true opens the loading
                                // dialog while the ad is fetched.
                                loadInterstitialAdSynchronization(SuperVideoPlayerActivity.this, 100, 0, 2, 2, true, "entrance5", 2, 0);
                            }
                        }else{
                            try{
                                finishActivity(0);
                            }catch (Throwable e){
                            }
                        }

                    }else{
                        try{
                            finishActivity(0);
                        }catch (Throwable e){
                        }
                    }
                }
            });


        }catch (Throwable e){
        }

        // The item buttons below get their visibility and listeners only when the intent carried
        // an NwVideoInfo.
        if(ValueUtils.isNotEmpty(nwVideoInfo)){
            // A downloadSuccess above 0 shows the mp3 button; 0 or below hides it.
            if(nwVideoInfo.getDownloadSuccess() > 0 ){
                iv_get_mp3.setVisibility(View.VISIBLE);
            }else{
                iv_get_mp3.setVisibility(View.GONE);
            }

            // Build.VERSION_CODES.Q is API 29, so the album button appears only on API 30 and up,
            // and only for downloaded items.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                if(nwVideoInfo.getDownloadSuccess() > 0 ){
                    tv_sync_album.setVisibility(View.VISIBLE);
                }else{
                    tv_sync_album.setVisibility(View.GONE);
                }
            }else{
                tv_sync_album.setVisibility(View.GONE);
            }

            iv_copy_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        MyApplication.getApplication().updateFirebaseEvent("Click_History_More_CopyALL","Click_History_More_CopyALL","历史“更多”-复制链接+描述按钮",SuperVideoPlayerActivity.class.getName(),1,"历史“更多”-复制链接+描述按钮");
                        try{
                            // Copies the item's source url; the inner try lets the success toast
                            // show even if the copy throws.
                            AppManager.getAppManager().copyContentToClipboard(nwVideoInfo.getUrl(),SuperVideoPlayerActivity.this);
                        }catch (Throwable e){}
                        ToastUtils.getInstance().showToast(mContext, mContext.getString(R.string.copy_data_success), Toast.LENGTH_SHORT);

                    }catch (Throwable e){}

                }
            });

            iv_share_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        MyApplication.getApplication().updateFirebaseEvent("Click_History_More_Share","Click_History_More_Share","历史'更多'-分享视频",SuperVideoPlayerActivity.class.getName(),1,"历史'更多'-分享视频");
                        shareVideo(nwVideoInfo);
                    } catch (Throwable e) {
                    }
                }
            });

            iv_my_center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the player's control overlay and cancels its dismiss timer, the same
                    // pair of calls hindFunction makes.
                    if(ValueUtils.isNotEmpty(jzVideo)){
                        jzVideo.onClickUiToggle();
                    }
                    if(ValueUtils.isNotEmpty(jzVideo)){
                        jzVideo.cancelDismissControlViewTimer();
                    }
                }
            });
            iv_open_tt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        if(ValueUtils.isNotEmpty(nwVideoInfo) ){
                            if(ValueUtils.isStrNotEmpty(nwVideoInfo.getUrl())){

                                // The url is sent as an ACTION_VIEW intent so the system picks a
                                // handler; if none exists, startActivity throws and the error is
                                // logged instead of crashing the screen.
                                String urlStr = nwVideoInfo.getUrl();
                                try{
                                    Uri uri = Uri.parse(urlStr);
                                    //将功能page的scheme通过Uri.parse解析后赋值给intent，然后执行startActivity方法调到功能page
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }catch (Throwable e){
                                    LogTool.e("Vcut_Throwable_Error: " + ExceptionTool.getExceptionDetail(e));
                                }


                            }

                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }
            });

            tv_open_as.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        MyApplication.getApplication().updateFirebaseEvent("Click_History_More_Open","Click_History_More_Open","历史“更多”-打开下载路径按钮",SuperVideoPlayerActivity.class.getName(),1,"历史“更多”-打开下载路径按钮");

                        // Downloaded items open their folder through openAssignFolder, and all
                        // others are opened as audio folders; both use getFilePath.
                        if(nwVideoInfo.getDownloadSuccess() > 0){
                            try {
                                FileTool.openAssignFolder(SuperVideoPlayerActivity.this,nwVideoInfo.getFilePath());
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }else{
                            try {
                                FileTool.openAudioFolder(SuperVideoPlayerActivity.this,nwVideoInfo.getFilePath());
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Throwable e){}
                }
            });

            tv_detail_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        MyApplication.getApplication().updateFirebaseEvent("Click_History_More_Detail","Click_History_More_Detail","历史“更多”-详情按钮",SuperVideoPlayerActivity.class.getName(),1,"历史“更多”-详情按钮");
                        try {
                            openVideoDetailedInfoDialog(SuperVideoPlayerActivity.this,nwVideoInfo);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }catch (Throwable e){}
                }
            });

            tv_sync_album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){

                        try{
                            // Cover and video are saved in separate try blocks, so a failed cover
                            // save still lets the video save run. Both paths join folder and name
                            // with "/", and the toast shows after both attempts whatever their
                            // result.
                            String coverFilePath = nwVideoInfo.getCoverPath()+"/"+ nwVideoInfo.getCoverName();
                            FileTool.saveCoverToGallery(SuperVideoPlayerActivity.this, coverFilePath);

                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                        try{
                            // 保存到相册
                            String videoFilePath = nwVideoInfo.getFilePath()+"/"+ nwVideoInfo.getFileName();
                            FileTool.saveVideoToGallery(SuperVideoPlayerActivity.this, videoFilePath,nwVideoInfo.getFileName(),nwVideoInfo.getDownloadTime());
                        }catch (Throwable e){}
                        ToastUtils.getInstance().showToast(mContext, mContext.getString(R.string.synchronous_gallery_str), Toast.LENGTH_SHORT);
                    }

                }
            });

            iv_get_mp3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Posts a GetMp3Event with the current item to the subscribers of that
                    // LiveEventBus key, then leaves through finishActivity.
                    isgetMp3 = true;
                    LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_AUTO_GET_MP3).post(new GetMp3Event(nwVideoInfo));
                    MyApplication.getApplication().updateFirebaseEvent("extract_mp3",
                            "extract_mp3", "提取mp3", SuperVideoPlayerActivity.class.getName(), 1, "提取mp3");
                    finishActivity(0);
                }
            });

            iv_volume_switch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        volumeOpen = !volumeOpen;
                        // Both channels get the same level: 1 when the switch is now on and 0 when
                        // it is off, so turning it off calls setVolume(0, 0).
                        jzVideo.mediaInterface.setVolume(volumeOpen?1:0, !volumeOpen?0:1);
                        volumeOpen();
                    }catch (Throwable e){
                    }
                }
            });
        }
        try{
            // Controls start visible, and message 12 hides them 1500 ms later; touches and back
            // key presses can show them again.
            showFunction(true);
        }catch (Throwable e){
        }

        handler.sendEmptyMessageDelayed(12,1500);
    }

    /**
     * Toggles the player's own control overlay and cancels its dismiss timer.
     */
    private void hindFunction() {
        try{
            if(ValueUtils.isNotEmpty(jzVideo)){
                jzVideo.onClickUiToggle();
            }
            if(ValueUtils.isNotEmpty(jzVideo)){
                jzVideo.cancelDismissControlViewTimer();
            }

        }catch (Throwable e){}
    }

    /**

     * 获取旋转的动画

     */

    private RotateAnimation getRotateAnimation() {

        // Rotates from 0 to 360 degrees about the view's centre, using a pivot of 0.5 of its own
        // width and height.
        RotateAnimation rotateAnimation = new RotateAnimation(0,360,

                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);

        // Linear interpolation keeps the speed constant, so the endless repeats join without a
        // slowdown at each turn.
        rotateAnimation.setInterpolator(new LinearInterpolator());

        rotateAnimation.setDuration(3000);//设置动画持续周期

        rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数

        rotateAnimation.setStartOffset(10);//执行前的等待时间

        return rotateAnimation;

    }

    /**
     * Picks the on or off icon from volumeOpen; callers flip the flag first.
     */
    private void volumeOpen(){
        if(volumeOpen){
            iv_volume_switch.setImageDrawable(getResources().getDrawable(R.mipmap.ic_volume_switch));
        }else{
            iv_volume_switch.setImageDrawable(getResources().getDrawable(R.mipmap.ic_volume_switch_off));
        }
    }

    public void openVideoDetailedInfoDialog(Context context, NwVideoInfo ben) throws Throwable {
        // The dialog is built once and reused; each call refreshes its texts and copy listener
        // from ben before showing it. A null ben throws to the caller, whose click handler catches
        // it.
        if (ValueUtils.isEmpty(videoInfoDialog)) {
            videoInfoDialog = new VideoInfoDialog(context);
        }
        videoInfoDialog.setFromText(ben.getPlatform());
        videoInfoDialog.setFileNameText(ben.getFileName());
        // The downloadTime value is shown with an "s" suffix, so 12 becomes "12s".
        videoInfoDialog.setDurationText(ben.getDownloadTime() + "s");
        //动态增加弹窗数据
        videoInfoDialog.setFileSizeText(FileTool.readableFileSize(ben.getFileSize()));
        videoInfoDialog.setFilePathText(ben.getFilePath());
        // Dismisses the dialog before copying the file path; the toast shows even if the copy
        // throws.
        videoInfoDialog.setCopyPathOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoInfoDialog.dismiss();

                try{
                    AppManager.getAppManager().copyContentToClipboard(ben.getFilePath(),SuperVideoPlayerActivity.this);
                }catch (Throwable e){}
                ToastUtils.getInstance().showToast(mContext, mContext.getString(R.string.copy_data_success), Toast.LENGTH_SHORT);
            }
        });
        // Shows the dialog only while the activity is not finishing and the dialog is not already
        // up, so repeated taps do not stack it.
        if(isShowDialog() ){
            if(!videoInfoDialog.isShowing()){
                videoInfoDialog.show();
            }
        }
    }


    /**
     * True while the activity is not finishing; every dialog show in this screen is gated on it.
     */
    public boolean isShowDialog() {
        if(!isFinishing()){
            return  true;
        }else{
            return  false;
        }
    }





    /**
     * Joins filePath and fileName with "/" and shares that path with the item's text: as a video
     * when downloadSuccess is above 0, otherwise as audio. A null item throws before the try, and
     * the click handler catches it.
     */
    private void shareVideo(NwVideoInfo nwVideoInfo) {
        String videoUrl  =nwVideoInfo.getFilePath()+"/"+nwVideoInfo.getFileName();
        LogTool.d("share=== videoUrl"+videoUrl);
        int downloadSuccess = nwVideoInfo.getDownloadSuccess();
        try{
            if(downloadSuccess > 0 ){
                DataShareManager.getInstance().shareVideo(SuperVideoPlayerActivity.this, videoUrl, nwVideoInfo.getText());
            }else{
                DataShareManager.getInstance().shareAudio(SuperVideoPlayerActivity.this, videoUrl, nwVideoInfo.getText());
            }
        }catch (Throwable e){
        }

    }

    /**
     * Exit path for the toolbar, the ad flow and the mp3 button. It stores the device volume under
     * the same above-25 rule as initData, stops the player's dismiss timer, posts
     * UpdateNativeEvent(1) and finishes. If posting throws, finish is still tried in the catch.
     */
    @Override
    public void finishActivity(int resultCode) {
        try{
            int currentVolume = MyApplication.getApplication().getAudioManagerHelper().get100CurrentVolume();
            if(currentVolume > 25){
                MyApplication.getApplication().setCurrentVolume(currentVolume);
            }
        }catch (Throwable e){}
        try{
            if(ValueUtils.isNotEmpty(jzVideo)){
                jzVideo.cancelDismissControlViewTimer();
            }
        }catch (Throwable e){}

        try{
            LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_UPDATE_NATIVE).post(new UpdateNativeEvent(1));
            finish();
        }catch (Throwable e){
            try{
                finish();
            }catch (Throwable e1){
            }
        }

    }



    @Override
    public void onResume() {
        super.onResume();
    }

    private void openSpeaker() throws Throwable {
        try{
            jzVideo.mediaInterface.setVolume(1, 1);
            volumeOpen = true;
        }catch (Throwable e){
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and only brings the controls back; the loading dialog has
        // its own back-key handler.
        if (keyCode ==KeyEvent.KEYCODE_BACK ) {
            try{
                showFunction(true);
            }catch (Throwable e){
            }
            //return true;的作用是确认按键后执行当前的代码，不执行系统原有操作
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }

    }


    /**
     * Player callback after a touch ends; the flag it passes decides whether the controls are
     * shown or hidden.
     */
    @Override
    public void onTouchActionUp(boolean isShowFunction) {
        LogTool.d(TAG,"触摸播放器");
        try{
            showFunction(isShowFunction);
        }catch (Throwable e){
        }
    }

    @Override
    public void goneFunction(boolean isShowFunction) {
        LogTool.d(TAG,"隐藏功能按钮 goneFunction");
    }

    /**
     * Completion restarts the video through message 11 after 500 ms.
     */
    @Override
    public void playComplete(int num) {
        LogTool.d(TAG,"播放完毕 state "+num);
        handler.sendEmptyMessageDelayed(11,500);
    }

    /**
     * Does nothing once the activity is finishing. The change is posted through a new local
     * Handler on the calling thread's looper, which shadows the handler field, so it runs after
     * the current message and is not among the messages onDestroy removes.
     */
    public void showFunction(boolean isShowFunction) throws Throwable {
        if(!isFinishing()){
            try {
                Handler handler = new Handler();
                handler.post(()->{
                    LogTool.d(TAG,"显示功能 showFunction "+isShowFunction);
                    if(isShowFunction){
                        // rl_back, ll_tool and ll_volume_switch always change together.
                        rl_back.setVisibility(View.VISIBLE);
                        ll_tool.setVisibility(View.VISIBLE);
                        ll_volume_switch.setVisibility(View.VISIBLE);
                    }else{
                        rl_back.setVisibility(View.GONE);
                        ll_tool.setVisibility(View.GONE);
                        ll_volume_switch.setVisibility(View.GONE);
                    }
                });
            }catch (Throwable e){
            }

        }

    }

    /**
     * Creates the dialog on first use and sets its text only then, so a later call with a
     * different message keeps the first text.
     */
    public void showLoading(String msgStr){
        try{
            if(loadingDialog == null){
                loadingDialog = new MyLoadingDialog(this);
                loadingDialog.setText(msgStr);
            }
            // The back key is swallowed while the dialog is up, so it closes only through
            // hideLoading.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode==KeyEvent.KEYCODE_BACK ) {
                        //return true;的作用是确认按键后执行当前的代码，不执行系统原有操作
                        return true;
                    }else {
                        return false;
                    }

                }
            });
            if(isShowDialog()  ){
                loadingDialog.show();
            }
        }catch (Throwable e){
        }
    }


    /**
     * Dismisses the loading dialog only when it exists and is showing, so repeated calls from
     * several ad callbacks do nothing extra.
     */
    public void hideLoading(boolean isState){
        try{
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }catch (Throwable e){
        }
    }

    /**
     * Same as showLoading(String), but the dialog keeps whatever text it already has.
     */
    public void showLoading(){
        try{
            if(loadingDialog == null){
                loadingDialog = new MyLoadingDialog(this);
            }
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode==KeyEvent.KEYCODE_BACK ) {
                        //return true;的作用是确认按键后执行当前的代码，不执行系统原有操作
                        return true;
                    }else {
                        return false;
                    }

                }
            });
            if(isShowDialog()  ){
                loadingDialog.show();
            }
        }catch (Throwable e){
        }

    }


    /**
     * When the player reports that it handled the press, the activity stays; otherwise the default
     * back handling runs.
     */
    @Override
    public void onBackPressed() {
        try{
            if(JzvdStdLockScreen.backPress()){
                return;
            }
        }catch (Throwable e){
        }
        super.onBackPressed();
    }


    /**
     * Pauses playback whenever the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        try{
            JzvdStd.goOnPlayOnPause();
        }catch (Throwable e){
        }
    }

    /**
     * 加载插屏广告
     *
     * @param activityContext 应用内展示插屏广告的上下文环境
     */
    private void loadInterstitialAdSynchronization( Activity activityContext, int timeout, int level, int loopValue, int priceType, boolean isShowLoading, String entranceType, int type, Integer ageTypes) {
        LogTool.d(TAG,"  InterstitialAd  加载插屏广告 ");


        // Resets the timestamps, marks loading and clears checkLinkAdShowSuccess before anything
        // can fail. It then installs a fresh listener and calls loadAd. Every outcome closes the
        // loading dialog; fetch errors and closes lead to finishActivity, while show errors leave
        // that to the pending exit timer.
        long curTime = new Date().getTime();
        timestampTryShowIad =  new Date().getTime();
        requesIadtId = new Date().getTime();
        isLoadingAd = true;//加载广告中
        checkLinkAdShowSuccess = false;
        if(isShowLoading){
            showLoading(getString(R.string.loading_ads_str));
        }
        try{
            MyApplication.getApplication().updateFirebaseEvent("interstitial_req","interstitial_req","用户请求插页广告",SuperVideoPlayerActivity.class.getName(),1,"用户请求插页广告");
            try{
                AdManager.getInstance().getInterstitialAdManager().setInterstitialAdListener(null);
            }catch (Throwable e){}
            AdManager.getInstance().getInterstitialAdManager().setInterstitialAdListener(new AppInterstitialAdManager.AppInterstitialAdListener() {
                @Override
                public void fetchAdSuccess(String adTypeAndPriceType, boolean isFilled, boolean isPreloading, String networkName) {
                    //缓存成功
                    hideLoading(false);
                    LogTool.d(TAG,"  InterstitialAd  fetchAdSuccess 拉取成功  "+adTypeAndPriceType+" isNewLoad "+isFilled);
                    // Passes the current isShowInterstitialAd, so a fetch that completes after the
                    // flag was cleared is only logged, not shown.
                    showIAds(adTypeAndPriceType,isFilled,networkName,activityContext,isShowInterstitialAd);
                    isShowInterstitialAd = false;
                    MyApplication.getApplication().updateFirebaseEvent("interstitial_req_success","interstitial_req_success","插页广告填充成功",SuperVideoPlayerActivity.class.getName(),1,"插页广告填充成功");

                }

                @Override
                public void fetchAdError(String adTypeAndPriceType, String msgError, boolean isPreloading, String networkName) {
                    isShowInterstitialAd  = false;
                    LogTool.d(TAG,"  InterstitialAd  fetchAdError 拉取失败  "+adTypeAndPriceType);
                    hideLoading(false);
                    isLoadingAd = false;
                    try{
                        MyApplication.getApplication().updateFirebaseEvent("interstitial_req_fail","interstitial_req_fail","插页广告填充失败",SuperVideoPlayerActivity.class.getName(),1,"插页广告填充失败");
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    // Finishes through the exit timer after 2 ms; checkLinkAdShowSuccess is false
                    // here, so the timer also detaches the listener.
                    handler.sendEmptyMessageDelayed(10,2);
                }

                @Override
                public void showAdMobSuccess(String adTypeAndPriceType, String networkName) {
                    //展示成功
                    isShowInterstitialAd = false;
                    hideLoading(false);
                    isLoadingAd = false;//加载广告结束
                    // Marks the show so the exit timer skips its cleanup; the timer still finishes
                    // the activity if it fires before closeAd removes it.
                    checkLinkAdShowSuccess = true;
                    LogTool.d(TAG,"  InterstitialAd  showAdMobSuccess 展示成功  "+adTypeAndPriceType);
                    try{
                        MyApplication.getApplication().updateFirebaseEvent("interstitial_show_success","interstitial_show_success","插页广告展示成功",SuperVideoPlayerActivity.class.getName(),1,"插页广告展示成功");

                    }catch (Throwable e){
                        e.printStackTrace();
                    }

                    MyApplication.getApplication().setShowAppAdsNum(AdType.INTERSTITIAL.adType,1);
                }

                @Override
                public void showAdMobError(String adTypeAndPriceType, String networkName) {
                    // A failed show does not finish here; the 5000 ms exit timer from the back
                    // button does that.
                    isLoadingAd = false;
                    isShowInterstitialAd = false;//加载广告结束
                    checkLinkAdShowSuccess = false;
                    LogTool.d(TAG,"  InterstitialAd  showAdMobError 展示失败 "+adTypeAndPriceType);
                    hideLoading(false);
                    try{
                        MyApplication.getApplication().updateFirebaseEvent("interstitial_show_fail","interstitial_show_fail","插页广告展示失败",SuperVideoPlayerActivity.class.getName(),1,"插页广告展示失败");
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void closeAd(String adTypeAndPriceType, String networkName) {
                    isShowInterstitialAd = false;
                    isLoadingAd = false;
                    checkLinkAdShowSuccess = false;
                    hideLoading(false);
                    LogTool.d(TAG,"InterstitialAd closeAd 用户手动关闭广告  ");
                    try{
                        MyApplication.getApplication().updateFirebaseEvent("interstitial_closure","interstitial_closure","插页广告-点击关闭按钮",SuperVideoPlayerActivity.class.getName(),1,"插页广告-点击关闭按钮");
                    }catch (Throwable e){
                        e.printStackTrace();
                    }

                    // A close preloads the next interstitial before this screen finishes.
                    try{
                        LogTool.d(TAG,"==Preloading== 为视频播放返回自己，预加载插页   ");
                        MyApplication.getApplication().preloadingInterstitialAd();
                    }catch (Throwable e){}
                    try{
                        // The close finishes the screen, so the exit timer must not finish it again.
                        handler.removeMessages(10);
                        finishActivity(0);
                    }catch (Throwable e ){}

                }
                @Override
                public void onAdClicked(String adTypeAndPriceType, String networkName) {}
                @Override
                public void onPaidEvent(String adTypeAndPriceType, String currency, Bundle bundle, boolean isPreloading, String networkName) {}
            });

            // loopValue 1 requests PriceType.L; any other value, including the 2 from the back
            // button, requests PriceType.H.
            if(loopValue == 1){
                AdManager.getInstance().getInterstitialAdManager().loadAd(PriceType.L,loopValue,false);
            }else{
                AdManager.getInstance().getInterstitialAdManager().loadAd(PriceType.H,loopValue,false);
            }


        }catch (Throwable e){
            // If setting up the request throws, the screen preloads and leaves at once instead of
            // waiting for the exit timer.
            hideLoading(false);
            isLoadingAd = false;
            try{
                LogTool.d(TAG,"==Preloading== 为视频播放返回自己，预加载插页   ");
                MyApplication.getApplication().preloadingInterstitialAd();
            }catch (Throwable e2){}
            try{
                finishActivity(0);
            }catch (Throwable e3 ){}

        }


    }

    /**
     * The isShowInterstitialAd parameter shadows the field and carries the value captured when
     * fetchAdSuccess ran. When it is true, the attempt time is stamped, the ad is shown and the
     * field is cleared; when false, the fetch is only logged.
     */
    public void showIAds( String adTypeAndPriceType , boolean isNewLoad, String networkName,Activity activityContext,boolean isShowInterstitialAd) {

        if (isShowInterstitialAd) {

            try{
                timestampTryShowIad =  new Date().getTime();
                MyApplication.getApplication().updateFirebaseEvent("interstitial_try_show","interstitial_try_show","插页广告用户尝试展示",SuperVideoPlayerActivity.class.getName(),1,"插页广告用户尝试展示");

            }catch (Throwable e){
                e.printStackTrace();
            }
            //广告此时已经缓存成功，展示
            try{
                showInterstitial(activityContext);
            }catch (Throwable e){
                e.printStackTrace();
            }
            this.isShowInterstitialAd = false;
        }else {
            LogTool.d(TAG,"  InterstitialAd  fetchAdSuccess 拉取成功  "+adTypeAndPriceType+" isNewLoad "+isNewLoad +" isShowInterstitialAd "+isShowInterstitialAd);

        }
    }

    /**
     * Shows the cached interstitial in activityContext when a manager exists, then clears
     * isShowInterstitialAd either way.
     */
    public void showInterstitial(Activity activityContext) throws Throwable {
        AppInterstitialAdManager interstitialAdManager = AdManager.getInstance().getInterstitialAdManager();
        if(ValueUtils.isNotEmpty(interstitialAdManager)){
            interstitialAdManager.showInterstitial(activityContext);
        }
        isShowInterstitialAd = false;

    }


}
