// Stand-in for the modelling core's registry of model types: the message key of a model type.
package v.core;

public class ModelTypeRegistry {

	private static final ModelTypeRegistry INSTANCE = new ModelTypeRegistry();

	public static ModelTypeRegistry getInstance() {
		return INSTANCE;
	}

	/** The message key naming a model type: its words apart ("TaggedValue" gives "Tagged Value"). */
	public String getTypeKey(String modelType) {
		return modelType == null ? "" : modelType.replaceAll("([a-z0-9])([A-Z])", "$1 $2");
	}
}
