/*
 * A subclass of AttackGauge whose constructor raises hpFloor and whose choose override picks the
 * next action.
 */
package com.melbetro.hgjkys.battle;

import com.melbetro.hgjkys.StageData;

/**
 * The tutorial's enemy (stage 999). The lesson sets its actions; left alone it repeats the last
 * one set, with the default action between repeats, and attacks never take its last HP point.
 */
public final class TutorialEntity extends AttackGauge {
	TutorialEntity(StageData stage, String[] table) {
		super(stage, table);
		hpFloor = 1;
	}

	@Override
	int choose() {
		// Example: lastSet 3 and action 3 give the default action; next time action is the
		// default, not 3, so 3 comes back.
		return action == lastSet ? getDefaultAction() : lastSet;
	}
}
