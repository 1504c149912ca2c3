package com.ralvotor.downloader.Utils.helper;

/**
 * Builds quoted SQL literals for concatenation into query strings.
 */
public class SqlString {
  public static String Int(int i) {
    return "'" + i + "'";
  }

  public static String String(String str) {
    // Single quotes are doubled so the value cannot end the SQL literal early
    String escaped = str == null ? null : str.replace("'", "''");
    return escaped == null ? "NULL" : "'" + escaped + "'";
  }


}
