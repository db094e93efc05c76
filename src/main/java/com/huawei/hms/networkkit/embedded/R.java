package com.huawei.hms.networkkit.embedded;

public final class R {

    private R() {
    }

    public static final class array {
        public static final int huawei_module_network_services = 0x7f030002;

        private array() {
        }
    }

    public static final class string {
        public static final int networkkit_httpdns_domain = 0x7f130363;
        public static final int spec_ip_0 = 0x7f1303ff;
        public static final int spec_ip_1 = 0x7f130400;
        public static final int spec_ip_2 = 0x7f130401;

        private string() {
        }
    }
}
