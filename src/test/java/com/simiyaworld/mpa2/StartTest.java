package com.simiyaworld.mpa2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.game.GameRenderer;
import app.game.HudRenderer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGles20.class, qualifiers = "w640dp-h360dp-land-xhdpi")
public class StartTest {
    @Test
    public void startReachesTheHomeScreen() throws Exception {
        GameHost host = new GameHost(1280, 720);
        assertTrue("mode " + GameRenderer.mode, host.framesUntilMode(6, 30_000));
        host.frames(200);
        // The home HUD: its layout flag, the exit (tag 23) and settings (24) buttons and the
        // player's banner (95).
        assertEquals(256, HudRenderer.hudMode);
        assertNotNull(HudRenderer.findUnitByTag(23));
        assertNotNull(HudRenderer.findUnitByTag(24));
        assertNotNull(HudRenderer.findUnitByTag(95));
        // The banner shows the player's level and experience bar, drawn into its bitmap.
        Bitmap banner = (Bitmap) HudRenderer.levelBarCanvas.holder;
        assertFalse(banner.sameAs(Bitmap.createBitmap(banner.getWidth(), banner.getHeight(), banner.getConfig())));
        host.stop();
    }
}
