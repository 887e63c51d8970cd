// Stand-in for the modelling core's licence information: an unlicensed product, with no licence key.
package core.license;

public class LicenseInfo {

	private static final LicenseInfo INSTANCE = new LicenseInfo();

	private final License license = new License();

	public static LicenseInfo getInstance() {
		return INSTANCE;
	}

	/** The product's licence. */
	public License getLicense() {
		return license;
	}

	/** A licence; the unlicensed product's has no key. */
	public static class License {

		/** Keeps the licence for the next start; an unlicensed product has nothing to keep. */
		public void saveLicense() {
		}
	}
}
