/*
 * Follows the start-up screens by number: splash 1, cover 12, music prompt 10, title 3 and main
 * menu 4. Instead of waiting in real time, it moves match.startTime back by 3000 ms to let the
 * timed screens pass.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: logo splash, cover, music prompt, title, main menu. */
public class StartUpTest {

	@Test
	public void splashCoverMusicPromptTitleThenMenu() {
		GameCanvas game = GameHarness.game();
		assertEquals("the logo splash shows first", 1, game.screenState);
		GameHarness.paint();
		GameHarness.press('5');
		// A key skips the splash to the cover (12) without waiting.
		assertEquals("a key skips the splash", 12, game.screenState);
		GameHarness.paint();
		// Moving the start time back 3000 ms makes the cover's 3 s pass at once.
		game.match.startTime -= 3000;
		GameHarness.waitFor("the music prompt after 3 s of cover", () -> game.screenState == 10);
		GameHarness.paint();
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertFalse("right soft key turns music off", game.soundOn);
		assertEquals(3, game.screenState);

		// The prompt is opened again to test the other soft key.
		game.setScreen(10);
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertTrue("left soft key turns music on", game.soundOn);
		assertEquals("the title follows the prompt", 3, game.screenState);
		GameHarness.paint();
		GameHarness.press('1');
		assertEquals("any key opens the main menu", 4, game.screenState);
		GameHarness.paint();
	}

	@Test
	public void splashMovesOnByItselfAfterThreeSeconds() {
		GameCanvas game = GameHarness.game();
		game.setScreen(1);
		// The splash, too, is timed from match.startTime.
		game.match.startTime = System.currentTimeMillis() - 3000;
		GameHarness.waitFor("the cover", () -> game.screenState == 12);
	}
}
