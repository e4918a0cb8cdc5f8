/*
 * Runs the util package's static calls end to end. It covers date parsing and number formats under
 * a fixed locale, and file, zip and object reading and writing on local files. Through a separate
 * server process on port 8089, it runs the same calls and the folder actions over HTTP. It then
 * covers the modal dialogs, answered from the test thread, and the frame class. The server starts
 * once for the class over a class-wide temporary folder, while each test gets its own temporary
 * folder and the same timeout. System.exit becomes a SecurityException, so the console loop and
 * the Escape key can be tested without ending the JVM.
 */
package com.velrevo.util;

import static com.velrevo.util.Dialogen.answer;
import static com.velrevo.util.Dialogen.later;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.PrintStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** the util package's calls; the remote ones against the web server's stand-in in stubs/ */
public class utilsTest {
  /**
   * This is the served folder, shared by all tests: the remote test makes and removes its data
   * folder under it, and the login test leaves a file at its root.
   */
  @ClassRule
  public static TemporaryFolder web = new TemporaryFolder();
  static Process server;

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  @Rule
  public Timeout tijd = Timeout.seconds(120);

  static final String HTTP = "http://127.0.0.1:8089/data/";
  /**
   * Midnight on the first day of month index 5 in the default time zone; the parse checks compare
   * their millis with this value.
   */
  static final Calendar JUNI1 = new GregorianCalendar(2026, 5, 1);

  @BeforeClass
  public static void start() throws Exception {
    Dialogen.blockExit();
    new utils().init();
    // Runs the server from its source file with the port, the served folder and the
    // client:password pair that its Basic login accepts; inheritIO shows its output in the test
    // log.
    server = new ProcessBuilder("java", System.getProperty("basedir") + "/stubs/CdlServer.java", "8089",
        web.getRoot().toString(), "gast:gast").inheritIO().start();
    // Polls every 100 ms, for up to 30 seconds, until the port accepts a connection.
    for (int i = 0; i < 300; i++) {
      try (Socket s = new Socket("127.0.0.1", 8089)) {
        return;
      } catch (IOException e) {
        Thread.sleep(100);
      }
    }
    fail("stubs/CdlServer.java did not start");
  }

  @AfterClass
  public static void stop() throws Exception {
    server.destroy();
    server.waitFor();
  }

  @Test
  public void consolePrintsTheDateOfEachLineUntilQ() throws Exception {
    String datum = DateFormat.getDateInstance(DateFormat.MEDIUM).format(JUNI1.getTime());
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream gezien = new ByteArrayOutputStream();
    // Feeds three lines: a date in the default medium format, text that is no date, and q; the
    // output is captured so the test can count what main prints.
    System.setIn(new ByteArrayInputStream((datum + "\nonzin\nq\n").getBytes()));
    System.setOut(new PrintStream(gezien, true));
    try {
      utils.main(new String[0]);
      fail("main did not end");
    } catch (SecurityException e) {
    } finally {
      System.setIn(in);
      System.setOut(out);
    }
    String[] regels = gezien.toString().split("\n");
    // There is one output line per input line, q included, each showing the calendar's toString;
    // the date gives its own millis, and both other lines give time zero, the value makeDate
    // returns when nothing parses.
    assertEquals(3, regels.length);
    assertTrue(regels[0].startsWith("Datum :java.util.GregorianCalendar[time=" + JUNI1.getTimeInMillis() + ","));
    assertTrue(regels[1].startsWith("Datum :java.util.GregorianCalendar[time=0,"));
    assertTrue(regels[2].startsWith("Datum :java.util.GregorianCalendar[time=0,"));
  }

  @Test
  public void datesAndFormats() {
    Locale locale = Locale.getDefault();
    // The parse checks run under Dutch formats, and the machine's own locale is restored
    // afterwards.
    Locale.setDefault(new Locale("nl", "NL"));
    try {
      assertEquals(JUNI1.getTimeInMillis(), utils.makeDate("1 juni 2026").getTimeInMillis());
      assertEquals(JUNI1.getTimeInMillis(), utils.makeDate("01-06-2026").getTimeInMillis());
      // after the machine locale's forms, the US ones
      assertEquals(JUNI1.getTimeInMillis(), utils.makeDate("Jun 1, 2026").getTimeInMillis());
      assertEquals(JUNI1.getTimeInMillis(), utils.makeDateUS("6/1/26").getTimeInMillis());
      // A text that no form accepts gives a calendar at millis zero, not an exception.
      assertEquals(0, utils.makeDate("32 juni").getTimeInMillis());
      Calendar tijd = new GregorianCalendar(2026, 5, 1, 8, 30, 15);
      String tekst = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(tijd.getTime());
      assertEquals(tijd.getTimeInMillis(), utils.makeDateTime(tekst).getTimeInMillis());
      assertEquals(JUNI1.getTimeInMillis(), utils.makeDateTime("01-06-2026").getTimeInMillis());
    } finally {
      Locale.setDefault(locale);
    }
    // reverseGBD turns a year-first date with its time into day-first order; an input that is too
    // short gives the empty string.
    assertEquals("01-06-2026 08:30", utils.reverseGBD("2026-06-01 08:30"));
    assertEquals("", utils.reverseGBD("2026-06"));
    // Right-aligned in a field of 5, which gives three spaces and ab.
    assertEquals("   ab", utils.format("ab", 5));
    // Two decimals, right-aligned to nine characters; the default form on the next line rounds to
    // three decimals, so 3.14159 becomes 3.142.
    assertEquals("     3.14", utils.format(3.14159, 3, 2, 6));
    assertEquals("3.142", utils.format(3.14159));
  }

  @Test
  public void localFilesPlainZipAndWithValues() throws Exception {
    File f = new File(tmp.getRoot(), "a.txt");
    utils.writeFile("een\n", f, false);
    utils.writeFile(new StringBuffer("twee\n"), f, true);
    assertEquals("een\ntwee\n", utils.readFile(f).toString());
    utils.writeFile("nieuw $naam$ $onbekend$.", new URL("file:" + f), false);
    assertEquals("nieuw $naam$ $onbekend$.", utils.readFile(new URL("file:" + f)).toString());
    Variabelen v = new Variabelen();
    v.setProperty("naam", "Zeezwaluw");
    // readFileVars replaces $naam$ by its value and $onbekend$, which has none, by the empty
    // string that Variabelen.leesvar gives; a null set leaves the markers as they are.
    assertEquals("nieuw Zeezwaluw .", utils.readFileVars(f, v).toString());
    assertEquals("nieuw $naam$ $onbekend$.", utils.readFileVars(new URL("file:" + f), null).toString());
    Files.write(f.toPath(), new byte[] {'z', (byte) 0xe9, 'e'});
    assertEquals("z\u00e9e", utils.readFile(f, "ISO-8859-1").toString());
    File leeg = new File(tmp.getRoot(), "leeg.txt");
    // An empty file, written and then appended to with nothing, reads back as the empty string
    // through every reading call.
    utils.writeFile("", leeg, false);
    utils.writeFile(new byte[0], new URL("file:" + leeg), true);
    assertEquals("", utils.readFile(leeg).toString());
    assertEquals("", utils.readFile(leeg, "UTF-8").toString());
    assertEquals("", utils.readFileVars(leeg, null).toString());

    File zip = new File(tmp.getRoot(), "b.zip");
    utils.writeZip(new StringBuffer("in de zip\n"), zip.toString(), "b.txt");
    assertEquals("in de zip\n", utils.readZip(zip).toString());
    // readFile given a zip returns the text of its entry, with or without a charset.
    assertEquals("in de zip\n", utils.readFile(zip, "UTF-8").toString());
    File kopie = new File(tmp.getRoot(), "kopie.zip");
    utils.copyfile(zip, kopie);
    assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(kopie.toPath()));

    List<String> lijst = new ArrayList<>(Arrays.asList("een", "twee"));
    URL obj = new URL("file:" + tmp.getRoot() + "/lijst.obj");
    utils.writeObject(lijst, obj);
    assertEquals(lijst, utils.readObject(obj));
    assertTrue(utils.getResource("/properties/db.properties").toString().contains("basePad="));
  }

  @Test
  public void localFoldersAndFiles() throws Exception {
    URL map = new URL("file:" + tmp.getRoot() + "/x/y");
    assertTrue(utils.mkdirs(map));
    assertTrue(utils.dirExists(map));
    assertFalse(utils.fileExists(map));
    URL f = new URL(map + "/f.txt");
    utils.writeFile("f".getBytes(), f, false);
    assertArrayEquals(new String[] {"f.txt"}, utils.getDir(map.toString()));
    assertTrue(utils.fileExists(f));
    // A folder with a file in it is not removed; it goes once the file is deleted.
    assertFalse(utils.delDir(map));
    assertTrue(utils.delFile(f));
    assertTrue(utils.delDir(map));
    assertFalse(utils.dirExists(map));
  }

  @Test
  public void remoteFilesThroughTheWebServer() throws Exception {
    URL map = new URL(HTTP);
    assertTrue(utils.mkdirs(map));
    assertTrue(utils.dirExists(map));
    URL f = new URL(HTTP + "a.txt");
    // writeFile returns the server's reply, which is one and a newline on success.
    assertEquals("1\n", utils.writeFile("een $naam$\n", f, false));
    utils.writeFile("twee\n", f, true);
    // save with a folder, name and extension adds to the existing a.txt, as the read-back of all
    // four lines shows.
    utils.save("drie\n", HTTP, "a", "txt");
    // The https form of the same base reaches the same file, as the line vier in the read-back
    // shows.
    utils.save("vier\n", "https://127.0.0.1:8089/data/", "a", "txt");
    assertEquals("een $naam$\ntwee\ndrie\nvier\n", utils.readFile(f).toString());
    Variabelen v = new Variabelen();
    v.setProperty("naam", "Zeezwaluw");
    assertEquals("een Zeezwaluw\ntwee\ndrie\nvier\n", utils.readFileVars(f, v).toString());
    utils.writeFile(new byte[] {'z', (byte) 0xe9, 'e'}, new URL(HTTP + "latin.txt"), false);
    assertEquals("z\u00e9e", utils.readFile(new URL(HTTP + "latin.txt"), "ISO-8859-1").toString());

    // a zip from the server is read as a zip, byte for byte
    File zip = new File(tmp.getRoot(), "b.zip");
    // A hundred repeated lines make the zip's bytes differ from its text, so equal text means the
    // entry was unpacked after download.
    utils.writeZip(new StringBuffer("in de zip\n".repeat(100)), zip.toString(), "b.txt");
    utils.writeFile(Files.readAllBytes(zip.toPath()), new URL(HTTP + "b.zip"), false);
    assertEquals("in de zip\n".repeat(100), utils.readFile(new URL(HTTP + "b.zip")).toString());
    assertEquals("in de zip\n".repeat(100), utils.readFile(new URL(HTTP + "b.zip"), "UTF-8").toString());

    List<String> lijst = new ArrayList<>(Arrays.asList("een", "twee"));
    URL obj = new URL(HTTP + "lijst.obj");
    assertEquals("1\n", utils.writeObject(lijst, obj));
    assertEquals(lijst, utils.readObject(obj));
    // from the network only the platform's own classes and the project's are read
    utils.writeObject(new Point(1, 2), new URL(HTTP + "punt.obj"));
    try {
      utils.readObject(new URL(HTTP + "punt.obj"));
      fail("a java.awt.Point was read from the network");
    } catch (InvalidClassException e) {
    }
    assertArrayEquals(new String[] {"a.txt", "b.zip", "latin.txt", "lijst.obj", "punt.obj"}, utils.getDir(HTTP));

    assertTrue(utils.fileExists(f));
    assertFalse(utils.dirExists(f));
    assertFalse(utils.delDir(map)); // the server answers 0: not empty
    for (String naam : utils.getDir(HTTP)) assertTrue(utils.delFile(new URL(HTTP + naam)));
    assertFalse(utils.fileExists(f));
    assertFalse(utils.delFile(f));
    assertTrue(utils.delDir(map));
    assertFalse(utils.dirExists(map));
  }

  @Test
  public void remoteCallsWithAWrongLoginFail() throws Exception {
    String secret = utils.secret;
    // secret is static and shared by every remote call, so the right value is restored in finally
    // for the other tests.
    utils.secret = "gast:fout";
    try {
      assertTrue(new File(web.getRoot(), "er.txt").createNewFile());
      // A rejected login shows up as false from fileExists and null from getDir, not as an
      // exception.
      assertFalse(utils.fileExists(new URL("http://127.0.0.1:8089/er.txt")));
      assertEquals(null, utils.getDir("http://127.0.0.1:8089/"));
    } finally {
      utils.secret = secret;
    }
    assertTrue(utils.fileExists(new URL("http://127.0.0.1:8089/er.txt")));
  }

  /** waits for the file dialog and chooses that file; null cancels */
  static void kiesBestand(File bestand) throws Exception {
    // Polls every 50 ms, for up to 20 seconds, for a showing AWT FileDialog opened on the event
    // thread.
    for (int i = 0; i < 400; i++) {
      for (Window w : Window.getWindows())
        if (w instanceof FileDialog && w.isShowing()) {
          FileDialog fd = (FileDialog) w;
          // The directory gets a trailing slash; a null file name is how the dialog reports a
          // cancel.
          if (bestand != null) fd.setDirectory(bestand.getParent() + "/");
          fd.setFile(bestand == null ? null : bestand.getName());
          // Hiding the modal dialog returns from its show, so the waiting call reads the values
          // just set.
          fd.setVisible(false);
          return;
        }
      Thread.sleep(50);
    }
    fail("no file dialog");
  }

  @Test
  public void dialogsAskAndAnswer() throws Exception {
    FutureTask<Void> t = later(() -> utils.warn(null, "Let op!", "Waarschuwing"));
    assertEquals("Let op!", answer("OK"));
    t.get();
    AtomicBoolean ja = new AtomicBoolean();
    t = later(() -> ja.set(utils.JaNee(null, "Verder?", "Vraag")));
    assertEquals("Verder?", answer("Ja"));
    t.get();
    assertTrue(ja.get());
    t = later(() -> ja.set(utils.JaNee(null, "Verder?", "Vraag")));
    answer("Nee");
    t.get();
    assertFalse(ja.get());

    File gekozen = new File(tmp.getRoot(), "gekozen.txt");
    AtomicReference<String> naam = new AtomicReference<>();
    t = later(() -> naam.set(utils.haalfln(null, "Kies", tmp.getRoot().toString(), "txt", FileDialog.LOAD)));
    kiesBestand(gekozen);
    t.get();
    assertEquals(gekozen.toString(), naam.get());
    // save with no file name asks for one
    t = later(() -> utils.save("bewaard\n", null, "", null));
    kiesBestand(gekozen);
    t.get();
    assertEquals("bewaard\n", Files.readString(gekozen.toPath()));
    t = later(() -> utils.save("bewaard\n", null, null, null));
    kiesBestand(null);
    // A cancelled file dialog leads to this warning, which must be answered before the task can
    // end.
    assertEquals("Data niet te saven", answer("OK"));
    t.get();
  }

  @Test
  public void frameCentresShowsItsStatusLineAndEndsOnEscape() throws Exception {
    frame f = new frame("test");
    f.setSize(400, 300);
    // BepaalMidden puts the frame's centre at the middle of dimension: for a dimension 1000 wide,
    // the 400-wide frame gets x 300.
    f.BepaalMidden();
    assertEquals(f.dimension.width / 2 - 200, f.getX());
    assertEquals(f.dimension.height / 2 - 150, f.getY());
    BorderLayout layout = (BorderLayout) f.getContentPane().getLayout();
    assertEquals(f.statusRegel, layout.getLayoutComponent(BorderLayout.SOUTH));

    // The event is delivered straight to the frame's key listeners, so the key handling runs on
    // the test thread.
    KeyEvent escape = new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
    f.setVisible(true);
    try {
      // Before noexit is set, Escape reaches System.exit, which the security manager turns into
      // this exception.
      for (KeyListener k : f.getKeyListeners()) k.keyPressed(escape);
      fail("Escape did not end the program");
    } catch (SecurityException e) {
    }
    f.noexit = true;
    for (KeyListener k : f.getKeyListeners()) k.keyPressed(escape);
    assertFalse(f.isDisplayable());

    // the frame's thread runs a subclass's run() once its constructor has set its fields
    class Venster extends frame {
      String naam;
      volatile String gezien;
      Venster() throws InterruptedException {
        // The 200 ms pause before naam is set would let a run that started early see null.
        Thread.sleep(200);
        naam = "Zeezwaluw";
        pack();
      }
      public void run() {
        gezien = naam;
      }
    }
    Venster v = new Venster();
    v.thisThread.join(5000);
    assertEquals("Zeezwaluw", v.gezien);
    v.dispose();
  }
}
