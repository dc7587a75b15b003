/*
 * Drives the real MIDlet in headless MicroEmulator through Host, one test per job a player can do.
 * Each test reaches its screen through Host.menu or Host.newGame, presses soft keys, FIRE and
 * action keys, and checks the game, the screens and the record stores. Private screen fields are
 * read by reflection. All tests share one running MIDlet, so tests that change stores or settings
 * put them back in finally blocks, and later tests still start from a menu with nothing saved.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * One test for each of the game's jobs, through the MIDlet as MicroEmulator runs it.
 */
public class JobsTest {

	/**
	 * Action codes are turned into device key codes only at press time, through k.
	 */
	static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT;
	/**
	 * Soft keys and FIRE are raw key codes that Host.press sends as they are.
	 */
	static final int SOFT_L = Host.LEFT_SOFT, SOFT_R = Host.RIGHT_SOFT, FIRE = Host.FIRE;

	/**
	 * Asks the running menu screen for the key code, so Host.app must have started the MIDlet
	 * first.
	 */
	static int k(int action) {
		return Host.key(action);
	}

	@Test
	public void startLoadsWhatWasSavedAndShowsTheMenu() throws Exception {
		// Starting the emulator first lets the record store calls run inside it, on the memory
		// stores it was started with.
		Host.app();
		RecordStoreUtil.saveBoolean(true, "soft17");
		RecordStoreUtil.saveInt(2, "double_down");
		RecordStoreUtil.saveBoolean(false, "double_split");
		RecordStoreUtil.saveBoolean(true, "insurance");
		RecordStoreUtil.saveBoolean(true, "hit_aces");
		RecordStoreUtil.saveInt(3, "decks");
		RecordStoreUtil.saveBoolean(false, "hints");
		RecordStoreUtil.saveInt(1, "expert");
		// Credits come back from these three stores: 1000 + 150 won − 100 bet − 20 on the table =
		// 1030, the 1050 − 20 asserted below.
		RecordStoreUtil.saveInt(20, "game_bet");
		RecordStoreUtil.saveInt(100, "total_bet");
		RecordStoreUtil.saveInt(150, "total_won");
		try {
			// Ending the MIDlet makes the next app() start a fresh one that reads these stores as
			// it starts.
			Host.restart();
			Blackjack app = Host.app(); // asserts the splash, then the menu
			assertTrue(app.settingsScreen.soft17 && app.settingsScreen.hitAces && !app.settingsScreen.hints);
			assertEquals(3, app.settingsScreen.decks);
			assertTrue(app.game.hitsSoft17);
			assertEquals(2, app.game.doubleRule);
			assertFalse(app.game.doubleAfterSplit);
			assertEquals(1, app.expertScreen.getPose());
			assertEquals(1050 - 20, app.game.credits);
			// A saved game_bet counts as a kept game, so Resume is enabled and the menu opens on
			// it at index 1.
			assertTrue(app.menuScreen.isResumeEnabled());
			assertEquals(1, app.menuScreen.getMenuIndex());
		} finally {
			// Deleting every store and restarting, even after a failed assertion, keeps later
			// starts free of these saved values.
			for (String store : new String[] {"soft17", "double_down", "double_split", "insurance", "hit_aces",
					"decks", "hints", "expert", "game_bet", "total_bet", "total_won"}) {
				RecordStoreUtil.deleteStore(store);
			}
			Host.restart();
		}
	}

	@Test
	public void mainMenuMovesWrapsSkipsResumeAndOpens() throws Exception {
		Blackjack app = Host.menu();
		// From index 0 DOWN lands on 2, skipping Resume at 1 while no game is kept.
		Host.press(k(DOWN));
		assertEquals(2, app.menuScreen.getMenuIndex());
		Host.press(k(UP));
		assertEquals(0, app.menuScreen.getMenuIndex());
		// UP from 0 wraps to the last item, 6; two DOWNs then wrap through 0 to 2, which opens the
		// settings.
		Host.press(k(UP));
		assertEquals(6, app.menuScreen.getMenuIndex());
		Host.press(k(DOWN), k(DOWN));
		assertEquals(2, app.menuScreen.getMenuIndex());
		Host.press(FIRE);
		Host.shows(app.settingsScreen);

		app = Host.menu();
		// With a game kept, DOWN stops on Resume at 1, and the left soft key opens the table.
		app.menuScreen.setResumeEnabled(true);
		Host.press(k(DOWN));
		assertEquals(1, app.menuScreen.getMenuIndex());
		Host.press(SOFT_L);
		Host.shows(app.tableScreen);
	}

	@Test
	public void newGameAsksFirstWhileAGameIsKept() throws Exception {
		Blackjack app = Host.newGame();
		assertEquals(1000, app.game.credits);
		// FIRE places the first chip, 2, and the left soft key leaves for the menu with the game
		// kept, so credits stay at 998.
		Host.play(FIRE, SOFT_L);
		Host.shows(app.menuScreen);
		assertEquals(998, app.game.credits);

		app.menuScreen.setMenuIndex(0);
		Host.press(SOFT_L);
		// New Game while a game is kept asks first instead of starting at once.
		assertTrue((Boolean) Host.get(app.menuScreen, "showingDialog"));
		// DOWN moves to No and FIRE answers it; the kept game and the menu stay.
		Host.press(k(DOWN), FIRE); // No
		assertFalse((Boolean) Host.get(app.menuScreen, "showingDialog"));
		Host.shows(app.menuScreen);

		// The second left soft key answers Yes, and the game starts over with 1000 credits and no
		// bet.
		Host.press(SOFT_L, SOFT_L); // Yes
		Host.shows(app.tableScreen);
		assertEquals(1000, app.game.credits);
		assertEquals(0, app.game.bet);
	}

	@Test
	public void betChipsAddTakeBackAndStopAtTheCredits() throws Exception {
		Blackjack app = Host.newGame();
		// Chips go 2, 10, 20 to the right, so FIRE, RIGHT FIRE and RIGHT FIRE bet 32.
		Host.play(FIRE, k(RIGHT), FIRE, k(RIGHT), FIRE);
		assertEquals(2 + 10 + 20, app.game.bet);
		assertEquals(1000 - 32, app.game.credits);
		// Three places left from the 20 chip, FIRE takes the whole bet back and returns all 32
		// credits.
		Host.play(k(LEFT), k(LEFT), k(LEFT), FIRE);
		assertEquals(0, app.game.bet);
		assertEquals(1000, app.game.credits);

		app.game.credits = 30;
		// With 30 credits, the chip reached by five RIGHTs is not placed, and bet and credits stay
		// as they were.
		Host.play(k(RIGHT), k(RIGHT), k(RIGHT), k(RIGHT), k(RIGHT), FIRE);
		assertEquals(0, app.game.bet);
		assertEquals(30, app.game.credits);
	}

	@Test
	public void dealHitStandAndTheDealerDrawsTo17() throws Exception {
		// player 5 4, dealer 10 6; the player hits a 10, the dealer draws 2
		Blackjack app = Host.newGame(5, 4, 10, 6, 10, 2);
		// FIRE bets 2 and the right soft key deals 5,4 against 10,6, a player total of 9.
		Host.play(FIRE, SOFT_R);
		assertEquals(2, Host.get(app.tableScreen, "playerCardCount"));
		assertEquals(2, Host.get(app.tableScreen, "dealerCardCount"));
		assertEquals(9, app.game.playerTotal);

		// FIRE hits a 10 for 19; DOWN and FIRE stand. The dealer draws 2 from 16 to 18, and the
		// win returns 4 on top of 998.
		Host.play(FIRE, k(DOWN), FIRE);
		assertEquals(3, Host.get(app.tableScreen, "dealerCardCount"));
		assertEquals(19, app.game.playerTotal);
		assertEquals(18, app.game.dealerTotal);
		assertEquals(3, app.game.playerResultCode);
		assertEquals(1000 - 2 + 4, app.game.credits);
	}

	@Test
	public void doubleDownTakesOneCardAndDoublesTheStake() throws Exception {
		Blackjack app = Host.newGame(5, 6, 10, 7, 10);
		// After the deal, RIGHT and FIRE double 11 onto a 10 for 21. The stake becomes 4 and the
		// round ends against the dealer's 17, paying 8.
		Host.play(FIRE, SOFT_R, k(RIGHT), FIRE);
		assertTrue(app.game.doubled);
		assertEquals(3, app.game.playerCards.size());
		assertEquals(4, app.game.bet);
		assertEquals(3, app.game.phase);
		assertEquals(1000 - 4 + 8, app.game.credits);
	}

	@Test
	public void splitPlaysAndSettlesBothHands() throws Exception {
		// 8 8 against 10 7: the first hand draws 10 (18, wins), the second 9 (17, push)
		Blackjack app = Host.newGame(8, 8, 10, 7, 10, 9);
		// RIGHT and DOWN reach Split, which puts a second 2 down.
		Host.play(FIRE, SOFT_R, k(RIGHT), k(DOWN), FIRE);
		assertTrue(app.game.isSplit);
		// DOWN and FIRE stand the first hand on 8 + 10 = 18, and play moves on to the second hand.
		Host.play(k(DOWN), FIRE);
		assertEquals(1, app.game.splitPhase);
		// FIRE ends the second hand on 8 + 9 = 17. Against 17 the first hand wins 4 and the second
		// pushes 2, after 4 was staked.
		Host.play(FIRE);
		assertEquals(3, app.game.phase);
		assertEquals(18, app.game.splitHandTotal);
		assertEquals(3, app.game.splitResultCode);
		assertEquals(1, app.game.playerResultCode);
		assertEquals(1000 - 4 + 4 + 2, app.game.credits);
	}

	@Test
	public void insuranceIsOfferedOnAnAceAndPaysOnBlackjack() throws Exception {
		Blackjack app = Host.newGame(10, 9);
		// The flag is set only while dealing and cleared in finally, so later rounds in the shared
		// MIDlet deal normally.
		app.game.fixedDealerBlackjack = true;
		try {
			Host.play(FIRE, SOFT_R);
		} finally {
			app.game.fixedDealerBlackjack = false;
		}
		assertTrue(app.game.insuranceOffered);
		// Two LEFTs and FIRE take insurance, which costs another 2: 1000 − 2 − 2 = 996.
		Host.play(k(LEFT), k(LEFT), FIRE);
		assertTrue(app.game.insuranceTaken);
		assertEquals(1000 - 4, app.game.credits);
		// Standing loses the 2 to the dealer's blackjack (result code 4), but insurance returns 4,
		// so credits are back at 1000.
		Host.play(k(DOWN), FIRE);
		assertEquals(4, app.game.playerResultCode);
		assertEquals(1000, app.game.credits);
	}

	@Test
	public void hintPanelOpensScrollsAndTheLabelBounces() throws Exception {
		Blackjack app = Host.newGame(10, 7);
		// The fixed hand draws the split-aces advice, which highlights the hint and sets the Hint
		// label bouncing.
		app.game.fixedAceHand = true;
		try {
			Host.play(FIRE, SOFT_R);
		} finally {
			app.game.fixedAceHand = false;
		}
		assertTrue(app.game.adviceHighlighted);
		Object blinker = Host.get(app.tableScreen, "hintBlinker");
		// The bounce runs on its own timer, so the test waits for the offset to change instead of
		// checking it once.
		Host.waitFor(() -> (Integer) Host.get(blinker, "blinkOffset") != 0, "the Hint label to bounce");

		Host.play(SOFT_R);
		assertTrue((Boolean) Host.get(app.tableScreen, "hintOpen"));
		assertTrue(app.game.adviceText.startsWith("Always Split Aces!"));
		assertEquals(4, app.game.adviceTable);
		Host.play(k(DOWN));
		// One DOWN scrolls the advice by exactly one font line.
		assertEquals(app.font.getHeight(), Host.get(app.tableScreen, "adviceScroll"));
		Host.play(SOFT_R);
		assertFalse((Boolean) Host.get(app.tableScreen, "hintOpen"));

		// With hints off, the same soft key no longer opens the panel; they are switched back on
		// in finally for later tests.
		app.tableScreen.setHintsEnabled(false);
		try {
			Host.play(SOFT_R);
			assertFalse((Boolean) Host.get(app.tableScreen, "hintOpen"));
		} finally {
			app.tableScreen.setHintsEnabled(true);
		}
	}

	@Test
	public void winningsPanelShowsTheReportScrollsAndAKeyBetsAgain() throws Exception {
		Blackjack app = Host.newGame(10, 9, 10, 7);
		// Bet 2, deal 10,9 against 10,7, stand with DOWN and FIRE, then the right soft key opens
		// the round report.
		Host.play(FIRE, SOFT_R, k(DOWN), FIRE, SOFT_R);
		assertTrue((Boolean) Host.get(app.tableScreen, "showingReport"));
		assertTrue(app.game.roundReport.indexOf("# Total Won 4") > 0);
		assertTrue(((java.util.Vector) Host.get(app.tableScreen, "reportLines")).contains("# Total Won 4"));
		Host.play(k(DOWN));
		// One DOWN scrolls the report by one font line.
		assertEquals(app.font.getHeight(), Host.get(app.tableScreen, "reportScroll"));
		Host.play(SOFT_R);
		assertFalse((Boolean) Host.get(app.tableScreen, "showingReport"));

		// After the report, FIRE bets the 2 chip again and a new round starts in phase 0, leaving
		// 1002 − 2.
		Host.play(FIRE);
		assertEquals(0, app.game.phase);
		assertEquals(2, app.game.bet);
		assertEquals(1000 + 2 - 2, app.game.credits);
	}

	@Test
	public void menuKeyKeepsTheGameAndResumeReturnsToIt() throws Exception {
		Blackjack app = Host.newGame();
		// RIGHT and FIRE bet the 10 chip, and the left soft key leaves the table with that bet
		// still down.
		Host.play(k(RIGHT), FIRE, SOFT_L);
		Host.shows(app.menuScreen);
		assertTrue(app.menuScreen.isResumeEnabled());
		assertEquals(1, app.menuScreen.getMenuIndex());

		Host.press(SOFT_L);
		Host.shows(app.tableScreen);
		// Resume returns to the same round: the 10 stays on the table and credits stay at 990.
		assertEquals(10, app.game.bet);
		assertEquals(990, app.game.credits);
	}

	@Test
	public void settingsSaveAppliesAndStoresCancelReverts() throws Exception {
		Blackjack app = Host.menu();
		app.menuScreen.setMenuIndex(2);
		Host.press(SOFT_L);
		SettingsCanvas settings = app.settingsScreen;
		Host.shows(settings);
		try {
			// These presses turn on hit soft 17, set double-down rule 2 and set 3 decks; the right
			// soft key saves.
			Host.press(k(RIGHT), k(DOWN), k(RIGHT), k(DOWN), k(RIGHT), k(RIGHT), k(RIGHT), SOFT_R);
			assertEquals(3, settings.decks);
			assertTrue(app.game.hitsSoft17);
			assertEquals(2, app.game.doubleRule);
			// Saving rebuilds the shoe from the new deck count, 3 × 52 cards, and writes each
			// setting to its own store.
			assertEquals(3 * 52, ((int[]) Host.get(app.game.shoe, "cards")).length);
			assertTrue(RecordStoreUtil.decodeBoolean(RecordStoreUtil.loadBytes("soft17")));
			assertEquals(3, RecordStoreUtil.decodeInt(RecordStoreUtil.loadBytes("decks")));
			Host.shows(app.menuScreen);

			Host.press(SOFT_L);
			Host.shows(settings);
			Host.press(k(UP), k(UP), k(UP), k(LEFT), SOFT_L); // row 6, hints off, Cancel
			assertTrue(settings.hints);
			Host.shows(app.menuScreen);

			// Resume is switched on by hand so that saving a changed setting must ask first.
			app.menuScreen.setResumeEnabled(true); // a game is kept
			Host.press(SOFT_L);
			Host.shows(settings);
			// Turning hints off and saving raises the confirmation; Yes applies it, stores it and
			// drops the kept game.
			Host.press(k(LEFT), SOFT_R);
			assertTrue((Boolean) Host.get(settings, "showingConfirm"));
			Host.press(SOFT_L); // Yes
			assertFalse((Boolean) Host.get(app.tableScreen, "hintsEnabled"));
			assertFalse(RecordStoreUtil.decodeBoolean(RecordStoreUtil.loadBytes("hints")));
			assertFalse(app.menuScreen.isResumeEnabled());
		} finally {
			// Writing the defaults back and applying them to the game keeps this test's settings
			// from reaching later tests.
			settings.soft17 = false;
			settings.doubleDownRule = 0;
			settings.decks = 2;
			settings.hints = true;
			settings.saveSettings();
			app.applySettings();
		}
	}

	@Test
	public void expertChoiceIsSavedAndGoesBesideTheHints() throws Exception {
		Blackjack app = Host.menu();
		app.menuScreen.setMenuIndex(3);
		Host.press(SOFT_L);
		Host.shows(app.expertScreen);
		// The presses wait until the expert screen is running, so they reach a screen that handles
		// them.
		Host.waitFor(() -> (Boolean) Host.get(app.expertScreen, "running"), "the expert to blink");
		try {
			// RIGHT picks pose 1, and the right soft key stores it and hands it to the app.
			Host.press(k(RIGHT), SOFT_R);
			assertEquals(1, RecordStoreUtil.decodeInt(RecordStoreUtil.loadBytes("expert")));
			assertEquals(1, Host.get(app, "expert"));
			Host.shows(app.menuScreen);

			Host.press(SOFT_L);
			Host.shows(app.expertScreen);
			// Back leaves without saving, so the store still holds 1 though LEFT changed the pose
			// on screen.
			Host.press(k(LEFT), SOFT_L); // Back
			assertEquals(1, RecordStoreUtil.decodeInt(RecordStoreUtil.loadBytes("expert")));
			Host.shows(app.menuScreen);
		} finally {
			// Pose 0 is saved back in finally so later starts begin with the default expert.
			app.expertScreen.setPose(0);
			app.saveExpert();
		}
	}

	@Test
	public void rulesListOpensATopicThatScrolls() throws Exception {
		Blackjack app = Host.menu();
		app.menuScreen.setMenuIndex(4);
		Host.press(SOFT_L);
		// The menu screen switches state instead of showing a new screen: 1 is the rules list, 2 a
		// topic, 3 About and 0 the menu.
		assertEquals(1, Host.get(app.menuScreen, "screenState"));
		// Three UPs and a DOWN end on rule 4, and the left soft key opens it.
		Host.press(k(UP), k(UP), k(UP), k(DOWN), SOFT_L);
		assertEquals(2, Host.get(app.menuScreen, "screenState"));
		assertEquals(4, Host.get(app.menuScreen, "ruleIndex"));
		// hasMoreText is only set once the topic has painted and runs past the screen, and
		// scrolling needs that.
		Host.waitFor(() -> (Boolean) Host.get(app.menuScreen, "hasMoreText"), "the topic to paint");
		// Two DOWNs and an UP leave the text scrolled by one step.
		Host.press(k(DOWN), k(DOWN), k(UP));
		assertEquals(1, Host.get(app.menuScreen, "scrollOffset"));
		// The left soft key goes back to the list; the right soft key then returns to the menu.
		Host.press(SOFT_L);
		assertEquals(1, Host.get(app.menuScreen, "screenState"));
		Host.press(SOFT_R);
		assertEquals(0, Host.get(app.menuScreen, "screenState"));
	}

	@Test
	public void aboutShowsAndGoesBack() throws Exception {
		Blackjack app = Host.menu();
		app.menuScreen.setMenuIndex(5);
		Host.press(SOFT_L);
		// About is state 3, and the left soft key leads straight back to the menu.
		assertEquals(3, Host.get(app.menuScreen, "screenState"));
		Host.press(SOFT_L);
		assertEquals(0, Host.get(app.menuScreen, "screenState"));
	}

	@Test
	public void quitStoresTheGameAndTheNextStartResumesIt() throws Exception {
		Blackjack app = Host.newGame();
		// Bet 10 and leave for the menu, which then opens on Resume at 1.
		Host.play(k(RIGHT), FIRE, SOFT_L);
		Host.shows(app.menuScreen);
		// Two UPs go from 1 to 0 and wrap to Quit at 6.
		Host.press(k(UP), k(UP));
		assertEquals(6, app.menuScreen.getMenuIndex());
		Host.press(SOFT_L);
		Host.waitFor(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != app, "the MIDlet to end");
		// Quit ends the MIDlet after storing the bet on the table.
		assertEquals(10, RecordStoreUtil.decodeInt(RecordStoreUtil.loadBytes("game_bet")));

		// app() notices the ended MIDlet and starts a new one, which finds the stored game and
		// offers Resume.
		Blackjack next = Host.app();
		try {
			assertNotSame(app, next);
			assertTrue(next.menuScreen.isResumeEnabled());
			assertEquals(1, next.menuScreen.getMenuIndex());
			Host.press(SOFT_L);
			Host.shows(next.tableScreen);
			assertEquals(990, next.game.credits);
			assertEquals(10, next.game.bet);
		} finally {
			// The game stores are deleted so that later starts find no game kept.
			RecordStoreUtil.deleteStore("game_bet");
			RecordStoreUtil.deleteStore("total_bet");
			RecordStoreUtil.deleteStore("total_won");
		}
	}
}
