/*
 * Wraps license properties and reads the expiry date and bundle id from them by key.
 */
package app.license;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class License {
  public static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");

  private Properties properties;

  public License(final Properties properties) throws InvalidLicenseException {
    this.properties = properties;
  }

  public String getValue(final String key) {
    return properties.getProperty(key);
  }

  /**
   * Parses the MM/dd/yyyy value. A malformed date surfaces as a RuntimeException wrapping the
   * ParseException.
   */
  public Date getExpirationDate() {
    try {
      return DATE_FORMAT.parse(getValue("expirationDate"));
    } catch (ParseException e) {
      throw new RuntimeException(e);
    }
  }

  public String getBundleId() {
    return getValue("bundleId");
  }

  /**
   * The parsed date is midnight at the start of that day, so the license counts as expired from
   * the first moment of its expiration date.
   */
  public boolean isExpired() {
    return System.currentTimeMillis() > getExpirationDate().getTime();
  }

  @Override
  public String toString() {
    return properties.toString();
  }
}
