/*
 * Debug menu scene. The constructor lays out numbered tile buttons, and onCommand turns each
 * TILEB<n> message into a scene change or a direct write to GameData or Settings. Every handler
 * runs only after the base class has seen the command, and only when the scene is not busy. Any
 * exception is swallowed, so a failed action leaves the menu running with whatever changes were
 * already made.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.Settings;
import com.melbetro.hgjkys.StageData;
import com.melbetro.hgjkys.core.BaseScene;

public final class DebugMenuScene extends BaseScene
{
    protected DebugMenuScene()
    {
        super();
        
        changeScene(new WrapperScene());

        // The numbers here line up with the TILEB messages in onCommand. For example, button 14,
        // labelled 全アイテム10, pairs with TILEB14, which sets every item count to 10.
        addTileButton(13, "mb_yellow.png", "タイトル", 20);
        addTileButton(14, "mb_red.png", "全アイテム10", 20);
        addTileButton(15, "mb_blue.png", "LV99", 20);

        addTileButton(1, "mb_black.png", "結果", 40); 
        addTileButton(2, "mb_red.png", "オープニング", 20);
        addTileButton(3, "mb_blue.png", "セーブ初期化", 20);

        addTileButton(4, "mb_black.png", "必ずＳランク", 20);
        addTileButton(5, "mb_red.png", "BP+300", 20);
        addTileButton(6, "mb_blue.png", "全アイテム解放", 20);
        
        addTileButton(10, "mb_green.png", "オープニングスキップ", 20);
        addTileButton(11, "mb_pink.png", "シナリオ強制再生", 20);
    }

    @Override
    public final void update()
    {
    }

    @Override
    public final void onCommand(Object sender, String message)
    {	
    	try
    	{
			super.onCommand(sender, message);
			
			// The check comes after the base call, so the base class still handles the command
			// while the scene is busy; only the debug actions below are skipped.
			if(isBusy()) return;
			
			if(message.equals("SETTING"))
			{
				
			}

			if(message.equals("TILEB5"))
			{
				
			}

			if(message.equals("TILEB1"))
			{
				changeScene(new ChapterScene(1));
			}

			if(message.equals("TILEB2"))
			{
				changeScene(new StoryHolder(999), true);
			}

			if(message.equals("TILEB3"))
			{
			    GameData.reset();
			}

			if(message.equals("TILEB5"))
			{
			    GameData.values[3] += 300;
			}

			if(message.equals("TILEB6"))
			{
			    // The loop covers indices 0 to 198. Each unlocked stage i writes 3 into slot 200 +
			    // i, so stage 5 sets values[205].
			    for(int i = 0; i < 199; i++)
			    {
			    	if(StageData.isUnlocked(i))
			    	{
					    GameData.values[200 + i] = 3;
			    	}
			    }
			}

			if(message.equals("TILEB7"))
			{
			}


			if(message.equals("TILEB10"))
			{
				GameData.values[2] = 1;
				GameData.values[4] = 1;
			}
			
			if(message.equals("TILEB11"))
			{
				Settings.forceScenario = true;
			}
			
			if(message.equals("TILEB13"))
			{
				changeScene(new WrapperScene());
			}
			
			if(message.equals("TILEB14"))
			{
				// Every entry is overwritten with 10 whatever its current count. A null entry
				// throws, the catch below swallows the exception, and the later entries keep their
				// old counts.
				for(int i = 0;i < GameData.itemStock.length; i++)
				{
					GameData.itemStock[i].count = 10;
				}
			}

			if(message.equals("TILEB15"))
			{
				GameData.values[10] = 99;
			}
    	}
    	catch(Exception e){}
    }

    @Override
    public final void onEnter()
    {
    }
}
