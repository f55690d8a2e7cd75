/*
 * Counts events per queue key and message type in a two-level map: a HashMap from each key to a
 * SparseIntArray of type-to-count.
 */
package com.zendefen.BetterYouMailPro;

import android.util.SparseIntArray;

import java.util.HashMap;

public class CounterMap {
	final YouMailApiClient owner;
	private final HashMap counts;

	public CounterMap(YouMailApiClient ycomm) {
		this.owner = ycomm;
		this.counts = new HashMap();
	}

	/**
	 * A new key or type starts at 1, so calling twice with ("a", 3) gives getCount("a", 3) == 2.
	 */
	public void increment(String queueKey, int messageType) {
		SparseIntArray current;
		if (this.counts.containsKey(queueKey)) {
			current = (SparseIntArray) this.counts.get(queueKey);
			if (current.indexOfKey(messageType) >= 0) {
				current.put(messageType, current.get(messageType) + 1);
			} else {
				current.put(messageType, 1);
			}

			this.counts.put(queueKey, current);
		} else {
			current = new SparseIntArray();
			current.put(messageType, 1);
			this.counts.put(queueKey, current);
		}

	}

	/**
	 * An unknown key or type yields 0 rather than an exception.
	 */
	public int getCount(String queueKey, int messageType) {
		if (this.counts.containsKey(queueKey)) {
			SparseIntArray current = (SparseIntArray) this.counts.get(queueKey);
			if (current.indexOfKey(messageType) >= 0) {
				return current.get(messageType);
			}
		}

		return 0;
	}

	/**
	 * Drops the counts for every message type under that key.
	 */
	public void reset(String queueKey) {
		this.counts.remove(queueKey);
	}
}
