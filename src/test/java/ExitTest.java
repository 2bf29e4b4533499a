import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Job 18: the exit entry ends the MIDlet. */
public class ExitTest {

	@Test
	public void exitEntryEndsTheMidlet() {
		GameHarness.game();
		assertSame(Midlet.instance, org.microemu.MIDletBridge.getCurrentMIDlet());
		GameHarness.choose(7);
		GameHarness.waitFor("MicroEmulator's launcher to take over",
				() -> org.microemu.MIDletBridge.getCurrentMIDlet() != Midlet.instance);
		assertNotSame(Midlet.instance, org.microemu.MIDletBridge.getCurrentMIDlet());
	}
}
