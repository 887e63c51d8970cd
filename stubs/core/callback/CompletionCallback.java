// Stand-in for the modelling core's callback of work that finishes later.
package core.callback;

public interface CompletionCallback {

	void onComplete();
}
