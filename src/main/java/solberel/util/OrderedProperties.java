package solberel.util;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Properties whose keys come back from keys() in the order in which they were first put.
 */
public class OrderedProperties extends Properties {

  private Vector order = new Vector();

  public synchronized Object put(Object key, Object value) {
    // Putting an existing key again keeps its first position and changes only the value.
    if (!order.contains(key))
      order.addElement(key);
    return super.put(key, value);
  }

  public synchronized Enumeration keys() {
    return order.elements();
  }
}
