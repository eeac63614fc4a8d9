/*
 * Holds permission names as string constants in a nested class so other code can reference them.
 */
package me.welvelor.hummingbird;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String AntKit = "getui.permission.GetuiService.com.hekr.AntKit";
    public static final java.lang.String MIPUSH_RECEIVE = "com.hekr.AntKit.permission.MIPUSH_RECEIVE";
  }
}
