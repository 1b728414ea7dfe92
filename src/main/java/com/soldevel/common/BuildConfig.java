package com.soldevel.common;

@SuppressWarnings("ALL")
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean COMMON_DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.soldevel.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "brand";
}
