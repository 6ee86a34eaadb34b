/*
 * Owns the screen size and the key state. Key callbacks OR bits into heldKeys and newKeys and
 * record the last raw code; beginFrame, under the same class lock, moves these into pressedKeys
 * and GameUi.pressedKey for one frame and clears them, so each press is seen in exactly one frame.
 * paint clears to black, then draws Ui.currentScreen and the status message over it. suspend,
 * resume and prepare switch activeState and Application's suspended flag.
 */
package unnamed;

import com.dorbeno.j2me.lib.sys.Application;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen Canvas: draws the current screen with the status message over it, and turns
 * keys into bits (1 up, 2 left, 4 right, 8 down, 16 fire, 0x200 the left soft key).
 */
public final class Display2 extends Canvas
{
    // Data
    // ====

    // Screen
    public static int width, height;
    public static Rect screenRect;

    // State: 0 idle, where a tick only renders; above 0 active
    public static int activeState = 0;
    public static boolean frozen = false;

    // Keys held now, and pressed since the last frame
    public static int heldKeys = 0;
    public static int pressedKeys = 0;
    /**
     * Written by keyPressed and drained by beginFrame, both under the Display2 class lock.
     */
    private static int newKeys = 0;
    /**
     * Only the last key code pressed within a frame survives.
     */
    private static int newKey = -99999;

    // Constructor
    // ===========

    public Display2()
    {
        setFullScreenMode(true);

        width = getWidth();
        height = getHeight();
        screenRect = new Rect(0, 0, width, height);
    }

    // Frames
    // ======

    /**
     * Hands the keys pressed since the last frame to this frame.
     */
    public static final synchronized void beginFrame()
    {
        pressedKeys = newKeys;
        GameUi.pressedKey = newKey;

        newKeys = 0;
        newKey = -99999;
    }

    public static final void suspend()
    {
        activeState = 0;
        // GameApp's onIdle clears held keys and the pressed key code.
        Application.instance.onIdle();
    }

    public static final void resume()
    {
        Application.suspended = false;
        activeState = 1;
    }

    /**
     * Ready for play again once the game is offered, with no key held over from the wait.
     */
    public static final void prepare()
    {
        heldKeys = 0;
        resume();
    }

    // Screen
    // ======

    public final void showStatus(String text, int seconds, int y, boolean keep)
    {
        GameUi.messages.show(text, seconds, y, keep);
        repaint();
    }

    /**
     * Makes the new Ui.currentScreen ready and repaints.
     */
    public final void refresh()
    {
        Ui.currentScreen.show();
        Ui.currentScreen.refresh();
        repaint();
    }

    // Rendering
    // =========

    protected final void paint(Graphics g)
    {
        // Resetting the clip to the whole screen undoes any clip a previous draw left, which is
        // why clipDirty can be cleared here.
        g.setClip(0, 0, width, height);
        SpriteSheet.clipDirty = false;

        g.setColor(0);
        g.fillRect(0, 0, width, height);

        if (Ui.currentScreen != null)
            Ui.currentScreen.paint(g);

        if (GameUi.messages != null)
            GameUi.messages.paint(g);
    }

    // Input
    // =====

    private int keyBits(int keyCode)
    {
        // -6 is checked before getGameAction, so the left soft key never maps to a game action.
        if (keyCode == -6)
            return 0x200;

        try
        {
            // getGameAction may throw IllegalArgumentException for a code the device does not
            // know; such keys, like any unmapped action, give 0.
            switch (getGameAction(keyCode))
            {
                case UP: return 1;
                case LEFT: return 2;
                case RIGHT: return 4;
                case DOWN: return 8;
                case FIRE: return 16;
            }
        }
        catch (IllegalArgumentException e) { }

        return 0;
    }

    protected final void keyPressed(int keyCode)
    {
        int bits = keyBits(keyCode);

        synchronized (Display2.class)
        {
            heldKeys |= bits;
            newKeys |= bits;
            newKey = keyCode;
        }
    }

    protected final void keyReleased(int keyCode)
    {
        // Clears only this key's bits, so other keys still held stay set.
        heldKeys &= ~keyBits(keyCode);
    }
} // End of Display2.java class
