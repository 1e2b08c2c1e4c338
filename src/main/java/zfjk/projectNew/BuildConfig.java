package zfjk.projectNew;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "zfjk.projectNew";
  public static final String BUILD_TYPE = "release";
  public static final String OAK = "YOUR_OAK_PLACEHOLDER";
  public static final String UTSVersion = "31384435374530";
  public static final int VERSION_CODE = 1195;
  public static final String VERSION_NAME = "1.1.95";
}
