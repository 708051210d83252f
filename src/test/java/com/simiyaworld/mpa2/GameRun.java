package com.simiyaworld.mpa2;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.game.GameRenderer;

// The README's run: starts the game as the device would and plays the steps of -Dmpa2.run,
// separated by ';': "x,y" taps the surface at that pixel, "back" presses the back key, "wait"
// lets 5 s pass. After the start and after each step it writes screen-NN.png and the visible
// buttons (tag and centre pixel) to screen-NN.txt in -Dmpa2.out (target/run). Not one of the
// tests: surefire runs it only when named (-Dtest=GameRun).
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGles20.class, qualifiers = "w640dp-h360dp-land-xhdpi")
public class GameRun {
    @Test
    public void run() throws Exception {
        String steps = System.getProperty("mpa2.run", "");
        File out = new File(System.getProperty("mpa2.out", "target/run"));
        GameHost host = new GameHost(1280, 720);
        host.framesUntilMode(6, 30_000);
        host.frames(500);
        write(host, out, 0);
        int n = 0;
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            } else if (step.equals("back")) {
                host.back();
            } else if (step.equals("wait")) {
                host.frames(5_000);
            } else {
                String[] xy = step.split(",");
                host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
            host.frames(1_500);
            write(host, out, ++n);
        }
        host.stop();
    }

    private static void write(GameHost host, File out, int n) throws Exception {
        String name = String.format("screen-%02d", n);
        List<String> buttons = host.writeScreen(new File(out, name + ".png"));
        Files.write(new File(out, name + ".txt").toPath(), buttons);
        System.out.println(name + ": mode " + GameRenderer.mode + ", buttons " + buttons);
    }
}
