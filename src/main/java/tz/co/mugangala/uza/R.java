package tz.co.mugangala.uza;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int brand = 2131034145;
        public static int brand_dark = 2131034146;
        public static int brand_light = 2131034147;
        public static int page_bg = 2131034184;
        public static int ic_launcher_background = 2131034169;
        public static int gold = 2131034166;
        public static int ui_accent = 2131034207;
    }

    public static final class drawable {
        private drawable() {}
        public static int logo = 2131165281;
        public static int ic_logo_fg = 2131165279;
    }

    public static final class id {
        private id() {}
        public static int root = 2131230841;
        public static int web = 2131230904;
        public static int offline = 2131230830;
        public static int retry = 2131230838;
        public static int swipe = 2131230870;
        public static int content = 2131230791;
        public static int progress = 2131230833;
    }

    public static final class layout {
        private layout() {}
        public static int activity_main = 2131427356;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131492864;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131558428;
        public static int offline_title = 2131558437;
        public static int offline_sub = 2131558436;
        public static int shortcut_printer = 2131558439;
        public static int try_again = 2131558441;
    }

    public static final class style {
        private style() {}
        public static int Theme_UzaPOS = 2131624212;
        public static int Theme_UzaPOS_Splash = 2131624213;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 2131755008;
        public static int shortcuts = 2131755009;
    }
}
