/*
 * Callback that hands back a result as an array of strings.
 */
package com.obtalor.nearby.listener;

public interface LocationListener {
	public void onBack(String[] result);

}
