package com.simiyaworld.mpa2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import R.JointNode;

import app.game.GameRenderer;
import app.game.Gameplay;
import app.game.HudRenderer;
import app.game.ServerSession;

// Issue 11's server cards: what the player sees when the server answers with an error word, with
// a broken reply or not at all, what the cards' buttons resend, and a command the server sends.
@RunWith(NewProcessRunner.class)
@Config(shadows = ShadowGles20.class, qualifiers = "w640dp-h360dp-land-xhdpi")
public class ServerCardsTest {

    /** The buttons of the card on screen, left to right. */
    static String card() {
        List<JointNode> buttons = new ArrayList<>();
        for (Object item : HudRenderer.activeItems) {
            JointNode node = (JointNode) item;
            if (node.dirty && (node.animationIndex & 128) != 0 && node.stateId >= 200) {
                buttons.add(node);
            }
        }
        buttons.sort((a, b) -> Float.compare(a.position.x, b.position.x));
        StringBuilder tags = new StringBuilder();
        for (JointNode node : buttons) {
            tags.append(tags.length() == 0 ? "" : " ").append(node.stateId);
        }
        return tags.toString();
    }

    static String lastRequest(GameHost host) {
        return host.server.requests.get(host.server.requests.size() - 1);
    }

    /** Sends a request as the game does and waits for its reply to be handled. */
    static void request(GameHost host, int type) throws Exception {
        int sent = host.server.requests.size();
        ServerSession.sendRequest(type);
        assertTrue(host.until(() -> host.server.requests.size() > sent && !ServerSession.requesting));
        host.frames(150);
        assertEquals(Integer.toString(type), lastRequest(host));
    }

    static GameHost returning() throws Exception {
        GameHost host = new GameHost(1280, 720, server -> OnlineJobsTest.returning(server, 8, 5000, 120, 0));
        assertTrue(host.framesUntilMode(6, 30_000));
        host.frames(300);
        return host;
    }

    @Test
    public void aServerInMaintenanceShowsItsCardAndRetryGetsIn() throws Exception {
        GameHost host = new GameHost(1280, 720, server -> server.trouble = "%maintenance");
        host.frames(2_000);
        // Still on the splash (mode 2), the maintenance card: exit (200) and retry the hello (212).
        assertEquals(2, GameRenderer.mode);
        assertEquals("212 200", card());
        host.server.trouble = null;
        AccountJobsTest.tap(host, 212);
        assertTrue(host.framesUntilMode(6, 30_000));
        assertEquals("[8, 8]", host.server.requests.toString());
        assertEquals("", card());
        host.stop();
    }

    /**
     * Each error word, an unknown one, a reply without '#', one that does not parse and a lost
     * connection, as the home screen shows them.
     */
    @Test
    public void eachServerTroubleHasItsCard() throws Exception {
        GameHost host = returning();
        String[][] cases = {
            // trouble, request type, the card's buttons
            {"%maintenance", "7", "211 206"},
            {"%db_connect", "7", "206 211"},
            {"", "7", "206 211"},
            {"", "2", "200 202"},
            {"", "9", "213"},
            {"%db_connect", "5", ""},
            {"%maintenance", "4", ""},
            {"ok", "2", ""},
            {"busy#", "2", "200 202"},
            {"%other", "2", ""},
            {"%invalid", "2", "202"},
            {"%fatal_invalid", "2", "202"},
            {"%no_opponent", "4", ""},
            {"%t_time", "4", ""},
            {"%not_found", "2", "206"},
            {"%registered", "13", "206"},
            {"%invalid_code", "13", "206"},
            {"%banned", "2", "200"},
            {"%update", "8", "200 210"},
        };
        for (String[] c : cases) {
            host.server.trouble = c[0];
            request(host, Integer.parseInt(c[1]));
            assertEquals(c[0] + " on request " + c[1], c[2], card());
        }
        // %not_found wiped the player's profile; %registered marks the intro-code offer as used.
        assertFalse(Gameplay.profile.registered);
        assertEquals(2, Gameplay.profile.inviteStage);
        assertFalse(host.activity.getFileStreamPath("mpa2_profile.pro").exists());
        // The update card's 210 opens the store's page of the game and closes it.
        AccountJobsTest.tap(host, 210);
        assertEquals(Uri.parse("myket://download/com.simiyaworld.mpa2"), shadowOf(host.activity).getNextStartedActivity().getData());
        assertTrue(host.activity.isFinishing());
        host.stop();
    }

    /** The cards' retry buttons send the failed request again; in the search, 205 leads home. */
    @Test
    public void cardButtonsResendTheRequestOrLeave() throws Exception {
        GameHost host = returning();
        // The tournament's search for an opponent (request 4) in maintenance: 204 searches again,
        // and the tournament's time is over (%t_time): 205 leaves the search.
        AccountJobsTest.tap(host, 12);
        AccountJobsTest.tap(host, 120);
        host.server.trouble = "%maintenance";
        AccountJobsTest.tap(host, 13);
        assertTrue(host.until(() -> card().equals("204 203")));
        host.server.trouble = "%t_time";
        AccountJobsTest.tap(host, 204);
        assertTrue(host.until(() -> card().equals("205")));
        assertEquals("[2, 4, 4]", host.server.requests.toString());
        AccountJobsTest.tap(host, 205);
        assertEquals(256, HudRenderer.hudMode);
        // A unit bought, its report lost on the way (the exit card sends it): 201 sends it again.
        AccountJobsTest.tap(host, 9);
        AccountJobsTest.tap(host, 2001);
        AccountJobsTest.tap(host, 11);
        host.server.trouble = "";
        AccountJobsTest.tap(host, 23);
        assertTrue(host.until(() -> card().equals("200 201")));
        host.server.trouble = null;
        AccountJobsTest.tap(host, 201);
        assertTrue(host.until(() -> !ServerSession.requesting));
        assertEquals("3", lastRequest(host));
        // %invalid: 202 logs in again; the database down on a restore: 211 restores again.
        for (String[] retry : new String[][] {{"%invalid", "2", "202"}, {"%db_connect", "7", "211"}}) {
            host.server.trouble = retry[0];
            request(host, Integer.parseInt(retry[1]));
            host.server.trouble = null;
            AccountJobsTest.tap(host, Integer.parseInt(retry[2]));
            assertTrue(host.until(() -> !ServerSession.requesting));
            host.frames(150);
            assertEquals(retry[1], lastRequest(host));
            assertEquals("", card());
        }
        host.stop();
    }

    /** A command the server sends with the login or the poll: its menu (11), its page (119) or the shop (118). */
    @Test
    public void aServerCommandShowsItsMenu() throws Exception {
        GameHost host = returning();
        int id = Gameplay.profile.accountId;
        host.server.postCommand(id, 3, "News", "https://www.studio.example/news");
        GameHost again = new GameHost(host);
        assertTrue(again.until(() -> HudRenderer.openMenuId == 11));
        AccountJobsTest.tap(again, 119);
        assertEquals(Uri.parse("https://www.studio.example/news"), shadowOf(again.activity).getNextStartedActivity().getData());
        AccountJobsTest.tap(again, 100);
        // The next one comes with the minute's poll (request 5), ahead of the tournament's status.
        again.server.postCommand(id, 2, "Sale", null);
        tournament.TournamentStatus.label = null;
        HudRenderer.lastRefreshTime -= 60_000;
        assertTrue(again.until(() -> HudRenderer.openMenuId == 11));
        assertTrue(tournament.TournamentStatus.label.startsWith("Cup "));
        AccountJobsTest.tap(again, 118);
        assertEquals(4096, HudRenderer.hudMode);
        again.stop();
    }
}
