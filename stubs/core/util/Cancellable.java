// Stand-in for the modelling core's cancel flag of a long task.
package core.util;

public interface Cancellable {

	boolean isCanceled();
}
