/*
 * Stand-in for the Facebook SDK's CallbackManager: the app hands it its activity results, and it
 * passes each one to the callback registered for that request code.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
