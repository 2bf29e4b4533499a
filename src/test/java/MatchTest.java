/*
 * Plays a quick game on the shared canvas and tests moves and scoring through real key events.
 * Each test first sets the scene inside GameHarness.whilePaused: the match is paused with the left
 * soft key, the actors, ball and counters are set while no tick runs, and play resumes with the
 * right soft key. It then holds keys, or waits, until a field shows the expected result. Actor
 * actions and match phases are checked by their numbers: for example, action 3 is the jump shot, 8
 * the dunk, 11 the pass, 12 the steal and 6 the block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** Jobs 5 to 10 and 13: a quick game (2v2) and what happens in play. */
public class MatchTest {
	/**
	 * The canvas is shared with every test in this class, and the tests may run in any order.
	 */
	private final GameCanvas game = GameHarness.game();
	private final FootballScreen match = game.match;
	private final Actor one = match.playerOne;

	/**
	 * A new quick game (entry 2) starts only when the canvas is not already in quick-game play.
	 * For example, the win test leaves it on the title with quickGame false, so the next test
	 * starts again.
	 */
	@Before
	public void playing() {
		if (!(game.screenState == 2 && game.subState == 1 && game.quickGame)) {
			GameHarness.startPlaying(2);
		}
	}

	/** Player one holds the ball at x, y with the court at offset; the others stand far away. */
	private void possession(int offset, int x, int y) {
		// giveBall comes first, because it resets every actor's action and push counter before the
		// positions are set.
		GameHarness.whilePaused(() -> {
			GameHarness.giveBall(one);
			match.pitchOffset = offset;
			GameHarness.place(one, x, y);
			// The three other players stand on the far side from player one: at x 190 or 150 when
			// player one is left of 100, otherwise at x 0 or 40.
			GameHarness.place(match.playerTwo, x < 100 ? 190 : 0, 180);
			GameHarness.place(match.playerThree, x < 100 ? 190 : 0, 200);
			GameHarness.place(match.playerFour, x < 100 ? 150 : 40, 200);
		});
	}

	@Test
	public void quickGameIsTwoOnTwoMediumFiveMinutesWithoutDialogue() {
		// Choosing quick game again restarts it, so the no-dialogue countdown can be seen from the
		// start.
		GameHarness.choose(2);
		assertTrue(game.quickGame);
		GameHarness.paint();
		GameHarness.waitFor("the countdown", () -> game.subState == 1);
		assertTrue("no dialogue: the countdown starts at once", game.countdownFrames > 30);
		assertEquals(1, match.teamMode);
		// Quick game sets 2v2 (teamMode 1), difficulty 1 and a matchDuration of 3000.
		assertEquals(1, match.difficulty);
		assertEquals(3000, game.matchDuration);
		GameHarness.paint();
	}

	@Test
	public void playerMovesInEightDirectionsAndTheCourtScrolls() {
		possession(50, 100, 100);
		int y = one.y;
		// Key 2 moves up (y falls), while keys 7 and 9 move diagonally down-left and down-right.
		GameHarness.hold('2', "moving up", () -> one.y < y);
		int x = one.x;
		GameHarness.hold(GameHarness.action(Canvas.RIGHT), "moving right", () -> one.x > x);
		int x2 = one.x, y2 = one.y;
		GameHarness.hold('7', "moving down-left", () -> one.x < x2 && one.y > y2);
		int x3 = one.x, y3 = one.y;
		GameHarness.hold('9', "moving down-right", () -> one.x > x3 && one.y > y3);
		GameHarness.paint();

		// At the right edge (x 190) the player stays put while the court scrolls, until
		// pitchOffset stops at 100; at x 0 the court scrolls back to offset 0.
		possession(50, 190, 100);
		GameHarness.hold('6', "the court scrolling right at the edge", () -> match.pitchOffset == 100);
		assertEquals(190, one.x);
		possession(50, 0, 100);
		GameHarness.hold('4', "the court scrolling left at the edge", () -> match.pitchOffset == 0);
		GameHarness.paint();
	}

	@Test
	public void computerPlayersRunAndTheClockTicks() {
		// At offset 100 with player one at x 40, the defender starts at x 190, so closing in means
		// its x decreases.
		possession(100, 40, 100);
		int partnerX = match.playerTwo.x, defenderX = match.playerThree.x, timer = game.matchTimer;
		GameHarness.waitFor("the partner running and the defender closing in",
				() -> match.playerTwo.x != partnerX && match.playerThree.x < defenderX);
		// The clock must have advanced by more than 3 ticks.
		GameHarness.waitFor("the clock", () -> game.matchTimer > timer + 3);
		GameHarness.paint();
	}

	@Test
	public void jumpShotInsideTheArcScoresTwoForTheShooter() {
		possession(100, 40, 100);
		assertFalse(match.isBeyondArc(one, one.x, one.y));
		// Holding 5 inside the arc starts the jump shot; the meter is then set to 100 during a
		// pause, so the shot's result does not rest on timing.
		GameHarness.hold('5', "the jump and the meter rising", () -> one.action == 3 && match.meterValue > 0);
		GameHarness.whilePaused(() -> match.meterValue = 100);
		GameHarness.waitFor("the basket", () -> game.homeScore == 2);
		assertEquals(2, one.points);
		assertEquals(0, game.awayScore);
	}

	@Test
	public void shotFromBeyondTheArcScoresThree() {
		// From x 190 the shot is beyond the arc, and a made shot scores 3 instead of 2.
		possession(100, 190, 100);
		assertTrue(match.isBeyondArc(one, one.x, one.y));
		GameHarness.hold('5', "the jump", () -> one.action == 3);
		GameHarness.whilePaused(() -> match.meterValue = 100);
		GameHarness.waitFor("the basket", () -> game.homeScore == 3);
		assertEquals(3, one.points);
	}

	@Test
	public void dunksScoreTwoForTheAttackingSide() {
		// At y 50 the player is near the goal, so key 5 gives a dunk (action 8) instead of a jump
		// shot.
		possession(100, 40, 50);
		assertTrue(match.isNearGoal(one));
		GameHarness.hold('5', "the dunk", () -> one.action == 8);
		GameHarness.waitFor("player one's dunk", () -> game.homeScore == 2);
		assertEquals(2, one.points);
		GameHarness.paint();

		Actor three = match.playerThree;
		GameHarness.whilePaused(() -> {
			GameHarness.giveBall(three);
			match.pitchOffset = 100;
			GameHarness.place(three, 40, 50);
			three.targetX = 190; // running away from the hoop unless it dunks
			GameHarness.place(one, 190, 200);
			GameHarness.place(match.playerTwo, 190, 220);
			// Possession starts at 50 ticks rather than 0.
			game.possessionTicks = 50;
		});
		// The wait also ends if the computer changes its target from the marker 190, so a skipped
		// dunk fails at once instead of timing out.
		GameHarness.waitFor("the computer's dunk", () -> game.awayScore == 2 || three.targetX != 190);
		assertEquals("the away side scores", 2, game.awayScore);
		assertEquals(0, game.homeScore);
		assertEquals(2, three.points);
	}

	@Test
	public void missedShotBouncesIntoALooseBallThatCanBeCaught() {
		// An empty meter can still score, so up to three shots are tried; on a make the test waits
		// for the next possession and shoots again.
		for (int attempt = 0; attempt < 3; attempt++) {
			possession(100, 40, 100);
			GameHarness.hold('5', "the jump", () -> one.action == 3);
			GameHarness.whilePaused(() -> match.meterValue = 0); // makes one shot in 101
			GameHarness.waitFor("the release", () -> match.phase == 0 && match.ballState > 0);
			if (match.shotGoesIn) {
				GameHarness.waitFor("the next possession", () -> game.subState == 1 && match.phase == 1);
				continue;
			}
			// ballState 12 is the last bounce; the player is moved under the ball before it
			// settles.
			GameHarness.waitFor("the last bounce", () -> match.ballState == 12);
			GameHarness.whilePaused(() -> {
				// stand where the ball comes down, ahead of the computer players
				GameHarness.place(one, match.ballX - 25, 144 - 95);
				one.action = 1;
			});
			// Phase 1 means someone holds the ball again, here player one.
			GameHarness.waitFor("the loose ball caught", () -> match.phase == 1);
			assertTrue(one.hasBall);
			assertEquals(0, game.homeScore);
			return;
		}
		throw new AssertionError("three shots with an empty meter all went in");
	}

	@Test
	public void zeroPassesToThePartner() {
		possession(100, 40, 100);
		// Key 0 passes (action 11); the partner must end up holding the ball.
		GameHarness.hold('0', "the pass", () -> one.action == 11);
		GameHarness.waitFor("the partner holding the ball and the loose ball put away",
				() -> match.playerTwo.hasBall && match.ballX == -10);
		assertFalse(one.hasBall);
		GameHarness.paint();
	}

	@Test
	public void hashPushesOnlyAfterSixtyTicks() {
		possession(100, 100, 150);
		// With 50 ticks since the last push, and at most five ticks in the 300 ms wait, the count
		// reaches at most 55. That is below 60, so no push (action 14) may start yet.
		GameHarness.whilePaused(() -> one.ticksSincePush = 50);
		GameHarness.keyDown('#');
		GameHarness.sleep(300); // at most five ticks at 62 ms a tick
		assertNotEquals("no push before 60 ticks", 14, one.action);
		int y = one.y;
		GameHarness.waitFor("the push", () -> one.action == 14 || one.action == 15);
		GameHarness.keyUp('#');
		// The push must move the player up, so y has to fall.
		GameHarness.waitFor("the push moving the player", () -> one.y < y);
		GameHarness.paint();
	}

	@Test
	public void fiveStealsFromTheHolder() {
		Actor three = match.playerThree;
		// Up to four attempts are made, and a new one starts only while no steal has been counted.
		for (int attempt = 0; attempt < 4 && (attempt == 0 || one.steals == 0); attempt++) {
			GameHarness.whilePaused(() -> {
				GameHarness.giveBall(three);
				GameHarness.place(one, 100, 60);
				GameHarness.place(three, 110, 80);
				three.targetX = 190;
				GameHarness.place(match.playerTwo, 0, 200);
				GameHarness.place(match.playerFour, 0, 220);
				// facingDir 1 is set so that player one faces the holder.
				match.facingDir = 1;
			});
			GameHarness.hold('5', "the steal attempt", () -> one.action == 12);
			GameHarness.waitFor("the steal attempt to end", () -> one.action != 12);
		}
		assertTrue("player one has the ball", one.hasBall);
		assertFalse(three.hasBall);
		assertEquals("possession changes side", 0, match.attackSide);
		assertEquals("a steal is counted", 1, one.steals);
		assertTrue("a stolen ball is contested", match.ballContested);
		// Moving the player beyond the arc, at x 190, ends the contest on the stolen ball.
		GameHarness.whilePaused(() -> GameHarness.place(one, 190, 100));
		GameHarness.waitFor("the contest to end beyond the arc", () -> !match.ballContested);
	}

	@Test
	public void fiveBlocksAShooter() {
		Actor three = match.playerThree;
		GameHarness.whilePaused(() -> {
			GameHarness.giveBall(three);
			GameHarness.place(three, 100, 90);
			// Player one stands 10 px above the shooter, who is mid-jump-shot.
			GameHarness.place(one, 100, 80);
			three.action = 3; // two frames into its jump shot
			three.animationTick = 2;
		});
		GameHarness.hold('5', "the block attempt", () -> one.action == 6);
		GameHarness.waitFor("the block", () -> one.blocks == 1);
		assertFalse(three.hasBall);
		// A block sets phase 3, a loose bouncing ball.
		assertEquals("the blocked ball bounces loose", 3, match.phase);
	}

	@Test
	public void quickGameWinShowsResultsAndTheLeftSoftKeyGoesToTheTitle() throws Exception {
		// giveBall zeroes both scores, so the home 2 is set after it; quick game goes straight to
		// the results (sub-state 7) with no dialogue.
		GameHarness.whilePaused(() -> {
			GameHarness.giveBall(one);
			game.homeScore = 2;
			game.matchTimer = game.matchDuration;
		});
		GameHarness.waitFor("the result screen", () -> game.subState == 7);
		GameHarness.paint();
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertEquals("the title", 3, game.screenState);
		assertFalse(game.quickGame);
		// The ranking record holds 48 bytes.
		assertEquals("the ranking is saved", 48, GameHarness.record(2).length);
	}

	@Test
	public void shotClockViolationGivesTheBallToTheOtherSide() {
		possession(100, 40, 100);
		// A possessionTicks of 241 brings up the 24-second message, resultKind 0.
		GameHarness.whilePaused(() -> game.possessionTicks = 241);
		GameHarness.waitFor("the 24-second message", () -> game.subState == 5);
		assertEquals(0, game.resultKind);
		GameHarness.paint();
		GameHarness.press('5');
		GameHarness.waitFor("the next possession", () -> game.subState == 1);
		// The home side (0) had the ball, so after key 5 the away side (1) attacks.
		assertEquals("the other side attacks", 1, match.attackSide);
	}

	@Test
	public void pauseMenuResumesRestartsAndLeaves() {
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertEquals(5, game.screenState);
		GameHarness.paint();
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals("the right soft key resumes", 2, game.screenState);

		// hideNotify is called directly, not through the event queue, and it pauses the game on
		// its own.
		game.hideNotify();
		assertEquals("losing focus pauses", 5, game.screenState);
		game.menuIndex = 0;
		// From pause entry 0, two presses of 6 reach entry 2, help.
		GameHarness.press('6');
		GameHarness.press('6');
		assertEquals(2, game.menuIndex);
		GameHarness.press('5');
		assertEquals("help from the pause menu", 6, game.screenState);
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals("back to the pause menu", 5, game.screenState);
		// Key 4 steps back to entry 1, which restarts the match with the clock at 0.
		GameHarness.press('4');
		GameHarness.press('5');
		assertEquals(2, game.screenState);
		assertEquals("restart clears the clock", 0, game.matchTimer);
		GameHarness.waitFor("play", () -> game.subState == 1 && game.countdownFrames == 0);

		GameHarness.press(GameHarness.LEFT_SOFT);
		// Pause entry 4 leaves for the main menu.
		game.menuIndex = 4;
		GameHarness.press('5');
		assertEquals("the main menu", 4, game.screenState);
	}
}
