/*
 * Drives the game screen under Robolectric through Host. Each test writes a JSON array of phrase
 * objects to a temporary file, which a loopback server returns to the app's download. The test
 * then opens the screen and checks the rows of boxes, the figure parts, the menu titles and the
 * toasts. The server starts before each test and stops after it, so a test that stops it early
 * sees a failed download. Letters are picked on the Letters screen that the guess item starts.
 */
package com.obnerix.h_man;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One phrase of two rows whose nine distinct letters are exactly the hits the winning test
     * picks.
     */
    private static final String NICE_DAY = "[{\"phrase\":\"Have a nice day\"}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Path phrases;
    private HttpServer server;

    @Before
    public void serve() throws IOException {
        phrases = folder.newFile("phrases.json").toPath();
        // Host.serve also points the JVM's HTTP proxy at this server's port, so the app's download
        // reaches this file.
        server = Host.serve(phrases);
    }

    @After
    public void stop() {
        // A delay of zero stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private MainActivity open(String json) throws IOException {
        // The file must be written before opening, since Host.open idles the main looper and the
        // download's result arrives then.
        Files.writeString(phrases, json);
        return Host.open().get();
    }

    private MainActivity newGame(String json) throws IOException {
        MainActivity game = open(json);
        shadowOf(game).clickMenuItem(R.id.newgame);
        return game;
    }

    @Test
    public void opensWithTheFigureHiddenAndOnlyNewGameOffered() throws IOException {
        Files.writeString(phrases, NICE_DAY);
        ActivityController<MainActivity> controller = Host.open();
        MainActivity game = controller.get();

        assertEquals(List.of(), Host.figure(game));
        // The arm and leg rotations are already set while the parts are hidden.
        assertEquals(45f, game.findViewById(R.id.larm).getRotation(), 0f);
        assertEquals(315f, game.findViewById(R.id.rleg).getRotation(), 0f);
        assertEquals(List.of("New Game"), Host.menu(game));
        // Runs the rest of the lifecycle so the screen's pause, resume, stop and destroy callbacks
        // run without throwing.
        controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void downloadKeepsThePhraseOfEachObject() throws IOException {
        MainActivity game = open("[{\"phrase\":\"Have a nice day\"},{\"phrase\":\"Excuse my french\"}]");

        assertEquals(List.of("Have a nice day", "Excuse my french"), game.networkPhrase);

        // A body that comes in two pieces is read whole.
        game.fillNetworkPhrase(game.istream(new SequenceInputStream(
                new ByteArrayInputStream(NICE_DAY.substring(0, 9).getBytes(StandardCharsets.UTF_8)),
                new ByteArrayInputStream(NICE_DAY.substring(9).getBytes(StandardCharsets.UTF_8))), 1000));
        // This passes only if both pieces were read, since the first nine characters end inside
        // the key name.
        assertEquals(List.of("Have a nice day"), game.networkPhrase);
    }

    @Test
    public void badJsonOrAFailedDownloadGivesNoPhrases() throws IOException {
        assertEquals(List.of(), open("no phrases here").networkPhrase);

        // With the server stopped, the proxy still names its closed port, so the connection fails.
        server.stop(0);
        assertEquals(List.of(), open(NICE_DAY).networkPhrase);
    }

    @Test
    public void withoutNetworkItSaysSoAndNewGameOnlyResets() throws IOException {
        // A null active network makes the app report no connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        MainActivity game = newGame(NICE_DAY);

        assertTrue(ShadowToast.showedToast("no network connection"));
        assertEquals("", Host.rows(game));
        assertEquals(List.of("New Game"), Host.menu(game));
    }

    @Test
    public void newGameLaysThePhraseOutInRowsOfWholeWords() throws IOException {
        MainActivity game = open("[{\"phrase\":\"The quick brown fox jumped over the fence\"}]");
        // Seeding a used letter checks that a new game clears the list.
        MainActivity.usedLetters.add("E");
        shadowOf(game).clickMenuItem(R.id.newgame);

        // E shows as _ because the used letters were cleared. Each expected row is at most ten
        // characters counting each word's trailing space: "jumped over " would be twelve, so
        // "over" starts the next row.
        assertEquals("___ _____ \n_____ ___ \n______ \n____ ___ \n_____ \n", Host.rows(game));
        assertEquals(List.of(), MainActivity.usedLetters);
        assertTrue(Host.shown(game, R.id.elogo) && Host.shown(game, R.id.noose));
        assertEquals(List.of("Guess", "New Game"), Host.menu(game));
    }

    @Test
    public void aWordLongerThanARowGetsARowOfItsOwn() {
        // No screen is opened here: the test sets secretPhrase, calls fillSegment and reads
        // segment directly.
        MainActivity game = new MainActivity();
        game.secretPhrase = "Extraordinarily good fun";
        game.fillSegment();

        // "Extraordinarily " is sixteen characters with its space, more than a row holds, so it
        // stands alone.
        assertEquals(List.of("Extraordinarily ", "good fun "), game.segment);
    }

    @Test
    public void lettersReturnsTheTappedLetterAndHidesOnesGuessed() throws IOException {
        MainActivity game = newGame(NICE_DAY);

        assertTrue(Host.pick(game, "Z"));
        assertFalse(Host.shown(game, R.id.elogo));
        assertEquals(List.of("Z"), MainActivity.usedLetters);

        // The second Z finds its button hidden, so Back is pressed and nothing changes.
        assertFalse(Host.pick(game, "Z"));
        assertEquals(List.of("Z"), MainActivity.usedLetters);
        // Five chances are left, so the refused repeat cost none.
        assertEquals(5, game.chances);
    }

    @Test
    public void hitsFillTheBoxesMissesShowTheFigureAndFillingAllWins() throws IOException {
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Collects the shadow of every MediaPlayer the game creates.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        MainActivity game = newGame(NICE_DAY);

        Host.pick(game, "A");
        // Have, a and day give three A's.
        assertTrue(ShadowToast.showedToast("There are three A's"));
        Host.pick(game, "N");
        assertTrue(ShadowToast.showedToast("There is only one N"));
        assertEquals("_A__ A \nN___ _A_ \n", Host.rows(game));

        Host.pick(game, "Z");
        assertTrue(ShadowToast.showedToast("There are no Z's"));
        assertTrue(ShadowToast.showedToast("You have five chance(s) left"));
        assertEquals(List.of("head"), Host.figure(game));
        assertFalse(Host.shown(game, R.id.noose));
        // Host registered the clip as 100 ms long, so idling that long lets it play out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of(ShadowMediaPlayer.State.END), sounds.stream().map(ShadowMediaPlayer::getState).toList());

        // These seven letters, with A and N, cover every letter of the phrase.
        for (String letter : new String[] {"H", "V", "E", "I", "C", "D", "Y"}) {
            Host.pick(game, letter);
        }
        assertEquals("HAVE A \nNICE DAY \n", Host.rows(game));
        assertEquals("You Win!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("New Game"), Host.menu(game));
    }

    @Test
    public void theSixthMissLoses() throws IOException {
        MainActivity game = newGame(NICE_DAY);

        // None of these six letters is in the phrase, so each one is a miss.
        for (String letter : new String[] {"B", "F", "G", "J", "K", "L"}) {
            Host.pick(game, letter);
        }
        assertEquals(List.of("head", "body", "larm", "rarm", "lleg", "rleg"), Host.figure(game));
        assertEquals("You Lose!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("New Game"), Host.menu(game));
    }

    @Test
    public void userItemStartsSettings() throws IOException {
        MainActivity game = open(NICE_DAY);
        shadowOf(game).clickMenuItem(R.id.user);

        assertEquals(Settings.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
