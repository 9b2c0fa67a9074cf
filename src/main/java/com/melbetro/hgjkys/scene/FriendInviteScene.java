/*
 * Invite screen for an existing player. It shows the player's own invite code, encoded from
 * values[1], and lets them copy it, tweet it or share it by mail. onCommand reacts to button
 * messages. update runs every frame: it resumes Twitter authorization after a notice dialog
 * closes, and it processes text entered through MainActivity while pendingCheck is set. Accepted
 * friend codes go into GameData.friendCodes slots 1 to 99, add 100 to values[3] and are saved.
 * Touch handlers pass every event point on to the cocos2d layer after the base class has handled
 * it.
 */
package com.melbetro.hgjkys.scene;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.MotionEvent;

import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.Logger;
import com.melbetro.hgjkys.MainActivity;
import com.melbetro.hgjkys.R;
import com.melbetro.hgjkys.Strings;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.core.UiLayout;

import lib.util.InviteCodes;
import lib.util.TwitterClient;

public final class FriendInviteScene extends BaseScene
{
	private org.cocos2d.f.c_2 codeLabel;
	private org.cocos2d.f.c_2 codeHintLabel;
	private org.cocos2d.f.c_2 twitterLabel;
	private org.cocos2d.f.c_2 mailLabel;
	
	private org.cocos2d.f.c_2 noticeLabel;
	private org.cocos2d.f.c_2 noticeTextLabel;
	private org.cocos2d.f.c_2 rewardLabel;
	private org.cocos2d.f.c_2 rewardNoteLabel;

	/**
	 * Computed once in the constructor. It is shown by codeLabel, copied by the code button and
	 * appended to the tweet text.
	 */
	private final String inviteCode;

	UiLayout uiLayout = new UiLayout();
	
	/**
	 * Set whenever a Twitter notice dialog is requested. update clears it and calls authorize once
	 * MainActivity.dialog exists and is no longer showing.
	 */
	private boolean awaitingDialog;

	protected FriendInviteScene()
	{
		super();
		
		SoundEffects.playBgm(1);
		
		// codeValidator is declared further down, but field initializers run before the
		// constructor body, so it is already assigned here.
		inviteCode = codeValidator.encode(GameData.values[1]);

		uiLayout.load(this, "招待.csv", "ui"); 
	}
		
	boolean pendingCheck = false;
	InviteCodes codeValidator = new InviteCodes();
	TwitterClient twitterHelper = TwitterClient.getInstance();
	

	@Override
	public final void update()
	{
		// Resume Twitter authorization once the notice dialog has been closed
		if(awaitingDialog && MainActivity.getInstance().dialog != null && MainActivity.getInstance().dialog.isShowing() == false)
		{
			awaitingDialog = false;
			
			twitterHelper.authorize();
		}
				
		if(pendingCheck && MainActivity.getInstance().inputFinished)
		{
			pendingCheck = false;

			// Empty or null input just ends the wait without a dialog.
			if(MainActivity.getInstance().inputText == null || MainActivity.getInstance().inputText.length() <= 0)
			{
				return;
			}

			String inputtedCode = MainActivity.getInstance().inputText;
						
		    // Slots 1 to 99 are compared first, so a code already stored is rejected with the f_27
		    // dialog before verification. Slot 0, which FriendInviteInputScene fills, is not
		    // compared.
		    for(int i = 1; i < 100; i++)
			{
		    	if(GameData.friendCodes[i] != null && GameData.friendCodes[i].equals(inputtedCode))
		    	{
		    		MainActivity.getInstance().dialogTitle = Strings.get(R.string.f_27);
		    		MainActivity.getInstance().dialogMessage = Strings.get(R.string.f_28);
		    		MainActivity.getInstance().requestDialog(4);
		    		
		    		return;
		    	}
			}
			
			// verify checks the typed code against the player's own id in values[1].
			if(codeValidator.verify(GameData.values[1], inputtedCode))
			{
				try
			    {
				    // The code goes into the first slot that is null or shorter than 3 characters.
				    // If all 99 are taken, nothing is stored, yet values[3] still gains 100 and
				    // the success dialog appears.
				    for(int i = 1; i < 100; i++)
					{
				    	if(GameData.friendCodes[i] == null || GameData.friendCodes[i].length() < 3)
				    	{
				    		GameData.friendCodes[i] = inputtedCode;
				    		break;
				    	}
					}		    
					
				    GameData.values[3] += 100;
			
					GameData.save();
				}
				catch(Exception e){}

		    	MainActivity.getInstance().dialogTitle = Strings.get(R.string.f_13);
				MainActivity.getInstance().dialogMessage = Strings.get(R.string.f_14);
				MainActivity.getInstance().requestDialog(4);
			}
			else
			{
				MainActivity.getInstance().dialogTitle = Strings.get(R.string.f_15);
				MainActivity.getInstance().dialogMessage = Strings.get(R.string.f_16);
				MainActivity.getInstance().requestDialog(4);
			}
		}
	}

	@Override
	public final void onCommand(Object sender, String message)
	{
		try
		{
			super.onCommand(sender, message);
			
			if(isBusy()) return;
			
			if(message.equals("BACK"))
			{
				SoundEffects.play(8);			
				changeScene(new WrapperScene());
			}						
			
			// Copies inviteCode through the android.text ClipboardManager, then requests dialog 6
			// with only dialogMessage set.
			if(message.equals("code"))
			{
				SoundEffects.play(7);			
				
				try 
				{
					ClipboardManager clip = (ClipboardManager)
						MainActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(inviteCode);

					MainActivity.getInstance().dialogMessage = Strings.get(R.string.f_9);
					MainActivity.getInstance().requestDialog(6);
				}
				catch(Exception e){}
			}

			if(message.equals("twitter"))
			{
				SoundEffects.play(7);			

				// There are three outcomes. If authorized and the tweet succeeds, the f_32 dialog
				// is shown. If authorized but the tweet fails, credentials are reset and a retry
				// notice is shown. If not authorized, a notice is shown. The last two set
				// awaitingDialog so that update calls authorize after the dialog closes.
				if(twitterHelper.isAuthorized())
				{
					if(twitterHelper.tweet(Strings.get(R.string.f_31) + inviteCode))
					{ 
						MainActivity.getInstance().dialogTitle = Strings.get(R.string.f_32);
						MainActivity.getInstance().dialogMessage = Strings.get(R.string.f_33);
						MainActivity.getInstance().requestDialog(4);
						
						Logger.log("%s/%s/%s/","SceneFriend","twitter");
					}
					else
					{
						awaitingDialog = true;
						twitterHelper.resetAuth();
						
						MainActivity.getInstance().dialogTitle = Strings.get(R.string.c_twnretry1);
						MainActivity.getInstance().dialogMessage = Strings.get(R.string.c_twnretry2);
						MainActivity.getInstance().requestDialog(4);
					}
				}
				else
				{
					awaitingDialog = true;
					
					MainActivity.getInstance().dialogTitle = Strings.get(R.string.c_twn);
					MainActivity.getInstance().dialogMessage = Strings.get(R.string.c_twn2);
					MainActivity.getInstance().requestDialog(4);
				}
			}

			if(message.equals("mail"))
			{
				SoundEffects.play(7);			
				
				Logger.log("%s/%s/%s/","SceneFriend","mail");

				String subject = Strings.get(R.string.f_11);
				// Strings.get with an extra argument fills a freshly encoded code for values[1]
				// into the f_12 text.
				String body = Strings.get(R.string.f_12, 
					codeValidator.encode(GameData.values[1]));
			    
			    // The send intent, typed message/rfc822 for mail apps, is not started here. It is
			    // handed to MainActivity through shareIntent and requestDialog(7).
			    Intent intent = new Intent();
			    intent.setAction(Intent.ACTION_SEND);
			    intent.setType("message/rfc822");
			    intent.putExtra(Intent.EXTRA_SUBJECT,subject );
			    intent.putExtra(Intent.EXTRA_TEXT, body);

				MainActivity.getInstance().shareIntent = intent;
				MainActivity.getInstance().requestDialog(7);
			}
		}
		catch(Exception e){}
	}

	@Override
	public final boolean onTouchDown(MotionEvent event)
	{
		super.onTouchDown(event);

		// The event's x and y pass through org.cocos2d.j.c_2.b into org.cocos2d.f.b.a().a. The
		// other three touch handlers make the same call and also always return true.
		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));

		return true;
	}

	@Override
	public final void onEnter()
	{
    	Logger.log("%s", "SceneFriend");

		// Labels are rebuilt on each onEnter. The code and its hint share the code entry, and the
		// notice and reward pairs each share one of the two other layout entries.
		codeLabel = org.cocos2d.f.c_2.a(inviteCode, org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 32);
		uiLayout.attach("code", codeLabel);
		codeLabel.c(0, 20);
		
		codeHintLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.f_1), org.cocos2d.j.e.b(), org.cocos2d.f.e.LEFT, "", 28);
		uiLayout.attach("code", codeHintLabel);  
		codeHintLabel.c(0, -20);
		
		twitterLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.f_3), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 24);
		uiLayout.attach("twitter", twitterLabel);
		twitterLabel.c(30, 0);

		mailLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.f_4), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 24);
		uiLayout.attach("mail", mailLabel);
		mailLabel.c(30, 0);
		
		noticeLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.f_5), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 24);
		uiLayout.attach("usqmhb0p", noticeLabel);  

		noticeTextLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.f_6), org.cocos2d.j.e.a(400, 200), org.cocos2d.f.e.LEFT, "", 18);
		uiLayout.attach("usqmhb0p", noticeTextLabel);  
		noticeTextLabel.c(15, -100);

		rewardLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.f_7), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 24);
		uiLayout.attach("5lkqc50y", rewardLabel);  
		rewardLabel.c(0, -5);

		rewardNoteLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.f_8), org.cocos2d.j.e.a(400, 100), org.cocos2d.f.e.LEFT, "", 18);
		uiLayout.attach("5lkqc50y", rewardNoteLabel);  
		rewardNoteLabel.c(40, -60);
		
	}

	@Override
	public final boolean onTouchMove(MotionEvent event)
	{
		super.onTouchMove(event);

		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));

		return true;
	}
	
	@Override
	public final boolean onTouchUp(MotionEvent event)
	{
		super.onTouchUp(event);

		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));

		return true;
	} 

	@Override
	public final boolean onTouchCancel(MotionEvent event)
	{
		super.onTouchCancel(event);

		org.cocos2d.f.b.a().a(org.cocos2d.j.c_2.b(event.getX(), event.getY()));

		return true;
	}
}
