/* Stand-in for the bralavo SDK's Ad type (AdListener's parameter). */
package com.bralavo.core.api;

public class Ad {
}
