package zfjk.projectNew;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int icon = 2131165422;
        public static int push = 2131165449;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131689499;
    }

    public static final class style {
        private style() {}

        public static int DCloudActivityTheme = 2131755212;
        public static int DCloudTranslucentTheme = 2131755215;
    }
}
