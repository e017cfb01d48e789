/*
 * Base for the Robolectric tests. Before each test it empties the engine log named by
 * GAME_ENGINE_LOG and starts GameActivity through create, start and resume. Tests read the log
 * with engine() and wait with until or engineGot, which poll while running the main looper, so
 * work posted back from background threads completes.
 */
package com.solsatra.android.ANMP.GloftHA16113;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the game as a user does; the test plays the engine and reads what the engine stand-in got. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
  /**
   * Read once when the class loads, so the variable must be set for the test run.
   */
  static final Path ENGINE_LOG = Paths.get(System.getenv("GAME_ENGINE_LOG"));

  protected GameActivity activity;

  @Before
  public void startGame() throws Exception {
    // Truncates the log so lines from earlier tests cannot match.
    Files.write(ENGINE_LOG, new byte[0]);
    activity = Robolectric.buildActivity(GameActivity.class).setup().get();
  }

  protected static List<String> engine() throws Exception {
    return Files.readAllLines(ENGINE_LOG);
  }

  /** Runs the main looper until done, for up to 10 s. */
  protected static void until(Callable<Boolean> done) throws Exception {
    // 200 rounds of 50 ms give about 10 s; idling each round runs runnables posted to the UI
    // thread.
    for (int i = 0; i < 200 && !done.call(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Fails the test if the condition never held.
    assertTrue(done.call());
  }

  protected static void engineGot(String line) throws Exception {
    until(() -> engine().contains(line));
  }
}
