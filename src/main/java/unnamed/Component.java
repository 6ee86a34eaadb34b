/*
 * Abstract drawable element whose bounds start at the origin, sized Display2.width by
 * Display2.height; update does nothing unless overridden.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Component {

  public Rect bounds = new Rect(0, 0, Display2.width, Display2.height);
  
  public void update() {
  }

  public abstract void paint(Graphics g);
  
}
