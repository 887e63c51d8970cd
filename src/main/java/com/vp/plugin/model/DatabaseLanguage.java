package com.vp.plugin.model;

/**
 * The programming language a database setting connects from (its driver is the language's kind).
 */
public enum DatabaseLanguage {
	/**
	 * Ordinals follow declaration order; reordering the constants shifts them.
	 */
	JAVA, DOT_NET
}
