// Stand-in for the modelling core's diagram type: its name, its model type, and the file a new diagram of it is kept in.
package core.diagram;

public class DiagramType {

	private final String name;
	private final String modelType;
	private final String fileExtension;

	/** A type whose diagrams are kept in files with that extension (which picks their editor). */
	public DiagramType(String name, String modelType, String fileExtension) {
		this.name = name;
		this.modelType = modelType;
		this.fileExtension = fileExtension;
	}

	public String getName() {
		return name;
	}

	/** The model type of its diagrams, such as ClassDiagram. */
	public String getModelType() {
		return modelType;
	}

	/** The start of a new diagram's file name: the name without spaces. */
	public String getFilePrefix() {
		return name.replace(" ", "");
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public String toString() {
		return name;
	}
}
