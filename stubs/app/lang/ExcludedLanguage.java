// Stand-in for the modelling core's excluded reverse language: listed in the registry, not reversed from the command line.
package app.lang;

import app.reverse.ReverseLanguage;

public class ExcludedLanguage extends ReverseLanguage {

	public ExcludedLanguage(String name) {
		super(name, null);
	}
}
