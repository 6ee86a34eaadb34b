/*
 * Holds text and its wrapped lines. setText and layout rebuild lines from text, font and
 * bounds.width; scroll keeps offset within what the wrapped height allows, and paint draws each
 * line one font height below the last, clipped to bounds. Subclasses such as StatusMessage set
 * style and bounds before setting text.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped at spaces to the box's width, keeping its line breaks. style is the TextFont
 * alignment inside the box, and offset the 16.16 scroll position (0 at the top, negative below).
 */
public class TextBox extends Component
{
    // Data
    // ====

    // Display
    public int style = 0;
    public int offset = 0;

    // Text
    private TextFont font = null;
    String text = "";
    private Vector lines = new Vector();

    // Text
    // ====

    public final void clear()
    {
        text = "";
        lines.removeAllElements();
        offset = 0;
    }

    public final void setText(TextFont font, String text)
    {
        this.font = font;
        this.text = text;

        layout();
    }

    public final int textHeight()
    {
        // Zero until a font is set, so such a box never scrolls.
        return font == null ? 0 : lines.size() * font.height();
    }

    // Layout
    // ======

    /**
     * Wraps the text again to the current width.
     */
    public final void layout()
    {
        lines.removeAllElements();

        if (font == null)
            return;

        // <= makes empty text give one empty line, and a trailing newline an empty last line.
        for (int start = 0; start <= text.length(); )
        {
            int end = text.indexOf('\n', start);

            if (end < 0)
                end = text.length();

            String line = "";

            for (int i = start; i < end; )
            {
                int space = text.indexOf(' ', i);

                // Spaces past this line's newline belong to the next line, so the word ends at the
                // newline.
                if (space < 0 || space > end)
                    space = end;

                String word = text.substring(i, space);
                // For example 'AB CD' where only 'AB' fits gives lines 'AB' and 'CD'; a single
                // word wider than the box stays whole on its own line.
                String longer = line.length() == 0 ? word : line + " " + word;

                // A word that does not fit starts the next line
                if (line.length() > 0 && font.stringWidth(longer) > bounds.width)
                {
                    lines.addElement(line);
                    line = word;
                }
                else
                    line = longer;

                i = space + 1;
            }

            lines.addElement(line);
            start = end + 1;
        }

        // Re-clamps the offset, as the new wrap may be shorter.
        scroll(0);
    }

    // Scrolling
    // =========

    /**
     * Moves the text by amount (16.16 pixels), kept between the top and the last line.
     */
    public final void scroll(int amount)
    {
        // min is the negative overflow: 120 pixels of text in a 100-pixel box gives -(20 << 16).
        int min = -(Math.max(0, textHeight() - bounds.height) << 16);

        offset += amount;
        offset = offset < min ? min : offset > 0 ? 0 : offset;
    }

    // Rendering
    // =========

    public void paint(Graphics g)
    {
        // The anchor x matches the alignment: centre for 2, right edge for 1, left otherwise.
        int x = style == 2 ? bounds.x + bounds.width / 2 : style == 1 ? bounds.x + bounds.width : bounds.x;

        for (int i = 0; i < lines.size(); i++)
            font.drawString(g, (String)lines.elementAt(i), x, bounds.y + (offset >> 16) + i * font.height(), bounds, style);
    }
} // End of TextBox.java class
