/*
 * Writes a plugin jar: the plugin's properties as an XML entry first, then every regular file
 * under each included root, named relative to that root. packPlugin walks each root with findFiles
 * before opening the output, then hands each collected list to addFileToZipFile. An exception
 * reaching packPlugin is reported and turns into a false result.
 */
package com.vp.vpuml.plugin.packer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import common.pluginmodel.PluginModelBase;
import common.pluginxml.PluginXmlSerializer;
import core.diagnostics.ErrorReporter;
import common.xml.ReverseDocument;
import common.xml.ReverseElement;
import common.xml.io.ReverseSession;

public class PackerEngine {
  /**
   * Size in bytes of each read-and-write chunk when copying a file into the jar.
   */
  public static final int BUFFER = 1024;

  public static boolean packPlugin(PluginPackerModel model) {
    try {
      File[] includedFiles = model.getIncludedFiles();
      // Maps each included root to a Vector holding the root and all its descendants, directories
      // included.
      Hashtable hashtable = new Hashtable();
      for (int i = 0; i < includedFiles.length; i++) {
        Vector vector = new Vector();
        findFiles(includedFiles[i], vector);
        hashtable.put(includedFiles[i], vector);
      }

      FileOutputStream fileOutputStream = new FileOutputStream(model.getPackFile());
      JarOutputStream jarOutputStream = new JarOutputStream(fileOutputStream);
      addPluginModelToZipFile(jarOutputStream, model);
      // A root listed twice yields the same entry names twice, which JarOutputStream rejects with
      // a ZipException, so packing returns false.
      for (int i = 0; i < includedFiles.length; i++) {
        Object object = hashtable.get(includedFiles[i]);
        if (object instanceof Vector) {
          addFileToZipFile(jarOutputStream, includedFiles[i], (Vector)object);
        }
      }
      jarOutputStream.close();
      fileOutputStream.close();
      return true;
    }
    catch (Exception e) {
      ErrorReporter.report(e);
      return false;
    }
  }

  /**
   * Temporarily swaps the icon path for its bare file name, e.g. /work/icons/p.png becomes p.png,
   * so the written XML holds only the name.
   */
  private static void addPluginModelToZipFile(JarOutputStream jarOutputStream, PluginModelBase pluginModelBase) {
    String iconPath = pluginModelBase.getIconFilePath();
    File iconFile = new File(iconPath);
    try {
      pluginModelBase.setIconFilePath(iconFile.getName());
    }
    catch (Exception e) {
    }
    ReverseSession reverseSession = new ReverseSession();
    ReverseDocument reverseDocument = reverseSession.newDocument();
    ReverseElement reverseElement = reverseDocument.addRootElement("PluginModel");
    PluginXmlSerializer.writeModel(pluginModelBase, reverseElement);
    // A failure writing this entry is reported here and not rethrown, so packPlugin still goes on
    // to add files and can return true.
    try {
      ZipEntry ze = new ZipEntry("meta-inf/PluginProperties.xml");
      jarOutputStream.putNextEntry(ze);
      reverseSession.write(jarOutputStream);
      jarOutputStream.closeEntry();
    }
    catch (Exception e) {
      ErrorReporter.report(e);
    }
    // Restoring keeps the in-memory model, and any later save of it, on the original full path.
    pluginModelBase.setIconFilePath(iconPath);
  }

  private static void addFileToZipFile(JarOutputStream jarOutputStream, File file, Vector vector) throws IOException {
    Enumeration enumeration = vector.elements();
    // Prefix length plus one for the separator: for root /w/plug (7 characters) i is 8, so
    // /w/plug/lib/a.jar becomes entry lib/a.jar.
    int i = file.getAbsolutePath().length();
    i++;
    while (enumeration.hasMoreElements()) {
      File file2 = (File)enumeration.nextElement();
      // Directories get no entry of their own; the paths of their files carry the folder
      // structure.
      if (!file2.isDirectory()) {
        FileInputStream fileInputStream = null;
        try {
          fileInputStream = new FileInputStream(file2);
          String s;
          // A root that is a plain file is stored under its bare name at the top of the jar.
          if (file.equals(file2)) {
            s = file2.getName();
          }
          else {
            s = file2.getAbsolutePath().substring(i);
          }
          // Zip entry names use forward slashes, so backslash separators are converted.
          ZipEntry ze = new ZipEntry(s.replace('\\', '/'));
          jarOutputStream.putNextEntry(ze);
          byte byteArray[] = new byte[BUFFER];
          int j = fileInputStream.read(byteArray, 0, BUFFER);
          for (; j > 0;) {
            jarOutputStream.write(byteArray, 0, j);
            j = fileInputStream.read(byteArray, 0, BUFFER);
          }
          jarOutputStream.closeEntry();
        }
        finally {
          if (fileInputStream != null) {
            try {
              fileInputStream.close();
            }
            catch (IOException ex) {
              ErrorReporter.warn(ex);
            }
          }
        }
      }
    }
  }

  /**
   * Adds the file, then recurses into directory children, giving a pre-order list whose sibling
   * order is whatever listFiles returns.
   */
  private static void findFiles(File file, Vector vector) {
    vector.add(file);
    if (file.isDirectory()) {
      File files[] = file.listFiles();
      for (int i = 0; i < files.length; i++) {
        findFiles(files[i], vector);
      }
    }
  }
}
