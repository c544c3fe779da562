/*
 * Single-method callback that hands an int position to its implementer.
 */
package com.nostra13.universalimageloader.utils;

public interface RemoveFavLisener {
	void removeFav(int pos);
}
