// Stand-in for the modelling core's XML export options.
package app.xml;

public class XmlOptions {

	private boolean refModel = true;

	/** Whether the models of referenced projects are exported too. */
	public boolean isRefModel() {
		return refModel;
	}

	public void setRefModel(boolean refModel) {
		this.refModel = refModel;
	}
}
