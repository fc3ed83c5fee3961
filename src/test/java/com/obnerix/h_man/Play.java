/*
 * Runs an interactive game from the console. main passes the phrases path in a system property and
 * runs play under JUnit, so Robolectric can start. It prints each failure's trace and exits with 0
 * or 1. play serves the file and opens the game screen. It then reads one command a line until end
 * of input or quit, turns each into a menu click or a letter pick through Host, and prints the
 * screen again. show keeps a running count so each print lists only the new toasts.
 */
package com.obnerix.h_man;

import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: serves the phrases (stubs/server/phrases.json, or the file named as the argument)
 * from the stand-in, opens the game screen under Robolectric and plays it by commands typed one a
 * line: new, a letter A to Z, settings, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    public static void main(String[] args) {
        System.setProperty("phrases", args.length > 0 ? args[0] : "stubs/server/phrases.json");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        List<Failure> failures = JUnitCore.runClasses(Play.class).getFailures();
        failures.forEach(failure -> System.err.println(failure.getTrace()));
        // Robolectric's threads never end.
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    @Test
    public void play() throws IOException {
        Host.serve(Path.of(System.getProperty("phrases")));
        MainActivity game = Host.open().get();
        System.out.println("Type new, a letter A to Z, settings or quit.");
        int toasts = show(game, 0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Stops at end of input (null) or at quit.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String command = line.trim();
            if (command.equals("new")) {
                shadowOf(game).clickMenuItem(R.id.newgame);
            } else if (command.matches("[A-Za-z]")) {
                String letter = command.toUpperCase();
                // Host.pick clicks the guess item whatever the menu shows, so a letter is refused
                // unless Guess is visible.
                if (!Host.menu(game).contains("Guess")) {
                    System.out.println("No guess is offered now: type new.");
                } else if (!Host.pick(game, letter)) {
                    System.out.println(letter + " is guessed already.");
                }
            } else if (command.equals("settings")) {
                shadowOf(game).clickMenuItem(R.id.user);
                System.out.println("Started " + shadowOf(game).getNextStartedActivity().getComponent().getShortClassName());
            } else {
                System.out.println("Unknown command '" + command + "': type new, a letter A to Z, settings or quit.");
                // Skips reprinting the screen, since nothing changed.
                continue;
            }
            toasts = show(game, toasts);
        }
    }

    /** Prints what the screen shows, with the toasts from the given count on, and returns the new count. */
    private static int show(MainActivity game, int toasts) {
        System.out.print(Host.rows(game));
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Only toasts past the last count are printed: with 2 seen and 4 shown, the third and
        // fourth are printed.
        for (Toast toast : shown.subList(toasts, shown.size())) {
            // Reads the toast's text from the shadow's field by reflection.
            System.out.println("Toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        System.out.println("Figure: " + Host.figure(game));
        System.out.println("Menu: " + Host.menu(game));
        return shown.size();
    }
}
