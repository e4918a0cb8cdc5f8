package com.velrevo.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** pc's search for a lost LogBook.mdb, on a small folder tree instead of the whole disk */
public class zoekFileTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** a zoekFile that searches below boom only; the empty name is found at once at the root */
  static zoekFile zoek(File boom, String naam) {
    zoekFile z = new zoekFile("");
    z.bestand = naam;
    z.gevonden = false;
    z.result = "Not found";
    z.zoek(boom);
    return z;
  }

  @Test(timeout = 60000)
  public void searchFindsTheFileDeepInTheTreeOrSaysNotFound() throws Exception {
    File boom = tmp.getRoot();
    tmp.newFolder("a", "leeg");
    File diep = tmp.newFolder("b", "c", "d");
    File logbook = new File(diep, "LogBook.mdb");
    logbook.createNewFile();
    assertEquals(logbook.toString(), zoek(boom, "LogBook.mdb").result);
    assertEquals("Not found", zoek(boom, "Ander.mdb").result);
    // links back up the tree are not followed, so the search still ends
    Files.createSymbolicLink(new File(diep, "terug").toPath(), boom.toPath());
    Files.createSymbolicLink(new File(diep, "weer").toPath(), boom.toPath());
    assertEquals("Not found", zoek(boom, "Ander.mdb").result);
  }
}
