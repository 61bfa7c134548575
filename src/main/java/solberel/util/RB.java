package solberel.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Messages from the bundle "messages" in the package of the caller, for example
 * solberel/connectorinstaller/messages.properties, formatted with MessageFormat.
 */
public class RB {

  /**
   * @param caller the object asking, or its Class
   * @param key the message key
   * @param args the values for {0}, {1}, ... in the message
   */
  public static String getString(Object caller, String key, Object... args) {
    String className = (caller instanceof Class ? (Class)caller : caller.getClass()).getName();
    // For solberel.util.X this gives solberel.util.messages; in the default package lastIndexOf is
    // -1, giving just messages.
    String bundleName = className.substring(0, className.lastIndexOf('.') + 1) + "messages";
    // A missing bundle or key throws MissingResourceException.
    return MessageFormat.format(ResourceBundle.getBundle(bundleName).getString(key), args);
  }
}
