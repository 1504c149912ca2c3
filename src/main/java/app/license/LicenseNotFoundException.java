/*
 * Checked exception signalling that no license file could be found.
 */
package app.license;

public class LicenseNotFoundException extends Exception {
  public LicenseNotFoundException() {
    super("License file not found");
  }
}
