/*
 * Component that draws a string in a TextFont with an alignment, and resizes its bounds from the
 * font each time the text is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Component
{
    // Data
    // ====

    // Label
    private TextFont font;
    public String text;

    // Display
    public int align = 0;
    public boolean visible = true;

    // Constructor
    // ===========

    public TextLabel(TextFont font, String text)
    {
        this.font = font;
        this.setText(text);
    }

    public TextLabel(TextFont font, String text, int alignment)
    {
        this.font = font;
        // align is set before setText because the measured width depends on it; changing align
        // later leaves the bounds unchanged until setText runs again.
        this.align = alignment;
        this.setText(text);
    }

    // Label
    // =====

    public final void setText(String text)
    {
        this.text = text;

        this.bounds.width = this.font.stringWidth(this.text, align);
        this.bounds.height = this.font.height();
    }

    // Rendering
    // =========

    public final void paint(Graphics g)
    {
        // A hidden label draws nothing and leaves the clip flag untouched.
        if (!visible)
            return;

        // Reset clip to full display
        if (SpriteSheet.clipDirty)
        {
            g.setClip(0, 0, Display2.width * 2, Display2.height * 2);
            SpriteSheet.clipDirty = false;
        }

        this.font.drawString(g, this.text, this.bounds.x, this.bounds.y, Display2.screenRect, align);
    }
} // End of TextLabel.java class
