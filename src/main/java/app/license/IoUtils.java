package app.license;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers for the license loader.
 */
public class IoUtils {
  /**
   * Closes the stream if there is one; an error on close is dropped.
   */
  public static void closeQuietly(final Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException e) {
      // nothing to report: the caller is already done with the stream
    }
  }
}
