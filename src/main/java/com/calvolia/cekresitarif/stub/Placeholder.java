/*
 * placeholderText ignores its source argument and always returns an empty string.
 */
package com.calvolia.cekresitarif.stub;

public class Placeholder {

  public static String placeholderText(String source) {
    return "";
  }
}
