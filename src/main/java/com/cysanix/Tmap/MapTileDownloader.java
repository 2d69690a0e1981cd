/*
 * Loads map tile bitmaps in the background, either by an HTTP GET or by decoding a local file, and
 * reports finished requests to the registered callbacks. Callers build a DownloadRequest or
 * TileLoadDownloadRequest, register listeners with addCallback, then pass requests to
 * downloadFromNetwork or loadFromFile, which queue a task on one shared thread pool. Each task
 * claims its URL or file path in the synchronized inProgress set and writes bitmap or the failed
 * and outOfMemory flags into the request. It then releases the key and calls onDownloadFinished on
 * the worker thread.
 */
package com.cysanix.Tmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MapTileDownloader {
	
	/**
	 * Mutable result carrier: the task writes its outcome into the same object the caller passed
	 * in, and that object is what callbacks receive.
	 */
	public class DownloadRequest {

		public final String url;
		public Bitmap bitmap;
		public final int zoomLevel;
		public final int tileX;
		public final int tileY;
		public final ITileOrigin origin;
		public boolean failed = false;
		public boolean outOfMemory = false;
		final public int mapType;
		/**
		 * Read only for URLs containing "hd_tile". A value of 0 picks the replacement host from
		 * tileX, 1 keeps "tlpimg1", and 2 or any other value picks a fixed replacement.
		 */
		public int serverType = 0;
		public String filePath = "";		
		/**
		 * When false, the task still loads the tile but calls no callback, so the caller must read
		 * the result some other way.
		 */
		public boolean notifyCallbacks = true;
		public boolean invalidated = false;
		public int retryCount = 0;

		public DownloadRequest(String url, Bitmap bitmap, int zoomLevel,
				int tileX, int tileY, ITileOrigin origin, int mapType) {
			this.url = url;
			this.bitmap = bitmap;
			this.zoomLevel = zoomLevel;
			this.tileX = tileX;
			this.tileY = tileY;
			this.origin = origin;
			this.mapType = mapType;
		}

		public void setFailed(boolean failed) {
			this.failed = failed;
		}

	}

	public class TileLoadDownloadRequest extends DownloadRequest {

		public final String cacheKey; 
		public final File cacheFile;
		public final ITileOrigin tileOrigin;
		public final int revision;

		public TileLoadDownloadRequest(File file, String url, Bitmap bitmap,
				String cacheKey, ITileOrigin tileOrigin, int zoomLevel,
				int tileX, int tileY, int mapType) {
			super(url, bitmap, zoomLevel, tileX, tileY, tileOrigin, mapType);
			this.cacheFile = file;
			this.tileOrigin = tileOrigin;
			this.cacheKey = cacheKey;
			// revision is filled from mapType, since the constructor takes no separate revision
			// value.
			this.revision = mapType;

		}

	}


	public interface IMapDownloaderCallback {		
		public void onDownloadFinished(DownloadRequest result);
	}

	private ThreadPoolExecutor executor = null;
	private List<IMapDownloaderCallback> callbacks = new ArrayList<IMapDownloaderCallback>();
	private Set<String> inProgress = null;

	public MapTileDownloader() {
		if (executor == null) {		
			int processors = Runtime.getRuntime().availableProcessors(); // # of cores
			// Because the work queue is unbounded, the pool runs only the core count of threads,
			// one per available processor. The maximum of 18 and the 25-second keep-alive for
			// extra threads never take effect.
			executor = new ThreadPoolExecutor(processors, 18, 25,
					TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
			
		}
		// With the unbounded queue, execute rejects only after shutdown; CallerRunsPolicy then
		// drops the task, and its request gets no callback.
		executor.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
		// Holds the key of each task that is currently running. Keys are added in run, not at
		// submission, so tasks still waiting in the queue are not in it.
		inProgress = Collections.synchronizedSet(new HashSet<String>());
	}


	public void addCallback(IMapDownloaderCallback aCallback) {
		callbacks.add(aCallback);
	}
		

	public void downloadFromNetwork(DownloadRequest request) {		

		if(request.url == null)
			return;
		try {
			// This skips only a URL whose task is already running. A repeat request still waiting
			// in the queue is queued again, and if it runs while the first is active it returns
			// without any callback. Exceptions from execute are swallowed.
			if (!isInProgress(request.url))
				executor.execute(new NetworkTileDownloadTask(request));
		} catch (Exception e) {}

	}

	public boolean isInProgress(String url) {		
		return inProgress.contains(url);		
	}

	public void clearQueue() {
		// Drops pending tasks only. Running tasks finish and notify, while the dropped requests
		// never reach a callback.
		while (!executor.getQueue().isEmpty()) {
			executor.getQueue().poll();
		}

	}

	public void loadFromFile(DownloadRequest request) {	
		// filePath defaults to "", so this check passes for requests whose path was never set.
		if(request.filePath == null)
			return;
		try {
			if (!isInProgress(request.filePath))
				executor.execute(new LocalTileLoadTask(request));
		} catch (Exception e) {}
	}
    
	public void shutdown() {			
		executor.shutdown();		
	}
	

	private class LocalTileLoadTask implements Runnable, Comparable<LocalTileLoadTask> {

		@Override
		public int compareTo(LocalTileLoadTask another) {
			return 0;
		}

		private MapTileDownloader.DownloadRequest request;

		@Override
		public void run() {
			if(request == null || request.filePath == null)
				return;
			// add returns false when another running task holds this path, and this one then ends
			// without notifying callbacks.
			if(!inProgress.add(this.request.filePath))
				return;
			
			
			FileInputStream fis = null;
			try {
				File inputFile = new File(request.filePath);
				fis = new FileInputStream(inputFile);				
				Bitmap bitmap = null;
				
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				options.inDither = true;
				
				// No inPreferredConfig is set, so the decoder's default config is used, unlike the
				// RGB_565 network path. decodeStream returns null without throwing on undecodable
				// data, which leaves bitmap null and failed at its prior value, so callbacks
				// should check bitmap too.
				bitmap = BitmapFactory.decodeStream(fis, null, options);
				
				request.bitmap = bitmap;
				
            } catch (OutOfMemoryError e) {
            	request.setFailed(true);
            	request.outOfMemory = true;				
			} catch (IOException e) {				
				request.setFailed(true);
			} catch (Exception e) {
				request.setFailed(true);
            } finally {
	           // Released before the callbacks run, so a callback may resubmit the same path.
	           inProgress.remove(request.filePath);
	           if (fis != null) { try { fis.close(); } catch (IOException e) { } }
            }
			if (request.notifyCallbacks)
			{
				// Iterates a copy so a callback that calls addCallback does not break this loop
				// with a ConcurrentModificationException.
				Iterator<IMapDownloaderCallback> iter = new ArrayList<IMapDownloaderCallback>(callbacks).iterator();					
				while (iter.hasNext()) {
					IMapDownloaderCallback cb = iter.next();
					cb.onDownloadFinished(request);
				}	
			}
		}

		private LocalTileLoadTask(DownloadRequest request) {
			this.request = request;
			
		}
	}
	
	/**
	 * Gives decodeStream a skip that falls short of the requested count only at end of stream.
	 */
	static class FullySkippingInputStream extends FilterInputStream {

	    public FullySkippingInputStream(InputStream in) {
	        super(in);
	    }

	    @Override
	    public long skip(long bytes) throws IOException {
	        long remaining = bytes;
	        while (remaining > 0) {
	            long skipped = in.skip(remaining);
	            // When the underlying skip makes no progress, one byte is read instead and counted
	            // as skipped, and a -1 from read ends the loop. For skip(10) where in.skip returns
	            // 4, then 0, then 5, it skips 4, reads 1 byte, skips 5 and returns 10.
	            if (skipped == 0) {
	                skipped = 1;
	                if (read() < 0)
	                    break; // we reached EOF
	            }
	            remaining -= skipped;
	        }
	        return bytes - remaining;
	    }

	}

	
	private class NetworkTileDownloadTask implements Runnable, Comparable<NetworkTileDownloadTask> {

		@Override
		public int compareTo(NetworkTileDownloadTask another) {		
			return 0;
		}

		private MapTileDownloader.DownloadRequest request = null;

		@Override
		public void run() {			
			if(this.request == null || this.request.url == null)
				return;
			if(!inProgress.add(this.request.url))
				return;
			
			String reqUrl = this.request.url;			
				
			// Spread HD tile requests over the mirror hosts
			if(reqUrl.indexOf("hd_tile") > -1)
			{
				switch(request.serverType)
				{
				case 0:
					// tileX 9 gives 0 and "tlpimg2", tileX 7 gives 1 and "tlpimg3", and tileX 8
					// gives 2 and keeps "tlpimg1". A negative tileX such as -1 yields -1 in Java,
					// so its URL is also left unchanged.
					if(request.tileX % 3 == 0) reqUrl = reqUrl.replace("tlpimg1", "tlpimg2");
					else if(request.tileX % 3 == 1) reqUrl = reqUrl.replace("tlpimg1", "tlpimg3");
					break;
				case 1:
					// Replacing the string with itself leaves the URL as it is.
					reqUrl = reqUrl.replace("tlpimg1", "tlpimg1");
					break;
				case 2:
					reqUrl = reqUrl.replace("tlpimg1", "tlpimg2");
					break;
				default:
					reqUrl = reqUrl.replace("tlpimg1", "tlpimg3");
					break;
				}
			}
				
            HttpClient httpClient = null;
            try {	           
                 // A new client is built per task, so its connection manager is shut down in
                 // finally rather than reused.
                 httpClient = new DefaultHttpClient();

                 HttpParams param = httpClient.getParams();
                 // Allows 10 seconds to connect and 10 seconds between reads. The
                 // ConnManagerParams timeout below bounds the wait for a pooled connection, and
                 // all three are set before execute.
                 HttpConnectionParams.setConnectionTimeout(param, 10000);
                 HttpConnectionParams.setSoTimeout(param, 10000);
                 
                 
                 HttpGet httpGet = new HttpGet(reqUrl);
                 
                 ConnManagerParams.setTimeout(param, 10 * 1000);
                 HttpResponse response = httpClient.execute(httpGet);
                 HttpEntity entity;

                 if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                	 entity = response.getEntity();
                	 if (entity != null) {
                		 InputStream inputStream = null;
                		 try {	
                			  inputStream = entity.getContent();
                			  Bitmap result = null;
                			  final BitmapFactory.Options options = new BitmapFactory.Options();
                			  options.inPurgeable = true;
                			  options.inDither = true;
                			  // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, so a
                			  // 256×256 tile takes 128 KB instead of 256 KB and has no alpha.
                			  options.inPreferredConfig = Bitmap.Config.RGB_565;
                			  result = BitmapFactory.decodeStream(new FullySkippingInputStream(inputStream), null, options);

                			  if (result != null) {
                				  this.request.bitmap = result;
                				  // Cleared explicitly, so a request reused after an earlier
                				  // failure reports success.
                				  this.request.setFailed(false);
                			  } else {
                				  this.request.setFailed(true);
                			  }
                		 } finally {
                			 if (inputStream != null) { inputStream.close(); }
                			 // Runs after close in the same finally, so the entity is released
                			 // even when decoding throws.
                			 entity.consumeContent();
                		 }
                	 } else {
                		 this.request.setFailed(true);
                	 }
                 } else {
                	 this.request.setFailed(true);
                	 // Non-200 responses also drop any bitmap the request was built with, whereas
                	 // a null entity on a 200 keeps it.
                	 this.request.bitmap = null;
                 }	            
                
            }catch (IllegalStateException ise) {
            	this.request.setFailed(true);
            } catch (ConnectTimeoutException cte) {            	
            	this.request.setFailed(true);
            } catch (SocketTimeoutException ste) {           
            	this.request.setFailed(true);
            } catch (UnknownHostException ue) {
            	this.request.setFailed(true);
            }catch (ClientProtocolException cpe) {
            	this.request.setFailed(true);
            } catch (UnsupportedEncodingException uee) {
            	this.request.setFailed(true);
            }catch (IOException ioe) {
            	this.request.setFailed(true);
            } catch (OutOfMemoryError e) {
            	// OutOfMemoryError is an Error, not an Exception, so it needs its own catch to set
            	// these flags.
            	this.request.setFailed(true);
            	this.request.outOfMemory = true;   
            } catch (Exception e) {
            	this.request.setFailed(true);
            } finally {
            	if (httpClient != null) { httpClient.getConnectionManager().shutdown(); }		                   
	            // The URL is released before callbacks run, so a callback may resubmit it. The
	            // size check only skips remove on an empty set.
	            if (inProgress.size() > 0) { inProgress.remove(request.url); }
	           
				// Being in finally, callbacks fire after success and after any caught failure,
				// always on this worker thread.
				if (request.notifyCallbacks)
				{
					Iterator<IMapDownloaderCallback> iter = new ArrayList<IMapDownloaderCallback>(callbacks).iterator();					
					while (iter.hasNext()) {
						IMapDownloaderCallback cb = iter.next();
						cb.onDownloadFinished(request);
					}
	
				}
            }
		}

		private NetworkTileDownloadTask(MapTileDownloader.DownloadRequest request) {
			// With a null request the field stays null, and run returns at once with no callback.
			if(request != null)
				this.request = request;
		}
	}

}
