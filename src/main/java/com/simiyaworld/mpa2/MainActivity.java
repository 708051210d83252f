package com.simiyaworld.mpa2;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.DataInputStream;
import java.io.IOException;

import R.EngineUtil;

import app.game.GameEvent;
import app.game.GameRenderer;
import app.game.Gameplay;
import app.game.PlayerProfile;
import app.game.ServerSession;
import app.game.TouchHandler;

import state.GameState;

import ui.BaseActivity;

// The game's one activity: a full-screen GL view whose renderer runs the game. Touches and the
// back key reach the game as events in GameRenderer.eventQueue.
public final class MainActivity extends BaseActivity {
    GLSurfaceView glView;

    /**
     * A name (request 6, URL-encoded, so any script travels) is taken with up to max letters,
     * digits and spaces of any script; an intro code (request 13, the one text of at most 9
     * characters, sent as it is) only with ASCII letters and digits. Neither may be all spaces, and
     * '#', '%' and '&' are refused in both: the server's replies split at '#' and count any '%' as
     * an error, and an unencoded field ends at '&'.
     */
    public static boolean isValidInput(MainActivity activity, String text, int max) {
        if (text.trim().isEmpty() || text.length() > max) {
            return false;
        }
        boolean code = max == 9;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean ascii = c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9';
            if (!(ascii || !code && (Character.isLetterOrDigit(c) || c == ' '))) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EngineUtil.activity = this;
        Gameplay.profile = new PlayerProfile();
        Gameplay.profile.resetToDefaults();
        Gameplay.textureDivisor = 0;
        // The 64-byte record exists once the server has registered this player (event 7 saves it);
        // it also holds the texture divisor chosen on the first start.
        try (DataInputStream in = new DataInputStream(openFileInput("mpa2_profile.pro"))) {
            byte[] record = new byte[64];
            in.readFully(record);
            Gameplay.profile.fromBytes(record);
            Gameplay.profile.registered = true;
        } catch (IOException e) {
        }
        // Bitmaps are decoded and drawn at 1/textureDivisor of their 1024-based size: half on a
        // screen under 1000 pixels on its long side.
        if (Gameplay.textureDivisor < 1) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            Gameplay.textureDivisor = Math.max(metrics.widthPixels, metrics.heightPixels) < 1000 ? 2 : 1;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        glView = new GLSurfaceView(this);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(new GameRenderer());
        glView.setOnTouchListener(new TouchHandler(0, null));
        setContentView(glView);
        // The renderer waits in mode 2 for this first reply: a registered player logs in, a guest
        // only checks the version.
        if (Gameplay.profile.registered && Gameplay.profile.accountId > 0) {
            ServerSession.sendRequest(2);
        } else {
            ServerSession.sendRequest(8);
        }
    }

    @Override
    public void onBackPressed() {
        GameRenderer.eventQueue.add(GameEvent.EVENT_BACK);
    }

    @Override
    protected void onPause() {
        super.onPause();
        glView.onPause();
        // The battle music restarts by itself once frames run again (Gameplay's music poll).
        if (GameState.music != null) {
            GameState.music.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        glView.onResume();
    }
}
