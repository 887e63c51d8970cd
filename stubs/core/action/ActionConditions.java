// Stand-in for the modelling core's availability check of an action (also ActionSupport, ActionPermissions, ActionAvailability, ActionGuard): answers as the product's edition does.
package core.action;

import app.edition.Features;
import v.product.ProductInfo;

/**
 * An action whose class names an edition feature (XMI, BPMN, Excel, report, ORM, code generation,
 * reverse engineering, code sync, publishing) is available when the edition has that feature; any
 * other checked action when the edition is above the lowest level. The unlicensed product has
 * neither.
 */
public class ActionConditions {

	public static boolean isAvailable(Object action) {
		String name = action.getClass().getName();
		if (name.contains("XMI")) {
			return Features.xmiSupported;
		} else if (name.contains("BPMN")) {
			return Features.bpmnSupported;
		} else if (name.contains("Excel")) {
			return Features.excelSupported;
		} else if (name.contains("Report") || name.contains("DocComposer") || name.contains("MSWord")) {
			return Features.reportSupported;
		} else if (name.contains("ORM")) {
			return Features.ormSupported;
		} else if (name.contains("InstantGenerator") || name.contains("Generate")) {
			return Features.codeGenerationEnabled;
		} else if (name.contains("Reverse")) {
			return Features.reverseEngineeringEnabled;
		} else if (name.contains("codesync")) {
			return Features.codeSyncEnabled;
		} else if (name.contains("Publisher")) {
			return Features.projectPublisherSupported;
		}
		return ProductInfo.level > 0;
	}

	public static boolean isAllowed(Object action) {
		return isAvailable(action);
	}
}
