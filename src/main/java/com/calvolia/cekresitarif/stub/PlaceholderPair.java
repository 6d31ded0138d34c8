/*
 * Both methods ignore their argument and always return empty strings.
 */
package com.calvolia.cekresitarif.stub;

public class PlaceholderPair {

  public static String emptyFirst(String s) {
    return "";
  }

  public static String emptySecond(String s) {
    return "";
  }
}
