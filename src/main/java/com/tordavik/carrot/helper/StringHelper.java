/*
 * Upper-cases only the first char using the default locale; an empty string makes substring(0, 1)
 * throw.
 */
package com.tordavik.carrot.helper;

public class StringHelper {

  public static String capitalize(String str) {
    return str.substring(0, 1).toUpperCase() + str.substring(1);
  }
}
