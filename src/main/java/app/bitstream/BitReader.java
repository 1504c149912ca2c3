/*
 * Reads a byte stream one bit at a time, most significant bit first, with one byte of lookahead so
 * it can tell when the current byte is the last. Every bit read is counted and appended to a text
 * trace that subclasses print and reset.
 */
package app.bitstream;

import app.lib.codec.util.BitWriter;
import java.io.IOException;
import java.io.InputStream;

public class BitReader {

  /**
   * One count per reader, so each stream's offsets start at zero.
   */
  protected int bitCount = 0;

  private InputStream input;

  int bitPos;
  private int currentByte;
  private int nextByte;

  protected BitWriter bitTrace = new BitWriter(50);

  /**
   * Reads two bytes up front; either one may be -1 if the stream is short.
   */
  public BitReader(InputStream input) throws IOException {
    this.input = input;
    currentByte = input.read();
    nextByte = input.read();
  }

  private void advance() throws IOException {
    currentByte = nextByte;
    nextByte = input.read();
    bitPos = 0;
  }

  public long readBits(int nBits) throws IOException {
    if (nBits > 64) {
      throw new IllegalArgumentException("Can not readByte more then 64 bit");
    }
    long val = 0;
    // Bits are shifted in most significant first, so reading 1, 0, 1 gives 5.
    for (int i = 0; i < nBits; i++) {
      val = (val << 1) | readBit();
    }
    return val;
  }

  // false at end of stream or when only the final stop bit and its padding are left
  public boolean hasMoreBits() throws IOException {
    if (bitPos == 8) {
      advance();
    }
    // With bitPos 3, tail is 16 and the mask is 31, so the test holds when the five unread bits
    // are 10000.
    int tail = 1 << (8 - bitPos - 1);
    boolean isTailZero = (currentByte & ((tail << 1) - 1)) == tail;
    return currentByte != -1 && !(nextByte == -1 && isTailZero);
  }

  public int readBit() throws IOException {
    if (bitPos == 8) {
      advance();
      if (currentByte == -1) {
        return -1;
      }
    }
    int val = (currentByte >> (7 - bitPos)) & 1;
    ++bitPos;

    bitTrace.append(val == 0 ? '0' : '1');
    bitCount += 1;
    return val;
  }

  public long readRemainingBits() throws IOException {
    return readBits(8 - bitPos);
  }
    
}
