/*
 * Draws a segmented bar of count cells and turns a drag into a 16.16 fraction from 0 to 1.0.
 * setBounds must run first to size the cells; setDragStart, setDragEnd and finish move mode to 1,
 * 2 and 3, and reset returns it to 0. currentValue reads the fraction for the current mode, and
 * the two paint methods turn it into a number of lit cells or a single selected cell.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Slider
{
    // Data
    // ====

    // Values
    public Rect bounds;
    /**
     * 0 means idle, 1 dragging (read from value), 2 drag ended (read from dragEnd), and 3
     * finished.
     */
    public int mode = 0;
    /**
     * The drag distance that maps to 1.0; it must be non-zero whenever mode is 1 or 2, because
     * currentValue divides by it.
     */
    public int range;
    /**
     * The live position while dragging, measured against dragStart.
     */
    public int value;
    public int count;
    private int dragStart, dragEnd;
    public int step, cell;
    /**
     * The index chosen by the last paintHorizontal call, and the one it held before it last
     * changed.
     */
    private int lastIndex = -1;
    private int prevIndex = -1;

    // Layout
    // ======

    public final void setBounds(int x, int y, int w, int h, int count, boolean horizontal)
    {
        this.bounds = new Rect(x, y, w, h);

        // Horizontal slider
        if (horizontal)
        {
            // count must be positive, and the length is split into whole cells of step pixels
            // each.
            step = bounds.width / count;
        }
        // Vertical slider
        else
        {
            step = bounds.height / count;
        }

        // One pixel of each step is left as a gap between cells.
        cell = (step - 1);
        this.count = count;

        // Center elements
        if (horizontal)
        {
            bounds.width = (short)(step * this.count);
            // Example: width 100 and count 8 give step 12, cell 11, a trimmed width of 96, and x
            // moved right by 2 to centre the bar.
            bounds.x += (w - bounds.width) / 2;
        }
        else
        {
            bounds.height = (short)(step * this.count);
            bounds.y += (h - bounds.height) / 2;
        }
    }

    // Reset
    // =====

    public final void reset()
    {
        mode = 0;
        dragStart = dragEnd = value = 0;
    }

    // Drag
    // ====

    public final void setDragStart(int x)
    {
        dragStart = x;
        mode = 1;
    }

    public final void setDragEnd(int x)
    {
        dragEnd = x;
        mode = 2;
    }

    // Completion
    // ==========

    public final void finish()
    {
        mode = 3;
    }

    // Value
    // =====

    public final int currentValue()
    {
        // Finished state
        if (mode == 3)
        {
            // The finished state always reports 16384 (0.25 in 16.16), whatever the drag was.
            return 16384;
        }
        // Drag ended
        if (mode == 2)
        {
            int step16;

            // Calculate step value, folding back past the end
            if ((step16 = (int)(((long)(dragEnd - dragStart) << 16) / range)) > 0x10000)
            {
                // Past 1.0 the value folds back from 1.03125 (0x10000 + 2048): a drag of 120 over
                // a range of 100 gives 78643 (1.2), which folds to 54477 (about 0.83); past about
                // 2.03 it clamps to 0.
                if ((step16 = (-(step16 - 0x10000) + 0x10000 + 2048)) < 0)
                    step16 = 0;
                else if (step16 > 0x10000)
                    step16 = 0x10000;
            }
            else if (step16 < 0)
                step16 = 0;
            else if (step16 > 0x10000)
                step16 = 0x10000;

            return step16;
        }
        // Dragging
        if (mode == 1)
        {
            // Uses the same folding and clamping as above, but is measured to the live value
            // instead of dragEnd.
            int step16;

            // Calculate step value, folding back past the end
            if ((step16 = (int)(((long)(value - dragStart) << 16) / range)) > 0x10000)
            {
                if ((step16 = (-(step16 - 0x10000) + 0x10000 + 2048)) < 0)
                    step16 = 0;
                else if (step16 > 0x10000)
                    step16 = 0x10000;
            }
            else if (step16 < 0)
                step16 = 0;
            else if (step16 > 0x10000)
                step16 = 0x10000;

            return step16;
        }

        // Idle mode reads as 0.
        return 0;
    }

    // Rendering
    // =========

    public final void paintVertical(Graphics gfx)
    {
        if (SpriteSheet.clipDirty)
        {
            // The clip is reset to twice the display size only when SpriteSheet has marked it
            // dirty.
            gfx.setClip(0, 0, Display2.width * 2, Display2.height * 2);
            SpriteSheet.clipDirty = false;
        }

        gfx.setColor(0);
        gfx.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        Renderer.drawPanel(gfx, bounds);

        // Checked again after drawPanel, so the cells are filled with the full clip if the panel
        // left the flag set.
        if (SpriteSheet.clipDirty)
        {
            gfx.setClip(0, 0, Display2.width * 2, Display2.height * 2);
            SpriteSheet.clipDirty = false;
        }

        int index;

        // Scale value to cell count
        int value16 = currentValue();
        int count16 = count < 0 ? -(-count << 16) : count << 16;
        int scaled = ((value16 ^ count16) & 0x8000000) != 0
                ? -(int)((long)-value16 * count16 >> 16)
                : (int)((long)value16 * count16 >> 16);

        // index is the fraction times count, rounded toward zero and clamped to 0..count, so with
        // count 10 a value of 0x8000 lights 5 cells.
        index = scaled < 0 ? -(-scaled >> 16) : scaled >> 16;
        index = index < 0 ? 0 : index > count ? count : index;

        for (int i = 0; i < count; i++)
        {
            // position is i / (count - 1) in 16.16, so count must be at least 2; cell 0 gets 0 and
            // the last cell gets 1.0.
            int position = (int)(((long)(i << 16) << 16) / ((count - 1) << 16));
            int color = 0;

            // Finished state
            if (mode == 3)
                color = 0xff0000;
            // Lit cells
            else if (i < index)
            {
                // Green to yellow for first third
                if (position < 0x5555)
                    color = ColorUtil.blend(position * 3, 0x00ff00, 0xffff00);
                // Yellow to red for the rest
                else
                    color = ColorUtil.blend((position - 0x5555) * 3 / 2, 0xffff00, 0xff0000);
            }
            // Unlit cells
            else if (Renderer.current.phase <= 3 && (Renderer.current.phase != 3 || Renderer.current.phaseTime <= 0x24000))
            {
                // Unlit cells follow Renderer.current: shades of red while phase is below 3, or is
                // 3 with phaseTime up to 0x24000, and grey after that.
                if (Renderer.current.highlighted)
                    color = 0xff0000;
                else
                    color = 0x5f0000;
            }
            else
            {
                color = 0x3f3f3f;
            }

            gfx.setColor(color);
            // Cells stack upward, with i = 0 drawn at the bottom of the bounds.
            gfx.fillRect(bounds.x, bounds.y + (count - i - 1) * step, bounds.width, cell);
        }
    }

    public final void paintHorizontal(Graphics gfx)
    {
        if (SpriteSheet.clipDirty)
        {
            gfx.setClip(0, 0, Display2.width * 2, Display2.height * 2);
            SpriteSheet.clipDirty = false;
        }

        gfx.setColor(0);
        gfx.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        Renderer.drawInset(gfx, bounds);

        if (SpriteSheet.clipDirty)
        {
            gfx.setClip(0, 0, Display2.width * 2, Display2.height * 2);
            SpriteSheet.clipDirty = false;
        }

        int index;

        // Scale value to cell count
        int value16 = currentValue();
        int count16 = count < 0 ? -(-count << 16) : count << 16;
        int scaled = ((value16 ^ count16) & 0x8000000) != 0
                ? -(int)((long)-value16 * count16 >> 16)
                : (int)((long)value16 * count16 >> 16);

        index = scaled < 0 ? -(-scaled >> 16) : scaled >> 16;
        // Unlike paintVertical, this picks a single cell, so index is clamped to count - 1.
        index = index < 0 ? 0 : index > count - 1 ? count - 1 : index;

        // prevIndex changes only when the selection moves, so repeated paints at one index keep
        // the last different index.
        if (lastIndex != index)
            prevIndex = lastIndex;

        lastIndex = index;

        for (int i = 0; i < count; i++)
        {
            // Example with count 9: i = 3 gives position 24576 (0.375), and the clamp below keeps
            // the value within 0..1.0.
            int position = (int)(((long)(i << 16) << 16) / ((count - 1) << 16));
            int color = 0;

            if (position < 0)
                position = 0;
            else if (position > 0x10000)
                position = 0x10000;

            // Center cell
            if (i == count / 2)
                color = 0xffcd06;
            // Right of centre
            else if (i < count / 2)
                color = ColorUtil.blend((0x8000 - position) * 2, 0x002f9f, 0x7fafff);
            else
                color = ColorUtil.blend((position - 0x8000) * 2, 0x004f00, 0x3fff3f);

            if (i != index)
            {
                // Dim unselected cells, previous selection less so
                color = ColorUtil.blend(i == prevIndex ? 0xc000 : 0x8000, 0x2f2f2f, color);
            }

            gfx.setColor(color);
            // i = 0 is drawn at the right end, so lower indices lie right of the centre cell;
            // their blend weight (0x8000 - position) * 2 is 0x10000 at the end and falls toward
            // the centre, for example 16384 for i = 3 of 9.
            gfx.fillRect(bounds.x + (count - i - 1) * step, bounds.y, cell, bounds.height);
        }
    }
} // End of Slider.java class
