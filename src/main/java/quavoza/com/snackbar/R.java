package quavoza.com.snackbar;

public final class R {
    private R() {}

    public static final class dimen {
        /**
         * Icon delete padding (padding for all side)
         */
        public static final int snack_bar_icon_delete_padding = 2131099867;
        /**
         * Line in pixel
         */
        public static final int snack_bar_line_px = 2131099868;
        /**
         * Padding for text
         */
        public static final int snack_bar_text_message_padding_bottom = 2131099869;

        public static final int snack_bar_text_message_padding_left = 2131099870;

        public static final int snack_bar_text_message_padding_right = 2131099871;

        public static final int snack_bar_text_message_padding_top = 2131099872;

        private dimen() {}
    }

    public static final class layout {
        /**
         * Layout for Snack bar at bottom
         */
        public static final int snackbar_bottom_layout = 2131427419;
        /**
         * Layout for Snack bar at top
         */
        public static final int snackbar_top_layout = 2131427420;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558401;

        public static final int snack_bar_icon_delete = 2131558405;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 2131689500;

        private string() {}
    }

    public static final class id {
        /**
         * Background Image button close bar
         */
        public static final int snack_bar_btn_close = 2131231049;

        public static final int snack_bar_content_message = 2131231050;

        public static final int snack_bar_divider = 2131231051;

        public static final int snack_bar_message_container = 2131231052;

        public static final int snack_bar_tv_message = 2131231053;

        private id() {}
    }

    public static final class color {
        public static final int snackBarTextColor = 2131034289;

        public static final int snackBarBackgroundColor = 2131034285;
        /**
         * You can set color for each type notification here too
         */
        public static final int snackBarColorNotificationError = 2131034286;

        public static final int snackBarColorNotificationSuccess = 2131034287;

        public static final int snackBarColorNotificationWaring = 2131034288;

        private color() {}
    }
}
