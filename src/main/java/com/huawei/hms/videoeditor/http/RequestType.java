/*
 * Methods NewOkHttp can send. Each name() is passed straight to the request builder, so every
 * constant must be a valid HTTP method name.
 */
package com.huawei.hms.videoeditor.http;

public enum RequestType {
    POST
}
