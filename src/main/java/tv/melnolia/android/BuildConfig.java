package tv.melnolia.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tv.melnolia.android.unet";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "unet";
  public static final int VERSION_CODE = 20206;
  public static final String VERSION_NAME = "2.2.6";
  // Fields from default config.
  public static final String ACCOUNT_TYPE = "tv.melnolia.android.unet";
}
