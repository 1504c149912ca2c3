package app.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GcdTest {
  @Test
  public void greatestCommonDivisor() {
    assertEquals(6, Gcd.gcd(12, 18));
    assertEquals(1, Gcd.gcd(17, 5));
    assertEquals(7, Gcd.gcd(7, 0));
  }
}
