/*
 * A plain pair of mutable fields for the two-player stage choice, with no methods.
 */
package com.melbetro.hgjkys.scene;

/**
 * Two-player stage choice: state 0 start, 1 may choose, 2 waits for the peer's choice, 3 waits for
 * the peer's answer, 5 started; stageId the stage chosen.
 */
public class MenuState {
    public int state;
    public int stageId;
}
