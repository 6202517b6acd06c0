/*
 * Plays the game's jobs in name order on one MIDlet that MicroEmulator starts headless with
 * in-memory record storage, then checks the money and drawing rules directly. startMidlet reuses a
 * running MIDlet, so each test begins on the screen and values the previous test left, and the
 * jobs only pass in sequence. Keys go in as press and release pairs, soft keys through the
 * screen's own listener, and results are read from HorseRace's static fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The jobs of shared/jobs.md, played in order on the MIDlet as MicroEmulator starts it, then the
 * rules they rest on. The game keeps its state in static fields, read here by reflection.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	/**
	 * Key codes passed straight to keyPressed; digit keys are sent as their character values, such
	 * as '7' and '8'.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;

	/**
	 * Reset before every test; game is whatever Displayable is current, so a test must not end
	 * with another screen, such as Help, still showing.
	 */
	FirstPastThePost midlet;
	HorseRace game;

	/**
	 * Starts the MIDlet only when none of this type is current, so all tests here and in QuitTest
	 * share one instance, then fails unless a screen appears within five seconds.
	 */
	static FirstPastThePost startMidlet() throws Exception {
		if (!(MIDletBridge.getCurrentMIDlet() instanceof FirstPastThePost)) {
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "FirstPastThePost"});
		}
		final FirstPastThePost midlet = (FirstPastThePost) MIDletBridge.getCurrentMIDlet();
		assertTrue("screen shown", waitUntil(() -> Display.getDisplay(midlet).getCurrent() != null, 5000));
		return midlet;
	}

	@Before
	public void start() throws Exception {
		midlet = startMidlet();
		game = (HorseRace) Display.getDisplay(midlet).getCurrent();
	}

	/**
	 * The null target works only because the fields are static; a misspelt name throws
	 * NoSuchFieldException.
	 */
	static Object get(String name) throws Exception {
		Field field = HorseRace.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	static void set(String name, Object value) throws Exception {
		Field field = HorseRace.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static int getInt(String name) throws Exception {
		return ((Integer) get(name)).intValue();
	}

	/**
	 * The constant's name doubles as the failure message, and its value is compared with
	 * screenState.
	 */
	static void assertScreen(String state) throws Exception {
		assertEquals(state, get(state), get("screenState"));
	}

	void press(int... keys) {
		for (int key : keys) {
			game.keyPressed(key);
			game.keyReleased(key);
		}
	}

	/** Runs a soft-key command as the host does: the displayable's own listener gets it. */
	static void choose(Displayable screen, String label) throws Exception {
		// Displayable has no public getters for its commands or listener in the MIDP API, so both
		// are reached by reflection.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		// The first command whose label matches exactly is run, on this thread rather than through
		// the display's event queue.
		for (Object command : (Vector<?>) commands.invoke(screen)) {
			if (((Command) command).getLabel().equals(label)) {
				((CommandListener) listener.invoke(screen)).commandAction((Command) command, screen);
				return;
			}
		}
		throw new AssertionError("no command " + label);
	}

	/**
	 * The condition is checked at least once and then every 20 ms, so a 5000 ms limit can run
	 * about 20 ms over; exceptions from the condition propagate.
	 */
	static boolean waitUntil(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) return false;
			Thread.sleep(20);
		}
		return true;
	}

	@Test
	public void job01StartShowsTheAnimatedIntro() throws Exception {
		assertScreen("STATE_INTRO");
		// introY rising past 3 shows the logo animation moves without any key.
		assertTrue("logo slides in", waitUntil(() -> getInt("introY") > 3, 5000));
	}

	@Test
	public void job02HelpAndBack() throws Exception {
		final Display display = Display.getDisplay(midlet);
		choose(game, "Help");
		// The screen switch is waited for because it is not immediate, and Back must restore the
		// game, or the next test's cast fails.
		assertTrue(waitUntil(() -> "Help".equals(display.getCurrent().getTitle()), 5000));
		choose(display.getCurrent(), "Back");
		assertTrue(waitUntil(() -> display.getCurrent() == game, 5000));
	}

	@Test
	public void job04IntroTitleAndNewGame() throws Exception {
		// '7' skips the intro; SELECT on the title starts a new game with 50 cash, a course and at
		// least six horse names.
		press('7');
		assertScreen("STATE_TITLE");
		assertTrue("credits scroll", waitUntil(() -> getInt("titleScroll") > 3, 5000));
		press(SELECT);
		assertScreen("STATE_HORSE_MENU");
		assertEquals(50, getInt("cash"));
		assertTrue(get("courseName") != null && ((String[]) get("horseNames"))[5] != null);
	}

	@Test
	public void job06ChooseHorseWithWrappingBar() throws Exception {
		// UP from the top wraps to the last entry, 5, and DOWN from there wraps to 0; two presses
		// of '8' then step down to horse 2.
		press(UP);
		assertEquals(5, getInt("selection"));
		press(DOWN);
		assertEquals(0, getInt("selection"));
		press('8', '8', SELECT);
		assertEquals(2, getInt("chosenHorse"));
		assertScreen("STATE_BET_TYPE");
	}

	@Test
	public void job07BetTypeWraps() throws Exception {
		set("stake", 9);
		press(DOWN, DOWN);
		assertEquals(0, getInt("selection"));
		// UP from entry 0 wraps to the last one, which selects bet type 3.
		press(UP, SELECT);
		assertEquals(3, getInt("betType"));
		assertEquals(1, getInt("stake"));
		assertScreen("STATE_STAKE");
	}

	@Test
	public void job08StakeWrapsAndRepeatsWhileHeld() throws Exception {
		// LEFT from stake 1 wraps to all the cash, and RIGHT from there wraps back to 1.
		press(LEFT);
		assertEquals(getInt("cash"), getInt("stake"));
		press(RIGHT);
		assertEquals(1, getInt("stake"));
		// Held without release, UP must keep raising the stake past 4; after release the stake
		// must not change for half a second.
		game.keyPressed(UP);
		assertTrue("held key repeats", waitUntil(() -> getInt("stake") > 4, 3000));
		game.keyReleased(UP);
		int held = getInt("stake");
		Thread.sleep(500);
		assertEquals(held, getInt("stake"));
		press(SELECT);
		assertScreen("STATE_CONFIRM");
	}

	@Test
	public void job09ConfirmNoReturnsToMenuYesRaces() throws Exception {
		// The second option goes back to the horse menu; three SELECTs pass horse, bet type and
		// stake again to reach the confirm screen.
		press(DOWN, SELECT);
		assertScreen("STATE_HORSE_MENU");
		press(SELECT, SELECT, SELECT);
		assertScreen("STATE_CONFIRM");
		press(SELECT);
		assertScreen("STATE_RACE");
	}

	@Test
	public void job10RacePlacesThreeThenShowsResult() throws Exception {
		press(SELECT);
		assertScreen("STATE_RACE");
		// A race may take up to two minutes before the third horse is placed.
		assertTrue("three placed", waitUntil(() -> getInt("thirdPlace") != -1, 120000));
		assertTrue("camera follows", getInt("cameraX") > 0);
		int first = getInt("firstPlace"), second = getInt("secondPlace");
		assertTrue(first != second && first != getInt("thirdPlace") && second != getInt("thirdPlace"));
		press(SELECT);
		assertScreen("STATE_RESULT");
	}

	@Test
	public void job11SettlementSavesCashAndRollsNextRace() throws Exception {
		// Computed before SELECT because settlement replaces cash: the stake comes off and
		// winnings go on, and the same sum must be saved for loadCash.
		int expected = getInt("cash") - getInt("stake") + game.calculateWinnings();
		press(SELECT);
		assertEquals(expected, getInt("cash"));
		assertEquals(expected, game.loadCash());
		assertScreen("STATE_HORSE_MENU");
		// firstPlace back at -1 shows the next race was set up.
		assertEquals(-1, getInt("firstPlace"));
	}

	/** Settles a Win bet on horse 0 with the given winner. */
	void settleWinBet(int cash, int stake, int winner) throws Exception {
		set("screenState", get("STATE_RESULT"));
		set("cash", cash);
		set("stake", stake);
		set("betType", 1);
		set("chosenHorse", 0);
		set("firstPlace", winner);
		// With screenState at STATE_RESULT, SELECT settles at once with the values set above.
		press(SELECT);
	}

	@Test
	public void job12BrokeAndRichStartOverAt50() throws Exception {
		// 5 cash with a losing stake of 5 leaves 0 and shows the broke screen; 90000 with a
		// winning stake shows the rich screen; both restart at 50.
		settleWinBet(5, 5, 1);
		assertScreen("STATE_BROKE");
		press(SELECT);
		assertScreen("STATE_TITLE");
		assertEquals(50, getInt("cash"));

		settleWinBet(90000, 1, 0);
		assertScreen("STATE_RICH");
		press(SELECT);
		assertScreen("STATE_TITLE");
		assertEquals(50, getInt("cash"));
	}

	@Test
	public void job13NewGameStartsWithSavedCash() throws Exception {
		// 80 less a lost stake of 3 saves 77; cash is then set to 50 so the check proves a new
		// game loads the saved value.
		settleWinBet(80, 3, 1);
		set("cash", 50);
		set("screenState", get("STATE_TITLE"));
		press(SELECT);
		assertEquals(77, getInt("cash"));
	}

	@Test
	public void ruleLoadCashFallsBackTo50OutOfRange() throws Exception {
		game.saveCash(90001);
		// Values above 90000, and zero, read back as 50.
		assertEquals(50, game.loadCash());
		game.saveCash(0);
		assertEquals(50, game.loadCash());
	}

	@Test
	public void ruleWinningsForWinAndEachWay() throws Exception {
		set("screenState", get("STATE_RESULT"));
		set("horseOddsIndices", new int[] {2, 2, 2, 2, 2, 2}); // 5/4
		set("stake", 10);
		set("firstPlace", 0);
		set("secondPlace", 1);
		set("thirdPlace", 2);
		set("betType", 1);
		set("chosenHorse", 0);
		// A Win pays 10 stake plus 5/4 of it in whole units, 12, making 22; any other horse gets
		// 0.
		assertEquals(22, game.calculateWinnings());
		set("chosenHorse", 1);
		assertEquals(0, game.calculateWinnings());
		set("betType", 3);
		for (int horse = 0; horse < 3; horse++) {
			set("chosenHorse", horse);
			// Each way pays 13 on a stake of 10 to any of the three placed horses and 0 to the
			// fourth.
			assertEquals(13, game.calculateWinnings());
		}
		set("chosenHorse", 3);
		assertEquals(0, game.calculateWinnings());
	}

	@Test
	public void rulePaintDrawsEveryScreen() throws Exception {
		// Painting passes if no state throws; placings are set so the race and result screens have
		// horses to show, and the title state is restored afterwards.
		game.resetRace();
		set("firstPlace", 0);
		set("secondPlace", 1);
		set("thirdPlace", 2);
		Image screen = Image.createImage(game.getWidth(), game.getHeight());
		for (String state : new String[] {"STATE_INTRO", "STATE_TITLE", "STATE_HORSE_MENU", "STATE_BET_TYPE",
				"STATE_STAKE", "STATE_CONFIRM", "STATE_RACE", "STATE_RESULT", "STATE_BROKE", "STATE_RICH"}) {
			set("screenState", get(state));
			game.paint(screen.getGraphics());
		}
		set("screenState", get("STATE_TITLE"));
	}
}
