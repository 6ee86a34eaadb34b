/*
 * Loads an image strip and draws one equal-width frame of it with drawRegion, optionally under a
 * clip. Draws that set a clip raise clipDirty, which Display2.paint clears once it resets the clip
 * for a new frame.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames of equal width side by side in one image resource.
 */
public final class SpriteSheet
{
    // Data
    // ====

    // Set when a draw leaves a clip on the Graphics
    public static boolean clipDirty = false;

    // Image
    private String resource;
    private int frames;
    private Image image;

    // Constructor
    // ===========

    public SpriteSheet(String resource, int frames)
    {
        this.resource = resource;
        this.frames = frames;

        reset();
    }

    // Reset
    // =====

    /**
     * Loads the image again from its resource.
     */
    public final void reset()
    {
        try
        {
            image = Image.createImage(resource);
        }
        catch (IOException e)
        {
            // On failure the error is printed and image keeps its previous value, null on the
            // first load.
            e.printStackTrace();
        }
    }

    // Frames
    // ======

    public final short frameWidth(int frame)
    {
        // All frames share one size, so frame is not read; integer division drops any leftover
        // columns.
        return (short)(image.getWidth() / frames);
    }

    public final short frameHeight(int frame)
    {
        return (short)image.getHeight();
    }

    // Rendering
    // =========

    public final void draw(Graphics g, int frame, int x, int y)
    {
        int w = frameWidth(frame);

        // A 64-pixel strip of 4 frames gives w = 16, and frame 2 is copied from x = 32.
        g.drawRegion(image, w * frame, 0, w, frameHeight(frame), 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * clip holds x, y, width and height.
     */
    public final void draw(Graphics g, int frame, int x, int y, int[] clip)
    {
        // The clip stays on g after drawing; later draws must set their own.
        g.setClip(clip[0], clip[1], clip[2], clip[3]);
        clipDirty = true;

        draw(g, frame, x, y);
    }
} // End of SpriteSheet.java class
