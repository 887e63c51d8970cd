// Stand-in for the core's licence information: an unlicensed product has no licence, so there is no usage to release.
package core.license;

public class LicenseInfo {

	private static final LicenseInfo INSTANCE = new LicenseInfo();

	public static LicenseInfo getInstance() {
		return INSTANCE;
	}

	/** The product's licence; null, as no licence is installed. */
	public License getLicense() {
		return null;
	}

	/** An installed licence. */
	public static class License {

		private final Usage usage = new Usage();

		public Usage getUsage() {
			return usage;
		}

		/** Writes the licence back; the stand-in keeps none. */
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
