package com.u3d.ball2048.resources;

public final class R {
    private R() {}

    public static final class xml {
        public static final int file_paths = 2131951616;
        public static final int net_config = 2131951618;

        private xml() {}
    }

    public static final class id {
        public static final int lv_dislike_custom = 2131296451;

        private id() {}
    }

    public static final class layout {
        public static final int dlg_dislike_custom = 2131492899;

        private layout() {}
    }
}
