package com.wc.widget.dialog;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int dialog_button = 2131165320;
        public static final int dialog_button_normal = 2131165321;
        public static final int dialog_button_pressed = 2131165322;
        public static final int dialog_left_button = 2131165323;
        public static final int dialog_left_button_normal = 2131165324;
        public static final int dialog_left_button_pressed = 2131165325;
        public static final int dialog_right_button = 2131165326;
        public static final int dialog_right_button_normal = 2131165327;
        public static final int dialog_right_button_pressed = 2131165328;
        public static final int ios_dialog_bg = 2131165343;
    }

    public static final class style {
        private style() {
        }

        public static final int IosDialog = 2131820776;
    }
}
