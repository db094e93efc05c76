package com.huawei.hms.videoeditor.ai.sdk.videoselection;

public final class R {
    public static final class array {
        public static final int huawei_module_network_services = 2130903042;

        private array() {
        }
    }

    public static final class string {
        public static final int app_name = 2131951836;
        public static final int networkkit_httpdns_domain = 2131952483;
        public static final int spec_ip_0 = 2131952639;
        public static final int spec_ip_1 = 2131952640;
        public static final int spec_ip_2 = 2131952641;

        private string() {
        }
    }

    private R() {
    }
}
