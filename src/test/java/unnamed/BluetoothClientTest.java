/*
 * Drives the running game through joining a two-player game as the client, with Bluetooth emulated
 * in-process. The class setup starts the game once on an emulated radio, and both tests share that
 * one running app. Test a runs with no other device present and must leave the menu usable again.
 * Test b then adds a peer stack that offers the game service, and checks the six-byte tribe
 * packets sent in each direction.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorbeno.j2me.game.GameApp;
import com.dorbeno.j2me.lib.sys.Application;
import com.intel.bluetooth.EmulatorTestsHelper;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order makes test a run before b: a needs there to be no peer yet, and b starts from the
 * menu selection a leaves behind.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BluetoothClientTest {

  @BeforeClass
  public static void start() throws Exception {
    Phone.startWithRadio();
  }

  @Test
  public void a_joinThatFindsNoGameFailsAndTheMenuWorksAgain() throws Exception {
    // The selection starts at 0 and wraps over four items, so two UPs land on index 2 (0 to 3 to
    // 2) before FIRE starts the join.
    Phone.press(Phone.UP);
    Phone.press(Phone.UP);
    Phone.press(Phone.FIRE);
    assertEquals(2, GameUi.connectionState);

    Phone.waitFor(() -> Phone.message().startsWith("FAILED"), 30000);
    assertEquals("FAILED TO JOIN GAME, DID NOT FIND ANY OTHER PLAYERS", Phone.message());
    // The failure message pauses the application, so the state and the menu are checked only once
    // the pause has lifted.
    Phone.waitFor(() -> !Application.paused, 1000);
    assertEquals(0, GameUi.connectionState);

    // The selection stayed on 2, so one UP reaching 1 shows key input is handled again.
    Phone.press(Phone.UP);
    assertEquals(1, GameApp.menu.selectedIndex);
  }

  @Test
  public void b_joinedGameTradesTribesWithTheCreatingDevice() throws Exception {
    // The second device offers the game and sends tribe 3, then reads the game's choice
    final byte[] received = new byte[6];
    // The latch holds the game's search back until the peer has registered its service and become
    // discoverable; otherwise the join could search before there is anything to find.
    final CountDownLatch offered = new CountDownLatch(1);
    Thread peer = EmulatorTestsHelper.runNewEmulatorStack(() -> {
      try {
        StreamConnectionNotifier notifier = (StreamConnectionNotifier)Connector.open(BluetoothConfig.serviceUrl);
        LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
        offered.countDown();
        StreamConnection link = notifier.acceptAndOpen();
        OutputStream out = link.openOutputStream();
        out.write(new byte[] { 5, 21, 3, 0, 0, 0 });
        out.flush();
        new DataInputStream(link.openInputStream()).readFully(received);
        link.close();
        notifier.close();
      } catch (Exception e) {
        // Errors in the peer thread are only printed; they surface as the mismatch on received.
        e.printStackTrace();
      }
    });
    offered.await();

    // Test a left the selection on 1, so one DOWN returns to index 2, the join item.
    Phone.press(Phone.DOWN);
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> Ui.currentScreen == GameApp.tribeScreen, 30000);
    assertTrue(Phone.message(), Phone.message().startsWith("SUCCESSFULLY JOINED GAME, CONNECTED TO: EMUDEVICE"));
    // The peer's packet carries 3 in its third byte, and otherTribe takes that value.
    Phone.waitFor(() -> Renderer.otherTribe == 3, 5000);

    // FIRE confirms without any LEFT or RIGHT, so the reply the peer reads carries tribe 0 in its
    // third byte.
    Phone.press(Phone.FIRE);
    assertSame(GameUi.nextScreen, Ui.currentScreen);
    // The timeout keeps a stuck peer from hanging the run; received is compared with whatever it
    // managed to read.
    peer.join(10000);
    assertArrayEquals(new byte[] { 5, 21, 0, 0, 0, 0 }, received);
  }
}
