/*
 * Builds the absolute URLs the app calls, mostly by joining the shared hostUrl, the module prefix
 * and a fixed path, plus one long query string for a video link check. All state is static, so
 * every getter reads the same hostUrl and module. randomGUID is created on the first
 * getCheckTtVideoLink call and then reused, so check links built later in the same process carry
 * the same cdid. getCheckTtVideoLink also reads the default time zone, the parse URL configured on
 * the application object and several device values before it assembles the parameters in a fixed
 * order.
 */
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
    /**
     * Starts null and is filled in by getCheckTtVideoLink; the same instance then supplies cdid
     * for every later call.
     */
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

    /**
     * Same shape as the other getters, built with string concatenation: hostUrl, then module, then
     * videoParse.
     */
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

    /**
     * Returns tikParseUrl with the parameters appended directly after it. No "?" is inserted, so
     * the configured URL has to end with its own separator. If no parse URL is configured, the
     * result starts with "origin_type=web" and has no host at all. awemeId and the device values
     * are appended as given, without URL encoding.
     */
    public static String getCheckTtVideoLink(String awemeId, Context context) {
        long time = new Date().getTime();
        if (ValueUtils.isEmpty(randomGUID)) {
            randomGUID = new RandomGUID();
        }
        // Eight hours in milliseconds, matching the default zone name; both defaults are kept when
        // the default time zone can't be read.
        int timeZoneOffset = 28800000;
        String timeZoneName = "Asia/Shanghai";
        // Any failure is swallowed and leaves the defaults in place. Offset and name are replaced
        // separately, so one can change while the other stays at its default. getRawOffset leaves
        // out daylight saving.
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
        // If reading the configuration throws, or the configured URL is empty, tikParseUrl stays
        // "", so the method still returns a query string.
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
        // Parameters are appended in this fixed order; AppTool.getLanguage() supplies locale,
        // app_language and language alike.
        StringBuilder sb = new StringBuilder();
        sb.append(tikParseUrl);
        sb.append("origin_type=web");
        sb.append("&request_source=0");
        sb.append("&aweme_id=" + awemeId);
        sb.append("&os_api=" + SystemTool.getSdkInt());
        sb.append("&device_type=" + SystemTool.getSystemModel());
        sb.append("&ssmix=a");
        sb.append("&manifest_version_code=" + "170804");
        sb.append("&dpi=" + DeviceUtils.getDpi(context));
        sb.append("&uoo=0");
        sb.append("&carrier_region=US");
        sb.append("&region=US");
        sb.append("&app_name=trill");
        sb.append("&version_name=" + "17.8.4");
        sb.append("&timezone_offset=" + timeZoneOffset);
        // ts and _rticket both carry the same millisecond timestamp taken at the start of the
        // method.
        sb.append("&ts=" + time);
        sb.append("&ab_version=" + "17.8.4");
        sb.append("&cpu_support64=false");
        sb.append("&ac2=unknown");
        sb.append("&ac=wifi");
        sb.append("&app_type=normal");
        sb.append("&host_abi=armeabi-v7a");
        sb.append("&channel=apkpure");
        sb.append("&update_version_code=" + "170804");
        sb.append("&_rticket=" + time);
        sb.append("&device_platform=android");
        sb.append("&build_number=" + "17.8.4");
        sb.append("&locale=" + AppTool.getLanguage());
        sb.append("&op_region=US");
        sb.append("&version_code=" + "170804");
        sb.append("&timezone_name=" + timeZoneName);
        // Comes from the shared randomGUID, so it repeats across calls until the class is
        // reloaded.
        sb.append("&cdid=" + randomGUID.toString());
        sb.append("&sys_region=US");
        sb.append("&app_language=" + AppTool.getLanguage());
        sb.append("&language=" + AppTool.getLanguage());
        sb.append("&device_brand=" + SystemTool.getDeviceBrand());
        sb.append("&os_version=" + SystemTool.getSystemVersion());
        sb.append("&aid=" + "1180");
        // Width and height are joined with "*", e.g. 1080 and 2340 give "resolution=1080*2340".
        sb.append("&resolution=" + DeviceUtils.getScreenWidth(context) + "*" + DeviceUtils.getScreenHeight(context));
        return sb.toString();
    }
}
