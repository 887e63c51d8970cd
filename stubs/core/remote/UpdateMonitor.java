// Stand-in for the modelling core's update monitor: follows the progress of an update; the command line shows none.
package core.remote;

public class UpdateMonitor {
}
