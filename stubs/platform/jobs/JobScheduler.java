// Stand-in for the modelling core's job scheduler: work on the workbench's user-interface thread or in an Eclipse job; with no workbench, at once in the calling thread.
package platform.jobs;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import core.diagnostics.ErrorReporter;
import shared.jobs.ModelOpenCallback;
import v.jobs.ProgressTask;

public class JobScheduler {

	private static final JobScheduler INSTANCE = new JobScheduler();

	public static JobScheduler getInstance() {
		return INSTANCE;
	}

	/** Runs the work on the user-interface thread: waits for it, or queues it when async. */
	public void execute(Runnable runnable, boolean async) {
		Display display = display();
		if (display == null || display.getThread() == Thread.currentThread()) {
			runnable.run();
		} else if (async) {
			display.asyncExec(runnable);
		} else {
			display.syncExec(runnable);
		}
	}

	/** Runs the work later: on the user-interface thread when ui, else in a background job. */
	public void schedule(final Runnable runnable, boolean ui) {
		if (display() == null) {
			run(runnable);
		} else if (ui) {
			display().asyncExec(runnable);
		} else {
			Job job = new Job(runnable.getClass().getName()) {
				protected IStatus run(IProgressMonitor monitor) {
					JobScheduler.this.run(runnable);
					return Status.OK_STATUS;
				}
			};
			job.schedule();
		}
	}

	/** Hands a callback on: one that needs the user-interface thread runs there, others are scheduled. */
	public void post(Runnable runnable, boolean ui) {
		if (runnable instanceof ModelOpenCallback && ((ModelOpenCallback) runnable).isSyncRequired()) {
			execute(runnable, false);
		} else {
			schedule(runnable, ui);
		}
	}

	/** Runs the task in the calling thread and tells whether it ended successful. */
	public boolean runTask(ProgressTask task) {
		task.run();
		return task.isSuccessful();
	}

	/** A scheduled piece of work that fails is reported, as a job's failure would be. */
	private void run(Runnable runnable) {
		try {
			runnable.run();
		} catch (RuntimeException e) {
			ErrorReporter.report(e);
		}
	}

	private static Display display() {
		return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getDisplay() : null;
	}

	/** Runs the work later in a background job (at once with no workbench). */
	public void schedule(Runnable runnable) {
		schedule(runnable, false);
	}

	/** The answer of the work, run on the user-interface thread. */
	public boolean evaluate(final BooleanRunnable runnable) {
		final boolean[] answer = new boolean[1];
		execute(new Runnable() {
			public void run() {
				answer[0] = runnable.run();
			}
		}, false);
		return answer[0];
	}
}
