package cc.brabetia.ribao.chsn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cc.brabetia.ribao.chsn";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu";
  public static final int VERSION_CODE = 284690;
  public static final String VERSION_NAME = "2.8.4.690";
  public static final String BASE_URL = "http://newsapp.example/";
  public static final boolean LOG_DEBUG = false;
}
