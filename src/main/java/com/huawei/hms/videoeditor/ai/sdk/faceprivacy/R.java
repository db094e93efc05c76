package com.huawei.hms.videoeditor.ai.sdk.faceprivacy;

public final class R {
    public static final class color {
        public static final int emui_color_gray_1 = 2131099890;
        public static final int emui_color_gray_10 = 2131099891;
        public static final int emui_color_gray_7 = 2131099892;

        private color() {
        }
    }

    public static final class id {
        public static final int content_layout = 2131362053;
        public static final int enable_service_text = 2131362146;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131558439;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131951836;
        public static final int hms_bindfaildlg_message = 2131952255;
        public static final int hms_bindfaildlg_title = 2131952256;
        public static final int hms_confirm = 2131952257;
        public static final int hms_is_spoof = 2131952258;
        public static final int hms_spoof_hints = 2131952297;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 2132017424;

        private style() {
        }
    }

    private R() {
    }
}
