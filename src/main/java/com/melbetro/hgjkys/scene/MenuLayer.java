/*
 * Handles the title menu. The constructor starts BGM 0 and loads the title layout. onCommand first
 * calls super.onCommand; when the scene is not busy, it plays sound 7 and changes to the screen
 * for start, invite, option or bluetooth.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.core.UiLayout;

/**
 * The title menu, WrapperScene's content: leads to the screens nothing else reaches.
 */
public final class MenuLayer extends BaseScene
{
	UiLayout uiLayout = new UiLayout();

	public MenuLayer()
	{
		SoundEffects.playBgm(0);
		uiLayout.load(this, "タイトル.csv", "ui");
	}

	@Override
	public final void onCommand(Object sender, String message)
	{
		super.onCommand(sender, message);

		if(isBusy()) return;

		// These are separate ifs, not else-ifs, but the four messages differ, so one command
		// changes the scene at most once.
		if(message.equals("start"))
		{
			SoundEffects.play(7);
			// Routed as FriendInviteInputScene's "start": invite entry first, then the tutorial.
			if(GameData.values[2] == 0)
			{
				changeScene(new FriendFirstHolder());
			}
			else if(GameData.values[4] == 0)
			{
				changeScene(new StoryHolder(999), true);
			}
			else
			{
				changeScene(new StageSelectScene());
			}
		}
		if(message.equals("invite"))
		{
			SoundEffects.play(7);
			changeScene(new EquipSceneHost());
		}
		if(message.equals("option"))
		{
			SoundEffects.play(7);
			changeScene(new SceneOptionHolder());
		}
		if(message.equals("bluetooth"))
		{
			SoundEffects.play(7);
			changeScene(new ChildSceneHolder());
		}
	}
}
