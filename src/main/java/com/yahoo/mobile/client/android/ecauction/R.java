package com.yahoo.mobile.client.android.ecauction;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020000;
    }
    public static final class layout {
        public static final int activity_ecauction = 0x7f030000;
    }
    public static final class string {
        public static final int app_name = 0x7f040000;
    }
    public static final class style {
        /**
            Base application theme, dependent on API level. This theme is replaced
            by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
    
    
            Theme customizations available in newer API levels can go in
            res/values-vXX/styles.xml, while customizations related to
            backward-compatibility can go here.
    
            Base application theme.
         */
        public static final int AppBaseTheme = 0x7f050000;
        /** Application theme. All theme customizations should go here.  */
        public static final int AppTheme = 0x7f050001;
        public static final int Theme_Transparent = 0x7f050002;
    }
}
