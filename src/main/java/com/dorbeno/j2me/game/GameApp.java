/*
 * Runs the game's life cycle: startApp builds the canvas once and starts the frame thread, and
 * init then loads fonts, art and screens and opens the main menu. Each frame, update passes the
 * keys gathered by Display2.beginFrame to Ui.currentScreen, advances it, and watches the Bluetooth
 * session. A link that comes up leads to tribe selection, and a link that stalls leads back to the
 * menu. While Application.paused is set by a create or join, onTick runs in place of update and
 * ends the wait once the connection threads stop. endSession is the one place that clears the
 * session state shared through GameUi.
 */
package com.dorbeno.j2me.game;

import com.dorbeno.j2me.lib.sys.Application;

import javax.microedition.lcdui.Font;

import unnamed.ConnectionManager;
import unnamed.Display2;
import unnamed.FixedMath;
import unnamed.GameUi;
import unnamed.MenuItem;
import unnamed.MenuScreen;
import unnamed.Renderer;
import unnamed.SpriteSheet;
import unnamed.StatusMessage;
import unnamed.TextFont;
import unnamed.TribeData;
import unnamed.TribeSelectScreen;
import unnamed.Ui;

/**
 * The MIDlet: the main menu, tribe selection and the match, alone or against a second copy over
 * Bluetooth.
 */
public final class GameApp extends Application
{
    // Data
    // ====

    // Display
    public static Display2 canvas = null;

    // Screens
    public static MenuScreen menu = null;
    /**
     * Read by MenuItem.activate to open tribe selection, so init must set it before any menu item
     * is chosen.
     */
    public static TribeSelectScreen tribeScreen = null;

    // MIDlet
    // ======

    /**
     * The first call starts the game, a later one resumes it after pauseApp.
     */
    public final void startApp()
    {
        // canvas is null only on the first call; a resume after pauseApp keeps the existing canvas
        // and thread and only reactivates the display.
        if (canvas == null)
        {
            canvas = new Display2();
            display.setCurrent(canvas);

            startThread();
        }

        Display2.resume();
    }

    public final void pauseApp()
    {
        pauseGame();
    }

    public final void init()
    {
        FixedMath.loadTables();
        new ConnectionManager();

        // Fonts
        Ui.bodyFont = new TextFont(Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Ui.headingFont = new TextFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM);

        // Sprite sheets
        GameUi.titleBar = new SpriteSheet("/title.png", 1);
        GameUi.leftArrow = new SpriteSheet("/left.png", 2);
        GameUi.rightArrow = new SpriteSheet("/right.png", 2);
        TribeData.icons = new SpriteSheet("/icons.png", 4);
        TribeData.dimIcons = new SpriteSheet("/dim.png", 4);
        TribeData.portraits = new SpriteSheet("/portraits.png", 4);

        // Screens
        GameUi.view = canvas;
        GameUi.messages = new StatusMessage();
        // Renderer's constructor reads TribeData.portraits and Display2.width, so the sheets above
        // and the canvas must already exist here.
        GameUi.nextScreen = new Renderer();
        tribeScreen = new TribeSelectScreen();

        // Each MenuItem builds its label with Ui.headingFont, so the fonts must be set before
        // this.
        menu = new MenuScreen();
        menu.addItem(new MenuItem("ONE PLAYER", MenuItem.ONE_PLAYER));
        menu.addItem(new MenuItem("CREATE GAME", MenuItem.CREATE_GAME));
        menu.addItem(new MenuItem("JOIN GAME", MenuItem.JOIN_GAME));
        menu.addItem(new MenuItem("EXIT", MenuItem.EXIT));

        Ui.currentScreen = menu;
        GameUi.view.refresh();
    }

    /**
     * One frame: the keys pressed since the last, the screen, and the Bluetooth session.
     */
    public final void update()
    {
        // -99999 in GameUi.pressedKey means no key code this frame, so the screen is only handed
        // frames that carry some input.
        if (Display2.pressedKeys != 0 || GameUi.pressedKey != -99999)
            Ui.currentScreen.handleKey(Display2.pressedKeys, GameUi.pressedKey);

        Ui.currentScreen.update();

        // connectionState only becomes non-zero after a create or join was started from the menu.
        if (GameUi.connectionState != 0)
        {
            // Connected: a two-player game goes on to tribe selection
            if (!GameUi.sessionActive && !ConnectionManager.instance.isClosed())
            {
                // sessionActive makes this branch run once per connection; previousScreen lets the
                // match's back key return to the menu.
                GameUi.sessionActive = true;
                GameUi.gameMode = 2;
                GameUi.previousScreen = menu;

                Ui.currentScreen = tribeScreen;
                GameUi.view.refresh();
            }
            // Lost link: back to the menu
            else if (GameUi.sessionActive && (ConnectionManager.isSendStalled() || ConnectionManager.isReceiveStalled()))
            {
                // Shown for 10 seconds, centred by -1, and not kept; endSession then clears the
                // flags so a later create or join starts from zero.
                GameUi.messages.show("CONNECTION LOST", 10, -1, false);
                endSession();

                Ui.currentScreen = menu;
                GameUi.view.refresh();
            }
        }

        canvas.repaint();
    }

    public final void render()
    {
        canvas.repaint();
    }

    /**
     * The frame while paused, waiting for Bluetooth. The wait ends once the thread that was
     * started for it has stopped.
     */
    public final void onTick()
    {
        // A thread that was never started is null and counts as stopped, so the pause also ends if
        // neither thread exists.
        if (!alive(ConnectionManager.serverThread) && !alive(ConnectionManager.clientThread))
        {
            paused = false;
            endSession();
        }

        canvas.repaint();
    }

    /**
     * Keys held on going idle are dropped, as their release may never arrive.
     */
    public final void onIdle()
    {
        Display2.heldKeys = 0;
        GameUi.pressedKey = -99999;
    }

    // Session
    // =======

    public static final void endSession()
    {
        ConnectionManager.reset();

        GameUi.connectionState = 0;
        GameUi.sessionActive = false;
        // Setting otherTribe to -1 makes Renderer.paint skip the other player's portrait and name.
        Renderer.otherTribe = -1;
    }

    private static boolean alive(Thread thread)
    {
        return thread != null && thread.isAlive();
    }
} // End of GameApp.java class
