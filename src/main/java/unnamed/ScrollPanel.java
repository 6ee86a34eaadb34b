/*
 * Pairs a TextBox with a four-pixel ScrollBar at its right; layout must run after bounds change,
 * since it sizes both children from them and sets the bar's range to how far the text overflows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A TextBox with a scroll bar down its right edge.
 */
public final class ScrollPanel extends Component
{
    // Data
    // ====

    // Components
    public TextBox content = new TextBox();
    public ScrollBar scrollBar = new ScrollBar();

    // Layout
    // ======

    public final void layout()
    {
        // Six pixels narrower: four for the bar and a two-pixel gap.
        content.bounds = new Rect(bounds.x, bounds.y, bounds.width - 6, bounds.height);
        content.layout();

        scrollBar.bounds = new Rect(bounds.x + bounds.width - 4, bounds.y, 4, bounds.height);
        // Zero when the text fits, which paint treats as no thumb.
        scrollBar.range = Math.max(0, content.textHeight() - bounds.height);
    }

    // Rendering
    // =========

    public final void paint(Graphics g)
    {
        content.paint(g);
        scrollBar.paint(g);
    }

    // Scroll bar
    // ==========

    public static final class ScrollBar extends Component
    {
        // 16.16 pixels scrolled, of range whole pixels
        public int position = 0;
        public int range = 0;

        public final void setPosition(int position)
        {
            this.position = position;
        }

        public final void paint(Graphics g)
        {
            g.setClip(0, 0, Display2.width, Display2.height);
            g.setColor(0x3F3F3F);
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

            if (range > 0)
            {
                // The thumb shows the visible share: a 100-pixel bar with range 300 gets 100 * 100
                // / 400 = 25 pixels.
                int thumb = bounds.height * bounds.height / (bounds.height + range);

                g.setColor(0xBFBFBF);
                // position >> 16 is whole pixels; at 150 of 300 the thumb's top sits 150 * 75 /
                // 300 = 37 pixels down.
                g.fillRect(bounds.x, bounds.y + (position >> 16) * (bounds.height - thumb) / range, bounds.width, thumb);
            }
        }
    }
} // End of ScrollPanel.java class
