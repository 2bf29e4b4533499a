/*
 * Drives the campaign on the one emulated game that GameHarness starts for the whole class. Each
 * test opens a main-menu entry, or starts play, and then forces the end of a match: it pauses,
 * sets the scores and lifts matchTimer to matchDuration. It then steps through the dialogue,
 * message, result and level screens with key presses. Along the way it checks the screen and
 * sub-state numbers, the level and difficulty, speaker names and the record store. Since the
 * canvas is shared, every test first sets the state it depends on, such as the level or the menu
 * index.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 3, 4, 11, 12 and 16: the campaign from new game to the stage-clear screen. */
public class CampaignTest {
	/**
	 * GameHarness.game() launches the headless MIDlet only on its first call, so every test in
	 * this class works on the same canvas and match.
	 */
	private final GameCanvas game = GameHarness.game();
	private final FootballScreen match = game.match;

	@Test
	public void newGameLoadsLevelOneTalksCountsDownAndPlays() {
		// Starting from level 4 means the next assertion proves that new game resets the level,
		// rather than passing on a leftover value.
		match.level = 4;
		GameHarness.choose(0);
		assertEquals(2, game.screenState);
		assertEquals("new game starts at level 1", 1, match.level);
		GameHarness.paint();
		// Loading runs on the game's own ticks, so the test polls (up to 15 s in waitFor) instead
		// of asserting at once.
		GameHarness.waitFor("the pre-match dialogue", () -> game.subState == 3);
		assertEquals("level 1 is 1v1", 0, match.teamMode);
		// The difficulty table is indexed by level minus one: level 1 reads index 0, and level 5
		// below reads index 4.
		assertEquals(GameConstants.LEVEL_DIFFICULTIES[0], match.difficulty);
		GameHarness.paint();
		assertEquals("the first line's speaker", "a1", game.speakerName);
		// Key 1 advances exactly one line, from lineIndex 0 to 1, and the next paint shows the
		// second speaker.
		GameHarness.press('1');
		assertEquals("one line a key", 1, game.lineIndex);
		GameHarness.paint();
		assertEquals("b2", game.speakerName);
		// RIGHT_SOFT is key code -7; it drops the remaining lines and goes straight to sub-state 1
		// with the countdown loaded.
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals("the right soft key skips", 1, game.subState);
		// The count is checked as above 30 rather than equal to 40, because a few ticks may pass
		// between the key press and the check.
		assertTrue("the 40-tick countdown", game.countdownFrames > 30);
		GameHarness.paint();
		GameHarness.waitFor("the countdown to end and the clock to run",
				() -> game.countdownFrames == 0 && game.matchTimer > 5);
		GameHarness.paint();
	}

	@Test
	public void loadContinuesAtTheSavedLevel() {
		// Options is entry 4, and leaving it saves the level; resetting the level to 1 in memory
		// afterwards forces Load (entry 1) to read 5 back from the store.
		match.level = 5;
		GameHarness.choose(4);
		GameHarness.press(GameHarness.RIGHT_SOFT); // leaving options saves level 5
		match.level = 1;
		GameHarness.choose(1);
		assertEquals(5, match.level);
		GameHarness.waitFor("the pre-match dialogue", () -> game.subState == 3);
		assertEquals("level 5 is 1v1", 0, match.teamMode);
		assertEquals(GameConstants.LEVEL_DIFFICULTIES[4], match.difficulty);
		GameHarness.paint();
		assertEquals("level 5's script opens with its first speaker", "b1", game.speakerName);
	}

	@Test
	public void winPlaysTheAfterMatchDialogueShowsResultsAndGoesToTheNextLevel() throws Exception {
		GameHarness.startPlaying(0);
		// Home wins 4 to 2; the empty Runnable adds no set-up of its own.
		fullTime(4, 2, () -> { });
		GameHarness.waitFor("the after-match dialogue", () -> game.subState == 6);
		GameHarness.paint();
		assertEquals("level 1's after-match script", "b3", game.speakerName);
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals("the result screen", 7, game.subState);
		GameHarness.paint();
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertEquals("the next level", 2, match.level);
		// Record 1 begins with the level as a big-endian int, which readInt reassembles from its
		// first four bytes.
		assertEquals("the level is saved", 2, GameHarness.readInt(GameHarness.record(1), 0));
		GameHarness.waitFor("level 2's dialogue", () -> game.subState == 3);
		GameHarness.paint();
		assertEquals("a1", game.speakerName);
	}

	@Test
	public void drawGivesOneMinuteOfExtraTimeAndKeepsTheScore() {
		GameHarness.startPlaying(0);
		fullTime(3, 3, () -> { });
		GameHarness.waitFor("the draw message", () -> game.subState == 5);
		// resultKind 2 is the draw; the loss below shows 1.
		assertEquals(2, game.resultKind);
		GameHarness.paint();
		// Key 5 on the draw message starts extra time: matchDuration becomes 600, the timer
		// restarts at 0, and both scores stay at 3.
		GameHarness.press('5');
		assertEquals(600, game.matchDuration);
		assertEquals(0, game.matchTimer);
		GameHarness.waitFor("play to resume", () -> game.subState == 1);
		assertEquals(3, game.homeScore);
		assertEquals(3, game.awayScore);
	}

	@Test
	public void campaignLossOffersReplayWithOneAndTheMenuWithTwo() {
		GameHarness.startPlaying(0);
		lose();
		// Key 3 is ignored on the loss message, so the sub-state stays at 5.
		GameHarness.press('3');
		assertEquals("other keys do nothing", 5, game.subState);
		// Key 1 replays the same level from its dialogue, with the away score back at 0.
		GameHarness.press('1');
		GameHarness.waitFor("the level's dialogue again", () -> game.subState == 3);
		assertEquals(1, match.level);
		assertEquals(0, game.awayScore);
		// The second loss pauses the game through whilePaused, which waits for live play, so the
		// dialogue is skipped and the countdown waited out first.
		GameHarness.press(GameHarness.RIGHT_SOFT);
		GameHarness.waitFor("play", () -> game.subState == 1 && game.countdownFrames == 0);
		lose();
		GameHarness.press('2');
		assertEquals("back to the main menu", 4, game.screenState);
	}

	/**
	 * Away wins 2 to 0 at full time; the loss message is painted to catch drawing errors.
	 */
	private void lose() {
		fullTime(0, 2, () -> { });
		GameHarness.waitFor("the loss message", () -> game.subState == 5);
		assertEquals(1, game.resultKind);
		GameHarness.paint();
	}

	@Test
	public void clearingLevelNineShowsStageClearAndFiveReturnsToTheTitle() {
		GameHarness.startPlaying(0);
		// The level is set to 9 inside the pause, so this win counts as clearing level 9 instead
		// of level 1.
		fullTime(2, 0, () -> match.level = 9);
		GameHarness.waitFor("the after-match dialogue", () -> game.subState == 6);
		GameHarness.press(GameHarness.RIGHT_SOFT);
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertEquals("stage clear", 11, game.screenState);
		assertEquals(1, game.maxLevel);
		GameHarness.paint();
		// Key 1 does nothing on stage clear (screen 11); only key 5 leads to the title (screen 3).
		GameHarness.press('1');
		assertEquals(11, game.screenState);
		GameHarness.press('5');
		assertEquals("the title", 3, game.screenState);
	}

	@Test
	public void rankingKeepsTheBestFourOfTheMatchAndTheSavedRows() throws Exception {
		GameHarness.startPlaying(0);
		// saved rows: character, four stats, weighted total
		byte[] saved = new byte[48];
		// Each row's weighted total is 2*rebounds + 3*blocks + 2*steals + points, with the stats
		// stored in that order. For example, {3, 5, 0, 0, 0, 10} is character 3 with 5 rebounds,
		// giving 10; the 48-byte buffer has only its first 24 bytes filled.
		byte[][] rows = {{3, 5, 0, 0, 0, 10}, {2, 3, 0, 0, 0, 6}, {1, 1, 0, 0, 0, 2}, {0, 0, 0, 0, 1, 1}};
		for (int i = 0; i < 4; i++) {
			System.arraycopy(rows[i], 0, saved, i * 6, 6);
		}
		fullTime(9, 0, () -> {
			// The saved rows are swapped in during the pause, so the end-of-match ranking merges
			// the match's players with these four rows.
			game.saveData = saved;
			// totals 2*rebounds + 3*blocks + 2*steals + points: 18, 0, 8 and 0
			setStats(match.playerOne, 3, 2, 1, 4);
			setStats(match.playerThree, 0, 0, 0, 8);
		});
		GameHarness.waitFor("the after-match dialogue", () -> game.subState == 6);
		GameHarness.press(GameHarness.RIGHT_SOFT);
		GameHarness.press(GameHarness.LEFT_SOFT);
		// Record 2 holds the ranking rows.
		byte[] ranking = GameHarness.record(2);
		// Merging the match totals 18, 0, 8 and 0 with the saved 10, 6, 2 and 1 and keeping the
		// best four gives 18, 10, 8 and 6.
		int[] expectedTotals = {18, 10, 8, 6};
		int[] expectedCharacters = {match.playerOne.characterType, 3, match.playerThree.characterType, 2};
		for (int i = 0; i < 4; i++) {
			assertEquals("total of row " + i, expectedTotals[i], ranking[i * 6 + 5]);
			assertEquals("character of row " + i, expectedCharacters[i], ranking[i * 6]);
		}
		// Offset 4 is row 0's fourth stat, the points, so it must be player one's 4.
		assertEquals("player one's points", 4, ranking[4]);
	}

	/** Sets the score and runs the clock out in a calm possession; more holds any other set-up. */
	private void fullTime(int home, int away, Runnable more) {
		// The order matters: giveBall zeroes both scores and clears stats, so the scores come
		// after it. Putting the timer at matchDuration ends the match once play resumes, and more
		// runs last so that its changes win.
		GameHarness.whilePaused(() -> {
			GameHarness.giveBall(match.playerOne);
			game.homeScore = home;
			game.awayScore = away;
			game.matchTimer = game.matchDuration;
			more.run();
		});
	}

	/**
	 * Writes the four stats that the ranking weighs.
	 */
	private static void setStats(Actor a, int rebounds, int blocks, int steals, int points) {
		a.rebounds = rebounds;
		a.blocks = blocks;
		a.steals = steals;
		a.points = points;
	}
}
