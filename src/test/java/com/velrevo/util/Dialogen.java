package com.velrevo.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.security.Permission;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers the modal dialogs that the program shows, and turns its System.exit into a
 * SecurityException so that the test JVM goes on.
 */
public class Dialogen {
  public static void blockExit() {
    if (System.getSecurityManager() != null) return;
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) {}

      public void checkExit(int status) {
        for (Class<?> c : getClassContext())
          if (c != getClass() && c.getName().startsWith("com.velrevo."))
            throw new SecurityException("System.exit(" + status + ")");
      }
    });
  }

  /** runs r on the event thread, as a click does; the task ends when r has */
  public static FutureTask<Void> later(Runnable r) {
    FutureTask<Void> t = new FutureTask<>(r, null);
    SwingUtilities.invokeLater(t);
    return t;
  }

  /** waits for a dialog, presses its button with this text and gives the dialog's message */
  public static String answer(String button) throws Exception {
    for (int i = 0; i < 400; i++) {
      for (Window w : Window.getWindows()) {
        if (!(w instanceof JDialog) || !w.isShowing()) continue;
        JOptionPane op = (JOptionPane) find(w, c -> c instanceof JOptionPane);
        if (op == null) continue;
        AbstractButton b = (AbstractButton) find(op,
            c -> c instanceof AbstractButton && button.equals(((AbstractButton) c).getText()));
        SwingUtilities.invokeLater(b::doClick);
        while (w.isShowing()) Thread.sleep(20);
        return String.valueOf(op.getMessage());
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog to answer with " + button);
  }

  public static Component find(Container c, Predicate<Component> p) {
    for (Component k : c.getComponents()) {
      if (p.test(k)) return k;
      if (k instanceof Container) {
        Component f = find((Container) k, p);
        if (f != null) return f;
      }
    }
    return null;
  }
}
