/*
 * Holds a timed callback: each worker starts a thread running TaskRunnable(5, this), and dispatch
 * does the action chosen by kind for the target object. The IdleTimerTask in wakeState is shared
 * with that thread through its lock; wake cancels it and stampTime updates its lastTime, and both
 * notify the lock. CloudSyncService checks woken to decide whether to build a new worker.
 */
package app.cloudsync;

import app.dispatch.TaskRunnable;
import app.download2.IdleTimerTask;
import app.ui.BackgroundTask;

import br.com.telbetix.leitor_manga.flex_layout.ReaderFragment;
import br.com.telbetix.leitor_manga.views.widget.MiniStatusBarView;

public final class SyncWorker {
	public final boolean repeating;
	public int interval;
	public boolean woken = false;
	public IdleTimerTask wakeState;
	public int kind;
	public Object target;

	public SyncWorker(int interval, int i, Object obj) {
		this(interval, false);
		kind = i;
		target = obj;
	}

	public SyncWorker(int interval, boolean repeating) {
		this.interval = interval;
		this.repeating = repeating;

		IdleTimerTask idleTimerTask = wakeState;
		if (idleTimerTask != null) {
			idleTimerTask.cancelled = true;
			synchronized (idleTimerTask.lock) {
				idleTimerTask.lock.notify();
			}
		}

		new Thread(new TaskRunnable(5, this)).start();
	}

	/**
	 * Kind 0 marks a repeating worker whose target is the sync service.
	 */
	public SyncWorker(CloudSyncService fragment, int interval) {
		this(interval, true);

		kind = 0;
		target = fragment;
	}

	/**
	 * Requires wakeState to be set; woken is set first so rescheduleSync treats this worker as
	 * finished.
	 */
	public final void wake() {
		woken = true;
		IdleTimerTask idleTimerTask = wakeState;
		idleTimerTask.cancelled = true;
		synchronized (idleTimerTask.lock) {
			idleTimerTask.lock.notify();
		}
	}

	/**
	 * Kind 0 starts a sync only when auto sync is on and the service's state is 1 or 2; kind 1
	 * posts to the reader pager; any other kind clears the status bar's worker and reapplies its
	 * preferences on its view.
	 */
	public final void dispatch() {
		switch (kind) {
			case 0:
				CloudSyncService cloudSyncService = (CloudSyncService) target;
				if (cloudSyncService.autoSyncEnabled) {
					int i = cloudSyncService.state;
					if (i == 1 || i == 2) {
						new BackgroundTask(3, cloudSyncService).start();
					}
				}
				return;
			case 1:
				ReaderFragment readerFragment = (ReaderFragment) target;
				readerFragment.pager.post(new TaskRunnable(23, this));
				return;
			default:
				MiniStatusBarView miniStatusBarView = (MiniStatusBarView) target;
				miniStatusBarView.syncWorker = null;
				miniStatusBarView.rootView.post(miniStatusBarView::applyPreferences);
		}
	}

	public final void stampTime() {
		IdleTimerTask idleTimerTask = wakeState;
		synchronized (idleTimerTask.lock) {
			// Updated under the lock so the waiting thread sees the new time when notified.
			wakeState.lastTime = System.currentTimeMillis();

			idleTimerTask.lock.notify();
		}
	}
}
