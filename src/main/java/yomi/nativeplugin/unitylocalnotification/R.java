package yomi.nativeplugin.unitylocalnotification;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131099650;
        public static final int main_bundle = 2131099661;
        public static final int noti_title = 2131099663;

        private string() {
        }
    }

    public static final class drawable {
        public static final int ic_stat_notify_msg = 2130837509;

        private drawable() {
        }
    }

    public static final class array {
        public static final int evening_noti = 2130771968;
        public static final int morning_noti = 2130771969;
        public static final int weekend_noti = 2130771970;

        private array() {
        }
    }
}
