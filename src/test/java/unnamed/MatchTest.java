/*
 * Checks the match screen's sliders and one turn of play. valueAt builds a Slider with range 1000
 * and reads its value after a drag from start to end, once in mode 1 with only value set and once
 * in mode 2 with setDragEnd called too; both must give the same results. The turn test drives aim
 * and power by key presses and reads one pixel of the rendered power bar to check its colour.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorbeno.j2me.game.GameApp;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MatchTest {

  private static int valueAt(int mode, int start, int end) {
    Slider slider = new Slider();
    slider.range = 1000;
    slider.setDragStart(start);
    slider.value = end;
    if (mode == 2) {
      slider.setDragEnd(end);
    }
    return slider.currentValue();
  }

  @Test
  public void sliderValueRisesFoldsBackAndClamps() {
    for (int mode = 1; mode <= 2; mode++) {
      // A travel of 500 over range 1000 gives half of 0x10000.
      assertEquals(0x8000, valueAt(mode, 100, 600));
      assertEquals(0x10000, valueAt(mode, 0, 1000));
      // A travel of 1010 stays at the top instead of folding.
      assertEquals("just past the end", 0x10000, valueAt(mode, 0, 1010));
      assertEquals("folds back", 0x8800, valueAt(mode, 0, 1500));
      // Folding past the start stops at 0 rather than going negative.
      assertEquals("folded below zero", 0, valueAt(mode, 0, 2100));
      assertEquals("before the start", 0, valueAt(mode, 500, 400));
    }

    Slider slider = new Slider();
    slider.range = 1000;
    slider.setDragStart(0);
    slider.value = 500;
    // After finish, a travel of 500 reads 0x4000, a quarter, where the same travel read 0x8000
    // during a drag.
    slider.finish();
    assertEquals(0x4000, slider.currentValue());
    // reset clears both the stored value and the result.
    slider.reset();
    assertEquals(0, slider.currentValue());
    assertEquals(0, slider.value);
  }

  private static int powerCellColour(Renderer match) {
    Image image = Image.createImage(Display2.width, Display2.height);
    match.paint(image.getGraphics());
    int[] pixel = new int[1];
    // One pixel just inside the power bar's corner, with the alpha byte masked off.
    image.getRGB(pixel, 0, 1, match.power.bounds.x + 1, match.power.bounds.y + 1, 1, 1);
    return pixel[0] & 0xFFFFFF;
  }

  @Test
  public void aTurnAimsPowersFixesAndGreys() throws Exception {
    Phone.start();
    // The first FIRE picks the first menu item and the second confirms the tribe, which opens the
    // match.
    Phone.press(Phone.FIRE);
    Phone.press(Phone.FIRE);
    Renderer match = GameUi.nextScreen;
    assertSame(match, Ui.currentScreen);

    Phone.press(Phone.FIRE);
    assertEquals(1, match.phase);
    // The aim slider is left to move for 300 ms so it reads above 0.
    Thread.sleep(300);
    int aimed = match.aim.currentValue();
    assertTrue(aimed > 0);
    Phone.press(Phone.FIRE);
    assertEquals(2, match.aim.mode);
    assertTrue(match.aim.currentValue() >= aimed);

    Thread.sleep(200);
    Phone.press(Phone.FIRE);
    assertEquals(3, match.phase);
    assertEquals(2, match.power.mode);
    int colour = powerCellColour(match);
    // Either shade of red may be on screen at this point, so both are accepted.
    assertTrue(colour == 0xFF0000 || colour == 0x5F0000);
    Phone.waitFor(() -> match.phaseTime > 0x24000, 5000);
    assertEquals("grey after 0x24000 into phase 3", 0x3F3F3F, powerCellColour(match));

    Phone.press(Phone.FIRE);
    assertEquals(3, match.power.mode);
    assertEquals(0xFF0000, powerCellColour(match));
    // The last FIRE ends the turn, and phase and aim mode go back to 0.
    Phone.press(Phone.FIRE);
    assertEquals(0, match.phase);
    assertEquals(0, match.aim.mode);

    Phone.pressCode(Phone.RIGHT_SOFT);
    assertSame(GameApp.menu, Ui.currentScreen);
  }
}
