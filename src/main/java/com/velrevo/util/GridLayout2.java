package com.velrevo.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * GridLayout whose columns each take the width of their widest component and whose rows take the
 * height of their tallest, instead of equal cells (a label column beside a field column).
 */
public class GridLayout2 extends GridLayout {
  public GridLayout2(int rows, int cols) {
    super(rows, cols);
  }

  /** the widths of the columns and the heights of the rows, from the preferred or minimum sizes */
  int[][] maten(Container parent, boolean preferred) {
    int n = parent.getComponentCount();
    int rows = getRows();
    int cols = getColumns();
    if (rows > 0) cols = (n + rows - 1) / rows;
    else rows = (n + cols - 1) / cols;
    int[] w = new int[cols];
    int[] h = new int[rows];
    for (int i = 0; i < n; i++) {
      Component c = parent.getComponent(i);
      Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
      w[i % cols] = Math.max(w[i % cols], d.width);
      h[i / cols] = Math.max(h[i / cols], d.height);
    }
    return new int[][] {w, h};
  }

  Dimension size(Container parent, boolean preferred) {
    synchronized (parent.getTreeLock()) {
      int[][] m = maten(parent, preferred);
      Insets in = parent.getInsets();
      int width = in.left + in.right + getHgap() * Math.max(0, m[0].length - 1);
      int height = in.top + in.bottom + getVgap() * Math.max(0, m[1].length - 1);
      for (int w : m[0]) width += w;
      for (int h : m[1]) height += h;
      return new Dimension(width, height);
    }
  }

  public Dimension preferredLayoutSize(Container parent) {
    return size(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return size(parent, false);
  }

  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      int[][] m = maten(parent, true);
      Insets in = parent.getInsets();
      int y = in.top;
      for (int r = 0; r < m[1].length; r++) {
        int x = in.left;
        for (int c = 0; c < m[0].length; c++) {
          int i = r * m[0].length + c;
          if (i < parent.getComponentCount())
            parent.getComponent(i).setBounds(x, y, m[0][c], m[1][r]);
          x += m[0][c] + getHgap();
        }
        y += m[1][r] + getVgap();
      }
    }
  }
}
