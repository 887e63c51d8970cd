/*
 * Adds to the shared plugin model the jar to pack into and the root files or folders to include.
 */
package com.vp.vpuml.plugin.packer;

import java.io.File;

import common.pluginmodel.PluginModelBase;

public class PluginPackerModel extends PluginModelBase {
    public static final String JAR_FILE_EXT = ".jar";

    private File _packFile;
    private File[] _includedFiles;

    /**
     * A non-null path lacking .jar is made absolute with .jar appended, e.g. build/p becomes an
     * absolute path ending build/p.jar; a path already ending in .jar is kept as given, and null
     * is stored as is.
     */
    public void setPackFile(File packFile) {
        if (packFile != null) {
            if (!packFile.getAbsolutePath().endsWith(JAR_FILE_EXT)) {
                packFile = new File(packFile.getAbsolutePath() + JAR_FILE_EXT);
            }
        }
        _packFile = packFile;
    }

    public File getPackFile() {
        return _packFile;
    }

    public void setIncludedFiles(File[] value) {
        _includedFiles = value;
    }

    public File[] getIncludedFiles() {
        return _includedFiles;
    }
}
