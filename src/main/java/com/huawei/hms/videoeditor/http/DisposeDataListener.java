/*
 * Three-way result contract in which every method also gets the caller's qrsCode, so one listener
 * can tell its requests apart.
 */
package com.huawei.hms.videoeditor.http;

import android.os.Message;

/**
 * msg.obj holds the body (success) or "error_code：N" / "9999"; msg.arg1 holds 0, the status or 9999.
 */
public interface DisposeDataListener {
    void onSuccess(Message msg, long qrsCode);

    void onError(Message msg, long qrsCode);

    void onFailure(Message msg, long qrsCode);
}
