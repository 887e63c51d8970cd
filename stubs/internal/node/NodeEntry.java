// Stand-in for the integration's node entry: a model element named by its model type and id, as a model node shows it.
package internal.node;

public class NodeEntry {

	private final String type;
	private final String key;

	public NodeEntry(String type, String key) {
		this.type = type;
		this.key = key;
	}

	public String getType() {
		return type;
	}

	public String getKey() {
		return key;
	}
}
