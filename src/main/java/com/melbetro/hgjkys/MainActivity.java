/*
 * Keeps the single running activity in a static field that other classes reach through
 * getInstance, so it must exist before assets, strings or saves are read. Scenes work with it
 * through public fields. They fill the dialog texts and call requestDialog; for text input they
 * poll inputFinished and then read inputText. init rebuilds billing, which reports purchases
 * through its listener.
 */
package com.melbetro.hgjkys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bishamon.ent.Billing;
import com.melbetro.hgjkys.scene.SceneNavigationHolder;
import com.melbetro.hgjkys.scene.SplashScene;

/**
 * The start: sets the director up on its view, runs SplashScene, ticks the game at the director's
 * animation interval on the main looper, turns touch events into the director's touches and shows
 * the Android dialogs the scenes request (4 message, 5 text input, 6 notice, 7 share chooser).
 */
public class MainActivity extends Activity
{
    private static MainActivity instance;

    public String dialogTitle;
    public String dialogMessage;
    public String inputPrompt;
    public String inputText;
    public boolean inputFinished;
    public Dialog dialog;
    public Intent shareIntent;
    public Billing billing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after one animation interval, so the game ticks for as long as the callback
     * stays queued; an interval of 1/30 s ticks about every 33 ms.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run()
        {
            double interval = org.cocos2d.f.b.a().getAnimationInterval();
            org.cocos2d.f.b.a().tick((float) interval);
            handler.postDelayed(this, (long) (interval * 1000));
        }
    };

    public static MainActivity getInstance()
    {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before any other setup, since init, SplashScene and the loaders reach the activity
        // through getInstance.
        instance = this;
        setContentView(new View(this) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh)
            {
                org.cocos2d.f.b.a().setViewSize(w, h);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event)
            {
                org.cocos2d.f.b.a().dispatchTouch(event);
                // Returning true claims the gesture, so the view also receives the move and up
                // events.
                return true;
            }
        });
        init();
        org.cocos2d.f.b.a().runWithScene(new SplashScene());
        handler.post(frame);
    }

    @Override
    protected void onDestroy()
    {
        handler.removeCallbacks(frame);
        super.onDestroy();
    }

    /** (Re)starts billing before a screen polls its state. */
    public void init()
    {
        billing = new Billing();
        // A paid purchase (only a test can make one) credits its pack's BP to slot 3.
        billing.listener = sku -> {
            int[] packs = {100, 350, 600, 1300};
            String[] skus = {"bp100", "bp351", "bp601", "bp1301"};
            for (int i = 0; i < skus.length; i++) {
                if (skus[i].equals(sku)) {
                    // A known SKU adds its pack, so "bp351" adds 350 to slot 3. Any other SKU adds
                    // nothing but still saves and sets the refresh flag.
                    GameData.values[3] += packs[i];
                }
            }
            try {
                // A failed save is ignored, so the refresh flag below is still set.
                GameData.save();
            } catch (Exception e) {
            }
            SceneNavigationHolder.needsRefresh = true;
        };
    }

    /** Runs after every save load failed: the game goes on with fresh data. */
    public void startApp()
    {
        GameData.reset();
    }

    /** Peer-link event; nothing on this side acts on it. */
    public void postEvent(int event)
    {
    }

    /** Shows dialog {@code code} on the UI thread (posted there from other threads) and keeps it in {@link #dialog}. */
    public void requestDialog(final int code)
    {
        if (code == 5) {
            // Cleared before the hop to the UI thread, so a scene polling from another thread
            // never sees the previous input's finished flag.
            inputFinished = false;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> requestDialog(code));
            return;
        }
        // Overwritten on every request; code 7 and unknown codes leave it null.
        dialog = createDialog(code);
        if (dialog != null) {
            dialog.show();
        }
    }

    private Dialog createDialog(int code)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (code) {
        case 4:
            return builder.setTitle(dialogTitle).setMessage(dialogMessage)
                    .setPositiveButton(android.R.string.ok, null).create();
        case 5:
            final EditText edit = new EditText(this);
            return builder.setTitle(inputPrompt).setView(edit)
                    .setPositiveButton(android.R.string.ok, (d, w) -> {
                        inputText = edit.getText().toString();
                        inputFinished = true;
                    })
                    .setNegativeButton(android.R.string.cancel, (d, w) -> {
                        inputText = "";
                        inputFinished = true;
                    })
                    .setOnCancelListener(d -> {
                        inputText = "";
                        inputFinished = true;
                    }).create();
        case 6:
            return builder.setMessage(dialogMessage).setPositiveButton(android.R.string.ok, null).create();
        case 7:
            // The share chooser runs as its own activity, so no dialog is returned.
            startActivity(Intent.createChooser(shareIntent, dialogTitle));
            return null;
        default:
            return null;
        }
    }
}
