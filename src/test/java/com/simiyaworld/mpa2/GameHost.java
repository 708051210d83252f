package com.simiyaworld.mpa2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import R.JointNode;

import app.game.GameRenderer;
import app.game.HudRenderer;

import server.GameServerStub;
import store.BillingServiceStandIn;

// The device's part of a run under Robolectric: it starts the stand-ins of the game server
// (stubs/server) and the store's billing service (stubs/store), starts MainActivity, gives the renderer a
// surface of width x height and calls it from its own thread as the device's GL thread does,
// lets the UI thread run what the game posts to it, turns taps into touch events on the game's
// view, and writes what the HUD shows as a PNG (each visible sprite's bitmap in its rectangle;
// the 3-D battle scene is not drawn).
final class GameHost {
    final MainActivity activity;
    final int width;
    final int height;
    private final GLSurfaceView.Renderer renderer;
    private final ExecutorService glThread = Executors.newSingleThreadExecutor();
    private final GameServerStub server = GameServerStub.start();

    GameHost(int width, int height) throws Exception {
        this.width = width;
        this.height = height;
        BillingServiceStandIn.install(RuntimeEnvironment.getApplication());
        // The battle music, raw 0x7f0d005b-005e, as the device's media player knows it.
        for (int id = 2131558491; id <= 2131558494; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.simiyaworld.mpa2/" + id),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        renderer = ReflectionHelpers.getField(activity.glView, "mRenderer");
        onGlThread(() -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, width, height);
        });
    }

    /** Draws frames for the given time, about 60 a second, with the UI thread's work between them. */
    void frames(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            onGlThread(() -> renderer.onDrawFrame(null));
            ShadowLooper.idleMainLooper();
            Thread.sleep(16);
        }
    }

    /** Draws frames until GameRenderer.mode is the given one, at most for the given time. */
    boolean framesUntilMode(int mode, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (GameRenderer.mode != mode && System.currentTimeMillis() < end) {
            frames(16);
        }
        return GameRenderer.mode == mode;
    }

    void tap(float x, float y) {
        long time = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
            activity.glView.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Writes the HUD as the player sees it and returns its buttons: "tag x,y" in surface pixels. */
    List<String> writeScreen(File png) throws Exception {
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        List<JointNode> items = new ArrayList<>();
        onGlThread(() -> items.addAll(HudRenderer.activeItems));
        // The farthest first, as the depth test leaves them (z 5 backgrounds ... z 1 menu buttons).
        items.sort((a, b) -> Float.compare(b.position.z, a.position.z));
        List<String> buttons = new ArrayList<>();
        for (JointNode item : items) {
            if (!item.dirty || item.skin == null) {
                continue;
            }
            float x = (item.position.x / GameRenderer.aspectRatio + 0.5f) * width;
            float y = (0.5f - item.position.y) * height;
            float w = Math.abs(item.offsetX) * height / 2;
            float h = item.offsetY * height / 2;
            Bitmap bitmap = item.skin.getTexture() == null ? null : item.skin.getTexture().getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, new RectF(x - w, y - h, x + w, y + h), null);
            }
            if (item.stateId > 0) {
                buttons.add(item.stateId + " " + Math.round(x) + "," + Math.round(y));
            }
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return buttons;
    }

    private void onGlThread(Runnable work) throws Exception {
        glThread.submit(work).get();
    }

    void stop() {
        glThread.shutdownNow();
        server.stop();
    }
}
