package com.ralbetec.jalnoren.paintingIII;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralbetec.jalnoren.paintingIII";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "productA004";
  public static final int VERSION_CODE = 9120000;
  public static final String VERSION_NAME = "9.12.00.00";
}
