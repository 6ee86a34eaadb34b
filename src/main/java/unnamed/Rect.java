/*
 * Holds a screen rectangle as shorts; the constructor narrows its int arguments, so values beyond
 * the short range wrap.
 */
package unnamed;

/**
 * A rectangle in screen pixels.
 */
public final class Rect
{
    // Data
    // ====

    public short x, y, width, height;

    // Constructor
    // ===========

    public Rect(int x, int y, int width, int height)
    {
        this.x = (short)x;
        this.y = (short)y;
        this.width = (short)width;
        this.height = (short)height;
    }
} // End of Rect.java class
