package com.games.gp.sdks.account;

import com.games.gp.sdks.data.ActivityData;

/**
 * Implemented by the game: the SDK reads the player's data through it.
 */
public interface SDKGetterInf {
	String getUserData();

	ActivityData GetActivityNeedData();

	String GetActivityNeedDataJson();
}
