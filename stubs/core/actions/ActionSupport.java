// Stand-in for the modelling core's availability check of an action: ActionConditions by another name.
package core.actions;

public class ActionSupport extends core.action.ActionConditions {
}
