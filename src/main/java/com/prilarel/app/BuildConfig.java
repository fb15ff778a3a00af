package com.prilarel.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String BUILD_TYPE = "debug";
  public static final String APPLICATION_ID = "com.prilarel.app";
  public static final int VERSION_CODE = 43;
  public static final String VERSION_NAME = "2.6.0";
  public static final String BASE_URL = "https://app-server.example";
  public static final int PROTOCOL = 2;
}
