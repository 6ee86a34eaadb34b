/*
 * Wraps a system-face device font and always draws in white, clipped to a given Rect.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * White text in one of the device's fonts. align 0 draws from x, 1 ends at x and 2 centres on x.
 */
public final class TextFont
{
    // Data
    // ====

    private Font font;

    // Constructor
    // ===========

    public TextFont(int style, int size)
    {
        font = Font.getFont(Font.FACE_SYSTEM, style, size);
    }

    // Measure
    // =======

    public final short stringWidth(String text)
    {
        return (short)font.stringWidth(text);
    }

    public final short stringWidth(String text, int align)
    {
        // Alignment moves the text, not its width.
        return stringWidth(text);
    }

    public final short height()
    {
        return (short)font.getHeight();
    }

    // Rendering
    // =========

    public final void drawString(Graphics g, String text, int x, int y, Rect clip)
    {
        drawString(g, text, x, y, clip, 0);
    }

    public final void drawString(Graphics g, String text, int x, int y, Rect clip, int align)
    {
        g.setClip(clip.x, clip.y, clip.width, clip.height);
        // The clip stays set on g, so clipDirty records it.
        SpriteSheet.clipDirty = true;

        g.setFont(font);
        g.setColor(0xFFFFFF);
        // TOP anchors the text at y; the horizontal anchor follows align.
        g.drawString(text, x, y, Graphics.TOP | (align == 2 ? Graphics.HCENTER : align == 1 ? Graphics.RIGHT : Graphics.LEFT));
    }
} // End of TextFont.java class
