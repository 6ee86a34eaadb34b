/*
 * Walks the tribe selection reached from the first menu item. LEFT and RIGHT cycle through four
 * entries with wrap, updating the preview and the scrolling description. Holding DOWN scrolls that
 * description and moves its bar. The right soft key goes back to the menu, and the left soft key
 * confirms into the match with no opponent tribe.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorbeno.j2me.game.GameApp;

import org.junit.Test;

public class TribeSelectTest {

  @Test
  public void picksATribeBacksOutAndConfirmsIntoTheMatch() throws Exception {
    Phone.start();
    Phone.press(Phone.FIRE);
    assertSame(GameApp.tribeScreen, Ui.currentScreen);
    assertEquals(1, GameUi.gameMode);

    // LEFT from 0 wraps to 3.
    Phone.press(Phone.LEFT);
    assertEquals("wraps to DAN", 3, TribeSelectScreen.selected);
    assertEquals("SCORPIONS -\nFIGHTING, NAME CALLING, GENERAL NUISANCE", GameApp.tribeScreen.preview.text);
    assertTrue(GameApp.tribeScreen.menu.content.text.startsWith("TRIBE:\nSCORPIONS\n\nMEMBER:\nDAN"));
    Phone.press(Phone.RIGHT);
    // From 3, RIGHT wraps to 0, then goes on to 1.
    Phone.press(Phone.RIGHT);
    assertEquals("wraps to RAY", 1, TribeSelectScreen.selected);
    assertTrue(GameApp.tribeScreen.menu.content.text.endsWith("KNOWN FOR:\nJUSTICE\nHONOUR\nVIGILANCE"));

    // Holding down scrolls the background, and its bar follows
    Phone.hold(Phone.DOWN, 300);
    int offset = GameApp.tribeScreen.menu.content.offset;
    assertTrue(offset < 0);
    // The bar's position is the negated content offset.
    assertEquals(-offset, GameApp.tribeScreen.menu.scrollBar.position);

    Phone.pressCode(Phone.RIGHT_SOFT);
    assertSame(GameApp.menu, Ui.currentScreen);
    Phone.press(Phone.FIRE);
    assertSame(GameApp.tribeScreen, Ui.currentScreen);

    Phone.pressCode(Phone.LEFT_SOFT);
    assertSame(GameUi.nextScreen, Ui.currentScreen);
    assertSame(GameUi.nextScreen, Renderer.current);
    // otherTribe stays at -1, as no peer sent a tribe in this single-device game.
    assertEquals(-1, Renderer.otherTribe);
  }
}
