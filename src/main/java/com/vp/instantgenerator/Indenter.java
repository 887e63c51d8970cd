package com.vp.instantgenerator;

/**
 * A Velocity helper for indentation: a level that a template moves in and out, written as the
 * indentation unit that many times (the template writes it as $indenter).
 */
public class Indenter {

	private String unit = "\t";
	/**
	 * Never below zero, because out() at zero leaves it there.
	 */
	private int level;

	/** The unit one level adds (the generator's indentation option); returns "" to be called in place. */
	public String setUnit(String unit) {
		// A null unit keeps the current one, which is a tab by default.
		if (unit != null) {
			this.unit = unit;
		}
		// Returns "" so that calling it from a template writes nothing into the output.
		return "";
	}

	/** One level in; returns "" to be called in place. */
	public String in() {
		level++;
		return "";
	}

	/** One level out (never below none); returns "" to be called in place. */
	public String out() {
		if (level > 0) {
			level--;
		}
		return "";
	}

	/** The current indentation. */
	public String toString() {
		StringBuilder indentation = new StringBuilder();
		// Level 2 with a unit of two spaces gives four spaces.
		for (int i = 0; i < level; i++) {
			indentation.append(unit);
		}
		return indentation.toString();
	}
}
