/*
 * Connection manager that broadcasts each released connection's sent and received byte counts, and
 * whether the network is mobile, while its YouMailHttpClient owner has collectMetrics set. The
 * flag is read on every release, so setCollectMetrics takes effect at the next connection returned
 * to the pool.
 */
package com.zendefen.BetterYouMailPro;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpConnectionMetrics;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

class MetricsConnManager extends ThreadSafeClientConnManager {
	final YouMailHttpClient owner;
	
	public MetricsConnManager(YouMailHttpClient owner, HttpParams params, SchemeRegistry sr) {
		super(params, sr);
		this.owner = owner;
	}

	@Override
	public void releaseConnection(ManagedClientConnection conn, long validDuration, TimeUnit timeUnit) {
		if(owner.collectMetrics) {
			// Broadcast the connection's byte counts
			HttpConnectionMetrics metrics = conn.getMetrics();
	
			if(metrics != null) {
				Intent i = new Intent("com.zendefen.BetteryouMail.UPDATE_CONN_METRICS");
				
				i.putExtra("bytesSent", metrics.getSentBytesCount());
				i.putExtra("bytesReceived", metrics.getReceivedBytesCount());
				i.putExtra("mobile", ConnectionManager.isMobileNetwork());
				owner.context.sendBroadcast(i);
				
				// Resetting after the broadcast means a reused connection next reports only the
				// bytes moved since this release.
				metrics.reset();
			}
		}
		
		super.releaseConnection(conn, validDuration, timeUnit);
	}
	
}
