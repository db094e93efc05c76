// Part of the AGConnect stand-in (see AGConnectInstance): the options of an app that has no
// agconnect-services configuration.
package com.huawei.agconnect;

public interface AGConnectOptions {
    // path as in "client/api_key"; null: no such option.
    String getString(String path);
}
