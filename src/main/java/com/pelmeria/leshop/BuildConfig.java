package com.pelmeria.leshop;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelmeria.leshop";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 2160;
  public static final String VERSION_NAME = "21.6";
  public static final String OAUTH2_CLIENT_ID = "YOUR_OAUTH2_CLIENT_ID";
  public static final String OAUTH2_CLIENT_HOST_NAME = "webservice.grocer.example";
  public static final String OAUTH2_CLIENT_REDIRECT_PATH = "/authentication/login-success";
  public static final String OAUTH2_SERVER = "https://login.retailer.example";
}
