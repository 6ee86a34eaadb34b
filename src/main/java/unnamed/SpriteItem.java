/*
 * Component that shows one frame of a SpriteSheet; it is sized to that frame when built and drawn
 * at its bounds, clipped to the display's screen rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpriteItem extends Component
{
    // Data
    // ====

    // Icon
    public SpriteSheet sheet;
    public int index = 0;

    // Clipping
    public static int[] clipRect = new int[4];

    // Constructor
    // ===========

    public SpriteItem(SpriteSheet sheet, int index)
    {
        this.sheet = sheet;

        this.index = index;

        this.bounds.width = this.sheet.frameWidth(this.index);
        this.bounds.height = this.sheet.frameHeight(this.index);
    }

    // Rendering
    // =========

    public void paint(Graphics g)
    {
        // Clip to display
        clipRect[0] = Display2.screenRect.x;
        // clipRect is one static array shared by every instance, refilled on each paint just
        // before the draw.
        clipRect[1] = Display2.screenRect.y;
        clipRect[2] = Display2.screenRect.width;
        clipRect[3] = Display2.screenRect.height;

        this.sheet.draw(g, this.index, this.bounds.x, this.bounds.y, clipRect);
    }
} // End of SpriteItem.java class
