/*
 * Works out train fares between two stations from fixed price tables, plus surcharges for bus and
 * parking flags at either end. Each table is 12 by 12 and indexed by station number, with row and
 * column 0 and 8 all zero. Station 10 has prices only in betweenStandard. The result is a 5 by 5
 * array in which only the first two cells of row 0 are ever set.
 */
package com.obvedor.gautrain;

import java.util.ArrayList;

public final class FareTable {
	
	private static ArrayList cache = new ArrayList();
	
	/**
	 * stopA and stopB must lie in 0 to 11, or the table lookups throw. Type 1 puts the
	 * betweenStandard price in fares[0][0] and the betweenBCM price in fares[0][1]. Types 2 and 3
	 * put the same betweenMDV or betweenSWA price in both cells. Any other type leaves both cells
	 * at zero before the surcharges. Equal stops return all zeros with no surcharges.
	 */
	public static double[][] buildFareMatrix(int stopA, boolean isExtBusA, boolean isExtParkingA, int stopB, boolean isExtBusB, boolean isExtParkingB, int type) {
		int len = 5;
		double[][] fares = new double[len][len];
		fares[0][0] = 0.0D;
		fares[0][1] = 0.0D;
		// Indexed [from][to]; for example [1][3] and [3][1] both hold 26.
		double betweenStandard[][] = {
				{
					0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D,
					0.0D, 0.0D, 0.0D
				}, {
					0.0D, 0.0D, 21D, 26D, 40D, 47D, 50D, 53D, 0.0D, 
					53D, 145D, 57D
				}, {
					0.0D, 21D, 0.0D, 24D, 33D, 43D, 47D, 50D, 0.0D,
					50D, 145D, 53D
				}, {
					0.0D, 26D, 24D, 0.0D, 26D, 33D, 41D, 43D, 0.0D, 
					45D, 145D, 47D
				}, {
					0.0D, 40D, 33D, 26D, 0.0D, 24D, 26D, 30D, 0.0D, 
					31D, 135D, 33D
				}, {
					0.0D, 47D, 43D, 33D, 24D, 0.0D, 21D, 23D, 0.0D, 
					24D, 125D, 26D
				}, {
					0.0D, 50D, 47D, 41D, 26D, 21D, 0.0D, 21D, 0.0D, 
					29D, 125D, 23D
				}, {
					0.0D, 53D, 50D, 43D, 30D, 23D, 21D, 0.0D, 0.0D, 
					31D, 135D, 21D
				}, {
					0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 
					0.0D, 0.0D, 0.0D
				}, {
					0.0D, 53D, 50D, 45D, 31D, 24D, 29D, 31D, 0.0D, 
					0.0D, 125D, 33D
				}, {
					0.0D, 145D, 145D, 145D, 135D, 125D, 125D, 135D, 
					0.0D, 125D, 0.0D, 135D
				}, {
					0.0D, 57D, 53D, 47D, 33D, 26D, 23D, 21D, 0.0D, 
					33D, 135D, 0.0D
				}
		};
		
		double betweenBCM[][] = {
				{
					0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D,
					0.0D, 0.0D, 0.0D
				}, {
					0.0D, 0.0D, 18D, 23D, 34D, 40D, 43D, 46D, 0.0D,
					46D, 0.0D, 49D
				}, {
					0.0D, 18D, 0.0D, 21D, 29D, 37D, 40D, 43D, 0.0D, 
					43D, 0.0D, 46D
				}, {
					0.0D, 23D, 21D, 0.0D, 23D, 29D, 35D, 37D, 0.0D, 
					39D, 0.0D, 40D
				}, {
					0.0D, 34D, 29D, 23D, 0.0D, 21D, 23D, 26D, 0.0D,
					27D, 0.0D, 29D
				}, {
					0.0D, 40D, 37D, 29D, 21D, 0.0D, 18D, 20D, 0.0D,
					21D, 0.0D, 23D
				}, {
					0.0D, 43D, 40D, 35D, 23D, 18D, 0.0D, 18D, 0.0D,
					25D, 0.0D, 20D
				}, {
					0.0D, 46D, 43D, 37D, 26D, 20D, 18D, 0.0D, 0.0D,
					27D, 0.0D, 18D
				}, {
					0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D,
					0.0D, 0.0D, 0.0D
				}, {
					0.0D, 46D, 43D, 39D, 27D, 21D, 25D, 27D, 0.0D,
					0.0D, 0.0D, 29D
				}, {
					0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D,
					0.0D, 0.0D, 0.0D
				}, {
					0.0D, 49D, 46D, 40D, 29D, 23D, 20D, 18D, 0.0D, 29D,
					0.0D, 0.0D
				}
		};
		
		double betweenMDV[][] = {
				{
					0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D,
					0.0D, 0.0D, 0.0D
				}, {
					0.0D, 0.0D, 189D, 234D, 360D, 423D, 450D, 477D, 0.0D,
					477D, 0.0D, 513D
				}, {
					0.0D, 189D, 0.0D, 216D, 297D, 387D, 423D, 450D, 0.0D,
					450D, 0.0D, 477D
				}, {
					0.0D, 234D, 216D, 0.0D, 234D, 297D, 369D, 387D, 0.0D,
					405D, 0.0D, 423D
				}, {
					0.0D, 360D, 297D, 234D, 0.0D, 216D, 234D, 270D, 0.0D,
					279D, 0.0D, 297D
				}, {
					0.0D, 423D, 387D, 297D, 216D, 0.0D, 189D, 207D, 0.0D,
					216D, 0.0D, 234D
				}, {
					0.0D, 450D, 423D, 369D, 234D, 189D, 0.0D, 189D, 0.0D,
					261D, 0.0D, 207D
				}, {
					0.0D, 477D, 450D, 387D, 270D, 207D, 189D, 0.0D, 0.0D,
					279D, 0.0D, 189D
				}, {
					0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D,
					0.0D, 0.0D, 0.0D
				}, {
					0.0D, 477D, 450D, 405D, 279D, 216D, 261D, 279D, 0.0D,
					0.0D, 0.0D, 297D
				}, {
					0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D,
					0.0D, 0.0D, 0.0D
				}, {
					0.0D, 513D, 477D, 423D, 297D, 234D, 207D, 189D, 0.0D,
					297D, 0.0D, 0.0D
				}
		};
		
		double betweenSWA[][] = {
				{
					0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D,
					0.0D, 0.0D, 0.0D
				}, {
					0.0D, 0.0D, 740D, 916D, 1408D, 1655D, 1760D, 1866D,
					0.0D, 1866D, 0.0D, 2007D
				}, {
					0.0D, 740D, 0.0D, 845D, 1162D, 1514D, 1655D, 1760D, 
					0.0D, 1760D, 0.0D, 1866D
				}, {
					0.0D, 916D, 845D, 0.0D, 916D, 1162D, 1444D, 1514D, 
					0.0D, 1584D, 0.0D, 1655D
				}, {
					0.0D, 1408D, 1162D, 916D, 0.0D, 845D, 916D, 1056D, 
					0.0D, 1092D, 0.0D, 1162D
				}, {
					0.0D, 1655D, 1514D, 1162D, 845D, 0.0D, 740D, 810D,
					0.0D, 845D, 0.0D, 916D
				}, {
					0.0D, 1760D, 1655D, 1444D, 916D, 740D, 0.0D, 740D, 
					0.0D, 1021D, 0.0D, 810D
				}, {
					0.0D, 1866D, 1760D, 1514D, 1056D, 810D, 740D, 0.0D, 
					0.0D, 1092D, 0.0D, 740D
				}, {
					0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D,
					0.0D, 0.0D, 0.0D
				}, {
					0.0D, 1866D, 1760D, 1584D, 1092D, 845D, 1021D, 1092D,
					0.0D, 0.0D, 0.0D, 1162D
				}, {
					0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D,
					0.0D, 0.0D, 0.0D
				}, {
					0.0D, 2007D, 1866D, 1655D, 1162D, 916D, 810D, 740D,
					0.0D, 1162D, 0.0D, 0.0D
				}
		};
		
		if(stopA != stopB)
		{
			if(type == 1)
			{
				fares[0][0] = betweenStandard[stopA][stopB];
				fares[0][1] = betweenBCM[stopA][stopB];
			}
			else
			if(type == 2)
			{
				fares[0][0] = betweenMDV[stopA][stopB];
				fares[0][1] = betweenMDV[stopA][stopB];
			}
			else
			if(type == 3)
			{
				fares[0][0] = betweenSWA[stopA][stopB];
				fares[0][1] = betweenSWA[stopA][stopB];
			}
			// Station 10 is marked with -9999 in the second cell, and the surcharges below still
			// add to it, so with isExtBusA set the cell becomes -9993.
			if(stopA == 10 || stopB == 10)
				fares[0][1] = -9999D;
			// Each end with isExtBus set adds 6, and each end with isExtParking set adds 15, to
			// both cells. Example: type 1, stopA 1, stopB 3, with only isExtBusA set, gives 26 + 6
			// = 32 and 23 + 6 = 29.
			if(isExtBusA)
			{
				fares[0][0] += 6D;
				fares[0][1] += 6D;
			}
			if(isExtBusB)
			{
				fares[0][0] += 6D;
				fares[0][1] += 6D;
			}
			if(isExtParkingA)
			{
				fares[0][0] += 15D;
				fares[0][1] += 15D;
			}
			if(isExtParkingB)
			{
				fares[0][0] += 15D;
				fares[0][1] += 15D;
			}
		}
		return fares;
	}

}
