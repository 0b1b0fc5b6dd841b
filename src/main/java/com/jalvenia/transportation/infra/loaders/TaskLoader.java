/*
 * Runs the given Task on the loader's background thread and delivers that same Task object, now
 * holding whatever results run stored, as the load result.
 */
package com.jalvenia.transportation.infra.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

public class TaskLoader<T extends Task> extends AsyncTaskLoader<T> {
	private T task;

	public TaskLoader(Context context, T task) {
		super(context);
		this.task = task;
	}

	@Override
	public T loadInBackground() {
		task.run();
		return task;
	}
}
