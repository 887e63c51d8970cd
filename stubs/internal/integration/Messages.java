// Stand-in for the modelling core's localized messages under another name (core.i18n.LocalizedMessageSource).
package internal.integration;

import core.i18n.LocalizedMessageSource;

public class Messages extends LocalizedMessageSource {

	private static final Messages INSTANCE = new Messages();

	public static Messages getInstance() {
		return INSTANCE;
	}

	public static String getCannotStartMessage() {
		return "Cannot start " + v.product.ProductInfo.getProductName();
	}

	public static String getJavaVersionWarning() {
		return "This Java version is older than the one " + v.product.ProductInfo.getProductName() + " is tested with.";
	}

	public static String getProjectClosed(String projectName) {
		return "Project \"" + projectName + "\" is closed. Please open it first.";
	}

	public static String getOpeningProject() {
		return "Another project is being opened. Please wait until it is open.";
	}

	public static String getFeatureDisabledMessage() {
		return "This feature is not supported by the current edition.";
	}

	public static String modelNotOpened(String projectName) {
		return "The UML model of project \"" + projectName + "\" is not opened. Open it now?";
	}
}
