package com.simiyaworld.mpa2;

import java.util.function.BooleanSupplier;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import R.EngineUtil;
import R.JointNode;

import app.game.GameRenderer;
import app.game.HudRenderer;
import app.game.PlayerProfile;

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
    final GameServerStub server;

    GameHost(int width, int height) throws Exception {
        this(width, height, server -> {});
    }

    /** before runs ahead of the start, e.g. to store a returning player's record and profile file. */
    GameHost(int width, int height, Consumer<GameServerStub> before) throws Exception {
        this(width, height, GameServerStub.start(), before);
    }

    /** The game started again after the player closed it: the same server, process and files. */
    GameHost(GameHost closed) throws Exception {
        this(closed.width, closed.height, closed.server, server -> closed.glThread.shutdownNow());
    }

    private GameHost(int width, int height, GameServerStub server, Consumer<GameServerStub> before) throws Exception {
        this.server = server;
        this.width = width;
        this.height = height;
        before.accept(server);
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

    /** Runs frames until the condition holds, 15 s at most; whether it holds. */
    boolean until(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            frames(16);
        }
        return condition.getAsBoolean();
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

    /** Taps the centre of the visible button with this tag; false if there is none. */
    boolean tapTag(int tag) throws Exception {
        JointNode button = byTag(tag);
        if (button == null || !button.dirty) {
            return false;
        }
        float[] at = pixelOf(button);
        tap(at[0], at[1]);
        return true;
    }

    /** A finger put on the button with this tag, held there for n frames (steps) and lifted. */
    void hold(int tag, int n) throws Exception {
        float[] at = pixelOf(byTag(tag));
        long time = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(time, time + n * 32, action, at[0], at[1], 0);
            activity.glView.dispatchTouchEvent(event);
            event.recycle();
            steps(action == MotionEvent.ACTION_DOWN ? n : 1);
        }
    }

    /** Types text into the open input dialog and presses its OK button; false if none is showing. */
    boolean enter(String text) {
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        ((EditText) dialog.findViewById(2131230895)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return true;
    }

    void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Draws n frames without waiting, each stepping the game by 32 ms (the most one frame steps):
     * the frame clock is set back that far before each frame.
     */
    void steps(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            onGlThread(() -> {
                EngineUtil.lastFrameTime = System.currentTimeMillis() - 32;
                renderer.onDrawFrame(null);
            });
            ShadowLooper.idleMainLooper();
        }
    }

    /** A finger put down at (x0, y0), moved to (x1, y1) in five moves and lifted there, a frame after each. */
    void drag(float x0, float y0, float x1, float y1) throws Exception {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float share = Math.min(i, 5) / 5.0f;
            MotionEvent event = MotionEvent.obtain(time, time + i * 50, action, x0 + (x1 - x0) * share, y0 + (y1 - y0) * share, 0);
            activity.glView.dispatchTouchEvent(event);
            event.recycle();
            steps(1);
        }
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
            float[] at = pixelOf(item);
            float x = at[0];
            float y = at[1];
            float w = Math.abs(item.scaleX) * height / 2;
            float h = item.scaleY * height / 2;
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

    /**
     * The device of a player who has played before: his record at the stand-in (name "Tester", the
     * campaign level, the stand-in's defaults else) and his profile file (terms accepted,
     * cross-promotion seen, a store purchase left pending or not) and army triples {slot, count,
     * level}. Runs ahead of the start.
     */
    static void returningPlayer(GameServerStub server, int level, boolean purchasePending, int... army) {
        deviceOf(server.addPlayer("Tester", level, 0, 0, 0, army), purchasePending);
    }

    /** The profile file of a player stored at the stand-in ({id, uid}), as returningPlayer writes it. */
    static void deviceOf(String[] player, boolean purchasePending) {
        PlayerProfile profile = new PlayerProfile();
        profile.resetToDefaults();
        profile.accountId = Integer.parseInt(player[0]);
        profile.accountKey = player[1];
        profile.termsAccepted = true;
        profile.promoAccepted = true;
        profile.purchasePending = purchasePending;
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("mpa2_profile.pro", 0)) {
            out.write(profile.toBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The centre of a sprite in surface pixels: {x, y}. */
    float[] pixelOf(JointNode item) {
        return new float[] {(item.position.x / GameRenderer.aspectRatio + 0.5f) * width, (0.5f - item.position.y) * height};
    }

    /** The sprite with this tag, looked up on the GL thread; null if there is none. */
    private JointNode byTag(int tag) throws Exception {
        JointNode[] found = new JointNode[1];
        onGlThread(() -> found[0] = HudRenderer.findUnitByTag(tag));
        return found[0];
    }

    private void onGlThread(Runnable work) throws Exception {
        glThread.submit(work).get();
    }

    void stop() {
        glThread.shutdownNow();
        server.stop();
    }
}
