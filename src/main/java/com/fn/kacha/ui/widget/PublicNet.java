/*
 * Contract for toggling a progress indicator and reporting a network error.
 */
package com.fn.kacha.ui.widget;

public interface PublicNet {
	public void showProcessBar();
	public void hideProcessBar();
	public void showNetError();
}
