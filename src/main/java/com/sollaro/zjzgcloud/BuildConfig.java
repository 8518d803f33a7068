package com.sollaro.zjzgcloud;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pmph.pmphcloud";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "union";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "3.1";
  public static final String ENVIRONMENT = "医研慕课";
}
