// Stand-in for the modelling core's project converter: where the converter of old project files is.
package v.model;

public class ProjectConverter {

	private static String converterPath;

	public static void setConverterPath(String path) {
		converterPath = path;
	}
}
