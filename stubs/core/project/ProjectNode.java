// Stand-in for the modelling core's project node: a project as the teamwork progress and result notifications name it.
package core.project;

public class ProjectNode {
}
