package com.huawei.hms.videoeditor.api;

import android.content.Context;

import com.huawei.hms.videoeditor.MyApplication;
import com.huawei.hms.videoeditor.bean.AppConfigInfo;
import com.huawei.hms.videoeditor.ui.mediaexport.utils.DeviceUtils;
import com.huawei.hms.videoeditor.utils.AppTool;
import com.huawei.hms.videoeditor.utils.RandomGUID;
import com.huawei.hms.videoeditor.utils.SystemTool;
import com.huawei.hms.videoeditor.utils.ValueUtils;

import java.util.Date;
import java.util.TimeZone;

public class InsHttpApi {
    private static String LogAdsApiUrl = "/ttVideoParse/logAds";
    public static final String eventLogReport = "/appClicker/eventLogReport";
    // The system property app.host points the app at another server, e.g. the replacement server in stubs/server.
    private static String hostUrl = System.getProperty("app.host", "https://service.example");
    private static String module = "";
    private static String parseConfigApiUrl = "/tt4VideoParse/getParseConfig";
    private static RandomGUID randomGUID;
    private static String reachAdsDailyLimitApiUrl = "/ttVideoParse/adsDailyLimit";
    public static final String userAdvice = "/userAdvice/submit";
    public static final String videoParse = "/tiktok";
    public static final String videoParseReport = "/ttVideoParse/videoParseReport";
    public static final String videoUploadException = "/ttVideoParse/videoUploadException";

    public static String getLogAdsApiUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(hostUrl);
        sb.append(module);
        sb.append(LogAdsApiUrl);
        return sb.toString();
    }

    public static String getParseConfig() {
        StringBuilder sb = new StringBuilder();
        sb.append(hostUrl);
        sb.append(module);
        sb.append(parseConfigApiUrl);
        return sb.toString();
    }

    public static String getReachAdsDailyLimit() {
        StringBuilder sb = new StringBuilder();
        sb.append(hostUrl);
        sb.append(module);
        sb.append(reachAdsDailyLimitApiUrl);
        return sb.toString();
    }

    public static String getHost() {
        StringBuilder sb = new StringBuilder();
        sb.append(hostUrl);
        sb.append(module);
        return sb.toString();
    }

    public static String getEventLogReport() {
        StringBuilder sb = new StringBuilder();
        sb.append(hostUrl);
        sb.append("/clicker");
        sb.append(eventLogReport);
        return sb.toString();
    }

    public static String startCheckingVideoLink() {
        return hostUrl + module + videoParse;
    }

    public static String videoUploadException() {
        StringBuilder sb = new StringBuilder();
        sb.append(hostUrl);
        sb.append(module);
        sb.append(videoUploadException);
        return sb.toString();
    }

    public static String videoParseReport() {
        StringBuilder sb = new StringBuilder();
        sb.append(hostUrl);
        sb.append(module);
        sb.append(videoParseReport);
        return sb.toString();
    }

    public static String userAdvice() {
        StringBuilder sb = new StringBuilder();
        sb.append(hostUrl);
        sb.append(module);
        sb.append(userAdvice);
        return sb.toString();
    }

    public static String getCheckTtVideoLink(String awemeId, Context context) {
        long time = new Date().getTime();
        if (ValueUtils.isEmpty(randomGUID)) {
            randomGUID = new RandomGUID();
        }
        int timeZoneOffset = 28800000;
        String timeZoneName = "Asia/Shanghai";
        try {
            TimeZone timeZone = TimeZone.getDefault();
            if (ValueUtils.isNotEmpty(timeZone)) {
                timeZoneOffset = timeZone.getRawOffset();
            }
            String id = timeZone.getID();
            if (ValueUtils.isStrNotEmpty(id)) {
                timeZoneName = id;
            }
        } catch (Throwable e) {
        }
        String tikParseUrl = "";
        try {
            AppConfigInfo parseAuthority = MyApplication.getApplication().getParseAuthority();
            if (ValueUtils.isNotEmpty(parseAuthority)) {
                String configuredParseUrl = parseAuthority.getTikParseUrl();
                if (ValueUtils.isStrNotEmpty(configuredParseUrl)) {
                    tikParseUrl = configuredParseUrl;
                }
            }
        } catch (Throwable e) {
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(tikParseUrl);
        sb2.append("origin_type=web");
        sb2.append("&request_source=0");
        sb2.append("&aweme_id=" + awemeId);
        sb2.append("&os_api=" + SystemTool.getSdkInt());
        sb2.append("&device_type=" + SystemTool.getSystemModel());
        sb2.append("&ssmix=a");
        sb2.append("&manifest_version_code=" + "170804");
        sb2.append("&dpi=" + DeviceUtils.getDpi(context));
        sb2.append("&uoo=0");
        sb2.append("&carrier_region=US");
        sb2.append("&region=US");
        sb2.append("&app_name=trill");
        sb2.append("&version_name=" + "17.8.4");
        sb2.append("&timezone_offset=" + timeZoneOffset);
        sb2.append("&ts=" + time);
        sb2.append("&ab_version=" + "17.8.4");
        sb2.append("&cpu_support64=false");
        sb2.append("&ac2=unknown");
        sb2.append("&ac=wifi");
        sb2.append("&app_type=normal");
        sb2.append("&host_abi=armeabi-v7a");
        sb2.append("&channel=apkpure");
        sb2.append("&update_version_code=" + "170804");
        sb2.append("&_rticket=" + time);
        sb2.append("&device_platform=android");
        sb2.append("&build_number=" + "17.8.4");
        sb2.append("&locale=" + AppTool.getLanguage());
        sb2.append("&op_region=US");
        sb2.append("&version_code=" + "170804");
        sb2.append("&timezone_name=" + timeZoneName);
        sb2.append("&cdid=" + randomGUID.toString());
        sb2.append("&sys_region=US");
        sb2.append("&app_language=" + AppTool.getLanguage());
        sb2.append("&language=" + AppTool.getLanguage());
        sb2.append("&device_brand=" + SystemTool.getDeviceBrand());
        sb2.append("&os_version=" + SystemTool.getSystemVersion());
        sb2.append("&aid=" + "1180");
        sb2.append("&resolution=" + (int) DeviceUtils.getScreenWidth(context) + "*" + (int) DeviceUtils.getScreenHeight(context));
        return sb2.toString();
    }
}
