/*
 * Runs the owner's task, then reposts itself after mInterval while the owner's mRunning is true.
 */
package by.dratalix.tasks.test;

class PeriodicRunnable implements Runnable {
	final PeriodicTask owner;

	PeriodicRunnable(PeriodicTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.userTask.run();
		if (owner.mRunning) {							
			owner.mHandler.postDelayed(owner.mainTask, owner.mInterval);
		}
	}
}
