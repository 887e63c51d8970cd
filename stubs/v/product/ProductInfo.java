// Stand-in for the modelling core's product information: an unlicensed product, the lowest edition and level.
package v.product;

public class ProductInfo {

	/** Edition code; 1 is the viewer, the lowest. Only a licence sets another, and there is none here. */
	public static char edition = 1;

	/** Edition level; 0 is the lowest. */
	public static int level = 0;

	/** The product variant; 'a' is the database edition, which the stand-in is not. */
	public static char variant = 0;

	/** The product's name as the user sees it. */
	public static String getProductName() {
		return "UML Modeler";
	}

	public static String getName() {
		return getProductName();
	}

	public static String getShortName() {
		return "UML";
	}
}
