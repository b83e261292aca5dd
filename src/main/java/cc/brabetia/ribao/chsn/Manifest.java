/*
 * Holds the application's custom permission name as a string constant.
 */
package cc.brabetia.ribao.chsn;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE="cc.brabetia.ribao.chsn.permission.JPUSH_MESSAGE";
  }
}
