/*
 * Builds the battle result screen and applies its rewards. onEnter loads the button layout,
 * decides through prepareNextStage whether a new stage opened, rates the battle with BattleTimer,
 * rolls up to five drops into itemIds, adds them to GameData.itemStock, adds the earned money to
 * GameData.values[15] and saves. update then fires one-time steps on exact frame counts: at 2.6 s
 * a new-stage or new-equipment dialog, or selection of the first drop; at 4.0 s a reward dialog
 * while the boss kept HP. onCommand routes dialog answers, the drop slots T1 to T5 and the OK
 * button, which first skips the intro and then leaves the screen.
 */
package com.melbetro.hgjkys.scene;

import android.view.MotionEvent;

import com.melbetro.hgjkys.BattleConfig;
import com.melbetro.hgjkys.BattleTimer;
import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.ImageLoader;
import com.melbetro.hgjkys.SaveData;
import com.melbetro.hgjkys.Settings;
import com.melbetro.hgjkys.StageData;
import com.melbetro.hgjkys.Strings;
import com.melbetro.hgjkys.R;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.DialogBox;
import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.core.UiLayout;
import com.melbetro.hgjkys.core.UiElement;
import com.melbetro.hgjkys.sprite.ToggleImageItem;
import lib.util.DebugLog;
import lib.util.NumParser;
import lib.util.random.RandomSource;

import java.util.List;

public final class BattleResultLayer extends BaseScene
{	
	/**
	 * Supplies the stage number; stage 999 takes its own paths in prepareNextStage, the money sum
	 * and the exit scene.
	 */
	final StageScene stageConfig;
	
	protected DialogBox dialog;

	UiLayout buttons = new UiLayout();

	/**
	 * Set by prepareNextStage in onEnter; when true, the 2.6 s step opens a dialog instead of only
	 * selecting the first drop.
	 */
	boolean hasNewStage = false;
	
	SaveData items = SaveData.getInstance();
	
	StageData stageData = null;
	
	/**
	 * Five drop slots filled in onEnter; 0 marks an empty slot, and slot i belongs to the button
	 * tag "T"+(i+1).
	 */
	int[] itemIds = null;
	
	private org.cocos2d.f.i windowSprite = null;
	/**
	 * Receives the description of the item picked in selectItem.
	 */
	private org.cocos2d.f.c_2 descLabel = null;
	
	BattleTimer battleState = new BattleTimer();
	
	/**
	 * Stays -1 unless a first clear moves the saved position; update reads it for the new stage's
	 * name.
	 */
	private int nextStage = -1;
	
	/**
	 * Preloads sound effects so the play(7) calls in onCommand have them ready.
	 */
	protected BattleResultLayer(StageScene object)
	{
		super();
		
		this.stageConfig = object;
		//preload
		SoundEffects.load();
	}
	
	
	
	/**
	 * Hides the node, then runs a sequence that starts after delay seconds. onEnter staggers the
	 * labels 0.2 s apart. A null node is skipped and any failure is swallowed.
	 */
	private static void animateSprite(org.cocos2d.f.g n,float delay,float scale)
	{
		if(n!=null)
		{
			try
			{
				n.e(false);
				n.a(org.cocos2d.a.c.j.a(
						org.cocos2d.a.c.b.d(delay),
						org.cocos2d.a.b.e.d(),
						org.cocos2d.a.c.c_2.d(scale)
						));
			}
			catch (Exception e) {}
		}
	}
	
	
	/**
	 * The sprite at index gets a new repeating two-step action, and each other non-null slot
	 * sprite is handled apart from it; then descLabel receives that item's description. The chosen
	 * sprite is used without a null check, so callers pass only indexes whose itemIds entry is
	 * above 0, and any failure is swallowed, leaving later sprites as they were.
	 */
	private void selectItem(int index)
	{
		try
		{
			for(int i=0;i<itemIds.length;i++)
			{
				
				if(i==index)
				{
					sprites[i].e(true);
					sprites[i].a(org.cocos2d.a.a.c_2.a(
							org.cocos2d.a.c.j.a(
									org.cocos2d.a.c.l.a(0.5f,org.cocos2d.j.g.a(100,100,100)),
									org.cocos2d.a.c.l.a(0.5f,org.cocos2d.j.g.k)
									)
							));
				}
				else if(sprites[i]!=null)
				{
					sprites[i].e(false);
					org.cocos2d.f.i n2=sprites[i];
					org.cocos2d.a.a_2.a().c(n2);
				}
			}
			
			descLabel.a(items.getDescription(itemIds[index]));
			
		}
		catch (Exception e) {}
	}
	
	
	private void selectItemByTag(String tag)
	{
		try
		{
			// Tag "T3" becomes "3", parses to 3, minus 1 gives slot 2; a tag past the five slots
			// throws and is swallowed, and an empty slot (0) is ignored.
			int index=NumParser.parse(tag.replace("T", ""))-1;
			
			if(itemIds[index]>0)
			{
				selectItem(index);
			}
		}
		catch (Exception e) {}
	}
	
	
	/**
	 * Returns true for stage 999, false while the boss kept HP, otherwise true only when the
	 * stage's stored rank is 4. On the first clear it also moves the saved world and level in
	 * values[151] and values[150] to the next stage and saves.
	 */
	private boolean prepareNextStage()
	{
		try
		{	
			if(999==stageConfig.stage)
			{
				return true;
			}
			
			if(BattleConfig.bossResultHp>0)
			{
				return false;
			}
			
			
			// onEnter calls this before it writes the new rank to values[stage+200], so this check
			// sees the previous value.
			if(GameData.values[stageConfig.stage+200]==4)
			{
				// Move the saved position on to the following stage the first time this one is cleared
				if(StageData.isCleared(stageConfig.stage)==false)
				{
					nextStage=stageConfig.stage+1;
					
					// A locked following stage is skipped once, so nextStage ends at most two past
					// the current stage.
					if(StageData.isUnlocked(nextStage)==false)
					{
						nextStage++;
					}
					
					GameData.values[151]=StageData.worldOf(nextStage);
					GameData.values[150]=StageData.levelOf(nextStage);
					
					// World 6 and beyond is clamped to world 5, level 4.
					if(GameData.values[151]>=6)
					{
						GameData.values[151]=5;
						GameData.values[150]=4;
					}
					
					try {GameData.save();}catch (Exception e) {}
				}
				return true;
			}
			
			return false;
		}
		catch (Exception e) {}
		return false;
	}
	
	
	/**
	 * Shows one dialog per weapon or armor whose stage equals this stage. When the open dialog is
	 * already a NEWITEM one, the scan resumes after dialog.index, so each dialog_ok moves to the
	 * next match. With none left, it selects the first drop if there is one, brings the OK button
	 * back and closes the dialog.
	 */
	private void showNewItemDialog()
	{
		try
		{
			int begin=0;
			
			if(dialog.dialogType.equals("NEWITEM"))
			{
				begin=dialog.index+1;
			}
			
			for(int i=begin;i<items.itemCount();i++)
			{
				int item=items.itemIdAt(i);
				
				if(items.isWeapon(item) || items.isArmor(item))
				{
					if(items.getStage(item)==stageConfig.stage)
					{
						dialog.messageLabel.a(Strings.get(
								R.string.s_newequip,
								items.itemName(item)));
						
						dialog.dialogType="NEWITEM";
						dialog.index=i;
						
						dialog.setMode(0);
						dialog.reset();
						
						return;
					}
				}
			}
			
			if(itemIds[0]>0)
			{
				selectItem(0);
			}
			
			buttons.find("OK").node.e(true);
			dialog.close();
		}
		catch (Exception e) {}
	}
	
	
	
	/**
	 * Steps compare elapsedFrames for equality with Settings.toFrames, so each fires on a single
	 * frame; onCommand's skip relies on this when it replays the 2.6 s step.
	 */
	@Override
	public final void update()
	{
		try
		{
			if(elapsedFrames==Settings.toFrames(2.6))
			{
				if(hasNewStage)
				{	
					if(StageData.opensNewStage(stageConfig.stage))
					{
						// nextStage was set by prepareNextStage on a first clear, and the shown
						// name comes from that stage.
						StageData n2=StageData.get(nextStage);
						dialog.messageLabel.a(Strings.get(R.string.s_newstage,n2.name));
						dialog.dialogType="NEWSTAGE";
						dialog.setMode(0);
						dialog.reset();
					}
					else
					{
						showNewItemDialog();
					}
				}
				else
				{
					if(itemIds[0]>0)
					{
						selectItem(0);
					}
				}
			}
			
			// While the boss kept HP, a mode 1 reward dialog opens once at 4.0 s.
			if(elapsedFrames==Settings.toFrames(4.0)&&BattleConfig.bossResultHp>0)
			{
				dialog.dialogType="REWARD";
				dialog.setMode(1);
				dialog.messageLabel.a(Strings.get(R.string.s_rewardget));
				dialog.reset();
			}
		}
		catch (Exception e) {}
	}
	
	
	@Override
	public final void onCommand(Object obj,String tag)
	{
		try
		{
			super.onCommand(obj,tag);
			
			// Nothing below runs while isBusy() is true, including the dialog answers.
			if(isBusy())
			{
				return;
			}
			
			if(tag.equals("dialog_yes"))
			{
				SoundEffects.play(7);
				try
				{
					changeScene(new MenuScene((short)2));
					dialog.close();
				}
				catch (Exception e) {}
			}
			
			if(tag.equals("dialog_no"))
			{
				SoundEffects.play(7);
				try
				{
					dialog.close();
					buttons.find("OK").node.e(true);
				}
				catch (Exception e) {}
			}
			
			if(tag.equals("dialog_ok"))
			{
				SoundEffects.play(7);
				showNewItemDialog();
			}
			
			// Screen buttons respond only while no dialog exists or dialog.layer.y() is false.
			if(dialog==null||dialog.layer.y()==false)
			{
				// OK acts in two phases: before 3.0 s it finishes the intro, and from 3.0 s on it
				// leaves the screen.
				if(tag.equals("OK"))
				{
					SoundEffects.play(7);
					try
					{
						if(elapsedFrames<Settings.toFrames(3.0))
						{
							// Skip the intro animation and show everything at once
							boolean stepSkipped=elapsedFrames<Settings.toFrames(2.6);
							// Setting 3.0 s here makes the next OK press take the leaving branch.
							elapsedFrames=Settings.toFrames(3.0);
							
							for(org.cocos2d.f.i s:sprites)
							{
								if(s!=null)
								{
									s.l();
								}
							}
							
							for(org.cocos2d.a.d act:actions)
							{
								if(act!=null)
								{
									act.l();
								}
							}
							
							for(ToggleImageItem b:toggleItems)
							{
								if(b!=null)
								{
									b.l();
								}
							}
							
							for(org.cocos2d.f.c_2 s:labels)
							{
								if(s!=null)
								{
									s.l();
								}
							}
							
							for(UiElement b:(List<UiElement>)buttons.elements)
							{
								if(b!=null&&b.node!=null)
								{
									b.node.l();
								}
							}
							
							// The step at 2.6 s runs now when the skip jumped over it.
							if(stepSkipped)
							{
								// elapsedFrames is set to exactly 2.6 s so update's equality check
								// matches, then set back to 3.0 s.
								elapsedFrames=Settings.toFrames(2.6);
								update();
								elapsedFrames=Settings.toFrames(3.0);
							}
						}
						else
						{
							// Stage 999 leads to SceneOpeningHolder; every other stage returns to
							// StageSelectScene.
							if(stageConfig.stage==999)
							{
								changeScene(new SceneOpeningHolder());
							}
							else
							{
								changeScene(new StageSelectScene());
							}
						}
					}
					catch (Exception e) {}
				}

				// T1 to T5 select slots 0 to 4; selectItemByTag ignores empty slots, but the sound
				// plays either way.
				if(tag.equals("T1"))
				{
					SoundEffects.play(7);
					selectItemByTag(tag);
				}
				if(tag.equals("T2"))
				{
					SoundEffects.play(7);
					selectItemByTag(tag);
				}
				if(tag.equals("T3"))
				{
					SoundEffects.play(7);
					selectItemByTag(tag);
				}
				if(tag.equals("T4"))
				{
					SoundEffects.play(7);
					selectItemByTag(tag);
				}
				if(tag.equals("T5"))
				{
					SoundEffects.play(7);
					selectItemByTag(tag);
				}
			}
		}
		catch (Exception e) {}
		
	}


	/**
	 * Each touch handler runs the base handler, then passes the event's x and y to the call below
	 * and returns true.
	 */
	@Override
	public final boolean onTouchDown(MotionEvent e)
	{
		super.onTouchDown(e);
		
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(e.getX(), e.getY()));
		return true;
	}

	@Override
	public final void onEnter()
	{
		// Runs outside the try blocks; later steps read the drop table, money, time limits and
		// maximum HP from stageData.
		stageData=StageData.get(stageConfig.stage);

		try
		{
			setState();

			buttons.load(this,"バトルリザルト2.csv","ui");
	
			
			hasNewStage=prepareNextStage();
			
			// Inputs are whether the boss ended at 0 HP or less, the target time in seconds (2.5
			// minutes gives 150), the battle time, the remaining HP rate, the combo and the power
			// looked up for values[100].
			battleState.evaluate(BattleConfig.bossResultHp<=0, (int)(stageData.targetMinutes*60.0f),BattleConfig.battleTime,BattleConfig.resultHpRate,BattleConfig.battleCombo,items.getPower(GameData.values[100]));

			// A lower rank replaces the stored one and an equal or higher rank leaves it, so
			// values[stage+200] only decreases here.
			if(battleState.getRank()<GameData.values[stageConfig.stage+200])
			{
				GameData.values[stageConfig.stage+200]=battleState.getRank();
			}
		}
		catch (Exception e) {}
		
		itemIds=new int[5];
		
		// Base bonus added to every drop chance; halved with integer division while the boss kept
		// HP, so 15 becomes 7.
		int probCorrect=BattleTimer.dropBonus(battleState.getRank());
		
		double ratio=1.0;
		
		try
		{	
			if(BattleConfig.bossResultHp>0)
			{
				probCorrect/=2;
			}
		
			ratio=1.0;
			
			if(BattleConfig.dropBoost>0)
			{
				// The boost is consumed here, so the tripled ratio applies to this one result
				// only, and the boost is used up even when a later rule replaces the ratio.
				BattleConfig.dropBoost=0;
				ratio=3.0;
			}
			
			if(BattleConfig.battleTime<15&&BattleConfig.resultHpRate<=0)
			{
				ratio/=2;
			}
			
			if(battleState.isNewRecord()==false&&StageData.isCleared(stageConfig.stage))
			{
				// A repeat clear without a new record sets the ratio to 0.2 outright, replacing
				// any boost or halving.
				ratio=0.2;
			}
		}
		catch (Exception e) {}
		
		int index=0;
		
		// Roll each entry of the stage's drop table
		for(int i=0;i<stageData.drops.length;i++)
		{
			try
			{
				// For example, a drop value of 20 with a bonus of 10 and ratio 3.0 gives 90, which
				// is compared against RandomSource.nextInt(100). The second roll lets any entry drop
				// on its own.
				if(((stageData.drops[i][1]+probCorrect)*ratio>=RandomSource.nextInt(100))
						||RandomSource.nextInt(1000) ==5)
				{
					itemIds[index++]=stageData.drops[i][0];
					
					if(index>=itemIds.length)
					{
						// At most five entries can drop; later table entries are not rolled.
						break;
					}
					
					if(BattleConfig.bossResultHp>0)
					{
						// While the boss kept HP, the first drop ends the loop, so at most one
						// item is won.
						break;
					}
				}
			}
			catch (Exception e) {}
		}

		for(int i=0;i<itemIds.length;i++)
		{
			try
			{
				if(itemIds[i]==0)
				{
					continue;
				}
				
				addLabel(i, items.itemName(itemIds[i]), 28, buttons.add("T"+(i+1),0,0));
				addSprite(i,"ui/_result_d_select.png",buttons.add("T"+(i+1),0,0));
				
				sprites[i].e(false);
				GameData.itemStock[itemIds[i]].count++;
				
				// Stock counts are capped at 999, so an item won at 999 stays at 999.
				if(GameData.itemStock[itemIds[i]].count>999)
				{
					GameData.itemStock[itemIds[i]].count=999;
				}
				
			}
			catch (Exception e) 
			{
				String str="アイテムテーブルのID"+itemIds[i]+"番の読み取り中にエラー";
			}
		}
		
		try
		{
			windowSprite=ImageLoader.load("story/window.png");
			windowSprite.b(org.cocos2d.j.c_2.a(0.0f,-200.0f));
			addChild(windowSprite,2);
			
			descLabel=org.cocos2d.f.c_2.a(
					"", 
					org.cocos2d.j.e.a(400, 180), 
					org.cocos2d.f.e.LEFT, "", 16);
			descLabel.b(windowSprite.u());
			descLabel.c(0,-10);
			descLabel.a(org.cocos2d.j.g.k);
			addChild(descLabel,3);
		}
		catch (Exception e) {}

		try
		{
			// Seconds left under the limit, times 1.3: a 5 minute limit and a battle time of 200
			// give 1.3 × 100 = 130, and a battle past the limit makes it negative.
			double timeBonus = 1.3*(stageData.limitMinutes*60.0f-BattleConfig.battleTime);
			
			int primeNum=BattleConfig.bossResultHp;
			int maxHp=stageData.maxHp;
			
			// Base money scales with the share of boss HP removed: with 0 HP left and stage money
			// 400 it is 400 + 130 = 530; with 50 HP left it is 200 + 130 = 330.
			double money = (100-BattleConfig.bossResultHp)*0.01*stageData.money+timeBonus;

			String line="TimeBonus = "+timeBonus;
			DebugLog.flush();
			line="sdata.limitminutes = "+stageData.limitMinutes;
			DebugLog.flush();
			line="GLOBAL.BATTLE_TIM = "+BattleConfig.battleTime;
			DebugLog.flush();
			line="GLOBAL.BATTLE_BOSS_RESULT_HP = "+BattleConfig.bossResultHp;
			DebugLog.flush();
			line="sdata.money = "+stageData.money;
			DebugLog.flush();
			
			
			if(stageConfig.stage==999)
			{
				// Stage 999 pays 500 in place of the sum above, still subject to the cuts and
				// bonuses below.
				money=500;
			}

			if(battleState.isNewRecord()==false&&StageData.isCleared(stageConfig.stage))
			{
				// A repeat clear without a new record pays a fifth, so 530 becomes 106.
				money/=5;
			}
			

			if(items.getAbilityType(GameData.values[103]).equals("MONEY"))
			{
				// A MONEY ability adds its value as a percent of the current money, so two 20
				// percent bonuses compound to 1.44 times.
				money+=NumParser.parse(items.getAbilityValue(GameData.values[103]))*0.01*money;
			}
			
			
			if(GameData.values[65]==1)
			{
				// The second ability slot counts only when values[65] is 1.
				if(items.getAbilityType(GameData.values[104]).equals("MONEY"))
				{
					money+=NumParser.parse(items.getAbilityValue(GameData.values[104]))*0.01*money;
				}
			}

			org.cocos2d.f.c_2 label=org.cocos2d.f.c_2.a(
					""+((int)(money)), 
					org.cocos2d.j.e.a(180, 80), 
					org.cocos2d.f.e.RIGHT, "", 24);

			label.b(buttons.add("rbl_result_getmoney", 240, 5));
			addChild(label,3);
		
			// The sum is truncated after adding to the stored total; the label above shows the
			// truncated money alone.
			GameData.values[15] = (int)(money+GameData.values[15]);
		}
		catch (Exception e) {}
		
		try
		{
			animateSprite(labels[0], 0.2f, 0.2f);
			animateSprite(labels[1], 0.4f, 0.2f);
			animateSprite(labels[2], 0.6f, 0.2f);
			animateSprite(labels[3], 0.8f, 0.2f);
			animateSprite(labels[4], 1.0f, 0.2f);
			animateSprite(labels[9], 1.2f, 0.2f);
		}
		catch (Exception e) {}
		
		try
		{
			// update and showNewItemDialog use this dialog, while onCommand also handles the case
			// where dialog is null.
			dialog=new DialogBox(this);
			addChild(dialog.layer,3);
			
			// When a new stage opened and the next stage number is at most 19, OK stays hidden
			// until dialog_no or the end of the new-item dialogs shows it again.
			if(hasNewStage&&(stageConfig.stage+1<=19))
			{
				buttons.find("OK").node.e(false);
			}
		}
		catch (Exception e) {}
		
		try{
			// One save stores the rank, saved position, item stock and money together.
			GameData.save();
		}
		catch (Exception e) {}
		
	}
	
	
	
	@Override
	public final boolean onTouchMove(MotionEvent e)
	{
		super.onTouchMove(e);
		
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(e.getX(), e.getY()));
		return true;
	}
	
	
	@Override
	public final boolean onTouchUp(MotionEvent e)
	{
		super.onTouchUp(e);
		
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(e.getX(), e.getY()));
		return true;
	}
	
	@Override
	public final boolean onTouchCancel(MotionEvent e)
	{
		super.onTouchCancel(e);
		
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(e.getX(), e.getY()));
		return true;
	}


}
