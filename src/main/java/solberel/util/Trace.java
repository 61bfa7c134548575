package solberel.util;

/**
 * Debug output. ci is off unless the start's -v turns it on.
 */
public class Trace {

  /**
   * Callers check this flag themselves; trace always prints.
   */
  public static boolean ci;

  public static void trace(String s) {
    System.out.println(s);
  }
}
