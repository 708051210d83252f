package com.simiyaworld.mpa2;

import android.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.game.GameRenderer;
import app.game.Gameplay;

// The README's run: starts the game as the device would and plays the steps of -Dmpa2.run,
// separated by ';': "x,y" taps the surface at that pixel, "x,y>x2,y2" drags from one pixel to
// the other (down, moves, up: a unit card onto a lane), "back" presses the back key, "wait"
// lets 5 s pass, "hours N" lets N hours pass on the stand-in server's clock (the game learns its
// time with its next request), "enter TEXT" types TEXT into the open input dialog and presses OK
// ("enter" alone: an empty text), "player NAME,level,experience,rankPoints,battles[,slot,count,level...]"
// stores another player at the stand-in (GameServerStub.addPlayer) and prints his account key,
// "command TYPE,TEXT[,ADDRESS]" queues a server command for the playing player
// (GameServerStub.postCommand), "server TEXT" makes the stand-in answer every request
// with TEXT (an error word such as %maintenance; "drop": no answer at all; "server" alone: well again). -Dmpa2.player=returning starts as a player who has
// played before (GameHost.returningPlayer) at campaign level -Dmpa2.level (3) with the army
// -Dmpa2.army ("slot,count,level,...", none), back after -Dmpa2.hours hours, instead of a new
// guest. After the start and after each step it writes screen-NN.png and the visible buttons (tag
// and centre pixel) to screen-NN.txt in -Dmpa2.out (target/run). Not one of the tests: surefire
// runs it only when named (-Dtest=GameRun).
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGles20.class, qualifiers = "w640dp-h360dp-land-xhdpi")
public class GameRun {
    @Test
    public void run() throws Exception {
        String steps = System.getProperty("mpa2.run", "");
        File out = new File(System.getProperty("mpa2.out", "target/run"));
        GameHost host = "returning".equals(System.getProperty("mpa2.player"))
                ? new GameHost(1280, 720, server -> {
                    GameHost.returningPlayer(server, Integer.getInteger("mpa2.level", 3), false,
                            Arrays.stream(System.getProperty("mpa2.army", "").split(",")).filter(v -> !v.isEmpty())
                                    .mapToInt(Integer::parseInt).toArray());
                    server.clockOffset = Long.getLong("mpa2.hours", 0) * 3_600_000L;
                })
                : new GameHost(1280, 720);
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
            } else if (step.startsWith("hours ")) {
                host.server.clockOffset += Long.parseLong(step.substring(6).trim()) * 3_600_000L;
            } else if (step.startsWith("server")) {
                String trouble = step.substring(6).trim();
                host.server.trouble = trouble.isEmpty() ? null : trouble.equals("drop") ? "" : trouble;
            } else if (step.equals("enter") || step.startsWith("enter ")) {
                host.enter(step.equals("enter") ? "" : step.substring(6));
            } else if (step.startsWith("player ")) {
                String[] f = step.substring(7).split(",");
                int[] v = Arrays.stream(f).skip(1).mapToInt(Integer::parseInt).toArray();
                String[] player = host.server.addPlayer(f[0], v[0], v[1], v[2], v[3], Arrays.copyOfRange(v, 4, v.length));
                // The account key as the settings page shows it: the uid without its "m1".
                System.out.println("player " + f[0] + ": key " + player[1].substring(2));
            } else if (step.startsWith("command ")) {
                String[] f = step.substring(8).split(",", 3);
                host.server.postCommand(Gameplay.profile.accountId, Integer.parseInt(f[0]), f[1], f.length > 2 ? f[2] : null);
            } else if (step.contains(">")) {
                String[] xy = step.replace('>', ',').split(",");
                host.drag(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), Float.parseFloat(xy[2]), Float.parseFloat(xy[3]));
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
        // An open input dialog is not part of the HUD: its message line (prompt or error) is listed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            buttons.add("dialog: " + ((TextView) dialog.findViewById(2131230884)).getText());
        }
        Files.write(new File(out, name + ".txt").toPath(), buttons);
        System.out.println(name + ": mode " + GameRenderer.mode + ", buttons " + buttons);
    }
}
