/*
 * Feeds ConnectionManager a fake link whose input is a fixed byte array. It checks how readPacket
 * treats the end of that input: a whole six-byte packet is read, and running out of bytes, whether
 * between packets or partway through one, ends in an EOFException rather than a returned packet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

import org.junit.Test;

public class ConnectionManagerTest {

  /** A link whose far end sent these bytes and then closed. */
  private static StreamConnection closedLink(final byte[] sent) {
    // Output goes to a buffer nobody reads and close does nothing, so only what readPacket draws
    // from the input decides the result.
    return new StreamConnection() {
      public InputStream openInputStream() { return new ByteArrayInputStream(sent); }
      public DataInputStream openDataInputStream() { return new DataInputStream(openInputStream()); }
      public OutputStream openOutputStream() { return new ByteArrayOutputStream(); }
      public DataOutputStream openDataOutputStream() { return new DataOutputStream(openOutputStream()); }
      public void close() { }
    };
  }

  @Test
  public void aLinkThatEndsIsAnEndOfFileNotAPacket() throws Exception {
    ConnectionManager manager = new ConnectionManager();
    byte[] buffer = new byte[ConnectionManager.BUFFER_SIZE];

    // The empty strings are the other arguments of open; this test only needs the link.
    manager.open(closedLink(new byte[] { 5, 21, 3, 0, 0, 0 }), "", "");
    assertEquals(5, manager.readPacket(buffer));
    try {
      manager.readPacket(buffer);
      fail("end of stream read as a packet");
    } catch (EOFException expected) {
    }

    // The far end closed partway through a packet
    manager.open(closedLink(new byte[] { 5, 21, 3 }), "", "");
    try {
      manager.readPacket(buffer);
      fail("cut-short packet read whole");
    } catch (EOFException expected) {
    }
  }
}
