package com.vp.vpuml.plugin;

/**
 * Implemented by a plug-in's main class. The packer offers the classes of the included files that
 * implement this interface directly as the plug-in class.
 */
public interface VPUMLPlugin {

}
