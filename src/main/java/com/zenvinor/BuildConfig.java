package com.zenvinor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
