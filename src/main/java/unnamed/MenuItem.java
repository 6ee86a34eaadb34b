/*
 * A main-menu entry carrying an action code; activate starts a one-player game, begins hosting or
 * joining a Bluetooth game, or quits. Its bounds object is the label's own, so when the menu lays
 * items out it positions the label directly. paint highlights the item the owning MenuScreen
 * reports as selected.
 */
package unnamed;

import com.dorbeno.j2me.game.GameApp;
import com.dorbeno.j2me.lib.sys.Application;

import javax.microedition.lcdui.Graphics;

/**
 * One line of the main menu. Its bounds are its label's, so the menu's layout moves the label.
 */
public final class MenuItem extends Component {

  public static final int ONE_PLAYER = 0;
  public static final int CREATE_GAME = 1;
  public static final int JOIN_GAME = 2;
  public static final int EXIT = 3;

  /**
   * Must be set by the owning menu before paint or a one-player activate, both of which read it.
   */
  public MenuScreen menu;
  public boolean selectable = true;
  public boolean disabled = false;

  private TextLabel label;
  private int action;

  public MenuItem(String text, int action) {
    this.label = new TextLabel(Ui.headingFont, text);
    // Shares the Rect rather than copying it, so moving the item moves the label.
    this.bounds = label.bounds;
    this.action = action;
  }

  public final void update() {
    // A disabled item hides its label but keeps its place and, if selected, its highlight band.
    label.visible = !disabled;
  }

  public final void activate() {
    switch( action ) {
      case ONE_PLAYER:
        GameUi.gameMode = 1;
        GameUi.previousScreen = menu;
        Ui.currentScreen = GameApp.tribeScreen;
        GameUi.view.refresh();
        break;

      case CREATE_GAME:
      case JOIN_GAME:
        // If Bluetooth is not ready nothing else happens and the menu stays.
        ConnectionManager.checkBluetooth();

        if( ConnectionManager.bluetoothReady ) {
          // The game waits, paused, until the Bluetooth thread has offered or found a game.
          Application.paused = true;

          if( action == CREATE_GAME ) {
            GameUi.connectionState = 1;
            // Zero seconds with keep set shows the message until the next one replaces it.
            GameUi.messages.show("WAITING FOR ANOTHER PLAYER", 0, -1, true);
            ConnectionManager.startServer();
          }
          else {
            GameUi.connectionState = 2;
            GameUi.messages.show("SEARCHING FOR GAMES", 0, -1, true);
            ConnectionManager.startClient();
          }
        }
        break;

      case EXIT:
        Application.quit();
        break;
    }
  }

  public final void paint(Graphics g) {
    if( menu.getSelectedItem() == this ) {
      // Full-screen clip first, since an earlier text or sprite draw may have left a narrower one.
      g.setClip(0, 0, Display2.width, Display2.height);
      g.setColor(0x2F2F9F);
      // The band reaches one pixel beyond the label above and below.
      g.fillRect(0, bounds.y - 1, Display2.width, bounds.height + 2);
    }

    label.paint(g);
  }
}
