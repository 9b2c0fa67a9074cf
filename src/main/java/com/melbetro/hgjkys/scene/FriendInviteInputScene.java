/*
 * First-run scene where a new player either enters a friend's invite code or skips. Pressing input
 * sets inputPending and asks MainActivity for a text dialog. update then polls MainActivity every
 * frame until inputFinished is set. After that it validates the code locally, confirms it with the
 * invite server over HTTP, stores a derived friend code, adds 100 to values[3] and saves. Pressing
 * start sets values[2] and routes on to the next scene. Results and errors are shown by filling
 * MainActivity's dialog fields and calling requestDialog.
 */
package com.melbetro.hgjkys.scene;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.Logger;
import com.melbetro.hgjkys.MainActivity;
import com.melbetro.hgjkys.R;
import com.melbetro.hgjkys.Strings;
import com.melbetro.hgjkys.core.BaseScene;
import com.melbetro.hgjkys.core.SoundEffects;
import com.melbetro.hgjkys.core.UiLayout;

import java.util.zip.CRC32;

import lib.util.HttpFetcher;
import lib.util.InviteCodes;
import lib.util.NumParser;

public final class FriendInviteInputScene extends BaseScene
{
	UiLayout uiLayout = new UiLayout();

	private org.cocos2d.f.c_2 inputLabel = null;
	private org.cocos2d.f.c_2 startLabel = null;
	
	org.cocos2d.f.c_2 inputHintLabel = null;
	org.cocos2d.f.c_2 startHintLabel = null;

	/**
	 * Set by the input command and cleared by update on the first frame MainActivity reports
	 * inputFinished, so each entry is processed once.
	 */
	boolean inputPending = false;
	boolean inputDone = false;

	
	/**
	 * Reads the Wi-Fi MAC address through WifiManager; only its hashCode is put into the server
	 * query.
	 */
	private static synchronized String getMacAddress2()
	{
		WifiManager wifiMan = (WifiManager) 
		    	MainActivity.getInstance().getSystemService(Context.WIFI_SERVICE);

		return wifiMan.getConnectionInfo().getMacAddress();
	}

	protected FriendInviteInputScene()
	{
		super();
		
		uiLayout.load(this, "初回.csv", "ui"); 
	}
	
	private String inviteId = null;
	
	InviteCodes codeValidator = new InviteCodes();

	@Override
	public final void update()
	{
		if(!inputPending || !MainActivity.getInstance().inputFinished)
		{
			return;
		}
		
		inputPending = false;
				
		// Empty or null input just ends the wait, with no dialog, so the player can press input
		// again.
		if(MainActivity.getInstance().inputText == null || MainActivity.getInstance().inputText.length() <= 0)
		{
			return;
		}

		inviteId = MainActivity.getInstance().inputText;
		
		// The local format check comes first; only codes that pass it cause a network request.
		if(codeValidator.isValid(inviteId))
		{
			try
			{
				String base = com.melbetro.hgjkys.Settings.inviteServer;
				String receiveString = "";
				// The invitedate parameter is the CRC32 of the id written twice; for an id
				// ABCDEFGH the checksum is taken over ABCDEFGHABCDEFGH.
				CRC32 crc32 = new CRC32();
				String checkString = inviteId + inviteId;
				
				crc32.update(checkString.getBytes());
				
				byte[] buffer = (new HttpFetcher()).fetch(base + "?inviteid=" + 
					inviteId + "&invitedate=" + crc32.getValue() + "&hash=" + getMacAddress2().hashCode());
				
				receiveString = new String(buffer, "UTF-8");

				// The server replies with text parsed as a number. 1 means accepted. -99 shows the
				// p_neterror3 dialog and stops. Any other value is thrown into the catch block,
				// which shows p_neterror2.
				if(NumParser.parse(receiveString) != 1)
				{

					if(NumParser.parse(receiveString) == -99)
					{
						MainActivity.getInstance().dialogTitle = Strings.get(R.string.p_neterror);
			    		MainActivity.getInstance().dialogMessage = Strings.get(R.string.p_neterror3);
			    		MainActivity.getInstance().requestDialog(4);

			    		inviteId = null;
			    		
			    		return;
					}
					
					throw new Exception();
					
				}

				// The stored code is derived from the invite id and the player's own id
				String[] friendCodes = GameData.friendCodes;
				// friendCodes[0] is built in three parts. First come 3 characters from hashing
				// characters 4 to 7 of the invite id. Then come 3 from hashing the player id. Last
				// come 4 from hashing those six, giving a 10-character code. An id shorter than 8
				// characters makes substring throw, which ends in the network-error dialog.
				long playerId = GameData.values[1];
				inviteId.substring(0, 4);
				String idPart = InviteCodes.hash(inviteId.substring(4, 8)).substring(0, 3);
				String playerPart = InviteCodes.hash(String.valueOf(playerId)).substring(0, 3);
				String checkPart = InviteCodes.hash(idPart + playerPart).substring(0, 4);
			    friendCodes[0] = idPart + playerPart + checkPart;
				
			    // This sets the same flag the start button sets, so later routing no longer sends
			    // the player back to FriendFirstHolder.
			    GameData.values[2] = 1;
				
				GameData.values[3] += 100;
		
				// An exception from save is handled by the catch below in the same way as a
				// network failure.
				GameData.save();

				inputDone = true;
				
				MainActivity.getInstance().dialogTitle = Strings.get(R.string.f_21);
	    		MainActivity.getInstance().dialogMessage = Strings.get(R.string.f_24);
	    		MainActivity.getInstance().requestDialog(4);
		    	
				// Both labels are dereferenced here, so onEnter must have run before a code is
				// accepted.
				inputHintLabel.e(false);
				inputLabel.e(false);
						
				uiLayout.find("input").node.e(false);

				Logger.log("%s/%s/%s/","SceneFriendFirst","change","invite");
			}
			catch(Exception e)
			{
				inviteId = null;
				
				MainActivity.getInstance().dialogTitle = Strings.get(R.string.p_neterror);
	    		MainActivity.getInstance().dialogMessage = Strings.get(R.string.p_neterror2);
	    		MainActivity.getInstance().requestDialog(4);
			}
		}
		else
		{
	    	MainActivity.getInstance().dialogTitle = Strings.get(R.string.f_15);
			MainActivity.getInstance().dialogMessage = Strings.get(R.string.f_16);
			MainActivity.getInstance().requestDialog(4);
		}		
	}

	@Override
	public final void onCommand(Object sender, String message)
	{
		try
		{
			super.onCommand(sender, message);

			if(isBusy()) return;

			// This only opens the text dialog; the entered text is handled in update once
			// MainActivity sets inputFinished.
			if(message.equals("input"))
			{
				SoundEffects.play(7);			
				
				inputPending = true;
				
				MainActivity.getInstance().inputPrompt = Strings.get(R.string.f_10);
				
				MainActivity.getInstance().requestDialog(5);
			}
	    
			if(message.equals("start"))
			{
				SoundEffects.play(7);			

				// values[2] has just been set to 1, so routing here depends on values[4]: 0 opens
				// StoryHolder(999), and anything else opens StageSelectScene.
				GameData.values[2] = 1;

				try
				{
					// A save failure is ignored so the player can still move on.
					GameData.save();
				}
				catch(Exception e){}
				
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
		}
		catch(Exception e){}
	}

	@Override
	public final void onEnter()
	{ 
    	Logger.log("%s", "SceneFriendFirst");
		
		// Two labels are attached to each of the input and start layout entries: a centred caption
		// and a left-aligned hint.
		inputLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.f_17), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 24);
		uiLayout.attach("input", inputLabel);

		startLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.f_18), org.cocos2d.j.e.b(), org.cocos2d.f.e.CENTER, "", 24);
		uiLayout.attach("start", startLabel);
		
		inputHintLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.f_19), org.cocos2d.j.e.a(400, 300), org.cocos2d.f.e.LEFT, "", 22);
		uiLayout.attach("input", inputHintLabel);
		inputHintLabel.c(0, 50);
		
		startHintLabel = org.cocos2d.f.c_2.a(Strings.get(R.string.f_20), org.cocos2d.j.e.a(400, 300), org.cocos2d.f.e.LEFT, "", 22);
		uiLayout.attach("start", startHintLabel);
		startHintLabel.c(0, 0);
	}
}
