/*
 * Starts the game without a radio and checks the main menu. It opens first, its four-item
 * selection wraps both ways, the two-player items report that Bluetooth is off, and the left soft
 * key quits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dorbeno.j2me.game.GameApp;
import com.dorbeno.j2me.lib.sys.Application;

import org.junit.Test;

public class GameAppTest {

  @Test
  public void opensOnTheMenuWhoseSelectionWrapsAndExitQuits() throws Exception {
    Phone.start();
    assertSame(GameApp.menu, Ui.currentScreen);

    Phone.press(Phone.DOWN);
    assertEquals(1, GameApp.menu.selectedIndex);
    Phone.press(Phone.UP);
    Phone.press(Phone.UP);
    // From 1, the first UP goes to 0 and the second wraps to 3.
    assertEquals("EXIT", 3, GameApp.menu.selectedIndex);

    // Without a radio the two-player items say so, and the menu goes on working
    Phone.press(Phone.UP);
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> !Phone.message().isEmpty(), 10000);
    assertEquals("BLUETOOTH MUST BE TURNED ON TO PLAY MULTIPLAYER GAMES", Phone.message());
    Phone.press(Phone.DOWN);

    Phone.pressCode(Phone.LEFT_SOFT);
    // Quitting is seen as Application.instance becoming null.
    Phone.waitFor(() -> Application.instance == null, 2000);
    assertNull(Application.instance);
  }
}
