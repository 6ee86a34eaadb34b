/*
 * Lets the player choose one of four tribes. The screen shows a row of tribe icons with the chosen
 * one highlighted, its name between blinking arrows, a portrait, a description box and a
 * scrollable background text. handleKey moves the static selected index with wrap-around and
 * rebuilds the text through layout(int). Confirming switches to the next screen and, when
 * connected, sends the choice; the -7 key ends the session instead. paint recomputes the same
 * vertical stacking as layout(int) from the title bar and font heights.
 */
package unnamed;

import com.dorbeno.j2me.game.GameApp;
import com.dorbeno.j2me.lib.sys.Application;

import javax.microedition.lcdui.Graphics;

public final class TribeSelectScreen extends Screen
{
    // Data
    // ====

    // Components
    public ScrollPanel menu = new ScrollPanel();
    public TextBox preview = new TextBox();

    // System
    // ======

    // Tribe
    public static int selected = 0;

    // Bounds
    private static Rect box = new Rect(0, 0, 0, 0);

    // Static
    public static final String tribeName(int tribe)
    {
        switch (tribe)
        {
            case 0: return "ALEX";
            case 1: return "RAY";
            case 2: return "KATE";
            case 3: return "DAN";
        }

        // Any index outside 0..3 gets an empty name; tribeDescription does the same.
        return "";
    }

    public static final String tribeDescription(int tribe)
    {
        switch (tribe)
        {
            case 0: return "ACID DROPS -\nSKATING, HANGIN' OUT, WAXING CONCRETE";
            case 1: return "COBRAS -\nJUSTICE, HONOUR, VIGILANCE";
            case 2: return "RED FOX -\nSHOPPING, STUDYING, MODELLING";
            case 3: return "SCORPIONS -\nFIGHTING, NAME CALLING, GENERAL NUISANCE";
        }

        return "";
    }

    // Constructor
    // ===========

    public TribeSelectScreen()
    {
        preview.style = 2;
        menu.content.style = 0;

        // selected is static, so building a screen resets the choice for all code that reads it.
        selected = 0;

        layout(selected);
    }

    // Events
    // ======

    // Screen members

    public final void refresh()
    {
        TribeData.icons.reset();
        TribeData.portraits.reset();
        TribeData.dimIcons.reset();

        layout(selected);
    }

    // TribeSelectScreen members

    public final void layout(int tribe)
    {
        short topHgt = GameUi.titleBar.frameHeight(0);
        short botHgt = Ui.bodyFont.height();

        // Rows stack down from the title bar: the icons at its height plus 4, the name row below
        // the icons plus 4, then the preview box, then the background list, whose height leaves
        // one title-bar height free at the bottom.
        int iconsHgt = topHgt + 4;
        int tagsHgt = iconsHgt + TribeData.icons.frameHeight(0) + 4;
        int spritesHgt = tagsHgt + topHgt;

        preview.bounds.y = (short)spritesHgt;
        preview.bounds.x = (short)(TribeData.portraits.frameWidth(0) + 8);
        preview.bounds.width = (short)(Display2.width - preview.bounds.x);
        preview.bounds.height = (short)(botHgt * 4);

        int listHgt = spritesHgt + preview.bounds.height + topHgt;

        menu.bounds.y = (short)listHgt;
        menu.bounds.height = (short)(Display2.height - menu.bounds.y - topHgt);

        menu.content.clear();
        // The text comes from the static selected rather than the tribe argument; each caller
        // shown passes selected.
        menu.content.setText(Ui.bodyFont, TribeData.background(selected));
        menu.layout();

        preview.clear();
        preview.setText(Ui.bodyFont, tribeDescription(selected));
        preview.layout();
    }

    // Show and layout
    // ===============

    public final void show()
    {
        menu.content.clear();
    }

    public final void layout()
    {
        menu.layout();
    }

    // Rendering
    // =========

    public int frame = 0;

    public final void paint(Graphics gfx)
    {
        short top = GameUi.titleBar.frameHeight(0);
        short bottom = Ui.bodyFont.height();
        short mid = Ui.headingFont.height();

        box.height = mid;

        int iconsDelta = top + 4;

        GameUi.titleBar.draw(gfx, 0, 0, 0);

        box.width = Ui.headingFont.stringWidth("SELECT TRIBE");
        // Centres the heading: (width - text width) / 2, since >> binds more loosely than
        // subtraction.
        box.x = (short)(Display2.width - box.width >> 1);

        Ui.headingFont.drawString(gfx, "SELECT TRIBE", box.x, (top - mid) / 2, Display2.screenRect);

        int tagsDelta = iconsDelta + TribeData.icons.frameHeight(0) + 4;
        int spritesDelta = tagsDelta + top;

        // Four icons with five equal gaps: a 240-pixel display and 40-pixel icons give a gap of
        // 16, so icon i starts at 16 + 56 * i.
        int gap = (Display2.width - TribeData.icons.frameWidth(0) * 4) / 5;

        for (int i = 0; i < 4; i++)
        {
            if (i == selected)
                Effects.drawHighlighted(gfx, TribeData.icons, i, gap + (TribeData.icons.frameWidth(0) + gap) * i, iconsDelta, null);
            else
                TribeData.dimIcons.draw(gfx, i, gap + (TribeData.icons.frameWidth(0) + gap) * i, iconsDelta);
        }

        box.width = Ui.headingFont.stringWidth(tribeName(selected));
        box.x = (short)(gap + (TribeData.icons.frameWidth(0) + gap) * selected);

        Ui.headingFont.drawString(gfx, tribeName(selected), box.x, tagsDelta + (top - mid) / 2, Display2.screenRect);

        frame++;

        int arrowOffset;

        // frame counts paints, and bit 3 flips every 8 paints, moving both arrows 3 pixels outward
        // and back.
        if ((frame & 8) > 0)
            arrowOffset = 3;
        else
            arrowOffset = 0;

        GameUi.leftArrow.draw(gfx, 1, box.x - (12 + arrowOffset), tagsDelta + (top - GameUi.leftArrow.frameHeight(0)) / 2);
        GameUi.rightArrow.draw(gfx, 1, box.x + box.width + arrowOffset + 6, tagsDelta + (top - GameUi.leftArrow.frameHeight(0)) / 2);

        TribeData.portraits.draw(gfx, selected, 4, spritesDelta + bottom);

        preview.paint(gfx);

        int menuDelta = spritesDelta + preview.bounds.height;

        Ui.headingFont.drawString(gfx, "BACKGROUND", 0, menuDelta + (top - mid) / 2, Display2.screenRect);

        // Scroll amount for this frame (fixed point multiply by 128)
        int scrollAmt = ((Application.scrollSpeed ^ 0x800000) & 0x8000000) != 0
                ? -(int)(-Application.scrollSpeed * 8388608L >> 16)
                : (int)(Application.scrollSpeed * 8388608L >> 16);

        // Example: a 20 ms frame gives scrollSpeed 1320 and so 168960 per paint; scrolling happens
        // here in paint, so its rate follows frame time.
        if ((Display2.heldKeys & 1) != 0)
            menu.content.scroll(scrollAmt);
        else if ((Display2.heldKeys & 8) != 0)
            menu.content.scroll(-scrollAmt);

        // The bar shows the negated content offset.
        menu.scrollBar.setPosition(-menu.content.offset);
        menu.paint(gfx);
    }

    // Input
    // =====

    public final boolean handleKey(int keyDirections, int keyActions)
    {
        // Update on direction selection
        if ((keyDirections & 2) != 0)
        {
            // With both direction bits set in one call, the two moves cancel out and layout runs
            // twice.
            if (--selected < 0)
                selected = 3;

            layout(selected);
        }
        if ((keyDirections & 4) != 0)
        {
            if (++selected > 3)
                selected = 0;

            layout(selected);
        }

        // These branches test GameUi.pressedKey rather than the masks; the confirm branch sets it
        // to -99999, so the same press does not match again on a later call.
        if (GameUi.pressedKey == -7)
        {
            GameUi.sessionActive = false;
            GameApp.endSession();

            // Go to previous screen
            Ui.currentScreen = GameUi.previousScreen;
            GameUi.view.refresh();
        }
        else if (GameUi.pressedKey == -6 || (keyDirections & 16) != 0)
        {
            // Reset selection
            GameUi.pressedKey = -99999;

            if (GameUi.gameMode == 1)
                GameUi.nextScreen.setup(0);

            // Go to next screen
            Ui.currentScreen = GameUi.nextScreen;
            GameUi.view.refresh();

            // Send selected tribe
            if (GameUi.connectionState != 0)
            {
                // The tribe is sent only after switching screens and only when connectionState is
                // non-zero, followed by ConnectionManager.flush.
                GameUi.sendMessage(21, selected);

                ConnectionManager.flush();
            }
        }

        // Every key is reported as handled.
        return true;
    }
} // End of TribeSelectScreen.java class
