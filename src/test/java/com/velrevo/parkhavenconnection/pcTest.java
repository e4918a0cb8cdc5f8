package com.velrevo.parkhavenconnection;

import static com.velrevo.util.Dialogen.answer;
import static com.velrevo.util.Dialogen.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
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

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.velrevo.util.Dialogen;

/** pc's jobs, run as its window runs them; the working folder is target/run (see pom.xml). */
public class pcTest {
  pc p;

  @BeforeClass
  public static void blockExit() {
    Dialogen.blockExit();
  }

  @Before
  public void open() throws Exception {
    Files.copy(Paths.get(System.getProperty("basedir"), "properties/pc.properties"),
        Paths.get("properties/pc.properties"), StandardCopyOption.REPLACE_EXISTING);
    new File("Parkhaven.kmz").delete();
    p = new pc();
  }

  @After
  public void close() {
    if (p.frame != null) p.frame.dispose();
    p.dispose();
  }

  String datum(int dag) {
    return p.df.format(new GregorianCalendar(2026, 5, dag).getTime());
  }

  /** Start with these dates; the first answers go to the dialogs in turn; gives the last message */
  String start(String van, String tot, String... antwoorden) throws Exception {
    p.beginDatum.setText(van);
    p.eindDatum.setText(tot);
    FutureTask<Void> klik = later(p.start::doClick);
    String bericht = null;
    for (String a : antwoorden) bericht = answer(a);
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
    String vraag = start(datum(1), datum(4), "OK", "Ja");
    assertEquals("Aantal gevonden punten: 9\nVerder gaan?", vraag);
    String kml = kml("Parkhaven.kmz");
    assertEquals(1, count(kml, "<LineString>"));
    assertEquals(9, count(kml, ",0\n"));
    // the track and a placemark for every position, the first of each day named
    assertEquals(10, count(kml, "<Placemark>"));
    assertTrue(kml.contains("<name>" + datum(2) + "</name><description>02-06-2026 06:00:00"));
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
    assertEquals("Aantal gevonden punten: 9\nVerder gaan?", start(datum(1), datum(4), "OK", "Nee"));
    assertFalse(new File("Parkhaven.kmz").exists());
  }

  @Test
  public void stopSavesTheNameAndEnds() throws Exception {
    p.name.setText("Zeezwaluw");
    try {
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
    p = new pc();
    assertEquals("Zeezwaluw", p.name.getText());
  }
}
