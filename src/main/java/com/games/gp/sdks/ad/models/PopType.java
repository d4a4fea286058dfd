package com.games.gp.sdks.ad.models;

/**
 * How the next item of a type is picked (pop_type): by priority in turn, or at random by rate.
 */
public enum PopType {
    /**
     * 顺序 picks by priority in turn; 概率 picks at random, weighted by rate.
     */
    顺序,
    概率
}
