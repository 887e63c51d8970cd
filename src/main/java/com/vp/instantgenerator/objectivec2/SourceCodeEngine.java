package com.vp.instantgenerator.objectivec2;

import java.util.ArrayList;
import java.util.List;

/**
 * The code synchronisers of the languages: one driver a class, registered when code sync runs.
 */
public class SourceCodeEngine {

	/**
	 * At most one driver of each class is kept; register drops the earlier one.
	 */
	private static final List<IProgrammingLanguageDriver> DRIVERS = new ArrayList<IProgrammingLanguageDriver>();

	public static synchronized void register(IProgrammingLanguageDriver driver) {
		// Removes the first registered driver that is an instance of the new one's class. When
		// there is none, removing null changes nothing.
		DRIVERS.remove(getDriver(driver.getClass()));
		DRIVERS.add(driver);
	}

	public static synchronized void unregister(IProgrammingLanguageDriver driver) {
		DRIVERS.remove(driver);
	}

	/** The registered driver of that class, or null when code sync has none. */
	public static synchronized IProgrammingLanguageDriver getDriver(Class driverClass) {
		// The first registered match wins. A superclass or interface matches every driver that
		// extends or implements it.
		for (IProgrammingLanguageDriver driver : DRIVERS) {
			if (driverClass.isInstance(driver)) {
				return driver;
			}
		}
		return null;
	}
}
