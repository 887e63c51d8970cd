package com.vp.vpuml.plugin.packer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Folders and .xml files, the files the packer saves its plug-in definitions in.
 */
public class XMLFileFillter extends FileFilter {

	public boolean accept(File file) {
		// The match is case-sensitive: a name ending in .XML is not listed.
		return file.isDirectory() || file.getName().endsWith(".xml");
	}

	public String getDescription() {
		return "XML files (*.xml)";
	}
}
