/*
 * Shows the match: the player's portrait and name at the top left, the other tribe's at the top
 * right when otherTribe is set, a horizontal aim slider and a vertical power slider. update
 * advances a 16.16 phase clock and moves whichever slider the phase owns. handleKey advances the
 * phase on fire and returns to GameUi.previousScreen on -7. setup is called for each new match,
 * refresh pulls the player's tribe from TribeSelectScreen, and show registers this screen as
 * current.
 */
package unnamed;

import com.dorbeno.j2me.game.GameApp;
import com.dorbeno.j2me.lib.sys.Application;

import javax.microedition.lcdui.Graphics;

/**
 * The match after tribe selection: the player's tribe and, in a two-player game, the other's, with
 * the aim bar and the power meter. Fire steps a turn through its phases: 0 waiting, 1 aiming, 2
 * power, 3 shot fixed, 4 finished, then a new turn.
 */
public final class Renderer extends Screen
{
    // Data
    // ====

    // The running match, whose turn the sliders read
    public static Renderer current = null;

    // The other player's tribe, -1 for none
    public static int otherTribe = -1;

    // Turn
    public int phase = 0;
    public int phaseTime = 0;
    public boolean highlighted = false;

    // Components
    public Slider aim = new Slider();
    public Slider power = new Slider();
    private SpriteItem player = new SpriteItem(TribeData.portraits, 0);
    private SpriteItem other = new SpriteItem(TribeData.portraits, 0);
    private TextLabel playerName = new TextLabel(Ui.bodyFont, "");
    private TextLabel otherName = new TextLabel(Ui.bodyFont, "");

    // Constructor
    // ===========

    public Renderer()
    {
        player.bounds.x = 4;
        player.bounds.y = 4;
        // Right-aligned with a four-pixel margin; the other name's x is set the same way in setup
        // once its width is known.
        other.bounds.x = (short)(Display2.width - 4 - other.bounds.width);
        other.bounds.y = 4;
        // Both names sit two pixels below the portraits.
        playerName.bounds.y = otherName.bounds.y = (short)(6 + player.bounds.height);

        // The aim bar spans the bottom with 8-pixel margins; the power meter is a 16-pixel column
        // centred across the screen.
        aim.setBounds(8, Display2.height - 24, Display2.width - 16, 16, 11, true);
        aim.range = 1000;

        power.setBounds(Display2.width / 2 - 8, 4, 16, Display2.height - 36, 10, false);
        power.range = 1000;
    }

    // Setup
    // =====

    /**
     * players is 0 in a one-player game and 1 in a two-player game, whose other tribe is
     * otherTribe. Starts a new turn.
     */
    public final void setup(int players)
    {
        if (players == 0)
            otherTribe = -1;

        // With no other tribe, frame 0 is used, but paint skips drawing it.
        other.index = Math.max(otherTribe, 0);
        otherName.setText(TribeSelectScreen.tribeName(otherTribe));
        otherName.bounds.x = (short)(Display2.width - 4 - otherName.bounds.width);

        // Each new match starts at phase 0 with both sliders reset.
        aim.reset();
        power.reset();
        phase = 0;
        phaseTime = 0;
    }

    // Events
    // ======

    public final void refresh()
    {
        // Read on every refresh, so the choice made on the tribe screen is picked up.
        player.index = TribeSelectScreen.selected;
        playerName.setText(TribeSelectScreen.tribeName(TribeSelectScreen.selected));
        playerName.bounds.x = 4;
    }

    public final void show()
    {
        current = this;
    }

    public final void layout()
    {
        //do nothing
    }

    /**
     * Per frame: the phase clock (16.16 seconds), the blink, and the moving slider.
     */
    public final void update()
    {
        // frameDelta is in milliseconds: 50 ms gives (50 << 16) / 1000 = 3276, about 0.05 seconds
        // in 16.16.
        phaseTime += (Application.frameDelta << 16) / 1000;
        // Bit 0x4000 is a quarter second in 16.16, so highlighted toggles every 0.25 seconds.
        highlighted = (phaseTime & 0x4000) != 0;

        // Values grow one unit per millisecond, so after one second in a phase the moving slider
        // has advanced by 1000.
        if (phase == 1)
            aim.value += Application.frameDelta;
        else if (phase == 2)
            power.value += Application.frameDelta;
    }

    // Rendering
    // =========

    public final void paint(Graphics gfx)
    {
        player.paint(gfx);
        playerName.paint(gfx);

        if (otherTribe >= 0)
        {
            other.paint(gfx);
            otherName.paint(gfx);
        }

        aim.paintHorizontal(gfx);
        power.paintVertical(gfx);
    }

    /**
     * A raised frame around r.
     */
    public static final void drawPanel(Graphics g, Rect r)
    {
        g.setColor(0x9F9F9F);
        // The light rect runs two pixels outside r and the dark one a pixel outside, since
        // drawRect covers width + 1 pixels.
        g.drawRect(r.x - 2, r.y - 2, r.width + 3, r.height + 3);
        g.setColor(0x5F5F5F);
        g.drawRect(r.x - 1, r.y - 1, r.width + 1, r.height + 1);
    }

    /**
     * A sunken frame around r: dark above and left, light below and right.
     */
    public static final void drawInset(Graphics g, Rect r)
    {
        g.setColor(0x3F3F3F);
        // Lines lie one pixel outside r on every side: at x - 1 and x + width, y - 1 and y +
        // height.
        g.drawLine(r.x - 1, r.y - 1, r.x + r.width, r.y - 1);
        g.drawLine(r.x - 1, r.y - 1, r.x - 1, r.y + r.height);
        g.setColor(0xBFBFBF);
        g.drawLine(r.x - 1, r.y + r.height, r.x + r.width, r.y + r.height);
        g.drawLine(r.x + r.width, r.y - 1, r.x + r.width, r.y + r.height);
    }

    // Input
    // =====

    public final boolean handleKey(int keyDirections, int keyActions)
    {
        // -7 ends the session and goes back to the menu
        if (GameUi.pressedKey == -7)
        {
            // Tests GameUi.pressedKey rather than the arguments, so the back key acts whatever
            // direction bits arrive with it.
            GameApp.endSession();

            Ui.currentScreen = GameUi.previousScreen;
            GameUi.view.refresh();
        }
        else if ((keyDirections & 16) != 0)
        {
            // Fire fixes the moving value and hands over: phase 0 marks the aim start, 1 ends aim
            // and starts power, 2 ends power, 3 finishes both sliders, 4 clears them.
            switch (phase)
            {
                case 0: aim.setDragStart(aim.value); break;
                case 1: aim.setDragEnd(aim.value); power.setDragStart(power.value); break;
                case 2: power.setDragEnd(power.value); break;
                case 3: aim.finish(); power.finish(); break;
                case 4: aim.reset(); power.reset(); break;
            }

            // From phase 4 the modulus wraps to 0, so a fifth press begins a new turn; phaseTime
            // restarts so the blink runs from the start of each phase.
            phase = (phase + 1) % 5;
            phaseTime = 0;
        }

        // Always true: the match takes every key.
        return true;
    }
} // End of Renderer.java class
