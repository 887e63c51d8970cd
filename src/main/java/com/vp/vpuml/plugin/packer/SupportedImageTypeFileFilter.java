package com.vp.vpuml.plugin.packer;

import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileFilter;

/**
 * Folders and the image files ImageIO can read, so that a chosen icon can be shown.
 */
public class SupportedImageTypeFileFilter extends FileFilter {

	public boolean accept(File file) {
		if(file.isDirectory())
			return true;
		// Lower-cased so that the match ignores the case of the file name; the suffixes are
		// compared as ImageIO gives them.
		String name = file.getName().toLowerCase();
		String[] suffixes = ImageIO.getReaderFileSuffixes();
		for(int i=0; i < suffixes.length; i++){
			// The dot is required, so a file named just like a suffix, with no dot, is not
			// accepted.
			if(name.endsWith("." + suffixes[i]))
				return true;
		}
		return false;
	}

	public String getDescription() {
		return "Supported image files";
	}
}
