// Stand-in for the modelling core's Velocity tools under another name (common.velocity.VelocityToolbox).
package lib.support;

import core.velocity.VelocityDefaults;

public class TemplateSupport extends VelocityDefaults {
}
