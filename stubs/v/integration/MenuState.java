// Stand-in for the modelling core's menu state of an IDE integration.
package v.integration;

public class MenuState {
}
