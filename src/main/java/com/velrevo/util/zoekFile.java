package com.velrevo.util;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Logger;

public class zoekFile {
  static	Logger logger= Logger.getLogger(zoekFile.class.getName());
  File[] roots = File.listRoots();
  public String result = "Not found";
  String bestand = null;
  boolean gevonden = false;
  public zoekFile(String fileName) {
    System.out.println("Zoek :"+fileName);
    bestand = fileName;
    // Roots are tried in order and the search stops at the first hit; result stays "Not found" if
    // no root has it.
    for (int ii = 0; ii < roots.length&& !gevonden; ii++) {
      System.out.println("Zoek in:"+roots[ii].toString());
      zoek(roots[ii]);
    }
  }
  // Recursively searches the directory tree below fl until the file is found
  public void zoek(File fl) {
    if (fl.isDirectory()) {
      // The current directory is checked before its subdirectories, so the first match in listing
      // order wins, not the shallowest.
      File tmpfl = new File(fl.getAbsolutePath(),bestand);
      if(tmpfl.exists()){
        System.out.println("Gevonden :"+tmpfl.toString());
        result = tmpfl.toString();
        gevonden = true;
        return;
      }
      String[] list = fl.list();
      // list() gives null for unreadable directories, which are skipped.
      if (list != null)
        for (int i = 0; i < list.length&& !gevonden; i++) {
          try {
            File fl1 = new File(fl, list[i]);
            // links are not followed: one back to a folder above would bring the walk round again
            if (fl1.isDirectory() && !Files.isSymbolicLink(fl1.toPath())) {
              zoek(fl1);
            }
          }
          catch (Exception e) {
        	  logger.error(e.getMessage());
        	  e.printStackTrace();
          }
        }
    }
  }
}
