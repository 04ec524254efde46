/*
 * Callback through which a ScrollEnableListenView reports scroll offset changes.
 */
package com.velrelia.qm.interfaces;

import com.velrelia.qm.view.ScrollEnableListenView;

/**
 * 滚动监听
 */
public interface ScrollViewListener
{
	/**
	 * Gets the new offsets together with the previous ones.
	 */
	void onScrollChanged(ScrollEnableListenView scrollView, int x, int y, int oldx, int oldy);
}
