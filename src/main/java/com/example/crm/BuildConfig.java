package com.example.crm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.crm";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 307100030;
  public static final String VERSION_NAME = "1.0.102";
}
