/*
 * Callback through which a selected page index reaches an indicator.
 */
package com.garronex.difference;

public interface IndicatorInterface {
	void setPosition(int i);
}
