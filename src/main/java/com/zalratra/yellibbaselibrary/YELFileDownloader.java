package com.zalratra.yellibbaselibrary;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class YELFileDownloader 
{

	String sourceUrl;
	File targetFile;
	OnDownload onDownload;
	
	public interface OnDownload
	{
		void onPreExecute();
		void onProgress(int percent);
		void onError(String ErrorMessage);
		void onDone();
	}
	
	public void download(String sourceUrl, File target, OnDownload onDownload)
	{
		this.sourceUrl = sourceUrl;
		this.targetFile = target;
		this.onDownload = onDownload;
				
		// From Honeycomb on, execute() runs tasks one at a time, so the thread pool lets downloads
		// run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			new DownloadFileFromURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sourceUrl);
		} 
		else 
		{ 
			new DownloadFileFromURL().execute(sourceUrl);
		}
	}
	
	/**
	 * Background Async Task to download file
	 * */
	class DownloadFileFromURL extends AsyncTask<String, String, String> 
	{
		// Each task keeps its own target and listener, so a later download call does not redirect it.
		File targetFile = YELFileDownloader.this.targetFile;
		OnDownload onDownload = YELFileDownloader.this.onDownload;

		/**
		 * Before starting background thread
		 * Notify the listener
		 * */
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
	        onDownload.onPreExecute();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) 
		{
			InputStream input = null;
			OutputStream output = null;
			try
			{
		        int count;

		        URL url = new URL(f_url[0]);
		        
		        HttpURLConnection urlConnection =(HttpURLConnection) url.openConnection();
		        urlConnection.setRequestProperty("Accept-Encoding", "identity");
				    
				long lenghtOfFile = urlConnection.getContentLength();
				       
		        // The data is read from the same connection as the length, where
		        // Accept-Encoding identity keeps it from being compressed.
		        input = new BufferedInputStream(urlConnection.getInputStream(), 8192);
		            		
	            // Output stream
	            output = new FileOutputStream(targetFile);
	            byte data[] = new byte[1024];

	            long total = 0;

	            while ((count = input.read(data)) != -1) 
	            {
	            	total += count;
	            	
	                // publishing the progress, when the length is known....
	                // After this onProgressUpdate will be called
	                if (lenghtOfFile > 0)
	                {
	                	publishProgress(""+(int)((total*100)/lenghtOfFile));
	                }

	                // writing data to file
	                output.write(data, 0, count);
	            }
			
	            // flushing output
	            output.flush();

	            // closing streams
	            output.close();
	            input.close();
			}
			catch(Exception e)
			{
				// A non-null return marks a failure and becomes the message passed to onError;
				// null means success.
				return e.getMessage() != null ? e.getMessage() : e.toString();
			}
			finally
			{
				// closes the streams a failure left open
				try { if (output != null) output.close(); } catch(Exception e) { }
				try { if (input != null) input.close(); } catch(Exception e) { }
			}

	        return null;
		}

		/**
		 * Forwarding progress to the listener
		 * */
		@Override
		protected void onProgressUpdate(String... progress) 
		{
			// setting progress percentage
			int Progress = Integer.parseInt(progress[0]);
	         onDownload.onProgress(Progress);
		}

		/**
		 * After completing background task
		 * Report the result to the listener
		 * **/
		@Override
		protected void onPostExecute(String error) 
		{
		if (error==null)
		{	
			onDownload.onDone();
		}
		else
		{
			onDownload.onError(error);
        }
	}

}
}
