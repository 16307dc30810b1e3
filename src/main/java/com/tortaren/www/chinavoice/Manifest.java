/*
 * Declares one permission name string, prefixed with this app's package.
 */
package com.tortaren.www.chinavoice;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.tortaren.www.chinavoice.permission.JPUSH_MESSAGE";
  }
}
