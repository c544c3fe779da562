/*
 * Single-method callback that receives the pid of a favorite to remove.
 */
package com.dravalio.huipinzhe.callback;

public interface RemoveFavLisener {
	void removeFav(String pid);
}
