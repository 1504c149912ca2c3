/*
 * Euclid's remainder loop: gcd(12, 18) steps through (18, 12), (12, 6) and (6, 0), then returns 6.
 */
package app.math;

public class Gcd {

  public static long gcd(long a, long b) {
    while (b > 0) {
      long temp = a;
      a = b;
      b = temp % b; // % is remainder
    }
    return a;
  }
}
