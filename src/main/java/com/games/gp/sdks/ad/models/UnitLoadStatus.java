/*
 * Names five states a unit load can report: idle, loading, success, failed and timeout.
 */
package com.games.gp.sdks.ad.models;

public enum UnitLoadStatus {
    IDLE,
    LOADING,
    SUCCESS,
    FAILED,
    TIMEOUT,
}
