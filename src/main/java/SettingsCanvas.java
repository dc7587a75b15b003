/*
 * Shows seven rule settings as right-aligned labels with values, lets the player move between rows
 * and change values, and persists each value through RecordStoreUtil under its own key. Two copies
 * of every setting are kept: the working fields, edited by keys and shown by paint, and the saved
 * fields, which mirror what was last loaded or stored. Cancel copies saved into working; Save
 * writes working to the store and to saved, then calls game.applySettings and returns to the menu.
 * When the menu reports Resume enabled, Save first opens a yes/no dialog that captures keys until
 * it is answered.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SettingsCanvas extends FullCanvas{
	private Blackjack game;
	private Image overlayImage;
	private Image handImage;
	private Image arrowImage;
	
	//we're drawing the settings in the order of this array
	private int selectedRow = 0;	
	/**
	 * Row order here matches the case numbers in paint and keyPressed, and selectedRow wraps over
	 * the array's length.
	 */
	private String[] optionLabels = {"No. Decks","Dealer Hits Soft 17","Double Down on","Double on Split","Hit on Split Aces","Offer Insurance","Show Expert Hints"};
	
	//derived from the RecordStore - these are the defaults:
	public boolean savedSoft17 = false;
	public boolean savedDoubleSplit = true;
	public boolean savedInsurance = true;
	public int savedDoubleDown = 0;
	public boolean savedHitAces = false;
	public int savedDecks = 2;
	public boolean savedHints = true;
	
	/**
	 * Working copies edited by key presses; they only reach the store through saveSettings, and
	 * revertSettings resets them from the saved fields.
	 */
	public boolean soft17 = false;
	public boolean doubleSplit = true;
	public boolean insurance = true;
	/**
	 * 0, 1 or 2 for Any Total, 10 & 11, and 9, 10 & 11; the keys keep it within that range.
	 */
	public int doubleDownRule = 0;
	public boolean hitAces = false;
	/**
	 * Kept between 1 and 16 when changed by keys; a stored value is shown as loaded.
	 */
	public int decks = 2;
	public boolean hints = true;
	
	//confirm dialog to ask the user if they're sure they want to save the
	//settings while there is a game in play
	private boolean showingConfirm = false;
	private String confirmText="";
	/**
	 * Confirm choice, reset to Yes each time showConfirm opens the dialog.
	 */
	private boolean confirmYes = true;
	/**
	 * Wrapped dialog text; paintConfirm needs showConfirm to have set it.
	 */
	private Vector confirmLines = null;
	
	/**
	 * Loads settings before images, so both copies hold the stored values from the start. An image
	 * that fails to load stays null, along with all images after it.
	 */
	public SettingsCanvas(Blackjack blackjack){
		super();
		game = blackjack;
		//intialize settings from store
		loadSettings();
		//load images
		try{
			overlayImage = Image.createImage("/settings_overlay.png");
			handImage= Image.createImage("/hand_right.png");
			arrowImage = Image.createImage("/mini_arrow.png");
		}catch(Exception e){
			
		}
	}
	
	public void paint(Graphics g){
		
		//draw background
		g.drawImage(game.background,0,0,Graphics.LEFT|Graphics.TOP);
		g.drawImage(overlayImage,0,0,Graphics.LEFT|Graphics.TOP);
		
		//draw current settings
		int x =108;
		int y=46;
		// Row pitch is one line height plus two thirds of one, rounded down per third, e.g. a
		// height of 10 gives 10 + 3*2 = 16, so rows sit at 46, 62, 78 and so on.
		int inc = game.font.getLineHeight()+(game.font.getLineHeight()/3)*2;
		int margin= 15;
		int value;
		boolean bool;
		for(int i=0;i<optionLabels.length;i++){
			//right align
			game.font.drawText(g,optionLabels[i],x-game.font.textWidth(optionLabels[i]),y);
			switch(i){
				case 0:
					value = decks;
					game.font.drawText(g,Integer.toString(value),x+margin,y);
					break;
				case 1:
					bool = soft17;
					game.font.drawText(g,(bool?"Yes":"No"),x+margin,y);
					break;
				case 2:
					if(doubleDownRule== 0){
						game.font.drawText(g,"Any Total",x+margin,y);
					}else if(doubleDownRule==1){
						game.font.drawText(g,"10 & 11",x+margin,y);
					}else{
						game.font.drawText(g,"9, 10 & 11",x+margin,y);
					}
					break;
				case 3:
					bool = doubleSplit;
					game.font.drawText(g,(bool?"Yes":"No"),x+margin,y);
					break;
				case 4:
					bool = hitAces;
					game.font.drawText(g,(bool?"Yes":"No"),x+margin,y);
					break;
				case 5:
					bool = insurance;
					game.font.drawText(g,(bool?"Yes":"No"),x+margin,y);
					break;
				case 6:
					bool = hints;
					game.font.drawText(g,(bool?"Yes":"No"),x+margin,y);
					break;
			}
			
			if(i==selectedRow){
				g.drawImage(handImage,5,y,Graphics.LEFT|Graphics.TOP);
				g.drawImage(arrowImage,x+4,y+2,Graphics.LEFT|Graphics.TOP);
			}
			
			y += inc;
		}
		
		// While the dialog shows, only Select is labelled, since Cancel and Save do not act until
		// it is answered.
		if(showingConfirm){
			paintConfirm(g);
			game.drawLeftLabel(g,"Select");
		}else{
			game.drawLeftLabel(g,"Cancel");
			game.drawRightLabel(g,"Save");
		}
	}
	
	public void keyPressed(int keyCode){
		// Yes saves, applies and leaves, whether chosen by the soft key or by FIRE; No only closes
		// the dialog and keeps the edits on this screen. After a soft-key No, the switch below
		// still runs on the same key's game action.
		if(showingConfirm){
			
			//left soft key selects, up/down toggles
			if(keyCode==-6 || keyCode==21){
				//yes
				if(confirmYes){
					showingConfirm = false;
						
					//save settings
					saveSettings();
					game.applySettings();
					game.showMenu(false);						
					return;
				//no
				}else{
					showingConfirm = false;
				}
			}
			
			// UP and DOWN both toggle between the two choices.
			switch(getGameAction(keyCode)){
				case Canvas.UP:
				case Canvas.DOWN:
					confirmYes = !confirmYes;
					break;
					
				case Canvas.FIRE:
					if(confirmYes){
						showingConfirm = false;
						
						//save settings
						saveSettings();
						game.applySettings();
						game.showMenu(false);						
						return;
					}else{
						showingConfirm = false;
					}
					break;
			}
			
			repaint();
			return;
		}
		//cancel (left soft key)
		if(keyCode ==-6 || keyCode==21){
			//revert
			revertSettings();
		
			// Cancel goes back to the menu with the same argument that isResumeEnabled reports, so
			// the menu returns to the state it was in before settings opened.
			if(game.menuScreen.isResumeEnabled()){
				game.showMenu(true);
			}else{
				game.showMenu(false);
			}
			return;
		}
	
		//save (right soft key)
		if(keyCode ==-7 || keyCode==22){
			
			//check if we're paused or at main menu (no game)
			if(game.menuScreen.isResumeEnabled()){
				
				//confirm
				showConfirm();
				repaint();
				return;
			}else{
				//save settings
				saveSettings();
				// Both save paths call applySettings after saveSettings and return to the menu
				// with false.
				game.applySettings();
				game.showMenu(false);
				return;
			}	
		}
		
		int action = getGameAction(keyCode);
		// The row cursor wraps: DOWN past the last row gives 0, and UP from 0 gives the last row.
		if(action==Canvas.DOWN){
			if(selectedRow<optionLabels.length-1){
				selectedRow++;
				
			}else{
				selectedRow=0;
			}
			repaint();
		}else if(action==Canvas.UP){
			if(selectedRow>0){
				selectedRow--;
			}else{
				selectedRow=optionLabels.length-1;
			}
			repaint();
		}else if(action==Canvas.RIGHT){
			// RIGHT raises decks to at most 16 and doubleDownRule to at most 2, and flips each
			// yes/no setting.
			switch(selectedRow){
				case 0:
					if(decks<16){
						decks++;
					}
					break;
				case 1:
					soft17 = !soft17;
					break;
			
				case 2:
					if(doubleDownRule<2){
						doubleDownRule++;
					}
					break;
					
				case 3:
					doubleSplit = !doubleSplit;
					break;
				case 4:
					hitAces = !hitAces;
					break;
				case 5:
					insurance = !insurance;
					break;
				case 6:
					hints = !hints;
					break;
			}
			repaint();
		}else if(action==Canvas.LEFT){
			// LEFT lowers decks to no less than 1 and doubleDownRule to no less than 0; yes/no
			// settings flip the same as with RIGHT.
			switch(selectedRow){
				case 0:
					if(decks>1){
						decks--;
					}
					break;
				case 1:
					soft17 = !soft17;
					break;
				case 2:
					if(doubleDownRule>0){
						doubleDownRule--;
					}
					break;
				case 3:
					doubleSplit = !doubleSplit;
					break;
				case 4:
					hitAces = !hitAces;
					break;
				case 5:
					insurance = !insurance;
					break;
				case 6:
					hints = !hints;
					break;
			}
			repaint();
		}		
	}
	
	//revert to default settings or previous store
	public void revertSettings(){
		// Used by Cancel: the working values return to the saved copies, which hold the defaults
		// until a load or save has set them.
		soft17 = savedSoft17;
		doubleDownRule = savedDoubleDown;
		doubleSplit 	= savedDoubleSplit;
		insurance	= savedInsurance;
		hitAces 	= savedHitAces;
		decks 		= savedDecks;
		hints 		= savedHints;
	}
	
	public void showConfirm(){
		showingConfirm = true;
		confirmYes = true;
		confirmText = "Are you sure you want to change your settings? (Note. You will not be able to continue your current game)";
		int margin = 5;
		// Wrapped once to the box's inner width, e.g. a 176-pixel screen gives 132 - 10 = 122.
		confirmLines = BitmapFont.splitString("\n",	game.font.wrapText(confirmText,(getWidth()/4*3)-(margin*2)));
	}
	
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
		for(int i=0;i<confirmLines.size();i++){
			line = (String)confirmLines.elementAt(i);
			
			//paint text
			game.font.drawText(g,line,x+margin,local_y);
			
			local_y+=game.font.getLineHeight();
		}
		
		//yes
		game.font.drawText(g,"Yes",x+(w/2),local_y);
		if(confirmYes){
			g.drawImage(handImage,x+(w/2)-handImage.getWidth()-4,local_y,Graphics.LEFT|Graphics.TOP);
		}
		
		//no
		local_y+=game.font.getLineHeight()+(game.font.getLineHeight()/2);
		game.font.drawText(g,"No",x+(w/2),local_y);
		if(!confirmYes){
			g.drawImage(handImage,x+(w/2)-handImage.getWidth()-4,local_y,Graphics.LEFT|Graphics.TOP);
		}
		
	}
	
	/**
	 * Writes each working value under its own key, then copies working into saved. The copy runs
	 * even if a write throws, so the saved fields can then differ from the store.
	 */
	public void saveSettings(){
	
		try{
			RecordStoreUtil.saveBoolean(soft17,"soft17");
			RecordStoreUtil.saveInt(doubleDownRule,"double_down");
			RecordStoreUtil.saveBoolean(doubleSplit,"double_split");
			RecordStoreUtil.saveBoolean(insurance,"insurance");
			RecordStoreUtil.saveBoolean(hitAces,"hit_aces");
			RecordStoreUtil.saveInt(decks,"decks");
			RecordStoreUtil.saveBoolean(hints,"hints");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		savedSoft17 = soft17;
		savedDoubleDown = doubleDownRule;
		savedDoubleSplit = doubleSplit;
		savedInsurance = insurance;
		savedHitAces = hitAces;
		savedDecks = decks;	
		savedHints = hints;
	}
	
	public void loadSettings(){
		try{
			// The presence of the soft17 key is taken to mean all seven values were stored;
			// without it the defaults remain. If a later read throws, fields already read keep
			// their new values while the saved copies keep the defaults.
			if(RecordStoreUtil.storeExists("soft17")){
				
				soft17 = RecordStoreUtil.decodeBoolean(RecordStoreUtil.loadBytes("soft17"));
				doubleDownRule = RecordStoreUtil.decodeInt(RecordStoreUtil.loadBytes("double_down"));
				doubleSplit = RecordStoreUtil.decodeBoolean(RecordStoreUtil.loadBytes("double_split"));
				insurance = RecordStoreUtil.decodeBoolean(RecordStoreUtil.loadBytes("insurance"));
				hitAces = RecordStoreUtil.decodeBoolean(RecordStoreUtil.loadBytes("hit_aces"));
				decks = RecordStoreUtil.decodeInt(RecordStoreUtil.loadBytes("decks"));
				hints = RecordStoreUtil.decodeBoolean(RecordStoreUtil.loadBytes("hints"));

				savedSoft17 = soft17;
				savedDoubleDown = doubleDownRule;
				savedDoubleSplit = doubleSplit;
				savedInsurance = insurance;
				savedHitAces = hitAces;
				savedDecks = decks;	
				savedHints = hints;
			}
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
}
