import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 18: the exit entry ends the MIDlet. */
public class ExitTest {

	@Test
	public void exitEntryEndsTheMidlet() {
		GameHarness.game();
		assertSame(Midlet.instance, MIDletBridge.getCurrentMIDlet());
		GameHarness.toMainMenu();
		// Entry 7 is exit.
		GameHarness.game().menuIndex = 7;
		// no event follows: the MIDlet's event queue ends with it
		MIDletBridge.getMIDletAccess(Midlet.instance).getDisplayAccess().keyPressed('5');
		// Passes once the emulator's current MIDlet is no longer this one.
		GameHarness.waitFor("MicroEmulator's launcher to take over",
				() -> MIDletBridge.getCurrentMIDlet() != Midlet.instance);
	}
}
