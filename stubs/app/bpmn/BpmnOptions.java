// Stand-in for the modelling core's BPMN import options: the choices of the desktop's import dialog; the tools take its defaults.
package app.bpmn;

public class BpmnOptions {
}
