/*
 * A MIDlet that starts up in two stages, each on its own background thread, while an animated
 * wheel canvas stays on screen. The stage field picks the branch of run: stage 0 shows a splash
 * canvas with a 4000 ms timeout. When the splash calls onFinished, stage 1 loads the screens,
 * font, background and game, then restores the saved expert pose and totals, applies settings and
 * shows the menu. The other screens then call showScreen, showMenu, startNewGame and the save
 * methods. Saved state lives in the RecordStoreUtil stores "expert", "game_bet", "total_bet" and
 * "total_won".
 */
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
	
	public ExpertCanvas expertScreen;
	public SettingsCanvas settingsScreen;
	public MenuCanvas menuScreen;
	/**
	 * Pose index from the "expert" store, or 0 when no store exists; it is shared by the table's
	 * dude image and the expert screen.
	 */
	private int expert = 0;

	public BlackjackGame game = null;

	public TableCanvas tableScreen;
	
	public Image background = null;
	
	public BitmapFont font;
	
	private AnimatedSpriteCanvas wheelCanvas;
	private AnimatedSpriteCanvas splashCanvas;
	
	/**
	 * Set to 1 only in onFinished, just before the second thread starts, so that thread runs the
	 * loading branch.
	 */
	private int stage = 0;


	public Blackjack() {
		display = Display.getDisplay(this);
		
		wheelCanvas = new AnimatedSpriteCanvas("/wheel.png", 54, 4, 0xFFFFFF, 2);
		wheelCanvas.start();
		display.setCurrent( wheelCanvas );

		stage = 0;
		// Loading runs off the constructor's thread, so the wheel canvas is shown while it works.
		new Thread( this ).start();
	}

	public void run() {
		if (stage == 0) {
			// prepare logo
			splashCanvas = new AnimatedSpriteCanvas("/splash.png");
			splashCanvas.setTimeout(4000);
			splashCanvas.start();
			// Without a listener, onFinished would never fire and loading would never start.
			splashCanvas.setListener( this );
			display.setCurrent( splashCanvas );
		} else if (stage == 1) {
			// get rid of splash image
			if (splashCanvas != null) { 
				splashCanvas.releaseImage(); 
				splashCanvas = null;
				// The splash image is dropped before the game objects are created, to free memory
				// for them.
				System.gc();
			}
			
			// else load game objects...
			loadExpert();
			settingsScreen = new SettingsCanvas(this);
			font = new BitmapFont("/fonts/pxlhgr_outline");
			
			// If the image fails to load, the exception is swallowed and background stays null.
			try {
				background = Image.createImage("/default_bg.png");
			} catch (Exception e) {
			}
			
			menuScreen = new MenuCanvas(this);
			game = new BlackjackGame();
			// loadTotals needs game, so game is created first. A saved session selects the
			// second menu entry.
			if (loadTotals()) {
				// resume case
				menuScreen.setResumeEnabled(true);
				menuScreen.setMenuIndex(1);
			}
			tableScreen = new TableCanvas( this, game );
			tableScreen.setDudeImage(expert);
			expertScreen = new ExpertCanvas( this );
			expertScreen.setPose(expert);
			
			// Called last because it uses game, settingsScreen and tableScreen, which must all
			// exist by now.
			applySettings();
			
			// on to the menu
			display.setCurrent( menuScreen );
		}
	}

	/**
	 * Only the splash canvas finishing has an effect; calls for any other canvas do nothing.
	 */
	public void onFinished(Canvas canvas) {
		if ( canvas == splashCanvas ) {
			stage = 1;
			display.setCurrent( wheelCanvas );
			new Thread( this ).start();
		}
	}

	public void applySettings() {
		game.setRules(
				settingsScreen.soft17,
				settingsScreen.doubleDownRule,
				settingsScreen.doubleSplit,
				settingsScreen.insurance,
				settingsScreen.hitAces);
		game.newShoe(settingsScreen.decks);
		tableScreen.setHintsEnabled(settingsScreen.hints);
	}
	
	/**
	 * An exception is printed and ignored, so expert keeps its earlier value.
	 */
	public void loadExpert() {
		try {
			if (RecordStoreUtil.storeExists("expert")) {
				expert = RecordStoreUtil.decodeInt( RecordStoreUtil.loadBytes("expert") );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Codes 0 to 6 map to menu actions; any other value does nothing.
	 */
	public void showScreen(int screen) {
		switch (screen) {
			case 0:
				// When Resume is offered, a game is kept, so starting over asks
				// for confirmation first.
				if (menuScreen.isResumeEnabled()) {
					menuScreen.showNewGameConfirm();
				} else {
					startNewGame();
				}
				break;

			case 1:
				display.setCurrent( tableScreen );
				break;

			case 2: //settings
				display.setCurrent( settingsScreen );
				break;

			case 3: //expert
				display.setCurrent( expertScreen );
				break;
			case 4:
				menuScreen.showRulesMenu();
				break;
			case 5:
				menuScreen.showAbout();
				break;
			case 6: //quit
				quit();
				break;
		}
	}

	public void returnToMenu() {
		showMenu(true);
	}

	public void showMenu(boolean resumable) {
		menuScreen.setResumeEnabled(resumable);
		// Without Resume, selection index 1 is moved back to 0.
		if (!resumable && menuScreen.getMenuIndex() == 1) {
			menuScreen.setMenuIndex(0);
		}
		display.setCurrent( menuScreen );
	}
	
	public void startNewGame() {
		tableScreen.restartGame();
		display.setCurrent( tableScreen );
	}
	
	/**
	 * The pose is set on the table before saving, so a failed save still changes the in-memory
	 * pose.
	 */
	public void saveExpert() {
		try {
			expert = expertScreen.getPose();
			tableScreen.setDudeImage(expert);
			RecordStoreUtil.saveInt( expert, "expert" );
		} catch (Exception e) {
			
		}
	}

	/**
	 * An exception stops any remaining saves without being reported.
	 */
	public void saveTotals() {
		try {
			RecordStoreUtil.saveInt( game.bet, "game_bet" );
			RecordStoreUtil.saveInt( game.totalBet, "total_bet" );
			RecordStoreUtil.saveInt( game.totalWon, "total_won" );
		} catch (Exception e) {
			
		}
	}

	/**
	 * Returns true only if the "total_bet" store exists and all three reads succeed. Credits are
	 * derived from a start of 1000: with totalBet 300, totalWon 250 and bet 10, credits = 1000 -
	 * 300 + 250 - 10 = 940.
	 */
	public boolean loadTotals() {
		try {
			if (!RecordStoreUtil.storeExists("total_bet")) return false;
			
			game.totalBet = RecordStoreUtil.decodeInt( RecordStoreUtil.loadBytes("total_bet") );
			game.totalWon = RecordStoreUtil.decodeInt( RecordStoreUtil.loadBytes("total_won") );
			game.bet = RecordStoreUtil.decodeInt( RecordStoreUtil.loadBytes("game_bet") );
			
			game.credits = 1000 - game.totalBet + game.totalWon - game.bet;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void quit() {
		// Totals are saved before notifyDestroyed, so the next launch can offer Resume.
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
	
	public void drawLeftLabel(Graphics g, String label) {
		drawLeftLabels(g, null, label, 0);
	}
	
	public void drawLeftLabels(Graphics g, String top, String bottom, int yOffset) {
		// The first line sits two line heights above the bottom edge, and the second line sits 2
		// px less than a line height below it. For example, height 160 and line height 12 give y =
		// 137 and y = 147. yOffset moves both lines vertically.
		int y = menuScreen.getHeight() + 1 - 2 * font.getLineHeight();

		if (top != null) {
			font.drawText(g, top, 4, y + yOffset);
		}
		y = y + (font.getLineHeight() - 2);

		if (bottom != null) {
			font.drawText(g, bottom, 4, y + yOffset);
		}
	}
	
	public void drawRightLabel(Graphics g, String label) {
		drawRightLabels(g, null, label, 0);
	}
	
	/**
	 * Each line is right-aligned 4 px from the edge: width 176 and text width 40 give x = 132.
	 */
	public void drawRightLabels(Graphics g, String top, String bottom, int yOffset) {
		int y = menuScreen.getHeight() + 1 - 2 * font.getLineHeight();

		if (top != null) {
			font.drawText(g, top, menuScreen.getWidth() - 4 - font.textWidth(top), y + yOffset);
		}
		y = y + (font.getLineHeight() - 2);

		if (bottom != null) {
			font.drawText(g, bottom, menuScreen.getWidth() - 4 - font.textWidth(bottom), y + yOffset);
		}
	}
}
