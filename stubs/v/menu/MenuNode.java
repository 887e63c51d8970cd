// Stand-in for the modelling core's menu node: a menu item or submenu the core describes, with its state and work.
package v.menu;

public class MenuNode {

	private final String id;
	private final String label;
	private final MenuNodeType type;
	private final MenuNode[] children;
	private final Runnable work;
	private boolean checked;
	private boolean enabled = true;

	public MenuNode(String id, String label, MenuNodeType type, MenuNode[] children, Runnable work) {
		this.id = id;
		this.label = label;
		this.type = type;
		this.children = children;
		this.work = work;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public MenuNodeType getType() {
		return type;
	}

	/** A submenu's nodes, a null one a separator; null for an item. */
	public MenuNode[] getChildren() {
		return children;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Runs the item's work; a check box turns over. */
	public void perform() {
		if (type == MenuNodeType.CHECK_BOX) {
			checked = !checked;
		}
		if (work != null) {
			work.run();
		}
	}
}
