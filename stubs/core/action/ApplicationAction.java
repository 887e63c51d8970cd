// Stand-in for the modelling core's application action: enabled with or without an open model.
package core.action;

import v.sde.BaseAction;

public abstract class ApplicationAction extends BaseAction {
}
