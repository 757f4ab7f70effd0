package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int Widget_Support_CoordinatorLayout = 2131821130;

        private style() {
        }
    }

    public static final class attr {
        public static final int keylines = 2130903389;
        public static final int statusBarBackground = 2130903602;
        public static final int coordinatorLayoutStyle = 2130903236;
        public static final int layout_anchor = 2130903399;
        public static final int layout_anchorGravity = 2130903400;
        public static final int layout_behavior = 2130903401;
        public static final int layout_dodgeInsetEdges = 2130903445;
        public static final int layout_insetEdge = 2130903457;
        public static final int layout_keyline = 2130903458;

        private attr() {
        }
    }

    public static final class id {
        public static final int none = 2131231196;
        public static final int start = 2131231328;
        public static final int end = 2131230946;
        public static final int top = 2131231378;
        public static final int bottom = 2131230816;
        public static final int left = 2131231097;
        public static final int right = 2131231266;

        private id() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] CoordinatorLayout = {2130903389, 2130903602};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130903399, 2130903400, 2130903401, 2130903445, 2130903457, 2130903458};

        private styleable() {
        }
    }
}
