// Stand-in for the modelling core's availability check of an action: ActionConditions by another name.
package internal.actions;

public class ActionAvailability extends core.action.ActionConditions {
}
