// Stand-in for the modelling core's teamwork action parameter: one named value handed with an action notification.
package core.bye;

public class ActionParameter {
}
