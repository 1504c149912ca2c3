/*
 * Properties subclass that stores entries in a LinkedHashMap, so keys, elements, entrySet and
 * toString follow insertion order.
 */
package app.license;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class LinkedProperties extends Properties {
  /**
   * Every overridden method goes to this map instead of the inherited table. Properties.load adds
   * entries through put, so loaded entries also land here.
   */
  private final Map<Object, Object> map = new LinkedHashMap<>();

  @Override
  public void clear() {
    map.clear();
  }

  @Override
  public synchronized boolean containsKey(final Object key) {
    return map.containsKey(key);
  }

  @Override
  public Enumeration<Object> elements() {
    return Collections.enumeration(map.values());
  }

  @Override
  public Set<Map.Entry<Object, Object>> entrySet() {
    return map.entrySet();
  }

  @Override
  public Object get(final Object key) {
    return map.get(key);
  }

  /**
   * Only this map is consulted, with no fallback to default properties. A non-String value raises
   * ClassCastException.
   */
  @Override
  public String getProperty(final String key) {
    return (String) map.get(key);
  }

  @Override
  public Enumeration<Object> keys() {
    return Collections.enumeration(map.keySet());
  }

  @Override
  public Object put(final Object key, final Object value) {
    return map.put(key, value);
  }

  @Override
  public Object remove(final Object key) {
    return map.remove(key);
  }

  @Override
  public int size() {
    return map.size();
  }

  @Override
  public String toString() {
    return map.toString();
  }
}
