/*
 * Shared ImageIcon constants for the plug-in packer UI, each built once by n.a from a resource
 * path when the interface is initialised.
 */
package com.vp.vpuml.plugin.packer;

import javax.swing.ImageIcon;

import v.bni.n;

public interface PluginPackerUIConstants {

	
	public static final ImageIcon ICON_NEW_FILE = n.a("icons/toolbar/NewProject.png");
	public static final ImageIcon ICON_OPEN_FILE = n.a("icons/toolbar/FileOpen.png");
	public static final ImageIcon ICON_SAVE_FILE = n.a("icons/toolbar/Save.png");
	public static final ImageIcon ICON_SAVE_AS_FILE = n.a("icons/toolbar/SaveAs.png");
	public static final ImageIcon ICON_PACK = n.a("icons/toolbar/Import.png");

	/**
	 * PluginPackerPanel shows this as the preview when no icon path is set or the image cannot be
	 * read.
	 */
	public static final ImageIcon ICON_DEFAULT_PLUGIN = n.a("icons/toolbar/Error.png");
	public static final ImageIcon ICON_EMPTY = n.a("icons/toolbar/empty.gif");


}
