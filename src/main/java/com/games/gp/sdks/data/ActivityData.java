package com.games.gp.sdks.data;

/**
 * The player's figures that activity pages need (set through RALVATIX.setPlayer*).
 */
public class ActivityData {
	public int score;
	/**
	 * Strings start as "" rather than null.
	 */
	public String data = "";
	public int dayCharge;
	public int totalPrice;
	public int level;
	public String dropCount = "";
}
