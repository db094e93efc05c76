// Stand-in for Huawei AGConnect, which can't be had here: there is no agconnect-services
// configuration, so every option is absent.
package com.huawei.agconnect;

public final class AGConnectInstance {
    private static final AGConnectInstance INSTANCE = new AGConnectInstance();
    private final AGConnectOptions options = path -> null;

    private AGConnectInstance() {
    }

    public static AGConnectInstance getInstance() {
        return INSTANCE;
    }

    public AGConnectOptions getOptions() {
        return options;
    }
}
