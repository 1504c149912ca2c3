/*
 * Loads properties in file order into a LinkedProperties and closes the input stream in finally,
 * whether loading succeeds or throws.
 */
package app.license;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesLoader {
  public static Properties load(final InputStream input) throws IOException {
    try {
      final Properties props = new LinkedProperties();
      props.load(input);
      return props;
    } finally {
      IoUtils.closeQuietly((Closeable) input);
    }
  }
}
