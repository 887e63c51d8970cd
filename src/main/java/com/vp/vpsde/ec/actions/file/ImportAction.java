/*
 * Base for import-style project actions, where running the action queues work instead of doing it
 * inline. scheduleImport first asks the controller's beforeImport and only then queues a job on
 * JobScheduler. That job calls the subclass's performImport and then afterImport.
 * MergeUMLModelAction instead reaches afterImport through a completion callback. Any Throwable
 * raised inside the job is passed to ErrorReporter.
 */
package com.vp.vpsde.ec.actions.file;

import org.eclipse.jface.action.IAction;

import core.action.ProjectAction;
import core.callback.CompletionCallback;
import core.diagnostics.ErrorReporter;
import platform.jobs.JobScheduler;

public abstract class ImportAction extends ProjectAction {
    /**
     * Does the format-specific work inside the scheduled job. afterImport follows only if this
     * method returns normally.
     */
    public abstract void performImport(IAction action) throws Throwable;

    /**
     * Running the action schedules the import.
     */
    public void execute(IAction action) throws Throwable {
        scheduleImport(action);
    }

    /**
     * The default does nothing. Only the merge branch calls this method, and on that branch
     * afterImport runs only when the supplied callback's onComplete fires.
     */
    public void prepareImport(IAction action, CompletionCallback callback) throws Throwable {
        return;
    }

    public void scheduleImport(final IAction action) {
        // If beforeImport returns false, the request is dropped: nothing is scheduled and neither
        // performImport nor afterImport runs.
        if (getController().beforeImport()) {
            JobScheduler.getInstance().schedule(new Runnable() {
                public void run() {
                    try {
                        // a merge finishes the import through its callback
                        if (ImportAction.this instanceof MergeUMLModelAction) {
                            // afterImport is deferred to the callback, so it runs when the
                            // controller signals completion, not when prepareImport returns.
                            prepareImport(action, new CompletionCallback() {
                                public void onComplete() {
                                    getController().afterImport();
                                }
                            });
                        } else {
                            performImport(action);
                            getController().afterImport();
                        }
                    } catch (Throwable t) {
                        // When performImport or prepareImport throws, afterImport is skipped and
                        // the error is reported instead of propagating out of the job.
                        ErrorReporter.report(t);
                    }
                }
            });
        }
    }
}
