package app.lib.codec.util;

/**
 * The trace log of the bitstream readers: one line an entry, on standard output.
 */
public class DebugLog {
  public static void trace(String message) {
    System.out.println(message);
  }
}
