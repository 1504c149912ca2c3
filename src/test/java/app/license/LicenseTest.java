package app.license;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;
import org.junit.Test;

public class LicenseTest {

  static class TrackedStream extends ByteArrayInputStream {
    boolean closed;
    boolean failRead;

    TrackedStream(String text) {
      super(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) {
      if (failRead) {
        throw new IllegalStateException("broken stream");
      }
      return super.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
      closed = true;
      throw new IOException("close fails");
    }
  }

  private static License load(String text) throws Exception {
    return new License(PropertiesLoader.load(new TrackedStream(text)));
  }

  @Test
  public void loadsLicenseFileInOrderAndReadsIt() throws Exception {
    TrackedStream in = new TrackedStream("zeta=1\nbundleId=com.example.app\nalpha=2\nexpirationDate=12/31/2999\n");
    Properties props = PropertiesLoader.load(in);
    assertTrue(in.closed);
    assertArrayEquals(new Object[] {"zeta", "bundleId", "alpha", "expirationDate"}, Collections.list(props.keys()).toArray());
    License license = new License(props);
    assertEquals("com.example.app", license.getBundleId());
    assertEquals(License.DATE_FORMAT.parse("12/31/2999"), license.getExpirationDate());
    assertFalse(license.isExpired());
  }

  @Test
  public void tellsAnExpiredLicense() throws Exception {
    assertTrue(load("expirationDate=01/01/2000").isExpired());
  }

  @Test
  public void unreadableDateIsAnError() throws Exception {
    License license = load("expirationDate=never");
    assertThrows(RuntimeException.class, license::isExpired);
  }

  @Test
  public void streamIsClosedWhenLoadingFails() {
    TrackedStream in = new TrackedStream("a=b");
    in.failRead = true;
    assertThrows(IllegalStateException.class, () -> PropertiesLoader.load(in));
    assertTrue(in.closed);
  }

  @Test
  public void closingNothingIsQuiet() {
    IoUtils.closeQuietly((InputStream) null);
  }
}
