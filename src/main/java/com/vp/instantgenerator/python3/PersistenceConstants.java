package com.vp.instantgenerator.python3;

/**
 * The options that the accessors generated for persistable associations read.
 */
public interface PersistenceConstants {

	/** The visibility the generated accessors are documented with. */
	String S_PUBLIC = "persistence-visibility";

	/** The version of the association templates. */
	String S_VERSION_ASSOCIATION = "version";
}
