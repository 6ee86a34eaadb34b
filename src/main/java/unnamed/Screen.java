/*
 * Abstract full-screen component with a widget: subclasses refresh, show, lay out and paint
 * themselves, and take direction and action key masks in handleKey, returning a boolean.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen extends Component
{
    // Data
    // ====

    // Components
    public Widget widget;

    // Events
    // ======

    public abstract void refresh();

    public abstract void show();

    public abstract void layout();

    // Rendering
    // =========

    public abstract void paint(Graphics gfx);

    // Input
    // =====

    public abstract boolean handleKey(int keyDirections, int keyActions);
} // End of Screen.java class
