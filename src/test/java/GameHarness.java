import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;

/**
 * Runs the real MIDlet in MicroEmulator's headless launcher, in this JVM, and drives its canvas
 * as the phone does. One game per JVM: each test class runs in a JVM of its own.
 */
final class GameHarness {
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;
	private static final ByteArrayOutputStream errors = new ByteArrayOutputStream();
	/**
	 * Volatile because the event thread writes it while any thread that prints reads it.
	 */
	private static volatile Thread painter;

	private GameHarness() {
	}

	static GameCanvas game() {
		// Only the first call starts the emulator, and later calls return the same canvas.
		if (Midlet.instance == null) {
			final PrintStream err = System.err;
			// what the painting thread prints to System.err is an error of the screen it draws
			System.setErr(new PrintStream(new OutputStream() {
				public void write(int b) {
					if (Thread.currentThread() == painter) {
						errors.write(b);
					}
					// Output is copied, so everything still reaches the real System.err.
					err.write(b);
				}
			}, true));
			// The memory record store keeps saved data only for this JVM.
			org.microemu.app.Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory",
					"--resizableDevice", "240", "320", "Midlet"});
			waitFor("the MIDlet to start", () -> Midlet.instance != null && Midlet.instance.canvas != null);
		}
		return Midlet.instance.canvas;
	}

	static FootballScreen match() {
		return game().match;
	}

	static void waitFor(String what, BooleanSupplier condition) {
		// Fails after 15 seconds instead of hanging the build.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			sleep(5);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the task on MicroEmulator's event thread, after the events already queued. */
	static void onEventThread(Runnable task) {
		final CountDownLatch done = new CountDownLatch(1);
		// An array so the lambda can hand back what it caught.
		final Throwable[] failure = new Throwable[1];
		Midlet.display.callSerially(() -> {
			try {
				task.run();
			} catch (Throwable t) {
				failure[0] = t;
			} finally {
				done.countDown();
			}
		});
		// Waits through waitFor so a stuck event thread fails at 15 seconds.
		waitFor("the event thread", () -> done.getCount() == 0);
		// Errors, assertion failures among them, are rethrown unwrapped so JUnit reports them as
		// failures.
		if (failure[0] instanceof Error) {
			throw (Error) failure[0];
		} else if (failure[0] != null) {
			throw new RuntimeException(failure[0]);
		}
	}

	/** Key events go through the device's event queue, as the phone's keypad sends them. */
	static void keyDown(int keyCode) {
		MIDletBridge.getMIDletAccess(Midlet.instance).getDisplayAccess().keyPressed(keyCode);
		// The empty task queues behind the key, so when this returns the key has been handled.
		onEventThread(() -> { });
	}

	static void keyUp(int keyCode) {
		MIDletBridge.getMIDletAccess(Midlet.instance).getDisplayAccess().keyReleased(keyCode);
		onEventThread(() -> { });
	}

	static void press(int keyCode) {
		keyDown(keyCode);
		keyUp(keyCode);
	}

	/** Holds the key down until the condition holds, as a player keeps a key pressed. */
	static void hold(int keyCode, String what, BooleanSupplier until) {
		keyDown(keyCode);
		try {
			waitFor(what, until);
		} finally {
			keyUp(keyCode);
		}
	}

	/** The key code that the device sends for a game action such as Canvas.RIGHT. */
	static int action(int gameAction) {
		return game().getKeyCode(gameAction);
	}

	/** Paints the current screen the way the phone does and fails on any error it reports. */
	static void paint() {
		onEventThread(() -> {
			// Set on the event thread itself, so only what the paint prints is collected.
			painter = Thread.currentThread();
			errors.reset();
			try {
				game().paint(Image.createImage(240, 320).getGraphics());
			} finally {
				painter = null;
			}
		});
		// Checked after the paint has finished on the event thread.
		assertEquals("errors while painting screen " + game().screenState, "", errors.toString());
	}

	static void toMainMenu() {
		game().setScreen(4);
		game().menuIndex = 0;
	}

	/** Chooses a main-menu entry with key 5. */
	static void choose(int menuIndex) {
		toMainMenu();
		game().menuIndex = menuIndex;
		press('5');
	}

	/** Waits through loading, skips the dialogue if there is one, and waits out the countdown. */
	static void startPlaying(int menuIndex) {
		choose(menuIndex);
		// A quick game has no dialogue, so either state may come first.
		waitFor("the dialogue or the countdown", () -> game().subState == 3 || game().subState == 1);
		if (game().subState == 3) {
			press(RIGHT_SOFT);
		}
		// A timer above zero shows at least one tick of play after the countdown.
		waitFor("play to begin", () -> game().subState == 1 && game().countdownFrames == 0 && game().matchTimer > 0);
	}

	/**
	 * Pauses the match with the left soft key, runs the set-up while no tick runs, and resumes with
	 * the right soft key.
	 */
	static void whilePaused(Runnable setUp) {
		// The pause key has to land in live play outside a goal pause for the next check to hold.
		waitFor("live play", () -> game().screenState == 2 && game().subState == 1 && game().goalPauseFrames <= 0);
		press(LEFT_SOFT);
		assertEquals(5, game().screenState);
		// Gives any tick already under way time to finish before the set-up writes match state.
		sleep(150);
		setUp.run();
		press(RIGHT_SOFT);
		assertEquals(2, game().screenState);
	}

	/** A calm possession: actor holds the ball, nobody moves toward a shot or a push. */
	static void giveBall(Actor holder) {
		FootballScreen m = match();
		Actor[] all = {m.playerOne, m.playerTwo, m.playerThree, m.playerFour};
		for (Actor a : all) {
			a.hasBall = a == holder;
			a.action = a == holder ? 1 : 7;
			a.animationTick = 0;
			a.shadowX = 0;
			a.shadowY = 0;
			a.ticksSincePush = 0;
		}
		m.attackSide = holder == m.playerOne || holder == m.playerTwo ? 0 : 1;
		m.phase = 1;
		m.ballState = 0;
		m.shotGoesIn = false;
		m.ballContested = false;
		m.meterValue = 0;
		game().possessionTicks = 0;
		game().countdownFrames = 0;
		// Both scores and the stats end up zero, so callers set scores after this.
		game().homeScore = 0;
		game().awayScore = 0;
		m.clearStats();
	}

	static void place(Actor a, int x, int y) {
		a.x = x;
		a.y = y;
		a.targetX = x;
		a.targetY = y;
	}

	static byte[] record(int id) throws Exception {
		// With false the store is not created, so this fails if nothing has been saved yet.
		RecordStore store = RecordStore.openRecordStore("freestyle", false);
		try {
			return store.getRecord(id);
		} finally {
			store.closeRecordStore();
		}
	}

	static int readInt(byte[] data, int offset) {
		// Big-endian: the bytes 0, 0, 0, 6 read as 6.
		return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | data[offset + 3] & 0xFF;
	}
}
