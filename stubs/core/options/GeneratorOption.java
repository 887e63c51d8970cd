// Stand-in for the modelling core's code generator options (also named GenerationOptions): the Ada 95 and ODL options with their defaults.
package core.options;

import java.util.HashMap;
import java.util.Map;

/**
 * The options a generator reads, each taken from the values given by its name or else its default.
 * The name patterns may hold ${name}, which the generator's variable resolver fills in.
 */
public class GeneratorOption {

	private final Map<String, String> values;

	/** The default options. */
	public GeneratorOption() {
		this(new HashMap<String, String>());
	}

	/** The options given by name ("attribute-prefix" ...); those not given keep their defaults. */
	public GeneratorOption(Map<String, String> values) {
		this.values = values;
	}

	private String get(String name, String absent) {
		String value = values.get(name);
		return value == null ? absent : value;
	}

	public boolean isAllowFromLinkedProject() {
		return Boolean.parseBoolean(get("allow-from-linked-project", "false"));
	}

	/** The name of the record type that holds a class's private attributes. */
	public String getPrivateComponentOption() {
		return get("private-component", "${name}_Private");
	}

	/** Added to a class's name for its record type. */
	public String getInternalTypeOption() {
		return get("internal-type", "_Type");
	}

	/** Added to a class's name for the access type that refers to it. */
	public String getNameOption() {
		return get("name", "_Access");
	}

	/** Added to a class's name where an operation returns it. */
	public String getClassFormat() {
		return get("class-format", "_Type");
	}

	/** The name of the parameter an operation gets for its object. */
	public String getOperationFormat() {
		return get("operation-format", "This");
	}

	public boolean isAddSelfParameter() {
		return Boolean.parseBoolean(get("add-self-parameter", "true"));
	}

	public boolean isImportDependencies() {
		return Boolean.parseBoolean(get("import-dependencies", "true"));
	}

	public String getAttributePrefix() {
		return get("attribute-prefix", "");
	}

	public String getParameterPrefix() {
		return get("parameter-prefix", "");
	}

	/** The type of an attribute that has none. */
	public String getDefaultType() {
		return get("default-type", "Integer");
	}

	/** The type of a parameter that has none. */
	public String getDefaultParameterType() {
		return get("default-parameter-type", "Integer");
	}
}
