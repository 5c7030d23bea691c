package com.dorrono.hybird;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
