/*
 * Reads the config that MyApplication has already parsed and turns it into either an update notice
 * or an "up to date" toast. An update posts an AppUpdateEvent with isSetting, isAutoUpdateApp and
 * the update URL on the app-update LiveEventBus key, and the screen that listens there shows the
 * dialog. No request is made here, so the answer is only as current as the last parse.
 */
package com.huawei.hms.videoeditor.utils;

import android.app.Activity;
import android.widget.Toast;

import cn.benh5.ard.common.video.R;

import com.huawei.hms.videoeditor.MyApplication;
import com.huawei.hms.videoeditor.bean.AppConfigInfo;
import com.huawei.hms.videoeditor.bean.AppUpdateEvent;
import com.huawei.hms.videoeditor.config.Constants;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * Update check against the parse config (hasUpdate 1 = a newer version is out, 2 = none). When
 * there is one, MainActivity (isSetting false) or SettingActivity (isSetting true) shows the
 * update dialog on the AppUpdateEvent posted here.
 */
public class AppUpdate {

    public static void getAppUpdateInfo(Activity activity, int requestCode, boolean isSetting, boolean isAutoUpdateApp,
        boolean isShowNoUpdateToast) throws Throwable {
        AppConfigInfo appConfigInfo = MyApplication.getApplication().getParseAuthority();
        // A null config or any hasUpdate value other than 1 falls to the toast branch, which runs
        // only when the caller asked for it.
        if (ValueUtils.isNotEmpty(appConfigInfo) && appConfigInfo.getHasUpdate() == 1) {
            LiveEventBus.get(Constants.SP_VAPP_DATA__EVENT_APP_UPDATE)
                .post(new AppUpdateEvent(isSetting, isAutoUpdateApp, appConfigInfo.getUpdateUrl()));
        } else if (isShowNoUpdateToast) {
            ToastUtils.getInstance().showToast(activity, activity.getString(R.string.latest_version_str), Toast.LENGTH_SHORT);
        }
    }
}
