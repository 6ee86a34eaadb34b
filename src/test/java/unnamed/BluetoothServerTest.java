/*
 * Checks the hosting side of a two-player game. The game is started on an emulated radio and told
 * to create a game. A second emulated stack then finds the game's service by its UUID, connects
 * and trades six-byte tribe packets with it. Once the exchange is done the peer closes its end,
 * and the test follows the game as it notices the lost link and goes back to the menu.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorbeno.j2me.game.GameApp;
import com.intel.bluetooth.EmulatorTestsHelper;

import java.io.DataInputStream;
import java.io.OutputStream;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import org.junit.Test;

public class BluetoothServerTest {

  @Test
  public void createdGameTradesTribesWithAJoiningDevice() throws Exception {
    Phone.startWithRadio();
    // DOWN from index 0 selects item 1, which FIRE uses to create the game.
    Phone.press(Phone.DOWN);
    Phone.press(Phone.FIRE);

    // The second device, played with plain JSR-82 calls: sends tribe 2, reads the game's choice
    final byte[] received = new byte[6];
    Thread peer = EmulatorTestsHelper.runNewEmulatorStack(() -> {
      try {
        // selectService searches nearby devices for a service with the game's UUID and returns a
        // connection URL for it.
        String url = LocalDevice.getLocalDevice().getDiscoveryAgent()
            .selectService(new UUID(BluetoothConfig.GAME_UUID, false), ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
        StreamConnection link = (StreamConnection)Connector.open(url);
        OutputStream out = link.openOutputStream();
        out.write(new byte[] { 5, 21, 2, 0, 0, 0 });
        out.flush();
        DataInputStream in = link.openDataInputStream();
        in.readFully(received);
        in.close();
        out.close();
        link.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    });

    Phone.waitFor(() -> Ui.currentScreen == GameApp.tribeScreen, 30000);
    assertTrue(Phone.message(), Phone.message().startsWith("GAME CREATED\nCONNECTED TO: EMUDEVICE"));
    Phone.waitFor(() -> Renderer.otherTribe == 2, 5000);

    // RIGHT moves the tribe selection from 0 to 1, so the reply's third byte is 1.
    Phone.press(Phone.RIGHT);
    Phone.press(Phone.FIRE);
    assertSame(GameUi.nextScreen, Ui.currentScreen);
    peer.join(10000);
    assertArrayEquals(new byte[] { 5, 21, 1, 0, 0, 0 }, received);

    // The peer has closed the link: the game says so and goes back to the menu
    Phone.waitFor(() -> Ui.currentScreen == GameApp.menu, 20000);
    // Once the loss is reported, connectionState is back at 0, as before any game was created.
    assertEquals("CONNECTION LOST", Phone.message());
    assertEquals(0, GameUi.connectionState);
  }
}
