package com.games.gp.sdks;

/**
 * Result of a share or of a dialog the player answers: one of the two is called once.
 */
public interface OnShareResult {
    /**
     * data may be null; ServerDialog passes null to both.
     */
    void OnSuccess(Object data);

    void OnFailed(Object data);
}
