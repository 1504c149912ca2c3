/*
 * Adds Exp-Golomb decoding and traced, named reads on top of BitReader. Each named read takes its
 * bits, then log prints the field's start offset, its name, the raw bits held in bitTrace and the
 * decoded value. It then clears the trace so the next field starts fresh.
 */
package app.bitstream;

import app.lib.codec.util.DebugLog;
import java.io.IOException;
import java.io.InputStream;

public class GolombReader extends BitReader {

  public GolombReader(InputStream input) throws IOException {
    super(input);
  }

  private void log(String what, String val) {
    StringBuilder sb = new StringBuilder();
    // bitCount already includes the traced bits, so subtracting their number gives the offset
    // where this field began.
    String bitOffstr = String.valueOf(bitCount - bitTrace.length());
    sb.append("@" + bitOffstr);
    for (int i = 0; i < 8 - bitOffstr.length(); i++)
      sb.append(' ');
    sb.append(what);
    int padding = 100 - sb.length() - bitTrace.length();
    for (int i = 0; i < padding; i++)
      sb.append(' ');
    sb.append(bitTrace);
    sb.append(" (" + val + ")");
    bitTrace.reset();
    DebugLog.trace(sb.toString());
  }

  // unsigned Exp-Golomb code
  private int readGamma() throws IOException {
    int leadBits = 0;
    int val = 0;
    while (readBit() == 0) {
      leadBits++;
    }
    if (leadBits > 0) {
      // n zeros, then a 1, then n bits: 00101 has n = 2 and suffix 1, giving 3 + 1 = 4. A lone 1
      // gives 0.
      val = (int) (((1 << (leadBits)) - 1) + readBits(leadBits));
    }
    return val;
  }

  public long readNamedBits(int bits, String what) throws IOException {
    long val = readBits(bits);
    log(what, String.valueOf(val));
    return val;
  }

  public boolean readNamedBit(String what) throws IOException {
    boolean val = readBit() != 0;
    log(what, val ? "1" : "0");
    return val;
  }

  public int readNamedInt(int bits, String what) throws IOException {
    return (int) readNamedBits(bits, what);
  }

  // maps the code number to a signed value: 1, -1, 2, -2, ...
  public int readNamedSigned(String what) throws IOException {
    // Code 3 is odd: 3 >> 1 = 1, plus 1 is 2, with sign +1 the result is 2. Code 4 gives 2 with
    // sign -1, so -2.
    int v = readGamma();
    int sign = v & 1;
    v >>= 1;
    v += sign;
    sign <<= 1;
    sign -= 1;
    v *= sign;
    log(what, String.valueOf(v));
    return v;
  }

  public int readNamedGamma(String what) throws IOException {
    int val = readGamma();
    log(what, String.valueOf(val));
    return val;
  }

  public void readTrailingBits() throws IOException {
    readBit();
    readRemainingBits();
  }

}
