/*
 * Receives a row position and slide direction when a list item opens or closes.
 */
package com.dranenex;

public interface SlideItemListener {
	public void onOpend(int position, boolean toLeft);
	public void onClosed(int position, boolean fromLeft);
}
