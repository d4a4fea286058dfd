/*
 * Stand-in for the Facebook SDK's ShareContent: what a share dialog posts.
 */
package com.facebook.share.model;

import java.util.ArrayList;

public abstract class ShareContent {
    /** The link shared, or null. */
    public abstract String link();

    /** The quote shared with the link, or null. */
    public abstract String quote();

    /** The photos' image URLs. */
    public abstract ArrayList<String> photoUrls();
}
