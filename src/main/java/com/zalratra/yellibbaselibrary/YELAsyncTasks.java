package com.zalratra.yellibbaselibrary;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a task's work on a background thread and its pre and post steps on the main thread, behind
 * a progress dialog with the given title and message when showProgress is set.
 */
public class YELAsyncTasks
{
	/**
	 * onPreExecute and onPostExecute run on the main thread, onDoInBackground on a pool thread;
	 * its return value is what onPostExecute receives.
	 */
	public interface OnSimpleAysncTask
	{
		void onPreExecute();
		String onDoInBackground(String... params);
		void onPostExecute(String result);
	}

	public static void executeSimpleAsyncTask(final Context context, final String title, final String message,
											  final boolean showProgress, final OnSimpleAysncTask task)
	{
		// On the thread pool several tasks can run at once rather than in turn. No arguments are
		// passed, so onDoInBackground gets an empty array.
		new AsyncTask<String, Void, String>()
		{
			ProgressDialog dialog;

			@Override
			protected void onPreExecute()
			{
				// The dialog is indeterminate and is up before the task's own onPreExecute runs.
				if (showProgress)
					dialog = ProgressDialog.show(context, title, message, true);
				task.onPreExecute();
			}

			@Override
			protected String doInBackground(String... args)
			{
				return task.onDoInBackground(args);
			}

			@Override
			protected void onPostExecute(String result)
			{
				// Without showProgress the dialog stays null.
				if (dialog != null)
					dialog.dismiss();
				task.onPostExecute(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
