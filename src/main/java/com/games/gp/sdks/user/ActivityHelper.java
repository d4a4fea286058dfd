package com.games.gp.sdks.user;

import com.games.gp.sdks.data.ActivityData;

/**
 * The player's figures the game sets for the activity pages.
 */
public class ActivityHelper {
	private static final ActivityData data = new ActivityData();

	public static ActivityData getData() {
		return data;
	}

	public static void setPlayerScore(int score) {
		data.score = score;
	}

	public static void setPlayerData(String playerData) {
		data.data = playerData;
	}

	public static void setPlayerDayCharge(int dayCharge) {
		data.dayCharge = dayCharge;
	}

	public static void setPlayerTotalPrice(int totalPrice) {
		data.totalPrice = totalPrice;
	}

	public static void setPlayerLevel(int level) {
		data.level = level;
	}

	public static void setPlayerDropCount(String dropCount) {
		data.dropCount = dropCount;
	}
}
