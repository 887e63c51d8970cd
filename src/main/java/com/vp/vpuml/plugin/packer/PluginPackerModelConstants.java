/*
 * Names the XML elements and the attribute used by PluginPackerLoader for the pack file and
 * included files, on top of PluginXmlConstants; fileName is the attribute for both kinds of path.
 */
package com.vp.vpuml.plugin.packer;

import common.pluginxml.PluginXmlConstants;

public interface PluginPackerModelConstants extends PluginXmlConstants {
    // XML element
    public static final String ELE_PACK_FILE = "PackFilePath";
    public static final String ELE_INCLUDED_FILE_COLL = "IncludedFiles";
    public static final String ELE_INCLUDED_FILE = "IncludedFile";
    // XML attribute
    public static final String ATT_FILE = "fileName";
}
