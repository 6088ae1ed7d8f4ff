package com.ixdetec.bqmmsdk.sdk;

import java.util.TimerTask;

/**
 * Each run uploads the stored analytics events of the given BQMM instance.
 */
class BQMMTimerTask extends TimerTask {
	final BQMM bqmm;

	BQMMTimerTask(BQMM bqmm) {
		this.bqmm = bqmm;
	}

	@Override
	public void run() {
		this.bqmm.uploadEvents();
	}
}
