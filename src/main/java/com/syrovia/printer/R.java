package com.syrovia.printer;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int ic_launcher = 0x7f020000;
    }
    public static final class string {
        public static int debuggable = 0x7f030000;
        public static int str_empty = 0x7f030001;
        public static int str_number = 0x7f030002;
        public static int button_close = 0x7f030003;
        public static int button_yes = 0x7f030004;
        public static int button_no = 0x7f030005;
        public static int button_ok = 0x7f030006;
        public static int button_cancel = 0x7f030007;
        public static int auto_commit_text_format = 0x7f030008;
        public static int button_search = 0x7f030009;
        public static int button_find = 0x7f03000a;
        public static int button_stop = 0x7f03000b;
        public static int button_retry = 0x7f03000c;
        public static int app_name = 0x7f03000d;
        public static int support_old_package = 0x7f03000e;
    }
    public static final class style {
        public static int AppBaseTheme = 0x7f040000;
        public static int AppTheme = 0x7f040001;
    }
}
