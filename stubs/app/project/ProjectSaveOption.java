// Stand-in for the modelling core's project save options; null saves with the defaults.
package app.project;

public class ProjectSaveOption {
}
