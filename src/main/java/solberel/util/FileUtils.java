package solberel.util;

public class FileUtils {

  /**
   * Turns backslashes into forward slashes, for example C:\a\b gives C:/a/b.
   */
  public static String normalizeSeparator(String path) {
    // Forward slashes stay as they are, so mixed paths come out uniform.
    return path.replace('\\', '/');
  }
}
