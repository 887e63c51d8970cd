// Stand-in for the modelling core's list change: the list after an add or remove (made when it was null), and whether it changed.
package core.util;

import java.util.Stack;
import java.util.List;

public class ListChange {

	private final List list;
	private final boolean changed;

	public ListChange(List list, boolean changed) {
		this.list = list;
		this.changed = changed;
	}

	/** The list after the change; a new one when the list given was null. */
	@SuppressWarnings("unchecked")
	public <T extends List> T getList() {
		return (T) list;
	}

	public boolean isChanged() {
		return changed;
	}

	public <T extends List> T toList() {
		return getList();
	}

	public <T extends List> T value() {
		return getList();
	}

	public boolean wasAdded() {
		return isChanged();
	}

	public <T extends List> T getResult() {
		return getList();
	}

	public boolean isAdded() {
		return isChanged();
	}

	public boolean isModified() {
		return isChanged();
	}

	public <T extends List> T unwrap() {
		return getList();
	}

	public <T extends List> T finish() {
		return getList();
	}

	public <T extends List> T build() {
		return getList();
	}

	public <T extends List> T getStack() {
		return getList();
	}

	public boolean changed() { return isChanged(); }
	public <T extends List> T list() { return getList(); }
	public <T extends List> T result() { return getList(); }
	public <T extends List> T done() {
		return getList();
	}

	public <T extends List> T getCollection() {
		return getList();
	}
}
