// Stand-in for the modelling core's report style: one block of a report in its style (title, heading, text or a diagram's image).
package app.report;

import app.diagram.Diagram;

public class ReportStyle {

	public static final int TITLE = 0;
	public static final int HEADING = 1;
	public static final int SUBHEADING = 2;
	public static final int TEXT = 3;
	/** The image of a diagram; the block has no text. */
	public static final int IMAGE = 4;

	private final int style;
	private final String text;
	private final Diagram diagram;

	public ReportStyle(int style, String text, Diagram diagram) {
		this.style = style;
		this.text = text;
		this.diagram = diagram;
	}

	public int getStyle() {
		return style;
	}

	public String getText() {
		return text;
	}

	public Diagram getDiagram() {
		return diagram;
	}
}
