/*
 * Vertical menu of MenuItems held in a Vector, with a selection that moves with wrap-around and
 * skips items that are not selectable or are disabled. handleKey maps key-state bits to moving
 * back, moving forward or activating the selected item. refresh revalidates the selection, updates
 * every item and calls layout, which spreads enabled items evenly down this screen's bounds. paint
 * draws only enabled items, and layout leaves disabled items' bounds as they were.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends Screen {
	
  public Vector items;
  public int selectedIndex = 0;
  public boolean centered = false;
  
  public MenuScreen() {
    this.items = new Vector();
  }

  public final void addItem(MenuItem menuItem) {
   items.addElement(menuItem);
   // Gives the item a back-reference to this menu.
   menuItem.menu = this;
  }
  

  /**
   * elementAt throws if selectedIndex is outside the items.
   */
  public final MenuItem getSelectedItem() {
     return (MenuItem)items.elementAt(selectedIndex);
  }

  
  public final void selectPrevious() {
    // The limit of twice the item count ends the search when nothing is selectable, leaving the
    // index on whatever item the last step reached.
    int iterations = 2 * items.size();
    MenuItem nextItem;
    
    do {
      selectedIndex--;
              
      // Wraps the index into 0..size-1; with 3 items, stepping back from 0 gives -1, then 2.
      while( selectedIndex < 0 ) {
        selectedIndex += items.size();
      }      
      
      while( selectedIndex > (items.size() - 1) ) {
        selectedIndex -= items.size();
      }
      
      nextItem = (MenuItem)items.elementAt(selectedIndex);  
      
      if( --iterations <= 0 ) {
        return;
      }
      
    } while( !nextItem.selectable || nextItem.disabled );
  }

  /**
   * Mirror of selectPrevious stepping forward; with 3 items, 2 steps to 3 and wraps to 0.
   */
  public final void selectNext() {
    int iterations = 2 * items.size();
    MenuItem nextItem;
    
    do {
      selectedIndex++;

      while( selectedIndex < 0 ) {
        selectedIndex += items.size();
      }      
      
      while( selectedIndex > (items.size() - 1) ) {
        selectedIndex -= items.size();
      }

      nextItem = (MenuItem)items.elementAt(selectedIndex);      
      
      if( --iterations <= 0 ) {
        return;
      }
    } while( !nextItem.selectable || nextItem.disabled );
  }
  
  private void activateSelected() {
    MenuItem selectedItem = (MenuItem)items.elementAt(selectedIndex);
    selectedItem.activate();
  }
  
  
  /**
   * Decrementing first makes the search start at the current index, so a valid selection stays
   * put. Each item is then updated and layout recomputes their positions.
   */
  public final void refresh() {      

    selectedIndex--;
    
    int iterations = 2 * items.size();
    MenuItem nextItem;
    
    do {

      selectedIndex++;
              
      while( selectedIndex < 0 ) {
        selectedIndex += items.size();
      }
      
      while( selectedIndex > (items.size() - 1) ) {
        selectedIndex -= items.size();
      }
      
      nextItem = (MenuItem)items.elementAt(selectedIndex);
      
      // break rather than return, so the updates and layout below still run when nothing is
      // selectable.
      if( --iterations <= 0 ) {
        break;
      }
      
    } while( !nextItem.selectable || nextItem.disabled );    
    
    
    for (int i = 0; i < items.size(); i++) {
      MenuItem component = (MenuItem)items.elementAt(i);
      component.update();
    }
    
    this.layout();
  }
  
  public final void show() {    
    //do nothing
  }
  
  /**
   * Gap = (bounds height - sum of enabled heights) / (enabled count + 1), placed above, between
   * and below items; e.g. height 320 with three 40-high items gives (320-120)/4 = 50, so items sit
   * 50, 140 and 230 below bounds.y. Taller content makes the gap negative and items overlap.
   */
  public final void layout() {
    
    int totalHeight = 0;
    int usedCount = 0;
    short maxWidth = 0;
    int menuItemCount = items.size();
    
    for (int i = 0; i < menuItemCount; i++) {
      MenuItem menuItem = (MenuItem)items.elementAt(i);
      
      if( menuItem.disabled == false ) {
        totalHeight += menuItem.bounds.height;
        
        if( menuItem.bounds.width > maxWidth ) {
          maxWidth = menuItem.bounds.width;
        }
        
        usedCount++;
      }
    }
    
    int spacing = (this.bounds.height - totalHeight) / (usedCount + 1);
    int currentY = spacing;
    
    for (int i = 0; i < menuItemCount; i++) {
      MenuItem menuItem = (MenuItem)items.elementAt(i);
      
      if( menuItem.disabled == false ) {
        Rect rect = menuItem.bounds;
        
        // centered puts every item's left edge where the widest item would start, so the column is
        // centred; otherwise each item is centred on its own width.
        if( centered ) {
          rect.x = (short) (this.bounds.x + ((this.bounds.width - maxWidth) / 2));
        }
        else {
          rect.x = (short) (this.bounds.x + ((this.bounds.width - rect.width) / 2));
        }
        
        rect.y = (short) (this.bounds.y + currentY);

        currentY += rect.height + spacing;
      }
    }
  }
  
  public final void paint(Graphics g) {
    int componentCount = items.size();
    
    for (int i = 0; i < componentCount; i++) {
      MenuItem menuItem = (MenuItem)items.elementAt(i);      
      
      if( menuItem.disabled == false ) {
        menuItem.paint(g);
      }
    }
  }
  
  public final boolean handleKey(int keyState, int key ) {   

    // One action per call: bit 0x1 wins over 0x8, which wins over either bit of 0x210.
    if( (keyState & 0x1) != 0 ) {
      this.selectPrevious();
    }
    else if( (keyState & 0x8) != 0 ) {
      this.selectNext();
    }
    else if( (keyState & 0x210) != 0 ) {
      this.activateSelected();
    }
    
    // 0x19 covers bits 0x1, 0x8 and 0x10, so activating through bit 0x200 alone still runs but
    // reports the key as not handled.
    if( ( keyState & 0x19 ) != 0  ) {      
      return true;
    } else {
      return false;
    }    
  }
}
