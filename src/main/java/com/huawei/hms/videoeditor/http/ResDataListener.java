/*
 * NewOkHttp callbacks: onStart, then one of onSuccess, onError or onFailure, each echoing qrsCode.
 */
package com.huawei.hms.videoeditor.http;

import android.os.Message;

public interface ResDataListener {
    void onStart(long code);

    void onSuccess(String jsonStr, int code, long qrsCode);

    void onFailure(Message msg, int code, long qrsCode);

    void onError(String errorMsg, int code, long qrsCode);
}
