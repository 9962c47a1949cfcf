/*
 * Declares one int constant, _all, whose value is zero.
 */
package in.mineto.learnaptandroid;

public class BR {
  public static final int _all = 0;
}
