/*
 * Test helper shared by the UI tests. start launches GameApp in MicroEmulator's headless runner
 * and waits until the app reports it has started and has a current screen. The key methods call
 * the game canvas's key handlers directly on the test thread. waitFor polls a condition and fails
 * the test on timeout.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import com.dorbeno.j2me.game.GameApp;
import com.dorbeno.j2me.lib.sys.Application;
import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

/**
 * Starts the real GameApp in MicroEmulator's headless launcher and presses its keys.
 */
final class Phone {

  static void start() throws Exception {
    // The system class loader lets the tests read the same static fields, such as
    // Ui.currentScreen, that the running app uses.
    Headless.main(new String[] { "--appclassloader", "system", GameApp.class.getName() });
    waitFor(() -> Application.started && Ui.currentScreen != null, 10000);
  }

  /** Starts the game on an emulated radio; EmulatorTestsHelper.runNewEmulatorStack then adds a peer. */
  static void startWithRadio() throws Exception {
    // The test thread's emulated stack becomes the default, so threads the game starts use the
    // same device, while runNewEmulatorStack gives a peer a stack of its own.
    EmulatorTestsHelper.startInProcessServer();
    EmulatorTestsHelper.useThreadLocalEmulator();
    BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
    start();
  }

  /** Presses and releases a game action (Canvas.UP, FIRE, ...), then lets two frames run. */
  static void press(int gameAction) throws Exception {
    pressCode(GameApp.canvas.getKeyCode(gameAction));
  }

  static void pressCode(int keyCode) throws Exception {
    GameApp.canvas.keyPressed(keyCode);
    GameApp.canvas.keyReleased(keyCode);
    // Gives the game 100 ms to handle the key before the test checks the result.
    Thread.sleep(100);
  }

  static void hold(int gameAction, long millis) throws Exception {
    int keyCode = GameApp.canvas.getKeyCode(gameAction);
    GameApp.canvas.keyPressed(keyCode);
    // The key stays down for the whole interval, so anything the game does while a key is held
    // keeps running.
    Thread.sleep(millis);
    GameApp.canvas.keyReleased(keyCode);
  }

  static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (!condition.call()) {
      // Checked only while the condition is still false, so a condition met just at the deadline
      // still passes.
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }

  static String message() {
    // Returns an empty string while the message box is hidden, so waiting for a non-empty message
    // waits for one to appear.
    return GameUi.messages.visible() ? GameUi.messages.text : "";
  }

  static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
  static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE;
}
