/*
 * Stand-in for Vungle's AdConfig (the Vungle SDK is not rebuilt here): the play options
 * Vungle.playAd takes; the channel passes null (the defaults), so it has no members here.
 */
package com.vungle.warren;

public class AdConfig {
}
