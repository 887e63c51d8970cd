// Stand-in for the modelling core's model event: a change to the model that listeners are told of.
package v.event;

public class ModelEvent {
}
