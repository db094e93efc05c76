// Stand-in for Huawei AGConnect, which can't be had here: there is no agconnect-services
// configuration, so every option is absent.
package com.huawei.agconnect;

public final class AGConnectInstance {
    private static final AGConnectInstance INSTANCE = new AGConnectInstance();
    private final Options options = new Options();

    private AGConnectInstance() {
    }

    public static AGConnectInstance getInstance() {
        return INSTANCE;
    }

    public Options getOptions() {
        return options;
    }

    public static final class Options {
        private Options() {
        }

        // path as in "client/api_key"; null: no such option.
        public String getString(String path) {
            return null;
        }
    }
}
