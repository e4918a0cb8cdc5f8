/*
 * Base Swing window for a program to extend: each constructor calls do_init, which sets the icon,
 * key and window listeners, the screen size, a resolution index, the Metal look and feel and a
 * bottom status label. The frame is its own Runnable, and addNotify starts thisThread once, so a
 * subclass's run() begins when the frame is first shown. Esc (while escExit is set) and the close
 * button either dispose the window or end the JVM, depending on noexit. Closing also clears
 * running, which a run() loop can test.
 */
package com.velrevo.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class frame
	extends JFrame
	implements Runnable, WindowListener, KeyListener, ActionListener {
  public boolean noexit = false;
  public boolean running = true;
  public boolean escExit = true;
  public int[] size = {
      12, 12, 14, 16, 20, 24
  };
  public int[] res = {
      640, 800, 1024, 1152, 1280
  };
  public int index = 0;
  public static boolean maxvenster = false;
  public Dimension dimension;
  public Thread thisThread;
  ImageIcon buropic = null;

  public void actionPerformed(ActionEvent ae) {}

  public JLabel statusRegel = new JLabel("");
  public frame() {
    do_init();
  }

  public frame(String title) {
    super(title);
    do_init();
  }

  /**
   * Centres the frame on the screen size that do_init stored, using the current size, so call it
   * after sizing. For example, a 640x480 frame on a 1920x1080 screen goes to x 960-320=640 and y
   * 540-240=300.
   */
  public void BepaalMidden() {
    setBounds(dimension.width / 2 - getSize().width / 2,
              dimension.height / 2 - getSize().height / 2,
              getSize().width, getSize().height);

  }

  public void do_init() {
    try {
      this.setIconImage(new ImageIcon(ClassLoader.getSystemResource(
          "pics/r.jpg")).getImage());
    }
    catch (Exception e) {
    }
    addKeyListener(this);
    addWindowListener(this);
    thisThread = new Thread(this, getTitle());
    dimension = Toolkit.getDefaultToolkit().getScreenSize();
    // The flag is static and read only here, so it must be set before the frame is built.
    if (maxvenster)setSize(dimension);
    // index ends up at the largest resolution that fits the screen width
    for (int i = 0; i < res.length; i++) {
      // The test means at most the screen width, so a 1024-pixel-wide screen gives index 2.
      if (this.res[i] < dimension.width + 1) {
        index = i;
      }
      this.setLenF("javax.swing.plaf.metal.MetalLookAndFeel");
    }
    getContentPane().addKeyListener(this);
    getContentPane().setBackground(Color.lightGray);
    getContentPane().add(statusRegel, "South");
    this.setResizable(false);
  }

  /**
   * Starts thisThread when the frame is first made displayable (pack or setVisible), so that a
   * subclass's run() sees the fields its constructor set. With the empty run() here, the thread
   * ends at once unless a subclass overrides run().
   */
  public void addNotify() {
    super.addNotify();
    if (thisThread.getState() == Thread.State.NEW)
      thisThread.start();
  }

  /**
   * A null or empty name picks the platform look and feel, and any failure leaves the current one
   * in place without notice.
   */
  void setLenF(String lf) {
    try {
      if (lf != null && !lf.equals("")) {
        UIManager.setLookAndFeel(lf);
      }
      else {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      SwingUtilities.updateComponentTreeUI(this);
    }
    catch (Exception e) {}
  }

  public void keyPressed(KeyEvent e) {
    // The key only arrives here while the frame or its content pane has focus.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE && escExit) {
      if (noexit) {
        dispose();
      }
      else {
        System.exit(0);
      }
    }
  }

  public void keyReleased(KeyEvent e) {

  }

  public void keyTyped(KeyEvent e) {

  }

  public void setMaxSize() {
    setExtendedState(Frame.MAXIMIZED_BOTH);
  }

  public void run() {

  }

  public void windowActivated(WindowEvent we) {

  }

  public void windowClosed(WindowEvent we) {

  }

  public void windowClosing(WindowEvent we) {
    // Cleared first so that a run() loop in a subclass can see the window is gone and stop.
    running = false;
    dispose();
    if (!noexit)
      System.exit(0);
  }

  public void windowDeactivated(WindowEvent we) {

  }

  public void windowDeiconified(WindowEvent we) {

  }

  public void windowIconified(WindowEvent we) {

  }

  public void windowOpened(WindowEvent we) {

  }

}
