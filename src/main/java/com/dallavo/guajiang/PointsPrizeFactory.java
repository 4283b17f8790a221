/*
 * Draws one random points prize with fixed odds.
 */
package com.dallavo.guajiang;

import java.util.Random;

public class PointsPrizeFactory {

	public static PointsPrize draw() {
		Random rand = new Random();
		PointsPrize pp = null;
		// m runs 0–99, so the odds are 5% code 1, 5% code 2, 20% code 4 and 70% code 8.
		int m = rand.nextInt(100);
		if (m < 5) { // 20积分
			pp = new PointsPrize(1, "20积分", " ");
		} else if (m < 10) { // 50积分
			pp = new PointsPrize(2, "50积分", " ");
		} else if (m < 30) { // 80积分
			pp = new PointsPrize(4, "80积分", " ");
		} else { // 再接再厉
			pp = new PointsPrize(8, "再接再厉", " ");
		}
		return pp;
	}

}
