package com.velrevo.util;

import java.util.Properties;

/**
 * Named values, filled in by utils.readFileVars for each $name$ in a file.
 */
public class Variabelen extends Properties {
  /** @return the value stored under naam, "" when it holds none */
  public String leesvar(String naam) {
    return getProperty(naam, "");
  }
}
