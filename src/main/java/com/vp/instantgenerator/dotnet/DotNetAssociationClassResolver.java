package com.vp.instantgenerator.dotnet;

/**
 * An association with association classes: each association class is generated as a class of its
 * own, and the association is left a plain one between the classes at its ends.
 */
public class DotNetAssociationClassResolver {

	public static void resolveAssociationClass(DotNetAssociation association) {
		// Afterwards the association holds no association class.
		association.clearAssociationClass();
	}
}
