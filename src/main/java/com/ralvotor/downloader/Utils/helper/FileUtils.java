/*
 * Static helpers that join a directory and a file name with "/" through address, then create,
 * delete, measure or open a stream on that file. Pass the directory without a trailing slash, or
 * the joined path gets a doubled separator. Failures are not thrown: they print a stack trace, the
 * File is still returned or left, and the stream getters return null.
 */
package com.ralvotor.downloader.Utils.helper;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

  /**
   * Parent directories are not created, so createNewFile fails when the directory is missing;
   * forceCreate makes them first.
   */
  public static File create(String path, String fileName){
    File f = new File(FileUtils.address(path, fileName));
    Log.d("---------------------------------------", "Create file address: "+FileUtils.address(path, fileName));
    try {
      f.createNewFile();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return f;
  }

  public static void forceCreate(String path, String fileName){
    File dir = new File(path);
    dir.mkdirs();
    File f = new File(FileUtils.address(path, fileName));
    try {
      f.createNewFile();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static void delete(String path, String fileName){
    File f = new File(FileUtils.address(path, fileName));
    f.delete();
  }

  public static long size(String path, String fileName){
    File f = new File(FileUtils.address(path, fileName));
    // File.length() returns 0 when the file does not exist, so a missing file and an empty one
    // look the same.
    return f.length();
  }

  public static FileOutputStream getOutputStream(String path, String fileName){
    FileOutputStream fileOutputStream;
    try {
      fileOutputStream = new FileOutputStream(FileUtils.address(path, fileName));
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      fileOutputStream = null;
    }
    return fileOutputStream;
  }

  public static FileInputStream getInputStream(String path, String fileName){
    FileInputStream fileInputStream;
    try {
      fileInputStream = new FileInputStream(FileUtils.address(path, fileName));
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      fileInputStream = null;
    }
    return fileInputStream;
  }


  public static String address(String path, String fileName){
    return path +"/"+fileName;
  }
}
