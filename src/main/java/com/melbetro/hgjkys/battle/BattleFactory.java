/*
 * Builds a stage's enemy from its StageData and the text table beside its sprite sheet, using the
 * tutorial subclass for stage 999.
 */
package com.melbetro.hgjkys.battle;

import com.melbetro.hgjkys.StageData;
import com.melbetro.hgjkys.Strings;

/** Makes a stage's enemy from the stage table and the action table of its sprite sheet. */
public final class BattleFactory {
	private BattleFactory() {}

	public static AttackGauge create(int stage) {
		final StageData data = StageData.get(stage);
		// A sheet named "a.zip" gives the table at enemy/a.txt.
		final String[] table = Strings.load("enemy/" + data.enemySheet.replace(".zip", ".txt"));
		return stage == 999 ? new TutorialEntity(data, table) : new AttackGauge(data, table);
	}
}
