// Stand-in for the modelling core's report settings: the callback a report is built through.
package app.report;

public class ReportSettings {

	private ReportCallback callback;

	public void setCallback(ReportCallback callback) {
		this.callback = callback;
	}

	public ReportCallback getCallback() {
		return callback;
	}
}
