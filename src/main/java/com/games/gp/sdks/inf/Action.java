package com.games.gp.sdks.inf;

/**
 * A callback with one result.
 */
public interface Action<T> {
	/**
	 * May be called on a worker thread, as in ParamUtils; switch to the main thread before
	 * touching views.
	 */
	void onResult(T value);
}
