/*
 * Downloads one queued audio item on an AsyncTask background thread and hands the result back to
 * the queue. download waits up to about 30 seconds for authentication and opens a GET connection
 * with up to two tries. It then either reuses a cached file that is nearly full size, or reads the
 * body in chunks into memory and saves it. The task shares progress with the queue through the
 * item's downloading, downloaded and total fields. finish releases the item once per download,
 * either from download on cancellation or from onPostExecute, and a DelayedRelease thread then
 * restarts the queue.
 */
package com.zendefen.BetterYouMailPro;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask extends AsyncTask<DownloadItem, Void, Boolean>
{
    private HttpURLConnection connection;
    private InputStream inputStream;
    private ByteArrayOutputStream buffer;

	final DownloadQueue queue;
	DownloadItem item;
	/**
	 * Upper bound on the bytes requested per read; it is also the amount reported to the tracker
	 * on each loop pass.
	 */
	final int chunkSize;
	final int timeoutSeconds;
	
	boolean cancelled;
	boolean finished;
	private boolean failed;
	/**
	 * Guards finish so the item is released once per download; download resets it at its start.
	 */
	private boolean released;
	private String errorMessage;

	DownloadTask(DownloadQueue queue)
	{
		this.queue = queue;
		this.chunkSize = 4096;
		this.timeoutSeconds = 15;
		this.item = null;
		this.cancelled = false;
		this.finished = false;
		this.failed = false;
		this.released = false;
		this.errorMessage = "";
	}
	
	@Override
	protected Boolean doInBackground(DownloadItem... params)
	{
		return this.download(params);
	}

    @Override
	protected void onPostExecute(final Boolean downloadTaskResult)
    {
    	handleResult(downloadTaskResult);
    }

    @Override
    public void onCancelled()
    {
    	// Setting cancelled makes the wait, retry and read loops in download stop at their next
    	// check.
    	AppLogger.logMessage("BetterYouMailDLQueue", "_*_*_*_* DL TASK CANCELLED id=" + ((item == null) ? "NULL" : item.id ));
    	cancelled = true;
    	disconnect();
    }
    
    protected Boolean download(DownloadItem... params)
	{
    	int timeoutCount = 0;
		int fileSize = 0;
    	item = params[0];
		released = false;
		errorMessage = "";
		boolean useExisting = false;
		// Size of any file already cached for this item, compared below with the server's content
		// length to decide whether to reuse it.
		long totalFileSize = DataSizeFormatter.getFileSizeIn(queue.context, item.id + App.settings.getAudioExtension(), false);
    	
		// Items that are already complete or already marked downloading skip the transfer and fall
		// through to the sync and finish steps.
		if (!cancelled && item != null && !item.isComplete() && !item.downloading )
		{
			AppLogger.logMessage("BetterYouMailDLQueue", "dl queue: init id=" + item.id);
			item.downloading = true;
			
			try
    		{
				// Polls every 500 ms. After 61 polls (about 30 seconds), or when no auth task is
				// running, the download is cancelled so that finish re-enqueues it.
				while (!cancelled && !App.messageQueue.isAuthenticated())
				{
		    		((App)queue.context.getApplicationContext()).startWorker();
		    		AppLogger.logMessage("BetterYouMailDLQueue", "dl queue: waiting for auth or conn");

				    if (!App.messageQueue.isAuthenticated() && !App.messageQueue.authTask.isRunning())
				    {
				    	// fail the download, but it will get enqueued and we will try in the next cycle
				    	cancelled = true;
				    	errorMessage = "Auth not acquired";
				    }
				    
				    Thread.sleep(500);
				    if (++timeoutCount > 60)
					{
				    	cancelled = true;
						errorMessage = "Operation timed out";
					}
				}

				if (TextUtils.isEmpty(item.url))
				{
					failed = true;
					errorMessage = "DataUrl is blank";
					AppLogger.logMessage("BetterYouMailDLQueue", "dlQueue: ERROR - dataUrl is empty");

				}
				
				if (!cancelled && !failed)
				{
					// Rewrites the URL's type parameter to match the configured format, e.g. with
					// dataFormat 2 a URL holding type=1 becomes type=2.
					if (!item.url.contains("type=" + App.settings.dataFormat) )
		    		{
						if (App.settings.dataFormat == 2)
						{
							item.url = item.url.replace("type=1", "type=2");
						}
						else
						{
							item.url = item.url.replace("type=2", "type=1");
						}
		    		}
					
					AppLogger.logMessage("BetterYouMailDLQueue", "starting id=" + item.id);

					int tryCount = 0;
					// Makes up to two tries. A 403 or 503 resets authentication and stops
					// retrying; any other non-200 answer tries again.
					while (!cancelled && tryCount < 2 && (connection == null || connection.getResponseCode() != 200))
					{
						try
						{
						    tryCount++;
							disconnect();

							connection = (HttpURLConnection) new URL(item.url).openConnection();

							connection.setRequestMethod("GET");
							connection.setRequestProperty("Authorization", "YouMail " + App.messageQueue.authStatus.getCredential());
							connection.setRequestProperty("Connection", "close");
				    		connection.setRequestProperty("User-Agent", "BetterYouMail_" + App.getVersionCode(queue.context) + "_DL_" + App.deviceId.hashCode());

							connection.setConnectTimeout(timeoutSeconds * 1000);
							connection.connect();
						} catch (Exception e) {
							AppLogger.logException("BetterYouMailDLQueue", e);
						}

						if(connection == null || (connection.getResponseCode() != 403 && connection.getResponseCode() != 503) )
							continue;

						App.messageQueue.resetAuth();
						break;
					}

					if (!cancelled && connection != null && connection.getResponseCode() == 200)
					{
						item.total = (double) connection.getContentLength();

						AppLogger.logMessage("BetterYouMailDLQueue", "id=" + item.id + ", size=" + item.total);

						if (totalFileSize > 0)
						{
							// A cached file above 95% of the content length is reused: with total
							// 100000, a 96000-byte file is kept, while a 90000-byte one is deleted
							// and downloaded again.
							if ( totalFileSize > (((item.total) * 95)/100) )
							{
								useExisting = true;
							}
							else
							{
								useExisting = false;
								AppLogger.logMessage("BetterYouMailDLQueue", " ERROR downloading id=" + item.id + " -- bad file zise");
								DataSizeFormatter.deleteCachedFile(queue.context, item.id + App.settings.getAudioExtension(), false);
							}
						}
						
						if (useExisting)
						{
							item.downloaded = totalFileSize;
						}
						else if (item.total > 0)
						{
							item.downloaded = (double) 0;
							
							buffer = new ByteArrayOutputStream( (int) (item.total ));
							inputStream = connection.getInputStream();
							
							// Each pass requests at most chunkSize bytes. For total 10000 the
							// requests are 4096, 4096 and 1808; downloaded then equals total and
							// the next pass ends the loop. A read of -1 also ends it.
							while (!cancelled && item.downloading)
							{
								// prevent setting dl size more than 100%; a read of 0 bytes would never end
								if (item.total <= item.downloaded)
								{
									item.total = item.downloaded;
									item.downloading = false;
									continue;
								}
								else if ( (item.total - item.downloaded) > chunkSize)
								{
									fileSize = chunkSize;
								}
								else
								{
									fileSize = (int) (item.total - item.downloaded);
								}

								byte[] buf = new byte[fileSize];
								int read = inputStream.read(buf);
								
								if (read == -1)
								{
									item.downloading = false;
								}
								else
								{
									buffer.write(buf, 0, read);
									item.downloaded += read;
								}
								
								if (App.settings.tracker.isEnabled() && fileSize > 0)
									App.settings.tracker.addReceived((long) chunkSize, ConnectionManager.isMobileNetwork());
							}
							
							buffer.flush();
							buffer.close();
							inputStream.close();
						}
						else
						{
							failed = true;
							errorMessage = "fileSize=0";
						}
					}
					else
					{
						AppLogger.logMessage("BetterYouMailDLQueue", "conn response = " + ((connection == null) ? "conn=NULL" : ("connError " + connection.getResponseCode() )  ) );
						failed = true;
						errorMessage = (connection == null) ? "conn=NULL" : ("connError " + connection.getResponseCode() );
					}
					
					disconnect();
					
					if (App.settings.tracker.isEnabled())
						App.settings.tracker.save();
					
					// Only a fresh, complete, uncancelled download is written to storage; a reused
					// file is left as it is.
					if (!useExisting && !cancelled && item.isComplete())
					{
						DataSizeFormatter.saveStream(queue.context, item.id + App.settings.getAudioExtension(), buffer, false, (App.settings.dataFormat == 2) );
					}
					else
					{
						AppLogger.logMessage("BetterYouMailDLQueue", " error downloading id=" + item.id + ", error=" + errorMessage);
					}
				}
				else
				{
					AppLogger.logMessage("BetterYouMailDLQueue", " download cancelled, id=" + item.id);
				}
    		}
			catch (Exception e)
			{
				AppLogger.logException("BetterYouMailDLQueue", e);
				cancelled = true;
				errorMessage = "Download crashed";
			}
		}
		
		// When call log sync is on, the downloaded audio is attached to the voicemail provider
		// entry for this id.
		if (!cancelled && App.settings.enableCallLogSync)
		{
			if (App.voicemailProvider == null)
				App.setVoicemailProvider(queue.context, App.settings.enableCallLogSync);

			if (App.voicemailProvider != null && item.isComplete())
			{
				App.voicemailProvider.attachContent(item.id);
			}
		}
		
		// A cancelled download is released here, which sets item to null, hence the null check in
		// the log below; otherwise onPostExecute releases it.
		if (cancelled)
		{
			finish();
		}

		AppLogger.logMessage("BetterYouMailDLQueue", "DL TASK FINISHED id=" + ((item == null) ? "NULL" : (item.id + ", size=" + item.downloaded)));

		// The result is null; handleResult ignores its argument.
		return null;
	}
	
	/**
	 * Drops the connection so the next try or task opens a fresh one; any error is only logged.
	 */
	private void disconnect()
	{
		try
		{
			if (connection != null)
			{
				connection.disconnect();
				connection.setDefaultUseCaches(false);
				connection = null;
			}
		} catch(Exception e) {
			AppLogger.logException("BetterYouMailDLQueue", e);
		}
	}
	
	/**
	 * Runs once per download because of released. Failed items leave the queue, and cancelled ones
	 * are retried and re-enqueued unless they were deleted from it meanwhile. The queue resumes a
	 * second later.
	 */
	private void finish()
	{
		if (!released)
		{
			try
			{
				disconnect();
				item.downloading = false;
				if (failed)
					queue.entries.remove(item.id);
				else if (cancelled)
				{
					queue.retry(item.id);
					if (queue.contains(item.id))
						queue.enqueue(item, false);
				}
			} catch(Exception e) {
				AppLogger.logException("BetterYouMailDLQueue", e);
			}
			
			item = null;
			this.finished = true;
			this.released = true;
			new Thread(new DelayedRelease(this)).start();
		}
	}

    protected void handleResult(final Boolean downloadTaskResult)
    {
		finish();
    }
 }
