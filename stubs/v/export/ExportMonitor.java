// Stand-in for the modelling core's export monitor: the progress a desktop export shows; a command-line run shows none.
package v.export;

public class ExportMonitor {
}
