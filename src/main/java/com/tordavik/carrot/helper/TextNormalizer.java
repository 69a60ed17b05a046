package com.tordavik.carrot.helper;

import java.text.Normalizer;

/**
 * Text normalizer.
 *
 * Example: "Αυτή είναι μια συμβολοσειρά χαρακτήρων" -> "Αυτη ειναι μια συμβολοσειρα χαρακτηρων"
 *
 */
public class TextNormalizer {
  public static String normalizeText(String text) {
    text = text.trim().replaceAll("\\p{Punct}", " ").replaceAll("\\p{InMiscellaneous_Symbols}", " ");
    String normalized = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("[\\p{M}]","");
    // The stripped text is used only when its length is unchanged, for example "café" (4) becomes
    // "cafe" (4). Otherwise the trimmed, punctuation-replaced text is returned.
    if (normalized.length() == text.length()) {
      return normalized;
    }
    return text;
  }
}
