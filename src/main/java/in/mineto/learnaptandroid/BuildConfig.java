package in.mineto.learnaptandroid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "in.teachmore.studycircle";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "studycircle";
  public static final int VERSION_CODE = 75;
  public static final String VERSION_NAME = "1.7.0";
}
