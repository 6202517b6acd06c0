/*
 * Presses the shared MIDlet's Quit soft key and waits up to five seconds for MicroEmulator to
 * report a different current MIDlet.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Quit ends the MIDlet, so it runs after GameTest (surefire's runOrder is alphabetical). */
public class QuitTest {
	@Test
	public void job03QuitEndsTheMidlet() throws Exception {
		final FirstPastThePost midlet = GameTest.startMidlet();
		GameTest.choose(Display.getDisplay(midlet).getCurrent(), "Quit");
		assertTrue(GameTest.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet, 5000));
	}
}
