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

	static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT;
	static final int SOFT_L = Host.LEFT_SOFT, SOFT_R = Host.RIGHT_SOFT, FIRE = Host.FIRE;

	static int k(int action) {
		return Host.key(action);
	}

	@Test
	public void startLoadsWhatWasSavedAndShowsTheMenu() throws Exception {
		Host.app();
		RecordStoreUtil.saveBoolean(true, "soft17");
		RecordStoreUtil.saveInt(2, "double_down");
		RecordStoreUtil.saveBoolean(false, "double_split");
		RecordStoreUtil.saveBoolean(true, "insurance");
		RecordStoreUtil.saveBoolean(true, "hit_aces");
		RecordStoreUtil.saveInt(3, "decks");
		RecordStoreUtil.saveBoolean(false, "hints");
		RecordStoreUtil.saveInt(1, "expert");
		RecordStoreUtil.saveInt(20, "game_bet");
		RecordStoreUtil.saveInt(100, "total_bet");
		RecordStoreUtil.saveInt(150, "total_won");
		try {
			Host.restart();
			Blackjack app = Host.app(); // asserts the splash, then the menu
			assertTrue(app.menuScreen.soft17 && app.menuScreen.hitAces && !app.menuScreen.hints);
			assertEquals(3, app.menuScreen.decks);
			assertTrue(app.wallet.hitsSoft17);
			assertEquals(2, app.wallet.doubleRule);
			assertFalse(app.wallet.doubleAfterSplit);
			assertEquals(1, app.betScreen.getPose());
			assertEquals(1050 - 20, app.wallet.credits);
			assertTrue(app.table.isResumeHidden());
			assertEquals(1, app.table.getMenuIndex());
		} finally {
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
		Host.press(k(DOWN));
		assertEquals(2, app.table.getMenuIndex());
		Host.press(k(UP));
		assertEquals(0, app.table.getMenuIndex());
		Host.press(k(UP));
		assertEquals(6, app.table.getMenuIndex());
		Host.press(k(DOWN), k(DOWN));
		assertEquals(2, app.table.getMenuIndex());
		Host.press(FIRE);
		Host.shows(app.menuScreen);

		app = Host.menu();
		app.table.setResumeHidden(true);
		Host.press(k(DOWN));
		assertEquals(1, app.table.getMenuIndex());
		Host.press(SOFT_L);
		Host.shows(app.infoScreen);
	}

	@Test
	public void newGameAsksFirstWhileAGameIsKept() throws Exception {
		Blackjack app = Host.newGame();
		assertEquals(1000, app.wallet.credits);
		Host.play(FIRE, SOFT_L);
		Host.shows(app.table);
		assertEquals(998, app.wallet.credits);

		app.table.setMenuIndex(0);
		Host.press(SOFT_L);
		assertTrue((Boolean) Host.get(app.table, "showingDialog"));
		Host.press(k(DOWN), FIRE); // No
		assertFalse((Boolean) Host.get(app.table, "showingDialog"));
		Host.shows(app.table);

		Host.press(SOFT_L, SOFT_L); // Yes
		Host.shows(app.infoScreen);
		assertEquals(1000, app.wallet.credits);
		assertEquals(0, app.wallet.bet);
	}

	@Test
	public void betChipsAddTakeBackAndStopAtTheCredits() throws Exception {
		Blackjack app = Host.newGame();
		Host.play(FIRE, k(RIGHT), FIRE, k(RIGHT), FIRE);
		assertEquals(2 + 10 + 20, app.wallet.bet);
		assertEquals(1000 - 32, app.wallet.credits);
		Host.play(k(LEFT), k(LEFT), k(LEFT), FIRE);
		assertEquals(0, app.wallet.bet);
		assertEquals(1000, app.wallet.credits);

		app.wallet.credits = 30;
		Host.play(k(RIGHT), k(RIGHT), k(RIGHT), k(RIGHT), k(RIGHT), FIRE);
		assertEquals(0, app.wallet.bet);
		assertEquals(30, app.wallet.credits);
	}

	@Test
	public void dealHitStandAndTheDealerDrawsTo17() throws Exception {
		// player 5 4, dealer 10 6; the player hits a 10, the dealer draws 2
		Blackjack app = Host.newGame(5, 4, 10, 6, 10, 2);
		Host.play(FIRE, SOFT_R);
		assertEquals(2, Host.get(app.infoScreen, "playerCardCount"));
		assertEquals(2, Host.get(app.infoScreen, "dealerCardCount"));
		assertEquals(9, app.wallet.playerTotal);

		Host.play(FIRE, k(DOWN), FIRE);
		assertEquals(3, Host.get(app.infoScreen, "dealerCardCount"));
		assertEquals(19, app.wallet.playerTotal);
		assertEquals(18, app.wallet.dealerTotal);
		assertEquals(3, app.wallet.playerResultCode);
		assertEquals(1000 - 2 + 4, app.wallet.credits);
	}

	@Test
	public void doubleDownTakesOneCardAndDoublesTheStake() throws Exception {
		Blackjack app = Host.newGame(5, 6, 10, 7, 10);
		Host.play(FIRE, SOFT_R, k(RIGHT), FIRE);
		assertTrue(app.wallet.doubled);
		assertEquals(3, app.wallet.playerCards.size());
		assertEquals(4, app.wallet.bet);
		assertEquals(3, app.wallet.phase);
		assertEquals(1000 - 4 + 8, app.wallet.credits);
	}

	@Test
	public void splitPlaysAndSettlesBothHands() throws Exception {
		// 8 8 against 10 7: the first hand draws 10 (18, wins), the second 9 (17, push)
		Blackjack app = Host.newGame(8, 8, 10, 7, 10, 9);
		Host.play(FIRE, SOFT_R, k(RIGHT), k(DOWN), FIRE);
		assertTrue(app.wallet.isSplit);
		Host.play(k(DOWN), FIRE);
		assertEquals(1, app.wallet.splitPhase);
		Host.play(FIRE);
		assertEquals(3, app.wallet.phase);
		assertEquals(18, app.wallet.splitHandTotal);
		assertEquals(3, app.wallet.splitResultCode);
		assertEquals(1, app.wallet.playerResultCode);
		assertEquals(1000 - 4 + 4 + 2, app.wallet.credits);
	}

	@Test
	public void insuranceIsOfferedOnAnAceAndPaysOnBlackjack() throws Exception {
		Blackjack app = Host.newGame(10, 9);
		app.wallet.fixedDealerBlackjack = true;
		try {
			Host.play(FIRE, SOFT_R);
		} finally {
			app.wallet.fixedDealerBlackjack = false;
		}
		assertTrue(app.wallet.insuranceNotRecommended);
		Host.play(k(LEFT), k(LEFT), FIRE);
		assertTrue(app.wallet.insuranceTaken);
		assertEquals(1000 - 4, app.wallet.credits);
		Host.play(k(DOWN), FIRE);
		assertEquals(4, app.wallet.playerResultCode);
		assertEquals(1000, app.wallet.credits);
	}

	@Test
	public void hintPanelOpensScrollsAndTheLabelBounces() throws Exception {
		Blackjack app = Host.newGame(10, 7);
		app.wallet.fixedAceHand = true;
		try {
			Host.play(FIRE, SOFT_R);
		} finally {
			app.wallet.fixedAceHand = false;
		}
		assertTrue(app.wallet.adviceSuggestsBet);
		Object blinker = Host.get(app.infoScreen, "hintBlinker");
		Host.waitFor(() -> (Integer) Host.get(blinker, "blinkOffset") != 0, "the Hint label to bounce");

		Host.play(SOFT_R);
		assertTrue((Boolean) Host.get(app.infoScreen, "hintOpen"));
		assertTrue(app.wallet.adviceText.startsWith("Always Split Aces!"));
		assertEquals(4, app.wallet.adviceTable);
		Host.play(k(DOWN));
		assertEquals(app.font.getHeight(), Host.get(app.infoScreen, "statsScroll"));
		Host.play(SOFT_R);
		assertFalse((Boolean) Host.get(app.infoScreen, "hintOpen"));

		app.infoScreen.setHintsEnabled(false);
		try {
			Host.play(SOFT_R);
			assertFalse((Boolean) Host.get(app.infoScreen, "hintOpen"));
		} finally {
			app.infoScreen.setHintsEnabled(true);
		}
	}

	@Test
	public void winningsPanelShowsTheReportScrollsAndAKeyBetsAgain() throws Exception {
		Blackjack app = Host.newGame(10, 9, 10, 7);
		Host.play(FIRE, SOFT_R, k(DOWN), FIRE, SOFT_R);
		assertTrue((Boolean) Host.get(app.infoScreen, "showingScroll"));
		assertTrue(app.wallet.roundReport.indexOf("# Total Won 4") > 0);
		assertTrue(((java.util.Vector) Host.get(app.infoScreen, "ruleLines")).contains("# Total Won 4"));
		Host.play(k(DOWN));
		assertEquals(app.font.getHeight(), Host.get(app.infoScreen, "scrollOffset"));
		Host.play(SOFT_R);
		assertFalse((Boolean) Host.get(app.infoScreen, "showingScroll"));

		Host.play(FIRE);
		assertEquals(0, app.wallet.phase);
		assertEquals(2, app.wallet.bet);
		assertEquals(1000 + 2 - 2, app.wallet.credits);
	}

	@Test
	public void menuKeyKeepsTheGameAndResumeReturnsToIt() throws Exception {
		Blackjack app = Host.newGame();
		Host.play(k(RIGHT), FIRE, SOFT_L);
		Host.shows(app.table);
		assertTrue(app.table.isResumeHidden());
		assertEquals(1, app.table.getMenuIndex());

		Host.press(SOFT_L);
		Host.shows(app.infoScreen);
		assertEquals(10, app.wallet.bet);
		assertEquals(990, app.wallet.credits);
	}

	@Test
	public void settingsSaveAppliesAndStoresCancelReverts() throws Exception {
		Blackjack app = Host.menu();
		app.table.setMenuIndex(2);
		Host.press(SOFT_L);
		SettingsCanvas settings = app.menuScreen;
		Host.shows(settings);
		try {
			Host.press(k(RIGHT), k(DOWN), k(RIGHT), k(DOWN), k(RIGHT), k(RIGHT), k(RIGHT), SOFT_R);
			assertEquals(3, settings.decks);
			assertTrue(app.wallet.hitsSoft17);
			assertEquals(2, app.wallet.doubleRule);
			assertEquals(3 * 52, ((int[]) Host.get(app.wallet.shoe, "cards")).length);
			assertTrue(RecordStoreUtil.decodeBoolean(RecordStoreUtil.loadBytes("soft17")));
			assertEquals(3, RecordStoreUtil.decodeInt(RecordStoreUtil.loadBytes("decks")));
			Host.shows(app.table);

			Host.press(SOFT_L);
			Host.shows(settings);
			Host.press(k(UP), k(UP), k(UP), k(LEFT), SOFT_L); // row 6, hints off, Cancel
			assertTrue(settings.hints);
			Host.shows(app.table);

			app.table.setResumeHidden(true); // a game is kept
			Host.press(SOFT_L);
			Host.shows(settings);
			Host.press(k(LEFT), SOFT_R);
			assertTrue((Boolean) Host.get(settings, "showingConfirm"));
			Host.press(SOFT_L); // Yes
			assertFalse((Boolean) Host.get(app.infoScreen, "hintsEnabled"));
			assertFalse(RecordStoreUtil.decodeBoolean(RecordStoreUtil.loadBytes("hints")));
			assertFalse(app.table.isResumeHidden());
		} finally {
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
		app.table.setMenuIndex(3);
		Host.press(SOFT_L);
		Host.shows(app.betScreen);
		Host.waitFor(() -> (Boolean) Host.get(app.betScreen, "running"), "the expert to blink");
		try {
			Host.press(k(RIGHT), SOFT_R);
			assertEquals(1, RecordStoreUtil.decodeInt(RecordStoreUtil.loadBytes("expert")));
			assertEquals(1, Host.get(app, "bet"));
			Host.shows(app.table);

			Host.press(SOFT_L);
			Host.shows(app.betScreen);
			Host.press(k(LEFT), SOFT_L); // Back
			assertEquals(1, RecordStoreUtil.decodeInt(RecordStoreUtil.loadBytes("expert")));
			Host.shows(app.table);
		} finally {
			app.betScreen.setPose(0);
			app.saveBet();
		}
	}

	@Test
	public void rulesListOpensATopicThatScrolls() throws Exception {
		Blackjack app = Host.menu();
		app.table.setMenuIndex(4);
		Host.press(SOFT_L);
		assertEquals(1, Host.get(app.table, "screenState"));
		Host.press(k(UP), k(UP), k(UP), k(DOWN), SOFT_L);
		assertEquals(2, Host.get(app.table, "screenState"));
		assertEquals(4, Host.get(app.table, "ruleIndex"));
		Host.waitFor(() -> (Boolean) Host.get(app.table, "hasMoreText"), "the topic to paint");
		Host.press(k(DOWN), k(DOWN), k(UP));
		assertEquals(1, Host.get(app.table, "scrollOffset"));
		Host.press(SOFT_L);
		assertEquals(1, Host.get(app.table, "screenState"));
		Host.press(SOFT_R);
		assertEquals(0, Host.get(app.table, "screenState"));
	}

	@Test
	public void aboutShowsAndGoesBack() throws Exception {
		Blackjack app = Host.menu();
		app.table.setMenuIndex(5);
		Host.press(SOFT_L);
		assertEquals(3, Host.get(app.table, "screenState"));
		Host.press(SOFT_L);
		assertEquals(0, Host.get(app.table, "screenState"));
	}

	@Test
	public void quitStoresTheGameAndTheNextStartResumesIt() throws Exception {
		Blackjack app = Host.newGame();
		Host.play(k(RIGHT), FIRE, SOFT_L);
		Host.shows(app.table);
		Host.press(k(UP), k(UP));
		assertEquals(6, app.table.getMenuIndex());
		Host.press(SOFT_L);
		Host.waitFor(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != app, "the MIDlet to end");
		assertEquals(10, RecordStoreUtil.decodeInt(RecordStoreUtil.loadBytes("game_bet")));

		Blackjack next = Host.app();
		try {
			assertNotSame(app, next);
			assertTrue(next.table.isResumeHidden());
			assertEquals(1, next.table.getMenuIndex());
			Host.press(SOFT_L);
			Host.shows(next.infoScreen);
			assertEquals(990, next.wallet.credits);
			assertEquals(10, next.wallet.bet);
		} finally {
			RecordStoreUtil.deleteStore("game_bet");
			RecordStoreUtil.deleteStore("total_bet");
			RecordStoreUtil.deleteStore("total_won");
		}
	}
}
