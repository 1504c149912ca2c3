package app.bitstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GolombReaderTest {
  private final ByteArrayOutputStream log = new ByteArrayOutputStream();
  private PrintStream out;

  @Before
  public void captureTrace() {
    out = System.out;
    System.setOut(new PrintStream(log, true));
  }

  @After
  public void restore() {
    System.setOut(out);
  }

  private static GolombReader reader(int... bytes) throws Exception {
    byte[] data = new byte[bytes.length];
    for (int i = 0; i < bytes.length; i++) {
      data[i] = (byte) bytes[i];
    }
    return new GolombReader(new ByteArrayInputStream(data));
  }

  @Test
  public void readsFixedAndExpGolombFieldsWithTrace() throws Exception {
    // 101 | 0001010 (9) | 00101 (code 4: -2) | 1 | stop bit 1000 0000
    GolombReader r = reader(0xA2, 0x8B, 0x80);
    assertEquals(5, r.readNamedInt(3, "three_bits"));
    assertEquals(9, r.readNamedGamma("gamma"));
    assertEquals(-2, r.readNamedSigned("signed"));
    assertTrue(r.readNamedBit("flag"));
    String[] lines = log.toString().split("\\R");
    assertEquals(4, lines.length);
    assertTrue(lines[0].contains("three_bits"));
    assertTrue(lines[0].endsWith("101 (5)"));
    assertTrue(lines[1].endsWith("0001010 (9)"));
    assertTrue(lines[2].endsWith("00101 (-2)"));
    assertTrue(lines[3].endsWith("1 (1)"));
    assertFalse(r.hasMoreBits());
  }

  @Test
  public void eachStreamLogsItsOwnBitOffsets() throws Exception {
    GolombReader first = reader(0xA2, 0x8B, 0x80);
    assertEquals(5, first.readNamedInt(3, "three_bits"));
    GolombReader second = reader(0xFF, 0x80);
    assertEquals(255, second.readNamedInt(8, "byte"));
    assertEquals(9, first.readNamedGamma("gamma"));
    String[] lines = log.toString().split("\\R");
    assertTrue(lines[0].startsWith("@0 "));
    assertTrue(lines[1].startsWith("@0 "));
    assertTrue(lines[2].startsWith("@3 "));
  }

  @Test
  public void trailingBitsEndTheData() throws Exception {
    GolombReader r = reader(0xF0, 0x80);
    assertEquals(0xF, r.readBits(4));
    assertTrue(r.hasMoreBits());
    assertEquals(0, r.readRemainingBits());
    assertFalse(r.hasMoreBits());
    r.readTrailingBits();
    assertEquals(-1, r.readBit());
  }

  @Test
  public void refusesMoreThan64Bits() throws Exception {
    assertThrows(IllegalArgumentException.class, () -> reader(0).readBits(65));
  }
}
