package com.simiyaworld.mpa2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.game.GameRenderer;
import app.game.Gameplay;
import app.game.HudRenderer;
import app.game.LevelState;
import app.game.PlayerProfile;
import app.game.ServerSession;

import server.GameServerStub;

import state.GameState;

// Issue 11's jobs as a player does them: the first run, the account (registration, the next
// start, recovery by key), the name, the settings and the exit, against the stand-in server.
@RunWith(NewProcessRunner.class)
@Config(shadows = ShadowGles20.class, qualifiers = "w640dp-h360dp-land-xhdpi")
public class AccountJobsTest {

    static GameHost start(GameHost closed) throws Exception {
        GameHost host = closed == null ? new GameHost(1280, 720) : new GameHost(closed);
        assertTrue(host.framesUntilMode(6, 30_000));
        assertTrue(host.until(() -> !ServerSession.requesting));
        host.frames(300);
        return host;
    }

    static void tap(GameHost host, int tag) throws Exception {
        assertTrue("no button " + tag, host.tapTag(tag));
        host.frames(150);
    }

    /** Types into the input dialog and presses OK: the dialog's line after it, null once it closed. */
    static String type(GameHost host, String text) throws Exception {
        assertTrue(host.enter(text));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog.isShowing() ? ((TextView) dialog.findViewById(2131230884)).getText().toString() : null;
    }

    static String lastRequest(GameHost host) {
        return host.server.requests.get(host.server.requests.size() - 1);
    }

    static byte[] profileFile(GameHost host) throws Exception {
        return Files.readAllBytes(new File(host.activity.getFilesDir(), "mpa2_profile.pro").toPath());
    }

    /**
     * A guest's way to an account: ten units bought, the first campaign battle fought and won
     * (the battle itself is the battle jobs' part: here the enemy base falls at once), its report
     * sent as request 1; then through the result menus back to the home screen.
     */
    static void register(GameHost host) throws Exception {
        tap(host, 9);
        for (int i = 0; i < 10; i++) {
            tap(host, 2001);
        }
        tap(host, 10);
        LevelState.enemyBaseHp = 0;
        assertTrue(host.until(() -> GameRenderer.mode == 8 && Gameplay.profile.registered && !ServerSession.requesting));
        host.frames(500);
        tap(host, 107);
        tap(host, 103);
        tap(host, 11);
    }

    @Test
    public void firstRunRegistersAtTheFirstReportAndTheNextStartLogsIn() throws Exception {
        GameHost host = start(null);
        // A guest: the hello (request 8) only, no profile file, no terms card.
        assertEquals("[8]", host.server.requests.toString());
        assertEquals(256, HudRenderer.hudMode);
        assertFalse(Gameplay.profile.registered);
        assertFalse(new File(host.activity.getFilesDir(), "mpa2_profile.pro").exists());

        register(host);
        assertTrue(host.server.requests.contains("1"));
        int id = Gameplay.profile.accountId;
        String uid = Gameplay.profile.accountKey;
        assertTrue(id > 0);
        assertEquals(16, uid.length());
        ByteBuffer file = ByteBuffer.wrap(profileFile(host));
        assertEquals(64, file.capacity());
        assertEquals(id, file.getInt(4));
        // Back home the new player is asked to accept the terms (menu 24); 137 accepts and saves it.
        assertEquals(24, HudRenderer.openMenuId);
        tap(host, 137);
        assertEquals(0, HudRenderer.openMenuId);
        assertEquals(1, ByteBuffer.wrap(profileFile(host)).getInt(56));

        // The next start reads the file and logs in (request 2): the same player, with the coins
        // his ten units cost gone, terms accepted.
        int coins = Gameplay.profile.coins;
        assertTrue(coins < 3000);
        GameHost again = start(host);
        assertEquals("2", lastRequest(again));
        assertEquals(id, Gameplay.profile.accountId);
        assertEquals(uid, Gameplay.profile.accountKey);
        assertEquals(coins, Gameplay.profile.coins);
        assertTrue(Gameplay.profile.registered && Gameplay.profile.termsAccepted);
        assertTrue(HudRenderer.openMenuId != 24);
        again.stop();
    }

    @Test
    public void decliningTheTermsClosesTheGame() throws Exception {
        GameHost host = start(null);
        register(host);
        tap(host, 136);
        assertTrue(host.activity.isFinishing());
        assertEquals(0, ByteBuffer.wrap(profileFile(host)).getInt(56));
        host.stop();
    }

    @Test
    public void anAccountComesBackByItsKey() throws Exception {
        GameHost first = start(null);
        register(first);
        int id = Gameplay.profile.accountId;
        String key = Gameplay.profile.accountKey.substring(2);
        // Another device: no profile file, so a guest; settings (24), restore (117), the key dialog.
        first.activity.deleteFile("mpa2_profile.pro");
        GameHost host = start(first);
        assertFalse(Gameplay.profile.registered);
        tap(host, 24);
        tap(host, 117);
        String malformed = host.activity.getString(2131624075);
        assertEquals(malformed, type(host, key.substring(0, 13)));
        assertEquals(malformed, type(host, "x" + key.substring(1)));
        assertNull(type(host, key));
        assertTrue(host.until(() -> Gameplay.profile.registered && !ServerSession.requesting));
        assertEquals("7", lastRequest(host));
        assertEquals(id, Gameplay.profile.accountId);
        assertEquals(id, ByteBuffer.wrap(profileFile(host)).getInt(4));
        // Home again as that player: his level icon (25) is back.
        assertNotNull(HudRenderer.findUnitByTag(25));
        host.stop();
    }

    @Test
    public void aNameIsChosenInItsDialog() throws Exception {
        GameHost host = start(null);
        register(host);
        tap(host, 137);
        // The player's level badge (21) opens the name dialog while he has no name.
        tap(host, 21);
        String refused = host.activity.getString(2131624099);
        assertEquals(refused, type(host, ""));
        assertEquals(refused, type(host, "Tom#1"));
        assertEquals(host.activity.getString(2131624100) + " " + host.activity.getString(2131624140),
                type(host, "The " + host.activity.getString(2131624140)));
        // A name in any script: it travels URL-encoded and comes back in the reply.
        assertNull(type(host, "\u0639\u0644\u06cc \u0631\u0636\u0627"));
        assertTrue(host.until(() -> (ServerSession.flags & 8) != 0 && !ServerSession.requesting));
        assertEquals("6", lastRequest(host));
        assertEquals("\u0639\u0644\u06cc \u0631\u0636\u0627", Gameplay.profile.displayName);
        host.stop();
    }

    @Test
    public void settingsAreSavedAndOpenTheirPages() throws Exception {
        GameHost host = start(null);
        register(host);
        tap(host, 137);
        // A mail app on the device, so the support mail (114) can be sent.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Compose";
        shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(mail, mailApp);

        tap(host, 24);
        tap(host, 111);
        tap(host, 112);
        ByteBuffer file = ByteBuffer.wrap(profileFile(host));
        assertArrayEquals(new int[] {0, 0}, new int[] {file.getInt(28), file.getInt(32)});
        tap(host, 116);
        assertEquals(Uri.parse("https://www.studio.example/mpa2_agreement.html"), started(host).getData());
        tap(host, 115);
        assertEquals(Uri.parse("myket://comment?id=com.simiyaworld.mpa2"), started(host).getData());
        assertEquals(1, ByteBuffer.wrap(profileFile(host)).getInt(36));
        tap(host, 24);
        tap(host, 114);
        Intent sent = started(host);
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(": 0\n"));

        // The cross-promotion (menu 23) opens at the next start; 135 opens its page and is saved.
        GameHost again = start(host);
        assertFalse(GameState.soundOn || GameState.animationOn);
        assertEquals(23, HudRenderer.openMenuId);
        tap(again, 135);
        String promoted = started(again).getDataString();
        assertTrue(promoted.startsWith("myket://download/") && !promoted.endsWith("com.simiyaworld.mpa2"));
        assertEquals(1, ByteBuffer.wrap(profileFile(again)).getInt(52));
        again.stop();
    }

    /** A new level (130, menu 8) and a won battle with its picture (134, menu 3) are shared. */
    @Test
    public void sharesCarryTheTextAndThePicture() throws Exception {
        // A player at campaign level 8 with an army, in the running tournament with one battle.
        GameHost host = new GameHost(1280, 720, server -> OnlineJobsTest.returning(server, 8, 5000, 120, 1));
        assertTrue(host.framesUntilMode(6, 30_000));
        host.frames(300);
        // The tournament ends; the next poll pays its experience, a level up: menu 8 offers 130.
        host.server.clockOffset += GameServerStub.tournamentLength;
        HudRenderer.lastRefreshTime -= 60_000;
        assertTrue(host.until(() -> HudRenderer.findUnitByTag(130) != null));
        tap(host, 130);
        Intent level = started(host).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", level.getType());
        assertTrue(level.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://myket.ir/app/com.simiyaworld.mpa2"));
        tap(host, 100);
        // A campaign battle won (at once: the battle is the battle jobs' part): menu 3 offers 134.
        tap(host, 9);
        tap(host, 10);
        LevelState.enemyBaseHp = 0;
        assertTrue(host.until(() -> HudRenderer.findUnitByTag(134) != null));
        tap(host, 134);
        Intent picture = started(host).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = picture.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.simiyaworld.mpa2.fileprovider/images/image.jpg", uri.toString());
        // The type comes from the provider; the picture is the file it serves.
        assertEquals("image/jpeg", picture.getType());
        assertTrue(new File(host.activity.getCacheDir(), "images/image.jpg").length() > 0);
        host.stop();
    }

    static Intent started(GameHost host) {
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertTrue(intent != null);
        return intent;
    }

    @Test
    public void theExitCardClosesTheGame() throws Exception {
        GameHost host = start(null);
        host.back();
        host.frames(150);
        tap(host, 206);
        assertEquals(0, HudRenderer.openMenuId);
        tap(host, 23);
        tap(host, 209);
        assertTrue(host.activity.isFinishing());
        host.stop();
    }

    /** The profile file's record keeps the fields after the name, whatever that name's length in bytes. */
    @Test
    public void theProfileRecordKeepsItsFieldsWhateverTheName() {
        for (String name : new String[] {"m1", "m1234567890123\u00e9\u00e9"}) {
            PlayerProfile saved = new PlayerProfile();
            saved.resetToDefaults();
            saved.accountKey = name;
            saved.inviteStage = 2;
            saved.termsAccepted = true;
            PlayerProfile loaded = new PlayerProfile();
            loaded.fromBytes(saved.toBytes());
            assertEquals(2, loaded.inviteStage);
            assertTrue(loaded.termsAccepted);
            assertEquals(name.substring(0, Math.min(15, name.length())), loaded.accountKey);
        }
    }

    /** The text a player may give as a name or an intro code: what the replies and the request can carry. */
    @Test
    public void namesAndCodesTheProtocolCannotCarryAreRefused() {
        assertTrue(MainActivity.isValidInput(null, "Player 1", 20));
        assertFalse(MainActivity.isValidInput(null, "   ", 20));
        assertFalse(MainActivity.isValidInput(null, "abcdefghijklmnopqrstu", 20));
        for (String text : new String[] {"a%b", "a&b", "a#b", "a=b"}) {
            assertFalse(text, MainActivity.isValidInput(null, text, 20));
        }
        // An intro code (at most 9 characters) is sent unencoded: ASCII letters and digits only.
        assertTrue(MainActivity.isValidInput(null, "ZZZZ9", 9));
        for (String text : new String[] {"AB 12", "\u0639\u0644\u06cc"}) {
            assertFalse(text, MainActivity.isValidInput(null, text, 9));
        }
    }
}
