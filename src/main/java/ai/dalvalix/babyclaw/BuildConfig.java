package ai.dalvalix.babyclaw;

public final class BuildConfig {
    public static final String APPLICATION_ID = "ai.dalvalix.babyclaw";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "1.1.13";
    public static final int VERSION_CODE = 203;

    public static final String OAK = "YOUR_OFFLINE_APP_KEY";
    public static final String UTSVersion = "37364439354643";
}
