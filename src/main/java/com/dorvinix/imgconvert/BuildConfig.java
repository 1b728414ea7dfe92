package com.dorvinix.imgconvert;

public final class BuildConfig {
  /** Whether the library was built in debuggable mode. */
  public static final boolean DEBUGGABLE = Boolean.parseBoolean("true");
  public static final String VERSION_NAME = "1.0";
  public static final String PACKAGE_NAME = "com.dorvinix.imgconvert";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 1;
  public static final String DEFAULT_TEXT = "";
}
