package com.games.gp.sdks.inf;

/**
 * A callback with two results.
 */
public interface Action2<T, U> {
	/**
	 * Both results arrive together in one call, value first.
	 */
	void onResult(T value, U value2);
}
