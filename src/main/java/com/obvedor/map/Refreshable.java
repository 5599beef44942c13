package com.obvedor.map;

/**
 * Asked to redraw when its content changed.
 */
public interface Refreshable {
	void refresh();
}
