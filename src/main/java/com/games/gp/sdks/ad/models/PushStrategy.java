/*
 * Declares an empty class with no fields or methods.
 */
package com.games.gp.sdks.ad.models;

public class PushStrategy {
}
