// Stand-in for the modelling core's Velocity tools under another name (common.velocity.VelocityToolbox).
package core.tools;

public class ToolboxSource extends VelocityToolMap {
}
