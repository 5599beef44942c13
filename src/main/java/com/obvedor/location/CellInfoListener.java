/*
 * Receives each CellInfo from CellIdLocator, usable or invalidated.
 */
package com.obvedor.location;

public interface CellInfoListener {
	public void onCellInfo(CellInfo cellInfo); 
}
