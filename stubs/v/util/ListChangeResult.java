// Stand-in for the modelling core's list change under its other name (core.util.ListChange).
package v.util;

import java.util.List;

import core.util.ListChange;

public class ListChangeResult extends ListChange {

	public ListChangeResult(List list, boolean changed) {
		super(list, changed);
	}
}
