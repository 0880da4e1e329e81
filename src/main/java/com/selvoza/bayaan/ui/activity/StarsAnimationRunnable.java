/*
 * Runnable that, when run, starts the three-star reward animation on the PathActivity it holds.
 */
package com.selvoza.bayaan.ui.activity;

class StarsAnimationRunnable implements Runnable {
	final PathActivity activity;

	StarsAnimationRunnable(final PathActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startThreeStarsAnimation();
	}
}
