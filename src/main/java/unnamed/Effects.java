/*
 * Draws a sprite frame with a two-pixel yellow outline around it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing effects for sprites.
 */
public final class Effects
{
    // Highlight
    // =========

    /**
     * Draws the frame inside a yellow outline. clip may be null for no clip.
     */
    public static final void drawHighlighted(Graphics g, SpriteSheet sheet, int frame, int x, int y, int[] clip)
    {
        if (clip == null)
            sheet.draw(g, frame, x, y);
        else
            sheet.draw(g, frame, x, y, clip);

        g.setColor(0xFFFF00);
        // drawRect covers width + 1 pixels, so a 16-pixel frame at x = 10 gets inner lines at 9
        // and 26 and outer ones at 8 and 27; with a clip given, the outline is clipped too.
        g.drawRect(x - 1, y - 1, sheet.frameWidth(frame) + 1, sheet.frameHeight(frame) + 1);
        g.drawRect(x - 2, y - 2, sheet.frameWidth(frame) + 3, sheet.frameHeight(frame) + 3);
    }
} // End of Effects.java class
