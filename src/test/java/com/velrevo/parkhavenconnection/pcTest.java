/*
 * Each test builds a fresh pc on a restored copy of the settings file, sets its fields and clicks
 * its buttons on the Swing event thread, and answers the modal dialogs from the test thread
 * through Dialogen.answer. The kmz that a run leaves is unzipped, and its KML text is counted and
 * searched. Mail is checked through a mail server process and POP3, and the file opener through
 * the log file it leaves. A security manager installed once turns System.exit into a
 * SecurityException, so the tests that stop the program can catch it.
 */
package com.velrevo.parkhavenconnection;

import static com.velrevo.util.Dialogen.answer;
import static com.velrevo.util.Dialogen.later;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMultipart;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import com.velrevo.util.Dialogen;

/** what pc does, run as its window runs it; the working folder is target/run (see pom.xml). */
public class pcTest {
  pc p;

  /**
   * Each test fails after 120 seconds, so a dialog that no answer reaches cannot hang the whole
   * run.
   */
  @Rule
  public Timeout tijd = Timeout.seconds(120);

  @BeforeClass
  public static void blockExit() {
    // Installed once for the class: from then on, a System.exit called with a com.velrevo class on
    // the stack throws a SecurityException instead of ending the test JVM.
    Dialogen.blockExit();
  }

  @Before
  public void open() throws Exception {
    // Restores the settings before every test, because stopSavesTheNameAndEnds and the email
    // window test write changed values into this working copy.
    Files.copy(Paths.get(System.getProperty("basedir"), "properties/pc.properties"),
        Paths.get("properties/pc.properties"), StandardCopyOption.REPLACE_EXISTING);
    // Removes an earlier test's kmz, so checksGiveTheirMessageAndWriteNothing can assert that none
    // was written.
    new File("Parkhaven.kmz").delete();
    p = new pc();
  }

  @After
  public void close() {
    if (p.frame != null) p.frame.dispose();
    p.dispose();
  }

  String datum(int dag) {
    // Calendar months count from zero, so 5 is the sixth month; the result uses p.df, the format
    // the date fields show, as the first test confirms against today.
    return p.df.format(new GregorianCalendar(2026, 5, dag).getTime());
  }

  /** Start with these dates; the first answers go to the dialogs in turn; gives the last message */
  String start(String van, String tot, String... antwoorden) throws Exception {
    p.beginDatum.setText(van);
    p.eindDatum.setText(tot);
    // The click runs on the event thread; clicking from this thread would block on the first modal
    // dialog with nothing left to answer it.
    FutureTask<Void> klik = later(p.start::doClick);
    String bericht = null;
    // Each answer waits for the next dialog, so the answers must come in the order the dialogs
    // appear; with no answers the result stays null.
    for (String a : antwoorden) bericht = answer(a);
    // Waits until the click's handler has returned, so the kmz is complete, and rethrows anything
    // the handler threw inside an ExecutionException.
    klik.get();
    return bericht;
  }

  static String kml(String kmz) throws Exception {
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(kmz))) {
      ZipEntry e = in.getNextEntry();
      assertEquals("doc.kml", e.getName());
      return new String(in.readAllBytes(), "UTF-8");
    }
  }

  static int count(String s, String part) {
    // split with limit -1 keeps trailing empty pieces, so a match at the very end still counts.
    // For the text x,0 newline y,0 newline, splitting on ,0 newline gives x, y and an empty piece,
    // so 3 − 1 = 2 matches. part is a regular expression, and the parts passed here hold no
    // special characters.
    return s.split(part, -1).length - 1;
  }

  @Test
  public void startShowsTheWindowWithSettingsAndToday() {
    assertTrue(p.isShowing());
    assertEquals("Parkhaven", p.name.getText());
    String vandaag = p.df.format(new Date());
    assertEquals(vandaag, p.beginDatum.getText());
    assertEquals(vandaag, p.eindDatum.getText());
    assertTrue(p.startEarth.isShowing() && p.startEmail.isShowing() && p.trackOnly.isShowing());
    assertTrue(p.start.isShowing() && p.stop.isShowing());
    JLabel kop = (JLabel) Dialogen.find(p.getContentPane(),
        c -> c instanceof JLabel && ((JLabel) c).getText().contains("file:pics/boot.jpg"));
    assertTrue(kop.isShowing() && new File("pics/boot.jpg").isFile());
    // GridLayout2: the label column is as wide as its widest label, not half the panel
    JLabel label = (JLabel) Dialogen.find(p.getContentPane(),
        c -> c instanceof JLabel && "Scheepsnaam".equals(((JLabel) c).getText()));
    assertEquals(label.getPreferredSize().width, label.getWidth());
    assertTrue(p.name.getWidth() > 2 * label.getWidth());
  }

  @Test
  public void startWritesTheKmzOfTheRange() throws Exception {
    p.prop.setProperty("description", "Reis van de Zee\u00ebend: ");
    String vraag = start(datum(1), datum(4), "OK", "Ja");
    // the stop date counts whole, up to its last position at 11:00
    assertEquals("Aantal gevonden punten: 10\nVerder gaan?", vraag);
    String kml = kml("Parkhaven.kmz");
    assertEquals(1, count(kml, "<LineString>"));
    // Each coordinate line of the track ends in a zero altitude and a newline, so this counts the
    // positions.
    assertEquals(10, count(kml, ",0\n"));
    // the track and a placemark for every position, the first of each day named
    assertEquals(11, count(kml, "<Placemark>"));
    assertTrue(kml.contains("<description>Reis van de Zee\u00ebend: Parkhaven</description>"));
    assertTrue(kml.contains("<name>" + datum(2) + "</name><description>02-06-2026 06:00:00"));
    // The line after the opening coordinates tag is the first position, with longitude before
    // latitude as KML orders them.
    String[] eerste = kml.split("<coordinates>\n")[1].split("\n")[0].split(",");
    assertEquals(4.10, Double.parseDouble(eerste[0]), 1e-4);
    assertEquals(51.95, Double.parseDouble(eerste[1]), 1e-4);
  }

  @Test
  public void trackOnlyNamesTheDaysAndSkipsPositionsAtZero() throws Exception {
    p.trackOnly.setSelected(true);
    assertEquals("Aantal gevonden punten: 4\nVerder gaan?", start(datum(3), datum(5), "OK", "Ja"));
    String kml = kml("Parkhaven.kmz");
    assertEquals(4, count(kml, ",0\n"));
    // There are fewer placemarks than coordinates, so in this mode not every position gets a
    // placemark of its own.
    assertEquals(3, count(kml, "<Placemark>"));
    assertFalse(kml.contains("0.0,0.0"));
  }

  @Test
  public void checksGiveTheirMessageAndWriteNothing() throws Exception {
    assertEquals("Vul eerst de data in!", start("", datum(4), "OK", "OK"));
    assertTrue(start("32-13-x", datum(4), "OK", "OK").startsWith("Datum fout"));
    assertEquals("", p.beginDatum.getText());
    assertTrue(start(datum(1), "geen datum", "OK", "OK").startsWith("Datum fout"));
    assertTrue(start(datum(20), datum(21), "OK", "OK").startsWith("Geen punten gevonden."));
    assertEquals("Aantal gevonden punten: 10\nVerder gaan?", start(datum(1), datum(4), "OK", "Nee"));
    // Holds for every run in this test, because open deleted any earlier kmz.
    assertFalse(new File("Parkhaven.kmz").exists());
  }

  @Test
  public void stopSavesTheNameAndEnds() throws Exception {
    p.name.setText("Zeezwaluw");
    try {
      // The exit that the stop click is expected to reach throws the SecurityException on the
      // event thread inside the FutureTask, so get rethrows it wrapped in an ExecutionException.
      later(p.stop::doClick).get();
      fail("Stop did not end the program");
    } catch (ExecutionException e) {
      assertTrue(e.getCause() instanceof SecurityException);
    }
    Properties saved = new Properties();
    saved.load(new FileInputStream("properties/pc.properties"));
    assertEquals("Zeezwaluw", saved.getProperty("scheepsnaam"));
    assertEquals("stubs/LogBook.mdb", saved.getProperty("logbook"));
    p.dispose();
    // A second instance built on the saved file shows that the constructor reads the name back;
    // close disposes this one.
    p = new pc();
    assertEquals("Zeezwaluw", p.name.getText());
  }

  /** the stand-in mail server, started as the README starts it */
  static Process mailServer() throws Exception {
    Process server = new ProcessBuilder("sh", System.getProperty("basedir") + "/stubs/greenmail.sh")
        .redirectErrorStream(true).redirectOutput(new File("greenmail.log")).start();
    // Polls port 3025 every 100 ms, up to 900 times or 90 seconds, which stays inside the
    // 120-second timeout; the first connection that succeeds returns.
    for (int i = 0; i < 900; i++) {
      try (Socket s = new Socket("127.0.0.1", 3025)) {
        return server;
      } catch (IOException e) {
        Thread.sleep(100);
      }
    }
    server.destroy();
    throw new AssertionError("the mail server did not start, see greenmail.log");
  }

  @Test
  public void emailSendsTheKmzToTheMailServer() throws Exception {
    Process server = mailServer();
    try {
      p.startEmail.setSelected(true);
      start(datum(1), datum(4), "Ja");
      assertEquals("ontvanger@mail.example", p.frame.to.getText());
      assertEquals("sender@mail.example", p.frame.from.getText());
      assertEquals("Parkhaven route", p.frame.sub.getText());
      assertEquals("Parkhaven.kmz", p.frame.att.getText());
      later(p.frame.verzend::doClick).get();
      assertFalse(p.frame.isVisible());
      Store pop3 = Session.getInstance(new Properties()).getStore("pop3");
      pop3.connect("127.0.0.1", 3110, "ontvanger@mail.example", "x");
      Folder inbox = pop3.getFolder("INBOX");
      inbox.open(Folder.READ_ONLY);
      Message m = inbox.getMessage(1);
      assertEquals("Parkhaven route", m.getSubject());
      // The message is multipart: the body text comes first, and the kmz attachment second, whose
      // bytes must equal the file on disk.
      MimeMultipart delen = (MimeMultipart) m.getContent();
      assertTrue(((String) delen.getBodyPart(0).getContent()).contains("Google Earth"));
      assertEquals("Parkhaven.kmz", delen.getBodyPart(1).getFileName());
      assertArrayEquals(Files.readAllBytes(Paths.get("Parkhaven.kmz")),
          delen.getBodyPart(1).getInputStream().readAllBytes());
      pop3.close();
    } finally {
      server.destroy();
      server.waitFor();
    }
  }

  @Test
  public void emailWindowShowsAFailedSendAfbrekenClosesItStopKeepsTheAddresses() throws Exception {
    p.startEmail.setSelected(true);
    start(datum(1), datum(4), "Ja");
    p.frame.to.setText("");
    FutureTask<Void> klik = later(p.frame.verzend::doClick);
    assertEquals("Email niet beschikbaar\nIllegal address", answer("OK"));
    klik.get();
    assertTrue(p.frame.isVisible());
    p.frame.to.setText("kapitein@mail.example");
    later(p.frame.afbreken::doClick).get();
    assertFalse(p.frame.isDisplayable());
    try {
      // Called on the test thread, so the SecurityException arrives directly rather than wrapped,
      // as it is in stopSavesTheNameAndEnds.
      p.end();
      fail("Stop did not end the program");
    } catch (SecurityException e) {
    }
    Properties saved = new Properties();
    saved.load(new FileInputStream("properties/pc.properties"));
    // The address typed after the failed send is saved even though the window was closed with
    // afbreken.
    assertEquals("kapitein@mail.example", saved.getProperty("emailTo"));
    assertEquals("sender@mail.example", saved.getProperty("emailFrom"));
  }

  @Test
  public void googleEarthHandsTheKmzToTheFileOpener() throws Exception {
    File log = new File("rundll32.log");
    log.delete();
    p.startEarth.setSelected(true);
    start(datum(1), datum(4), "Ja");
    // Another process writes the log, so this waits up to 100 times 100 ms for the file to exist
    // and end in a newline, meaning its line is complete, before reading it.
    for (int i = 0; i < 100 && !(log.exists() && Files.readString(log.toPath()).endsWith("\n")); i++)
      Thread.sleep(100);
    assertTrue(Files.readString(log.toPath()).contains("open Parkhaven.kmz: KMZ met doc.kml"));
  }
}
