/*
 * Hands out increasing sequence numbers under a fair one-permit semaphore; each nextSequence call
 * must be paired with unlock.
 */
package com.zendefen.BetterYouMailPro;

import java.util.concurrent.Semaphore;

public class SequenceLock {
	final YouMailApiClient owner;
	private long counter;
	public long value;
	Semaphore lock = null;

	public SequenceLock(YouMailApiClient ycomm) {
		this.owner = ycomm;
		this.counter = 0L;
		this.value = 0L;
		this.lock = null;
		this.lock = new Semaphore(1, true);
	}

	/**
	 * Blocks until the permit is free. If interrupted, it logs, still takes the permit and
	 * restores the interrupt flag, but returns the previous number unchanged.
	 */
	public long nextSequence() {
		try {
			this.lock.acquire();
			++this.counter;
		} catch (InterruptedException ex) {
			AppLogger.logException(YouMailApiClient.logTag, ex);
			this.lock.acquireUninterruptibly();
			Thread.currentThread().interrupt();
		}

		return this.counter;
	}

	public void unlock() {
		this.lock.release();
	}

	/**
	 * True while some caller holds the permit.
	 */
	public boolean isLocked() {
		return this.lock.availablePermits() == 0;
	}
}
