/*
 * Tests the main menu's eight entries (0 to 7) and the screens they open. It covers wrapping with
 * digits and arrows, help and about, the options toggles and how they are saved to and read back
 * from record 1, the ranking screen, and whether a tune plays. Since the canvas is shared, tests
 * that turn sound off restore soundOn before they end.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 2, 14, 15, 16 and 17: the main menu and the screens it opens, options and music. */
public class MenuTest {
	private final GameCanvas game = GameHarness.game();

	@Test
	public void menuStepsAndWrapsBothWaysWithDigitsAndArrows() {
		GameHarness.toMainMenu();
		// Both directions wrap: 4 from entry 0 goes to 7, 6 from 7 goes to 0, RIGHT moves to 1,
		// and two LEFT presses go back to 7.
		GameHarness.press('4');
		assertEquals("4 from the first entry wraps to exit", 7, game.menuIndex);
		GameHarness.press('6');
		assertEquals("6 from the last entry wraps to new game", 0, game.menuIndex);
		GameHarness.press(GameHarness.action(Canvas.RIGHT));
		assertEquals(1, game.menuIndex);
		GameHarness.press(GameHarness.action(Canvas.LEFT));
		GameHarness.press(GameHarness.action(Canvas.LEFT));
		assertEquals(7, game.menuIndex);
		// Painting each of the eight entries in turn catches drawing errors for every highlight.
		for (int i = 0; i < 8; i++) {
			game.menuIndex = i;
			GameHarness.paint();
		}
	}

	@Test
	public void helpAndAboutOpenAndTheRightSoftKeyGoesBack() {
		GameHarness.choose(3);
		assertEquals("5 opens help", 6, game.screenState);
		GameHarness.paint();
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals(4, game.screenState);

		game.menuIndex = 6;
		// The FIRE game action opens the highlighted entry, just like key 5 and the left soft key.
		GameHarness.press(GameHarness.action(Canvas.FIRE));
		assertEquals("FIRE opens about", 8, game.screenState);
		GameHarness.paint();
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals(4, game.screenState);

		game.menuIndex = 3;
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertEquals("the left soft key chooses too", 6, game.screenState);
	}

	@Test
	public void optionsToggleSoundAndVibrationAndSaveOnLeaving() throws Exception {
		game.soundOn = true;
		game.vibrationOn = true;
		GameHarness.choose(4);
		assertEquals(7, game.screenState);
		assertNotNull("the menu tune is playing", game.player);
		game.optionCursor = 0;
		GameHarness.paint();
		// With the cursor on sound, key 5 turns sound off and drops the player at once.
		GameHarness.press('5');
		assertFalse(game.soundOn);
		assertNull("sound off stops the tune at once", game.player);
		GameHarness.paint();
		GameHarness.press('8');
		assertEquals(1, game.optionCursor);
		// Three presses toggle vibration off, on and off again, leaving it off for the save.
		GameHarness.press('5');
		assertFalse(game.vibrationOn);
		GameHarness.paint();
		GameHarness.press('5');
		assertTrue(game.vibrationOn);
		GameHarness.press('5');
		game.match.level = 6;
		// Leaving options writes record 1: the level as an int at offset 0, and vibration as an
		// int at offset 12, where 0 means off.
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals("back returns to the main menu", 4, game.screenState);
		byte[] header = GameHarness.record(1);
		assertEquals("the level is saved", 6, GameHarness.readInt(header, 0));
		assertEquals("vibration off is saved", 0, GameHarness.readInt(header, 12));

		// the ranking entry reads the store back, as the next start does
		game.vibrationOn = true;
		game.match.level = 1;
		// Opening the ranking reloads the store, which brings back level 6 and vibration off over
		// the values set in memory.
		GameHarness.choose(5);
		assertFalse("vibration off is read back", game.vibrationOn);
		assertEquals(6, game.match.level);
		// Sound is turned back on for the tests that follow on the shared canvas.
		game.soundOn = true;
	}

	@Test
	public void rankingShowsTheSavedRows() throws Exception {
		// Entering and leaving options saves the store, so record 2 exists before it is read.
		GameHarness.choose(4);
		GameHarness.press(GameHarness.RIGHT_SOFT);
		byte[] saved = GameHarness.record(2);
		GameHarness.choose(5);
		assertEquals(9, game.screenState);
		assertArrayEquals("the ranking shows the record store's rows", saved, game.saveData);
		GameHarness.paint();
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals(4, game.screenState);
	}

	@Test
	public void tunesPlayOnlyWhileSoundIsOn() {
		game.soundOn = true;
		game.setScreen(3);
		assertNotNull("the menu tune", game.player);
		game.setSubState(3);
		assertNotNull("the dialogue tune", game.player);
		// Tune 2 loads; the test then stops it before turning sound off.
		assertTrue(game.loadMusic(2));
		game.stopMusic();
		game.soundOn = false;
		game.setScreen(4);
		assertNull("no tune with sound off", game.player);
		// loadMusic returns false for tune 3.
		assertFalse("only the three tunes ship", game.loadMusic(3));
		game.soundOn = true;
	}
}
