package kr.co.branozo.countdownprogresslib;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int progressColorTint = 2130969423;
        public static final int progressColorTintBg = 2130969424;
        public static final int progressDrawableCustom = 2130969425;
        public static final int progressRadius = 2130969426;
        public static final int progressText = 2130969427;
        public static final int progressTextColor = 2130969428;
        public static final int progressTextSize = 2130969429;
    }

    public static final class color {
        private color() {}

        public static final int background_progress_color = 2131099682;
        public static final int black = 2131099686;
        public static final int foreground_progress_color = 2131099826;
        public static final int purple_200 = 2131099971;
        public static final int purple_500 = 2131099972;
        public static final int purple_700 = 2131099973;
        public static final int teal_200 = 2131099990;
        public static final int teal_700 = 2131099991;
        public static final int white = 2131099998;
    }

    public static final class drawable {
        private drawable() {}

        public static final int progress_default = 2131231733;
        public static final int progress_tint = 2131231734;
    }

    public static final class id {
        private id() {}

        public static final int layout_countdown = 2131362722;
        public static final int progress_countdown = 2131363116;
        public static final int tv_progress_inside_message = 2131363317;
    }

    public static final class layout {
        private layout() {}

        public static final int layout_countdown_progress = 2131558555;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CountDownProgressLayout = new int[]{
            2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429
        };

        public static final int CountDownProgressLayout_progressColorTint = 0;
        public static final int CountDownProgressLayout_progressColorTintBg = 1;
        public static final int CountDownProgressLayout_progressDrawableCustom = 2;
        public static final int CountDownProgressLayout_progressRadius = 3;
        public static final int CountDownProgressLayout_progressText = 4;
        public static final int CountDownProgressLayout_progressTextColor = 5;
        public static final int CountDownProgressLayout_progressTextSize = 6;
    }
}
