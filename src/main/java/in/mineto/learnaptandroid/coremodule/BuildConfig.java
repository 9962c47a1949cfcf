package in.mineto.learnaptandroid.coremodule;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "in.mineto.learnaptandroid.coremodule";
  public static final String BUILD_TYPE = "release";
  public static final String tmDevelopmentApiBaseUrl = "http://192.168.1.100:3000/api/mobile";
  public static final String tmProductionApiBaseUrl = "https://www.sampleacademy.example/api/mobile";
  public static final String tmApiVersion = "v1";
  public static final String tmAndroidBuildNumber = "1.7.0";
  public static final String tmPlatformCode = "android";
  public static final String tmActiveEnvironment = "production";
  public static final String tmPoweredByUrl = "https://www.sampleacademy.example";
}
