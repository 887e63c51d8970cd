// Stand-in for the modelling core's IDE project locator: internal.plugin.ProjectManager under another name.
package v.ide;

import internal.plugin.ProjectManager;

public class ProjectLocator extends ProjectManager {
}
