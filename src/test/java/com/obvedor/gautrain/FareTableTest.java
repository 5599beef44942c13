/*
 * Calls FareTable.buildFareMatrix directly and reads row 0 as the two fares. The arguments are the
 * from station with its bus and parking flags, then the to station with its flags, then the fare
 * type, as the extras in the first test show.
 */
package com.obvedor.gautrain;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FareTableTest {

	private static void assertFares(double peak, double offPeak, double[][] fares) {
		assertEquals(peak, fares[0][0], 0);
		assertEquals(offPeak, fares[0][1], 0);
	}

	@Test
	public void singleTripWithBusAndParkingAddsEachExtraToBothFares() {
		// standard 1 -> 2 is 21, the second fare 18; bus at both ends (+6 each), parking at B (+15)
		assertFares(21 + 6 + 6 + 15, 18 + 6 + 6 + 15, FareTable.buildFareMatrix(1, true, false, 2, true, true, 1));
		assertFares(21 + 15, 18 + 15, FareTable.buildFareMatrix(1, false, true, 2, false, false, 1));
	}

	@Test
	public void eachFareTypeReadsItsOwnTable() {
		assertFares(45, 39, FareTable.buildFareMatrix(9, false, false, 3, false, false, 1));
		assertFares(405, 405, FareTable.buildFareMatrix(9, false, false, 3, false, false, 2));
		assertFares(1584, 1584, FareTable.buildFareMatrix(9, false, false, 3, false, false, 3));
	}

	@Test
	public void theSpecialStationHasNoSecondFareAndTheSameStationCostsNothing() {
		// The -9999 second fare still gets the +6 bus added, while the same station at both ends
		// gives 0 for both fares even with every extra set.
		assertFares(135 + 6, -9999 + 6, FareTable.buildFareMatrix(11, true, false, 10, false, false, 1));
		assertFares(0, 0, FareTable.buildFareMatrix(5, true, true, 5, true, true, 1));
	}
}
