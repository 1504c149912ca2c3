/*
 * Checked exception for a rejected license. Without a message it defaults to "Invalid license".
 */
package app.license;

public class InvalidLicenseException extends Exception {
  public InvalidLicenseException() {
    super("Invalid license");
  }

  public InvalidLicenseException(final String message) {
    super(message);
  }

  public InvalidLicenseException(final Throwable cause) {
    super("Invalid license", cause);
  }
}
