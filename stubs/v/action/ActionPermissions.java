// Stand-in for the modelling core's availability check of an action: ActionConditions by another name.
package v.action;

public class ActionPermissions extends core.action.ActionConditions {
}
