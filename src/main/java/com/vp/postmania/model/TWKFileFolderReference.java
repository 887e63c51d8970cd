package com.vp.postmania.model;

/**
 * A reference to a file or folder; abstract for the same reason as TWKReference.
 */
public abstract class TWKFileFolderReference extends TWKReference
{

}
