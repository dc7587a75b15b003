import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Blackjack midlet
 */
public class Blackjack extends MIDlet implements Runnable, CanvasListener {
	
	private Display display;
	
	public ExpertCanvas betScreen;
	public SettingsCanvas menuScreen;
	public MenuCanvas table;
	private int bet = 0;

	public BlackjackGame wallet = null;

	public TableCanvas infoScreen;
	
	public Image background = null;
	
	public BitmapFont font;
	
	private AnimatedSpriteCanvas wheelCanvas;
	private AnimatedSpriteCanvas splashCanvas;
	
	private int stage = 0;


	/**
	 * The spinning wheel is shown first, then run() starts in stage 0 on a new thread and puts up
	 * the splash.
	 */
	public Blackjack() {
		display = Display.getDisplay(this);
		
		wheelCanvas = new AnimatedSpriteCanvas("/wheel.png", 54, 4, 0xFFFFFF, 2);
		wheelCanvas.start();
		display.setCurrent( wheelCanvas );

		stage = 0;
		new Thread( this ).start();
	}

	/**
	 * Runs twice on separate threads: stage 0 shows the splash, and stage 1 loads the game while
	 * the wheel is showing.
	 */
	public void run() {
		if (stage == 0) {
			// prepare logo
			splashCanvas = new AnimatedSpriteCanvas("/splash.png");
			// The splash is shown for 4000 ms before the listener is called.
			splashCanvas.setTimeout(4000);
			splashCanvas.start();
			splashCanvas.setListener( this );
			display.setCurrent( splashCanvas );
		} else if (stage == 1) {
			// get rid of splash image
			if (splashCanvas != null) { 
				splashCanvas.releaseImage(); 
				splashCanvas = null;
				// The splash image is released before loading the game assets to keep memory free.
				System.gc();
			}
			
			// else load game objects...
			loadExpertMode();
			menuScreen = new SettingsCanvas(this);
			font = new BitmapFont("/fonts/pxlhgr_outline");
			
			// If the background cannot be loaded, it stays null.
			try {
				background = Image.createImage("/default_bg.png");
			} catch (Exception e) {
			}
			
			table = new MenuCanvas(this);
			wallet = new BlackjackGame();
			// loadTotals needs wallet, so wallet is created first. A saved session selects the
			// second menu entry.
			if (loadTotals()) {
				// resume case
				table.setResumeHidden(true);
				table.setMenuIndex(1);
			}
			infoScreen = new TableCanvas( this, wallet );
			infoScreen.setDudeImage(bet);
			betScreen = new ExpertCanvas( this );
			betScreen.setPose(bet);
			
			// Called last because it uses wallet, menuScreen and infoScreen, which must all exist
			// by now.
			applySettings();
			
			// on to the menu
			display.setCurrent( table );
		}
	}

	/**
	 * stage must be set before the new thread starts so that run() takes the loading branch.
	 */
	public void onDisplayed(Canvas canvas) {
		if ( canvas == splashCanvas ) {
			stage = 1;
			display.setCurrent( wheelCanvas );
			new Thread( this ).start();
		}
	}

	public void applySettings() {
		wallet.setRules(
				menuScreen.soft17,
				menuScreen.doubleDownRule,
				menuScreen.doubleSplit,
				menuScreen.insurance,
				menuScreen.hitAces);
		wallet.newShoe(menuScreen.decks);
		infoScreen.setHintsEnabled(menuScreen.hints);
	}
	
	public void loadExpertMode() {
		try {
			if (RecordStoreUtil.storeExists("expert")) {
				// The saved value becomes the pose and image index for both screens. If nothing is
				// saved, it stays 0.
				bet = RecordStoreUtil.decodeInt( RecordStoreUtil.loadBytes("expert") );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showScreen(int screen) {
		switch (screen) {
			case 0:
				// When the resume entry is hidden, a game is already saved, so starting over asks
				// for confirmation first.
				if (table.isResumeHidden()) {
					table.showNewGameConfirm();
				} else {
					showInfo();
				}
				break;

			case 1:
				display.setCurrent( infoScreen );
				break;

			case 2: //settings
				display.setCurrent( menuScreen );
				break;

			case 3: //expert
				display.setCurrent( betScreen );
				break;
			case 4:
				table.showRulesMenu();
				break;
			case 5:
				table.showAbout();
				break;
			case 6: //quit
				quit();
				break;
		}
	}

	public void onPlayAgain() {
		showTable(true);
	}

	public void showTable(boolean newGame) {
		table.setResumeHidden(newGame);
		// With the resume entry showing, selection index 1 is moved back to 0.
		if (!newGame && table.getMenuIndex() == 1) {
			table.setMenuIndex(0);
		}
		display.setCurrent( table );
	}
	
	public void showInfo() {
		infoScreen.restartGame();
		display.setCurrent( infoScreen );
	}
	
	public void saveBet() {
		try {
			bet = betScreen.getPose();
			infoScreen.setDudeImage(bet);
			RecordStoreUtil.saveInt( bet, "expert" );
		} catch (Exception e) {
			
		}
	}

	public void saveTotals() {
		try {
			RecordStoreUtil.saveInt( wallet.bet, "game_bet" );
			RecordStoreUtil.saveInt( wallet.totalBet, "total_bet" );
			RecordStoreUtil.saveInt( wallet.totalWon, "total_won" );
		} catch (Exception e) {
			
		}
	}

	/**
	 * Returns true only if every saved total was read. Any read error counts as no saved game.
	 */
	public boolean loadTotals() {
		try {
			if (!RecordStoreUtil.storeExists("total_bet")) return false;
			
			wallet.totalBet = RecordStoreUtil.decodeInt( RecordStoreUtil.loadBytes("total_bet") );
			wallet.totalWon = RecordStoreUtil.decodeInt( RecordStoreUtil.loadBytes("total_won") );
			wallet.bet = RecordStoreUtil.decodeInt( RecordStoreUtil.loadBytes("game_bet") );
			
			wallet.credits = 1000 - wallet.totalBet + wallet.totalWon - wallet.bet;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void quit() {
		saveTotals();
		destroyApp(false);
		notifyDestroyed();
	}

	public void startApp() {
	}
	
	public void destroyApp(boolean unconditional) {
	}
	
	public void pauseApp() {
	}
	
	public void drawTitle(Graphics g, String a) {
		drawLabels(g, null, a, 0);
	}
	
	public void drawLabels(Graphics g, String a, String b, int xOffset) {
		// The first line sits two line heights above the bottom edge, and the second line sits 2
		// px less than a line height below it. For example, height 160 and line height 12 give y =
		// 137 and y = 147. xOffset moves both lines vertically.
		int y = table.getHeight() + 1 - 2 * font.getLineHeight();

		if (a != null) {
			font.drawText(g, a, 4, y + xOffset);
		}
		y = y + (font.getLineHeight() - 2);

		if (b != null) {
			font.drawText(g, b, 4, y + xOffset);
		}
	}
	
	public void drawRightLabel(Graphics g, String b) {
		drawRightLabels(g, null, b, 0);
	}
	
	public void drawRightLabels(Graphics g, String a, String b, int yOffset) {
		int y = table.getHeight() + 1 - 2 * font.getLineHeight();

		if (a != null) {
			// Each line is right-aligned with a 4 px margin from the right edge.
			font.drawText(g, a, table.getWidth() - 4 - font.textWidth(a), y + yOffset);
		}
		y = y + (font.getLineHeight() - 2);

		if (b != null) {
			font.drawText(g, b, table.getWidth() - 4 - font.textWidth(b), y + yOffset);
		}
	}
}
