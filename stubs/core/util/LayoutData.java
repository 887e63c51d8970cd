// Stand-in for the modelling core's SWT layout helper: grid layout data that fill their cell.
package core.util;

import org.eclipse.swt.layout.GridData;

public class LayoutData {

	public static final GridData FILL_HORIZONTAL = new GridData(GridData.FILL_HORIZONTAL);
	public static final GridData FILL_BOTH = new GridData(GridData.FILL_BOTH);

	/** A copy of the data spanning that many columns. */
	public static GridData withHorizontalSpan(GridData data, int span) {
		GridData copy = copy(data);
		copy.horizontalSpan = span;
		return copy;
	}

	/** A copy of the data with that width hint. */
	public static GridData withWidthHint(GridData data, int width) {
		GridData copy = copy(data);
		copy.widthHint = width;
		return copy;
	}

	/** Data spanning that many columns. */
	public static GridData horizontalSpan(int span) {
		GridData data = new GridData();
		data.horizontalSpan = span;
		return data;
	}

	private static GridData copy(GridData data) {
		GridData copy = new GridData(data.horizontalAlignment, data.verticalAlignment, data.grabExcessHorizontalSpace, data.grabExcessVerticalSpace, data.horizontalSpan, data.verticalSpan);
		copy.widthHint = data.widthHint;
		copy.heightHint = data.heightHint;
		return copy;
	}
}
