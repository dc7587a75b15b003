/*
 * Draws and drives the game's front-end menus on a full-screen canvas, chosen by screenState: a
 * main menu, a list of six rule topics, a scrollable page for one topic, and an about page. Key
 * presses move the cursor index of the current screen and either switch screenState or hand off to
 * the Blackjack object through showScreen and startNewGame. Every frame reads the shared
 * background, font and soft-key labels from that object. A background thread started in showNotify
 * swings animOffset back and forth so the pointing hands bob, repainting each step until stopped
 * is set or another thread takes over animThread. A modal yes/no dialog, opened by
 * showNewGameConfirm, overlays any screen and captures all keys until it is answered.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends FullCanvas implements Runnable{

	/**
	 * Pointer images shared by the menu screens; the dialog also reuses handRight as its choice
	 * marker.
	 */
	public Image handRight=null;
	public Image handLeft=null;
	public Image rulesOverlay=null;
	public Image menuOverlay=null;
	public Image blackRulesOverlay=null;
	public Image scrollImage;
	public Image winAtOverlay;
	public Image resumeOffOverlay = null;
	
	private Blackjack game = null;
	/**
	 * Main-menu cursor from 0 to 6 with wrap-around; it is passed to game.showScreen to pick the
	 * next screen and puts the hands' row at 62 plus 18 per index.
	 */
	public int menuIndex=0;
	/**
	 * True while Resume is unavailable; setResumeEnabled and isResumeEnabled expose it inverted.
	 */
	public boolean resumeOff=true;
	
	//animation counters
	private int animOffset=0;
	/**
	 * Direction of the bob: animOffset climbs to 10 while true and falls back to 0 while false.
	 */
	private boolean animRising=true;
	/**
	 * Read by the animation thread on every step; hideNotify and showNewGameConfirm set it to end
	 * the thread, and showNotify clears it.
	 */
	private volatile boolean stopped = false;
	/**
	 * Names the one thread allowed to keep animating; replacing it makes any older thread leave
	 * its loop at its next check.
	 */
	private volatile Thread animThread = null;
	private boolean paused = false;
	
	//screen such as main menu, rules or rule detail
	private int screenState = 0;
		
	/**
	 * Topic shown on the detail screen; it indexes the parallel ruleTitles and ruleTexts arrays,
	 * so it must stay within 0 to 5.
	 */
	private int ruleIndex=0;
	//what item the fingers are pointing at in rules screen
	private int rulesIndex=0;
	
	//rules text scroll
	private int scrollOffset=0;
	/**
	 * Recomputed on every detail-screen paint and read by keyPressed, so scrolling down only works
	 * after a paint has found lines below the visible area.
	 */
	private boolean	hasMoreText=false;
	
	//about text
	private String aboutText = "This game is brought to you by Acme Mobile Games."+
					"\n\n"+
					"For more information visit www.acme-games.example or contact us on support@acme-games.example";
	
	/**
	 * Six titles, one per rules-menu row; rulesIndex wraps at 6 to match.
	 */
	private String[] ruleTitles = {"# Objective #","# Hit/Stand #","# Doubling #","# Splitting #","# Insurance #",
			"# Rule Variations #"};
			
	//dialog to confirm whether the user wants to start a new game
	private boolean showingDialog = false;
	/**
	 * Only used to build dialogLines when the dialog opens.
	 */
	private String dialogText="";
	/**
	 * Current dialog choice: Yes starts a new game, while No closes the dialog and restarts the
	 * animation.
	 */
	private boolean dialogYes = true;
	/**
	 * Wrapped dialog text built by showNewGameConfirm; paintConfirm needs it set before
	 * showingDialog becomes true.
	 */
	private Vector dialogLines = null;	
	
	/**
	 * Body text for each rule topic, in the same order as ruleTitles, wrapped at paint time to the
	 * screen width less the side margins.
	 */
	private String[] ruleTexts = {
		"In Blackjack, your objective is to draw cards ('hit') to get the value of your hand closer than the " +
		"dealer to 21 without exceeding 21 (going 'bust'). To begin you are dealt 2 cards, if they add up to " +
		"21 you have 'Blackjack' and will automatically win (unless the dealer has the same).",
		
		"After you've have placed your stake you will be dealt 2 cards and the dealer will be dealt at " +
		"least 1 card, but usually 2, one of which is face up.\n" +
		"\n" +
		"If you are dealt Blackjack (21) on your first hand you are paid 2.5x your initial stake (3 to 2). " +
		"If you have not been dealt a Blackjack, you have the option to 'STAND' or 'HIT'.\n" +
		"\n" +
		"STAND is when you don't take any more cards, do this when you feel you have a high hand, normally 17 or more, " +
		"or if the dealer has a low card showing (as the dealer has to 'HIT' on 16 and lower hands), which means there " +
		"is a pretty good chance of him going bust if he draws a high card.\n" +
		"\n" +
		"You HIT when you take another card, you may do this as many times as you wish as long as your total hand stays " +
		"under 21. If the card you receive when you HIT takes your hand above 21 you BUST and lose your stake.\n" +
		"\n" +
		"Once the player has decided what they will do the dealer reveals/draws their 2nd card. The dealer has to stand " +
		"on 17 or above and HIT on hands totalling 16 and less. If the dealer exceeds 21 after a HIT, they go BUST in the " +
		"same way you would, and lose. Once the dealer has finished, whoever has the hand closest to 21 wins unless " +
		"it ends in a draw.\n" +
		"\n" +
		"If there is a draw you get your money back, this is called a PUSH\n" +
		"\n" +
		"Notes:\n" +
		"# Kings, Queens, and Jacks are worth 10.\n" +
		"# Ace cards are either a 1 or 11.\n" +
		"# An ace & a 10 value card equals 'natural Blackjack' (21), this is the highest hand.",
		
		"When your inital hand is of a certain value you are offered the option to double. If you choose to double your stake is doubled and you are dealt ONE more card, then your turn ends (you are not allowed to hit again).\n" +
		"\n" +
		"You are generally allowed to double when your inital hand total is between 9-11, this varies depending on the Blackjack rules your are playing.\n" +
		"\n" +
		"# See the 'Settings' section for more information on changing game rules.",
		
		"When you receive a pair of the same cards you can split. If you choose to do this your cards are split into two new hands and another card is dealt for each of these hands. Your stake is doubled, one for each hand, these are played independently. The advantage of splitting is that if you lose/bust on one hand you may yet win on the other.\n" +
		"\n" +
		"Typically you are not allowed to split again or double on a split hand, but this depends on the Blackjack rules you are playing.\n" +
		"\n" +
		"# See the 'Settings' section for more information on changing game rules.",
		
		"In casinos where the dealer is dealt both cards from the outset and the face up card is an ace you can then be offered the option of taking insurance, when this is taken another bet is placed for the dealer's face down card to be a value of 10. If the the dealer reveals a 10 the player is paid 2x the insurance stake. If the player loses, the insurance bet cancels out the loss. However if the the dealer does not have Blackjack the insurance bet is lost.\n" +
		"\n" +
		"Tip - Never take insurance as it increases the house advantage by 5.8-7.5%",
		
		"You can alter the settings of the game to your preference in the 'Settings' section. Press up/down on the keypad to select the setting and left/right to change its value. The following can be changed:\n" +
		"\n" +
		"# No. Decks\n" +
		"This lets you change the number of decks used in the game. The pack is shuffled when all cards have been drawn (so you can try card-counting if you're feeling brave!)\n" +
		"\n" +
		"# Dealer Hits Soft 17\n" +
		"If set to 'Yes' then the dealer will hit if they have a total of 17 that includes an Ace. If set to 'No' they will stand on ALL 17s, this is the default option.\n" +
		"\n" +
		"# Double Down on\n" +
		"This sets the hand totals that you are permitted to double down on. The options are 'Any Total', '10 & 11' and '9, 10 & 11'. The default is 'Any Total'.\n" +
		"\n" +
		"# Double on Split\n" +
		"If set to 'Yes' then you will be able to double down after you have split two cards. The default is 'Yes'.\n" +
		"\n" +
		"# Hit on Split Aces\n" +
		"If set to 'Yes' then you will be able to draw another card after you have split two Aces. If 'No', then each hand will only receive one additional card, this is the default option.\n" +
		"\n" +
		"# Offer Insurance\n" +
		"If set to 'Yes' then the dealer will offer you insurance if they have an Ace card showing. If 'No', then insurance will not be offered. The default is 'Yes'.\n" +
		"\n" +
		"# Show Expert Hints\n" +
		"Set this to 'No' to hide the expert hints when playing the game. The default is 'Yes'."
	};
			
	/**
	 * Keeps the game reference for its background, font and labels, then loads every image from
	 * the JAR root. If one load throws, that image and all those after it stay null.
	 */
	public MenuCanvas(Blackjack blackjack){
		super();
		game = blackjack;  
		
		try{
			handRight = Image.createImage("/hand_right.png");
			handLeft = Image.createImage("/hand_left.png");
			rulesOverlay = Image.createImage("/rules_overlay.png");
			menuOverlay = Image.createImage("/menu_overlay.png");
			blackRulesOverlay = Image.createImage("/blackrules_overlay.png");
			scrollImage = Image.createImage("/scroll2.png");
			winAtOverlay = Image.createImage("/winat_overlay.png");
			resumeOffOverlay = Image.createImage("/resume_off_overlay.png");
		}catch(Exception e){
			
		}
		
	}
	
	/**
	 * Draws the background, then the overlay, hands and labels of the current screenState, and
	 * last the dialog if it is open, so the dialog sits on top.
	 */
	public void paint(Graphics g){
		//draw background
		g.drawImage(game.background,0,0,Graphics.LEFT|Graphics.TOP);
		
		//rules menu
		if(screenState == 1){
			g.drawImage(rulesOverlay,0,0,Graphics.LEFT|Graphics.TOP);
			
			//draw hands
			g.drawImage(handRight,10+animOffset,48+(rulesIndex*18),Graphics.LEFT|Graphics.TOP);
			// The left hand mirrors the right: it is placed using handRight's width so that it
			// sits 10 plus animOffset from the right edge, and both hands close in as animOffset
			// rises.
			g.drawImage(handLeft,getWidth()-10-handRight.getWidth()-animOffset,48+(rulesIndex*18),Graphics.LEFT|Graphics.TOP);
			
			game.drawLeftLabel(g,"Select");
			game.drawRightLabel(g,"Back");
		
		}else if(screenState == 0){
			g.drawImage(menuOverlay,0,0,Graphics.LEFT|Graphics.TOP);
			
			//resume
			if(resumeOff){
				// Drawn while no game is kept, to show Resume as not available.
				// The main-menu cursor skips index 1 in the same state.
				g.drawImage(resumeOffOverlay,48,79,Graphics.LEFT|Graphics.TOP);
			}
			
			//draw hands
			g.drawImage(handRight,10+animOffset,62+(menuIndex*18),Graphics.LEFT|Graphics.TOP);
			g.drawImage(handLeft,getWidth()-10-handRight.getWidth()-animOffset,62+(menuIndex*18),Graphics.LEFT|Graphics.TOP);
			
			//draw labels
			game.drawLeftLabel(g,"Select");
		}else if(screenState==2){
			g.drawImage(blackRulesOverlay,0,0,Graphics.LEFT|Graphics.TOP);
			
			//title
			int leftX=15;
			int y =40;
			// Title sits at a fixed y of 40; the body starts one and a half line heights lower,
			// e.g. a line height of 10 gives y 55.
			game.font.drawText(g,ruleTitles[ruleIndex],leftX,y);
			//advance
			y += game.font.getLineHeight()+(game.font.getLineHeight()>>1);
			
			
			//rule text
			Vector lines;
			String line;
			// Reset before drawing, so it only stays true when this frame stops early with lines
			// left.
			hasMoreText = false;
			//split text
			lines = BitmapFont.splitString("\n",
				game.font.wrapText(ruleTexts[ruleIndex],getWidth()-(leftX*2)));
				
			//draw text line by line - no ellipsis
			for(int i=0;i<lines.size();i++){
				// Lines before scrollOffset are skipped, so each scroll step moves the text by one
				// wrapped line.
				if(i>=scrollOffset){
					line = (String)lines.elementAt(i);
					game.font.drawText(g,line,leftX,y);
					
					// Drawing stops once the next line would reach y 170, leaving room for the
					// scroll image at 174. For example, with a line height of 10 starting from y
					// 55, lines are drawn at 55 through 155 and the loop then stops.
					y+=game.font.getLineHeight();
					
					//out of space on the screen?
					if((y+game.font.getLineHeight())>=170){
						//are there more lines?
						if(i<lines.size()-1){
							//yes show more text
							hasMoreText = true;
						}
						// The break only ends drawing; hasMoreText stays false when the last line
						// happens to fill the space exactly.
						break;
					}
				}
			}
			
			//should we show the scroll image?
			if(hasMoreText || scrollOffset>0){
				// Centred horizontally below the text whenever the page can scroll in either
				// direction.
				g.drawImage(scrollImage,(getWidth()-scrollImage.getWidth())>>1,174,Graphics.LEFT|Graphics.TOP);
			}
			
			//bottom
			game.drawLeftLabel(g,"Back");
		}else if(screenState==3){
			g.drawImage(winAtOverlay,0,0,Graphics.LEFT|Graphics.TOP);
			
			//title
			int leftX=15;
			int y =70;
			// The about page has no scrolling: every wrapped line is drawn from y 70 downward,
			// however many there are.
			game.font.drawText(g,"About Win@Blackjack",leftX,y);
			//advance
			y += game.font.getLineHeight()+(game.font.getLineHeight()>>1);
			
			
			//about text
			Vector lines;
			String line;
			//split text
			lines = BitmapFont.splitString("\n",
				game.font.wrapText(aboutText,getWidth()-(leftX*2)));
				
			//draw text line by line - no ellipsis
			for(int i=0;i<lines.size();i++){
					line = (String)lines.elementAt(i);
					game.font.drawText(g,line,leftX,y);
					
					y+=game.font.getLineHeight();
			}
			
			//bottom
			game.drawLeftLabel(g,"Back");
		}
		
		if(showingDialog){
			paintConfirm(g);
		}
	}
	
	/**
	 * Stores the flag inverted in resumeOff; menuIndex is not moved here, even if it currently
	 * sits on index 1.
	 */
	public void setResumeEnabled(boolean enabled){
		resumeOff = !enabled;
	}
	
	public boolean isResumeEnabled(){
		return !resumeOff;
	}
	
	public void showRulesMenu(){
		screenState = 1;
		repaint();
	}
	
	public void showMainMenu(){
		screenState = 0;
		repaint();
	}
	
	/**
	 * Opens a topic at its top: scrollOffset and hasMoreText restart so a new topic never inherits
	 * the previous one's scroll position. i must be within 0 to 5.
	 */
	public void showRuleDetail(int i){
		screenState = 2;
		ruleIndex = i;
		scrollOffset = 0;
		hasMoreText = false;
		repaint();
	}
	
	public void showAbout(){
		screenState = 3;
		repaint();
	}
	
	/**
	 * Sets the cursor without repainting, range checks or the Resume skip.
	 */
	public void setMenuIndex(int i){	
		menuIndex = i;
	}
	
	public int getMenuIndex(){
		return menuIndex;
	}
	
	/**
	 * Keys are handled in priority order: an open dialog takes every key, then the two soft-key
	 * code pairs act per screen, then game actions move cursors or scroll. Branches that return
	 * early skip the final repaint unless they repaint themselves.
	 */
	public void keyPressed(int keyCode){
		
	
		
		//newgame dialog
		if(showingDialog){
			//new game? (left soft key)
			if(keyCode == -6 || keyCode == 21){
				// The soft key confirms whichever choice is marked, the same as FIRE below; No
				// restarts the animation that showNewGameConfirm stopped.
				if(!dialogYes){
					//no
					showingDialog=false;
					showNotify();
				}else{
					//yes
					showingDialog =false;
					game.startNewGame();
				}
				repaint();
				return;
			}
			
			// UP and DOWN both flip the two-item choice, so the cursor toggles rather than moving.
			switch(getGameAction(keyCode)){
				
				case Canvas.UP:
				case Canvas.DOWN:	
					dialogYes = !dialogYes;
					break;
				case Canvas.FIRE:
					if(!dialogYes){
						//no
						showingDialog=false;
						showNotify();
					}else{
						//yes
						showingDialog =false;
						game.startNewGame();
					}
					break;
			}
			
			repaint();
			return;
		}
		
		//select (left soft key)
		if(keyCode == -6 || keyCode == 21){
			// Select acts per screen: it opens the marked topic, goes back from a topic to the
			// list, leaves the main menu via the game, or returns from the about page.
			if(screenState == 1){
				//show rule
				showRuleDetail(rulesIndex);
				repaint();
				return;
			}else if(screenState==2){
				showRulesMenu();
				repaint();
				return;
			}else if(screenState==0){
				//go to next screen
				game.showScreen(menuIndex);
				// Returns without repainting, leaving the display to game.showScreen.
				return;
			}else if(screenState ==3){
				//back
				showMainMenu();
				repaint();
				return;
			}
		}
		
		//back (right soft key)
		if(keyCode == -7 || keyCode == 22){
			// The right soft key only acts on the rules list; on other screens it falls through to
			// the game-action handling below.
			if(screenState == 1){
				showMainMenu();
				repaint();
				return;
			}
		}
		
		
		int action = getGameAction(keyCode);
		if(screenState == 1){
			// The topic cursor wraps within 0 to 5, e.g. DOWN from 5 gives 0 and UP from 0 gives
			// 5.
			if(action == Canvas.DOWN){
				rulesIndex++;
				if(rulesIndex == 6){
					rulesIndex = 0;
				}
			}else if(action == Canvas.UP){
				rulesIndex--;
				if(rulesIndex == -1){
					rulesIndex = 5;
				}
			}else if(action == Canvas.FIRE){
				//show rule
				showRuleDetail(rulesIndex);
			}
		}else if(screenState == 0){
			if(action == Canvas.DOWN){
				//move cursor
				menuIndex++;
				// When resumeOff is true, index 1 is stepped over in both directions, e.g. down
				// from 0 lands on 2 and up from 2 lands on 0.
				if(resumeOff){
					//skip resume
					if(menuIndex==1){
						menuIndex = 2;
					}
				}
				// The wrap is checked after the Resume skip, so DOWN from 6 gives 7 and then 0.
				if(menuIndex == 7){
					menuIndex = 0;
				}
			}else if(action == Canvas.UP){
				//move cursor
				menuIndex--;
				if(resumeOff){
					//skip resume
					if(menuIndex==1){
						menuIndex = 0;
					}
				}
				// UP from 0 gives -1 and then 6.
				if(menuIndex == -1){
					menuIndex = 6;
				}
			}else if(action == Canvas.FIRE){
				//go to next screen
				game.showScreen(menuIndex);
			}
		}else if(screenState==2){
			// Scrolls down only while the last paint reported hidden lines; scrolling up stops at
			// the first line.
			if(action == Canvas.DOWN){
				
				//scroll
				if(hasMoreText){
					scrollOffset++;
				}
				
			}else if(action == Canvas.UP){
				if(scrollOffset>0){
					scrollOffset--;
				}
			}
		}
		repaint();
	}

	/**
	 * Runs the animation loop, holding this canvas's monitor and using wait(30), which releases
	 * the monitor between steps, as the frame delay. Each step moves animOffset by 1 between 0 and
	 * 10, so a full bob takes 20 steps, then repaints and waits in serviceRepaints for the paint
	 * to finish. The loop exits when stopped is set, when animThread names another thread, or when
	 * any exception such as an interrupt is thrown.
	 */
	public void run(){
		synchronized(this){
			try{
				while(!stopped && animThread==Thread.currentThread()){
					if(animRising){
						animOffset++;
						if(animOffset==10){
							animRising=false;
						}
					}else{
						animOffset--;
						if(animOffset==0){
							animRising=true;
						}
					}
					
					wait(30);
					repaint();
					serviceRepaints();
				}
			}catch(Exception e){
				
			}
			
		}
	}
	
	
	//new game
	public void showNewGameConfirm(){
		// Opens the dialog and stops the animation thread. The text is wrapped once here to the
		// box's inner width, e.g. a 176-pixel screen gives 132 - 10 = 122. No repaint is requested
		// here.
		showingDialog = true;
		stopped=true;
		dialogYes = true;
		dialogText = "Are you sure you want to start a new game? " +
			"(Note. Your current winnings will be lost)";
			
		int margin = 5;
		dialogLines = BitmapFont.splitString("\n",	game.font.wrapText(dialogText,(getWidth()/4*3)-(margin*2)));
	}
	
	/**
	 * Centres a white box three quarters of the screen wide and half as tall, e.g. 176 by 208
	 * gives 132 by 104 at 22, 52, with a black border one pixel outside it. Text runs from 5
	 * pixels inside the top. Yes and No start at the box's centre, with No one and a half lines
	 * below Yes, and handRight marks the current choice 4 pixels to the left of its word.
	 */
	public void paintConfirm(Graphics g){
		
		//calc positions
		int w = (getWidth()/4)*3;
		int h = getHeight()/2;
		int x= (getWidth()-w)/2;	
		int y = (getHeight()-h)/2;
		
		
		//draw
		g.setColor(0xFFFFFF);
		g.fillRect(x,y,w,h);
		
		g.setColor(0x0);
		g.drawRect(x-1,y-1,w+1,h+1);
		
		//text
		int margin = 5;
		String line;
		int local_y=y+margin;
		for(int i=0;i<dialogLines.size();i++){
			line = (String)dialogLines.elementAt(i);
			
			//paint text
			game.font.drawText(g,line,x+margin,local_y);
			
			local_y+=game.font.getLineHeight();
		}
		
		//yes
		game.font.drawText(g,"Yes",x+(w/2),local_y);
		if(dialogYes){
			g.drawImage(handRight,x+(w/2)-handRight.getWidth()-4,local_y,Graphics.LEFT|Graphics.TOP);
		}
		
		//no
		local_y+=game.font.getLineHeight()+(game.font.getLineHeight()/2);
		game.font.drawText(g,"No",x+(w/2),local_y);
		if(!dialogYes){
			g.drawImage(handRight,x+(w/2)-handRight.getWidth()-4,local_y,Graphics.LEFT|Graphics.TOP);
		}
	}

	/**
	 * Each call starts a new thread. A previous thread that has not yet seen stopped=true ends at
	 * its next frame, as it is no longer animThread.
	 */
	public void showNotify(){
		stopped = false;
		animThread = new Thread(this);
		animThread.start();
	}
	
	/**
	 * Ends the animation thread at its next check when the canvas leaves the screen; showNotify
	 * starts a fresh thread on return.
	 */
	public void hideNotify(){
		//free up the thread
		stopped=true;
	}
}
