/*
 * Stand-in for the JDK's Windows-only WindowsTreeUI: just its two tree handle icons,
 * a boxed minus (expanded) and a boxed plus (collapsed).
 */
package com.sun.java.swing.plaf.windows;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class WindowsTreeUI {

  public static class ExpandedIcon implements Icon {
    public void paintIcon(Component c, Graphics g, int x, int y) {
      g.setColor(Color.WHITE);
      g.fillRect(x, y, 8, 8);
      g.setColor(Color.GRAY);
      g.drawRect(x, y, 8, 8);
      g.setColor(Color.BLACK);
      g.drawLine(x + 2, y + 4, x + 6, y + 4);
    }

    public int getIconWidth() {
      return 9;
    }

    public int getIconHeight() {
      return 9;
    }
  }

  public static class CollapsedIcon extends ExpandedIcon {
    public void paintIcon(Component c, Graphics g, int x, int y) {
      super.paintIcon(c, g, x, y);
      g.drawLine(x + 4, y + 2, x + 4, y + 6);
    }
  }
}
