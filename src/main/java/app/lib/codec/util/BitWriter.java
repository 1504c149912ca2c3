package app.lib.codec.util;

/**
 * The trace of bits a reader has read since its last log entry, as '0' and '1' characters.
 */
public class BitWriter {
  private final StringBuilder bits;

  public BitWriter(int capacity) {
    bits = new StringBuilder(capacity);
  }

  public void append(char bit) {
    bits.append(bit);
  }

  public int length() {
    return bits.length();
  }

  public void reset() {
    bits.setLength(0);
  }

  @Override
  public String toString() {
    return bits.toString();
  }
}
