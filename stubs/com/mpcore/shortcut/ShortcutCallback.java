/* Stand-in for the bralavo SDK core's shortcut-offer callback. */
package com.mpcore.shortcut;

public interface ShortcutCallback {
    void onComplete();
}
