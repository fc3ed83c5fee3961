package com.obnerix.h_man;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import example.phrases.PhraseServer;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part under Robolectric, shared by the tests and the start (Play): it serves the
 * phrases, opens the game screen, delivers menu choices and letters as a device would, and reads
 * back what the screen shows.
 */
final class Host {
    private Host() {
    }

    /**
     * Serves the phrases file from the stand-in in stubs/, points the app's HTTP requests at it,
     * and tells Robolectric about the sound clip. The download runs as soon as it is started.
     */
    static HttpServer serve(Path phrases) throws IOException {
        HttpServer server = PhraseServer.start(phrases);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://com.obnerix.h_man/" + R.raw.sbow),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return server;
    }

    /** Opens the game screen and lets the download's result arrive. */
    static ActivityController<MainActivity> open() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Selects the guess item, then on the Letters screen that it starts taps the letter's button,
     * or leaves with Back where the button is hidden, and hands the result back. Returns whether
     * the letter was offered.
     */
    static boolean pick(MainActivity game, String letter) {
        shadowOf(game).clickMenuItem(R.id.guess);
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        Letters letters = Robolectric.buildActivity(Letters.class, started).setup().get();
        View button = letters.findViewById(
                letters.getResources().getIdentifier("text" + letter, "id", letters.getPackageName()));
        boolean offered = button.getVisibility() == View.VISIBLE;
        if (offered) {
            button.performClick();
        } else {
            letters.onBackPressed();
        }
        shadowOf(game).receiveResult(started, shadowOf(letters).getResultCode(), shadowOf(letters).getResultIntent());
        return offered;
    }

    /** The titles of the menu items shown, as the action bar builds the menu. */
    static List<String> menu(MainActivity game) {
        Menu menu = new PopupMenu(game, game.getWindow().getDecorView()).getMenu();
        game.onCreateOptionsMenu(menu);
        game.onPrepareOptionsMenu(menu);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                shown.add(item.getTitle().toString());
            }
        }
        return shown;
    }

    static boolean shown(MainActivity game, int id) {
        return game.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The figure parts shown, by id. */
    static List<String> figure(MainActivity game) {
        List<String> shown = new ArrayList<>();
        for (int id : new int[] {R.id.head, R.id.body, R.id.larm, R.id.rarm, R.id.lleg, R.id.rleg}) {
            if (shown(game, id)) {
                shown.add(game.getResources().getResourceEntryName(id));
            }
        }
        return shown;
    }

    /** The rows of boxes, one a line: a guessed letter, _ for one not yet guessed, a blank for a space. */
    static String rows(MainActivity game) {
        LinearLayout rows = game.findViewById(R.id.linearLayoutLetters);
        StringBuilder text = new StringBuilder();
        for (int x = 0; x < rows.getChildCount(); x++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(x);
            for (int y = 0; y < row.getChildCount(); y++) {
                TextView box = (TextView) row.getChildAt(y);
                text.append(box.getVisibility() != View.VISIBLE ? " " : box.getText().length() == 0 ? "_" : box.getText());
            }
            text.append('\n');
        }
        return text.toString();
    }
}
