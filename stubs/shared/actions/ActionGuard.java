// Stand-in for the modelling core's availability check of an action: ActionConditions by another name.
package shared.actions;

public class ActionGuard extends core.action.ActionConditions {
}
