package com.dorlavo.androidutil;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130837611;
    }

    public static final class id {
        public static final int textView1 = 2131230805;
    }

    public static final class layout {
        public static final int activity_main = 2130903071;
    }

    public static final class string {
        public static final int app_name = 2131034112;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }
}
