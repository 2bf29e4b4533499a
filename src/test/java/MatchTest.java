import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** Jobs 5 to 10 and 13: a quick game (2v2) and what happens in play. */
public class MatchTest {
	private final GameCanvas game = GameHarness.game();
	private final FootballScreen match = game.match;
	private final Actor one = match.playerOne;

	@Before
	public void playing() {
		if (!(game.screenState == 2 && game.subState == 1 && game.quickGame)) {
			GameHarness.startPlaying(2);
		}
	}

	/** Player one holds the ball at x, y with the court at offset; the others stand far away. */
	private void possession(int offset, int x, int y) {
		GameHarness.whilePaused(() -> {
			GameHarness.giveBall(one);
			match.pitchOffset = offset;
			GameHarness.place(one, x, y);
			GameHarness.place(match.playerTwo, x < 100 ? 190 : 0, 180);
			GameHarness.place(match.playerThree, x < 100 ? 190 : 0, 200);
			GameHarness.place(match.playerFour, x < 100 ? 150 : 40, 200);
		});
	}

	@Test
	public void quickGameIsTwoOnTwoMediumFiveMinutesWithoutDialogue() {
		GameHarness.choose(2);
		assertTrue(game.quickGame);
		GameHarness.paint();
		GameHarness.waitFor("the countdown", () -> game.subState == 1);
		assertTrue("no dialogue: the countdown starts at once", game.countdownFrames > 30);
		assertEquals(1, match.teamMode);
		assertEquals(1, match.spareIndex);
		assertEquals(3000, game.matchDuration);
		GameHarness.paint();
	}

	@Test
	public void playerMovesInEightDirectionsAndTheCourtScrolls() {
		possession(50, 100, 100);
		int y = one.height;
		GameHarness.hold('2', "moving up", () -> one.height < y);
		int x = one.width;
		GameHarness.hold(GameHarness.action(Canvas.RIGHT), "moving right", () -> one.width > x);
		int x2 = one.width, y2 = one.height;
		GameHarness.hold('7', "moving down-left", () -> one.width < x2 && one.height > y2);
		int x3 = one.width, y3 = one.height;
		GameHarness.hold('9', "moving down-right", () -> one.width > x3 && one.height > y3);
		GameHarness.paint();

		possession(50, 190, 100);
		GameHarness.hold('6', "the court scrolling right at the edge", () -> match.pitchOffset == 100);
		assertEquals(190, one.width);
		possession(50, 0, 100);
		GameHarness.hold('4', "the court scrolling left at the edge", () -> match.pitchOffset == 0);
		GameHarness.paint();
	}

	@Test
	public void computerPlayersRunAndTheClockTicks() {
		possession(100, 40, 100);
		int partnerX = match.playerTwo.width, defenderX = match.playerThree.width, timer = game.matchTimer;
		GameHarness.waitFor("the partner running and the defender closing in",
				() -> match.playerTwo.width != partnerX && match.playerThree.width < defenderX);
		GameHarness.waitFor("the clock", () -> game.matchTimer > timer + 3);
		GameHarness.paint();
	}

	@Test
	public void jumpShotInsideTheArcScoresTwoForTheShooter() {
		possession(100, 40, 100);
		assertFalse(match.isBallFar(one, one.width, one.height));
		GameHarness.hold('5', "the jump and the meter rising", () -> one.health == 3 && match.meterValue > 0);
		GameHarness.whilePaused(() -> match.meterValue = 100);
		GameHarness.waitFor("the basket", () -> game.homeScore == 2);
		assertEquals(2, one.shotCount);
		assertEquals(0, game.awayScore);
	}

	@Test
	public void shotFromBeyondTheArcScoresThree() {
		possession(100, 190, 100);
		assertTrue(match.isBallFar(one, one.width, one.height));
		GameHarness.hold('5', "the jump", () -> one.health == 3);
		GameHarness.whilePaused(() -> match.meterValue = 100);
		GameHarness.waitFor("the basket", () -> game.homeScore == 3);
		assertEquals(3, one.shotCount);
	}

	@Test
	public void dunksScoreTwoForTheAttackingSide() {
		possession(100, 40, 50);
		assertTrue(match.isNearGoal(one));
		GameHarness.hold('5', "the dunk", () -> one.health == 8);
		GameHarness.waitFor("player one's dunk", () -> game.homeScore == 2);
		assertEquals(2, one.shotCount);
		GameHarness.paint();

		Actor three = match.playerThree;
		GameHarness.whilePaused(() -> {
			GameHarness.giveBall(three);
			match.pitchOffset = 100;
			GameHarness.place(three, 40, 50);
			three.x = 190; // running away from the hoop unless it dunks
			GameHarness.place(one, 190, 200);
			GameHarness.place(match.playerTwo, 190, 220);
			game.frameCount = 50;
		});
		GameHarness.waitFor("the computer's dunk", () -> game.awayScore == 2 || three.x != 190);
		assertEquals("the away side scores", 2, game.awayScore);
		assertEquals(0, game.homeScore);
		assertEquals(2, three.shotCount);
	}

	@Test
	public void missedShotBouncesIntoALooseBallThatCanBeCaught() {
		for (int attempt = 0; attempt < 3; attempt++) {
			possession(100, 40, 100);
			GameHarness.hold('5', "the jump", () -> one.health == 3);
			GameHarness.whilePaused(() -> match.meterValue = 0); // makes one shot in 101
			GameHarness.waitFor("the release", () -> match.phase == 0 && match.state > 0);
			if (match.shotReady) {
				GameHarness.waitFor("the next possession", () -> game.subState == 1 && match.phase == 1);
				continue;
			}
			GameHarness.waitFor("the last bounce", () -> match.state == 12);
			GameHarness.whilePaused(() -> {
				// stand where the ball comes down, ahead of the computer players
				GameHarness.place(one, match.ballX - 25, 144 - 95);
				one.health = 1;
			});
			GameHarness.waitFor("the loose ball caught", () -> match.phase == 1);
			assertTrue(one.onGround);
			assertEquals(0, game.homeScore);
			return;
		}
		throw new AssertionError("three shots with an empty meter all went in");
	}

	@Test
	public void zeroPassesToThePartner() {
		possession(100, 40, 100);
		GameHarness.hold('0', "the pass", () -> one.health == 11);
		GameHarness.waitFor("the partner holding the ball and the loose ball put away",
				() -> match.playerTwo.onGround && match.ballX == -10);
		assertFalse(one.onGround);
		GameHarness.paint();
	}

	@Test
	public void hashPushesOnlyAfterSixtyTicks() {
		possession(100, 100, 150);
		GameHarness.whilePaused(() -> one.lives = 50);
		GameHarness.keyDown('#');
		GameHarness.sleep(300); // at most five ticks at 62 ms a tick
		assertNotEquals("no push before 60 ticks", 14, one.health);
		int y = one.height;
		GameHarness.waitFor("the push", () -> one.health == 14 || one.health == 15);
		GameHarness.keyUp('#');
		GameHarness.waitFor("the push moving the player", () -> one.height < y);
		GameHarness.paint();
	}

	@Test
	public void fiveStealsFromTheHolder() {
		Actor three = match.playerThree;
		for (int attempt = 0; attempt < 4 && (attempt == 0 || one.stunTimer == 0); attempt++) {
			GameHarness.whilePaused(() -> {
				GameHarness.giveBall(three);
				GameHarness.place(one, 100, 60);
				GameHarness.place(three, 110, 80);
				three.x = 190;
				GameHarness.place(match.playerTwo, 0, 200);
				GameHarness.place(match.playerFour, 0, 220);
				match.facingDir = 1;
			});
			GameHarness.hold('5', "the steal attempt", () -> one.health == 12);
			GameHarness.waitFor("the steal attempt to end", () -> one.health != 12);
		}
		assertTrue("player one has the ball", one.onGround);
		assertFalse(three.onGround);
		assertEquals("possession changes side", 0, match.attackSide);
		assertEquals("a steal is counted", 1, one.stunTimer);
		assertTrue("a stolen ball is contested", match.ballContested);
		GameHarness.whilePaused(() -> GameHarness.place(one, 190, 100));
		GameHarness.waitFor("the contest to end beyond the arc", () -> !match.ballContested);
	}

	@Test
	public void fiveBlocksAShooter() {
		Actor three = match.playerThree;
		GameHarness.whilePaused(() -> {
			GameHarness.giveBall(three);
			GameHarness.place(three, 100, 90);
			GameHarness.place(one, 100, 80);
			three.health = 3; // two frames into its jump shot
			three.velocityX = 2;
		});
		GameHarness.hold('5', "the block attempt", () -> one.health == 6);
		GameHarness.waitFor("the block", () -> one.combo == 1);
		assertFalse(three.onGround);
		assertEquals("the blocked ball bounces loose", 3, match.phase);
	}

	@Test
	public void quickGameWinShowsResultsAndTheLeftSoftKeyGoesToTheTitle() throws Exception {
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
		assertEquals("the ranking is saved", 48, GameHarness.record(2).length);
	}

	@Test
	public void shotClockViolationGivesTheBallToTheOtherSide() {
		possession(100, 40, 100);
		GameHarness.whilePaused(() -> game.frameCount = 241);
		GameHarness.waitFor("the 24-second message", () -> game.subState == 5);
		assertEquals(0, game.resultKind);
		GameHarness.paint();
		GameHarness.press('5');
		GameHarness.waitFor("the next possession", () -> game.subState == 1);
		assertEquals("the other side attacks", 1, match.attackSide);
	}

	@Test
	public void pauseMenuResumesRestartsAndLeaves() {
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertEquals(5, game.screenState);
		GameHarness.paint();
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals("the right soft key resumes", 2, game.screenState);

		game.hideNotify();
		assertEquals("losing focus pauses", 5, game.screenState);
		game.menuIndex = 0;
		GameHarness.press('6');
		GameHarness.press('6');
		assertEquals(2, game.menuIndex);
		GameHarness.press('5');
		assertEquals("help from the pause menu", 6, game.screenState);
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals("back to the pause menu", 5, game.screenState);
		GameHarness.press('4');
		GameHarness.press('5');
		assertEquals(2, game.screenState);
		assertEquals("restart clears the clock", 0, game.matchTimer);
		GameHarness.waitFor("play", () -> game.subState == 1 && game.countdownFrames == 0);

		GameHarness.press(GameHarness.LEFT_SOFT);
		game.menuIndex = 4;
		GameHarness.press('5');
		assertEquals("the main menu", 4, game.screenState);
	}
}
