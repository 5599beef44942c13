package com.obvedor.gautrain;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FareTableTest {

	@Test
	public void singleTripWithBusAndParkingAddsEachExtraToBothFares() {
		// standard 1 -> 2 is 21, the second fare 18; bus at both ends (+6 each), parking at B (+15)
		double[][] fares = FareTable.buildFareMatrix(1, true, false, 2, true, true, 1);
		assertEquals(21 + 6 + 6 + 15, fares[0][0], 0);
		assertEquals(18 + 6 + 6 + 15, fares[0][1], 0);
	}
}
