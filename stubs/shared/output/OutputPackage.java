// Stand-in for the modelling core's output package: a package folder of the result tree.
package shared.output;

import core.output.OutputContainer;

public class OutputPackage extends OutputContainer {

	public OutputPackage(String name) {
		super(name);
	}
}
