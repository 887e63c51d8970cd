// Stand-in for the modelling core's licence information: an unlicensed product; none is installed, so a loaded licence has no key.
package core.license;

import core.ui.UiFactory;

public class LicenseInfo {

	private static final LicenseInfo INSTANCE = new LicenseInfo();

	private final License license = new License();
	private final UiFactory uiFactory = new UiFactory();

	public static LicenseInfo getInstance() {
		return INSTANCE;
	}

	/** The licence of the product with that code ('e': the Eclipse integration); none is installed here. */
	public static LicenseInfo load(char product) {
		return INSTANCE;
	}

	/** The licence key; null, as no licence is installed. */
	public String getKey() {
		return null;
	}

	/** The product's licence. */
	public License getLicense() {
		return license;
	}

	/** The factory of the user interface the licensed product shows. */
	public UiFactory getUiFactory() {
		return uiFactory;
	}

	/** A licence; the unlicensed product's has no key. */
	public static class License {

		private final Usage usage = new Usage();

		public Usage getUsage() {
			return usage;
		}

		/** Keeps the licence for the next start; an unlicensed product has nothing to keep. */
		public void saveLicense() {
		}
	}

	/** The seat a running product takes of its licence. */
	public static class Usage {

		/** Gives the seat back; the stand-in has no licence server that counts seats. */
		public void release() {
		}
	}
}
