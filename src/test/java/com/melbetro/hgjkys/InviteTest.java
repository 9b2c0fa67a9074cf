/*
 * Checks invite-code redemption and the invite screen against an InviteServer stub started for
 * each test, with Settings.inviteServer pointed at it and put back afterwards. Redemption goes
 * through the "input" button and the text-input dialog. A good code grants values[3] and values[2]
 * and stores a code in GameData.friendCodes; a bad code, a refusal or an unreachable server grants
 * nothing and shows a dialog. The invite-screen test covers copying the player's own code, Twitter
 * authorization followed by a tweet, and the mail intent.
 */
package com.melbetro.hgjkys;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.melbetro.hgjkys.scene.FriendFirstHolder;
import com.melbetro.hgjkys.scene.MenuLayer;
import com.melbetro.hgjkys.stubs.InviteServer;

import lib.util.InviteCodes;
import lib.util.TwitterClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InviteTest
{
    InviteServer server;
    /**
     * Read when the test instance is built, before startServer replaces it, so stopServer can
     * restore it.
     */
    String address = Settings.inviteServer;
    /**
     * A valid code for id 12345, the inviter in the redemption tests.
     */
    String friend = new InviteCodes().encode(12345);

    @Before
    public void startServer() throws Exception
    {
        server = new InviteServer(0);
        // The address is read back from the stub, so the game calls wherever the stub is
        // listening.
        Settings.inviteServer = server.address();
    }

    @After
    public void stopServer()
    {
        server.stop();
        Settings.inviteServer = address;
    }

    /** "input", then the code typed into the text-input dialog. */
    private void redeem(String code)
    {
        Play.tap("input");
        Play.type(code);
    }

    private void assertDialog(int title, int message)
    {
        assertTrue(Play.openDialog() != null);
        // Title and message are compared joined by "|" so a failure shows both; the dialog is then
        // closed with ok so the next step starts without it.
        assertEquals(Strings.get(title) + "|" + Strings.get(message), Play.activity.dialogTitle + "|" + Play.activity.dialogMessage);
        Play.press("ok");
    }

    @Test
    public void firstLaunchCodeEntry()
    {
        Play.start();
        Play.tap("start");
        assertTrue(Play.holder() instanceof FriendFirstHolder);
        // An empty code opens no dialog at all, and a four-character code is rejected with nothing
        // granted.
        redeem("");
        assertNull(Play.openDialog());
        redeem("1234");
        assertDialog(R.string.f_15, R.string.f_16);
        assertEquals(0, GameData.values[3]);
        redeem(friend);
        assertDialog(R.string.f_21, R.string.f_24);
        assertEquals(100, GameData.values[3]);
        assertEquals(1, GameData.values[2]);
        // After a successful redemption the input button is gone, so the screen offers no second
        // redemption.
        assertEquals(null, Play.button("input"));
        // The stored code: 3 from the inviter's id, 3 from this player's, 4 check characters.
        String code = GameData.friendCodes[0];
        assertTrue(new InviteCodes().verify(12345, code));
        assertEquals(InviteCodes.hash(String.valueOf(GameData.values[1])).substring(0, 3), code.substring(3, 6));

        // A new save on the same device: the server refuses (-99), nothing is granted.
        GameData.reset();
        GameData.save();
        Play.start();
        Play.tap("start");
        redeem(friend);
        assertDialog(R.string.p_neterror, R.string.p_neterror3);
        // The sum catches a grant to either value.
        assertEquals(0, GameData.values[3] + GameData.values[2]);
        assertNull(GameData.friendCodes[0]);
    }

    @Test
    public void noServerGrantsNothing()
    {
        // Port 1 on the loopback address, where the request is expected to fail, gives the second
        // network error, and the input button stays for a retry.
        Settings.inviteServer = "http://127.0.0.1:1/tayuinvite.php";
        Play.start();
        Play.tap("start");
        redeem(friend);
        assertDialog(R.string.p_neterror, R.string.p_neterror2);
        assertEquals(0, GameData.values[3] + GameData.values[2]);
        assertNull(GameData.friendCodes[0]);
        assertTrue(Play.button("input") != null);
    }

    @Test
    public void inviteScreen()
    {
        TwitterClient twitter = TwitterClient.getInstance();
        // Cleared so the first "twitter" tap asks for authorization (c_twn) and only the second
        // one tweets.
        twitter.resetAuth();
        Play.start();
        Play.tap("invite");
        String code = new InviteCodes().encode(GameData.values[1]);
        assertTrue(Play.screen().contains("label " + code + "\n"));
        Play.tap("code");
        ClipboardManager clip = (ClipboardManager) Play.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Strings.get(R.string.f_9), Play.activity.dialogMessage);
        Play.press("ok");
        Play.tap("twitter");
        assertEquals(Strings.get(R.string.c_twn), Play.activity.dialogTitle);
        Play.press("ok");
        // The frame lets the ok take effect before isAuthorized is checked.
        Play.frames(1);
        assertTrue(twitter.isAuthorized());
        Play.tap("twitter");
        assertEquals(Strings.get(R.string.f_31) + code, twitter.lastTweet);
        Play.press("ok");
        Play.tap("mail");
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does; its text
        // must hold the code.
        Intent send = shadowOf(Play.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(code));
        Play.tap("BACK");
        assertTrue(Play.content() instanceof MenuLayer);
    }
}
