package com.fenvovel.trackviewer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
