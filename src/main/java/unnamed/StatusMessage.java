/*
 * Holds a single timed or kept message across the screen. show sizes the box to the wrapped text
 * and sets its expiry; paint draws it on a framed dark panel only while visible. The methods are
 * synchronized so a message is never painted half-updated.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The one status message, drawn in a box over the current screen. A new message replaces the
 * last.
 */
public final class StatusMessage extends TextBox
{
    // Data
    // ====

    private long until = 0;
    private boolean keep = false;

    // Constructor
    // ===========

    public StatusMessage()
    {
        style = 2;
    }

    // Message
    // =======

    /**
     * Shows text for the given seconds, or until the next message when keep is set. y is the
     * top of the box, or -1 to centre it.
     */
    public final synchronized void show(String text, int seconds, int y, boolean keep)
    {
        bounds.x = 8;
        // Width is set before setText, because setText wraps to the current width; the height can
        // only follow from the wrapped lines.
        bounds.width = (short)(Display2.width - 16);

        setText(Ui.bodyFont, text);

        bounds.height = (short)textHeight();
        bounds.y = (short)(y < 0 ? (Display2.height - bounds.height) / 2 : y);

        // 1000L keeps the product in long. With keep false and 0 seconds the message is never
        // visible.
        this.until = System.currentTimeMillis() + seconds * 1000L;
        this.keep = keep;
    }

    public final synchronized boolean visible()
    {
        return keep || System.currentTimeMillis() < until;
    }

    // Rendering
    // =========

    public final synchronized void paint(Graphics g)
    {
        if (!visible())
            return;

        g.setClip(0, 0, Display2.width, Display2.height);
        g.setColor(0x00002F);
        // Panel and border extend four pixels beyond the text on each side.
        g.fillRect(bounds.x - 4, bounds.y - 4, bounds.width + 8, bounds.height + 8);
        g.setColor(0xFFFFFF);
        g.drawRect(bounds.x - 4, bounds.y - 4, bounds.width + 7, bounds.height + 7);

        super.paint(g);
    }
} // End of StatusMessage.java class
