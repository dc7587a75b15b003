import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the game once in MicroEmulator, headless, as the host starts it, and presses its keys.
 */
public class Host {

	/**
	 * Raw key codes, pressed as they are; arrow keys go through key().
	 */
	public static final int LEFT_SOFT = -6;
	public static final int RIGHT_SOFT = -7;
	public static final int FIRE = -5;

	private static Blackjack started;

	/** The running MIDlet; a first call starts it and waits for its main menu, skipping the splash with a key. */
	public static synchronized Blackjack app() throws Exception {
		if (started == null || MIDletBridge.getCurrentMIDlet() != started) {
			if (started == null) {
				// Record stores held in memory last only as long as this JVM.
				Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Blackjack"});
			} else {
				// the next start of the MIDlet in the same host, as after Quit
				Field f = org.microemu.app.Common.class.getDeclaredField("instance");
				f.setAccessible(true);
				Method m = org.microemu.app.Common.class.getMethod("initMIDlet", boolean.class);
				m.invoke(f.get(null), Boolean.TRUE);
			}
			// Waits for a new instance, not the ended one that may still be current.
			waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Blackjack
					&& MIDletBridge.getCurrentMIDlet() != started, "the MIDlet starts");
			started = (Blackjack) MIDletBridge.getCurrentMIDlet();
			waitFor(() -> current() != null
					&& (current() == get(started, "splashCanvas") || current() == started.menuScreen), "the splash");
			// A key on the menu would act on it, so FIRE is pressed only on the splash.
			if (current() != started.menuScreen) {
				press(FIRE);
			}
			waitFor(() -> current() != null && current() == started.menuScreen, "the main menu");
		}
		return started;
	}

	/** Ends the running MIDlet without saving, so that the next app() starts it again. */
	public static void restart() throws Exception {
		started.notifyDestroyed();
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != started, "the MIDlet ends");
	}

	/** The game on its main menu with no game kept, as a start with nothing saved leaves it. */
	public static Blackjack menu() throws Exception {
		Blackjack app = app();
		app.showMenu(false);
		app.menuScreen.showMainMenu();
		app.menuScreen.setMenuIndex(0);
		shows(app.menuScreen);
		return app;
	}

	/** New Game from the menu, with a shoe that deals the given card ranks first. */
	public static Blackjack newGame(int... ranks) throws Exception {
		Blackjack app = menu();
		press(LEFT_SOFT);
		shows(app.tableScreen);
		app.game.shoe = shoe(ranks);
		return app;
	}

	/** A shoe that deals the given card ranks in order, then carries on from an unshuffled deck. */
	public static Deck shoe(final int... ranks) {
		return new Deck(1) {
			int next = 0;

			public Card draw() {
				// Every listed rank comes as a spade; after them the real deck deals.
				return next < ranks.length ? new Card(ranks[next++], Deck.SPADES_FLAG) : super.draw();
			}
		};
	}

	/** Presses keys at the table, each once the cards have stopped moving. */
	public static void play(int... keys) throws Exception {
		for (int key : keys) {
			settle(started.tableScreen);
			press(key);
		}
		settle(started.tableScreen);
	}

	public static void shows(Displayable screen) throws Exception {
		waitFor(() -> current() == screen, screen + " to show");
	}

	public static Displayable current() {
		return Display.getDisplay(started).getCurrent();
	}

	/** Presses and releases keys on the screen shown, through the host's own event queue. */
	public static void press(int... keys) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess(started).getDisplayAccess();
		Display screen = Display.getDisplay(started);
		for (int key : keys) {
			display.keyPressed(key);
			display.keyReleased(key);
			final CountDownLatch done = new CountDownLatch(1);
			// The runnable queues behind the two key events, so its run marks them handled.
			screen.callSerially(done::countDown);
			// The wait also stops once the MIDlet has ended, as after Quit.
			waitFor(() -> done.getCount() == 0 || MIDletBridge.getCurrentMIDlet() != started, "the key " + key);
		}
	}

	/** The key code of a game action (Canvas.UP, DOWN, LEFT, RIGHT, FIRE). */
	public static int key(int action) {
		return started.menuScreen.getKeyCode(action);
	}

	public static void waitFor(Callable<Boolean> condition, String what) throws Exception {
		// Every wait fails the test after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(10);
		}
	}

	/** Waits until the table's card animations have been still for a while. */
	public static void settle(TableCanvas table) throws Exception {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 10000;
		// Still means 100 ms with no animating frame, checked every 10 ms.
		while (System.currentTimeMillis() - quietSince < 100) {
			if ((Boolean) get(table, "animating")) {
				quietSince = System.currentTimeMillis();
			}
			if (System.currentTimeMillis() > end) {
				fail("the cards never stop moving");
			}
			Thread.sleep(10);
		}
	}

	/** Reads a field the screen keeps to itself. */
	public static Object get(Object owner, String name) throws Exception {
		// getDeclaredField finds only fields of the object's own class, not inherited ones.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
