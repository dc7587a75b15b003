import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ExpertCanvas extends FullCanvas implements Runnable
{
	// Static constants
	
	/** Unused key press code */
	private static final int KEY_NONE = 0x0000;
	
	/** Top co-ordinate for the right expert image */
	private static final int EXPERT_Y      = 45 + 1;
	
	/** Right-justified left co-ordinate for expert image */
	private static final int EXPERT_X_RIGHT = 56 + 34;
	
	/** Top-justified top co-ordinate for the expert image */
	private static final int EXPERT_TOP = 46;
	
	/** Key code constant for when the fire button is pressed */
	public static final int KEY_FIRE = -5;

	/** Key code constant for when the left soft button is pressed */
	public static final int KEY_LEFT_SOFT = -6;

	/** Key code constant for when the right soft button is pressed */
	public static final int KEY_RIGHT_SOFT = -7;
	
	/** Menu key character code constant */
	public static final int KEY_MENU = -11;
	
	// Class variables
	private Image overlayImage = null;    // Paper overlay
	private Image expert1aImage;          // Expert 1
	private Image expert1bImage;          // Expert 1 with eyes closed
	private Image expert2aImage;          // Expert 2
	private Image expert2bImage;          // Expert 2 with eyes closed
	private int pose = 0;                 // Expert pose index
	private Blackjack game;               // Main MIDlet class
	private boolean blink = false;        // Indicates the expert is blinking
	private volatile boolean running = false; // Indicates the thread is running
	private volatile Thread thread = null;    // The thread that runs the animation
	private Random random = new Random(); // Our random number generator

	/**
	 * Creates a new instance of this canvas.
	 * @param midlet  Main MIDlet instance that instantiated
	 *                this object
	 */
	public ExpertCanvas(Blackjack midlet)
	{
		game = midlet;
		
		// Load sprites for animation
		try {
			overlayImage = Image.createImage("/experts_overlay.png");
			expert1aImage = Image.createImage("/expert1a.png");
			expert1bImage = Image.createImage("/expert1b.png");
			expert2aImage = Image.createImage("/expert2a.png");
			expert2bImage = Image.createImage("/expert2b.png");
		} catch(Exception e) {
			// Unable to load sprite(s) for animation
		}
	}
	
	/**
	 * Overrides the standard paint method.
	 * @param g  Reference to the graphics object
	 */
	public void paint(Graphics g)
	{
		// Render background
		g.drawImage(game.background, 0, 0, Graphics.LEFT | Graphics.TOP);
		// Image.createImage failures are swallowed in the constructor, leaving these images null.
		g.drawImage(overlayImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		
		// Render expert
		if (pose == 0) {
			// Face Right
			if (blink) {
				g.drawImage(expert1bImage, 0, EXPERT_TOP, Graphics.LEFT | Graphics.TOP);
				// Clearing blink inside paint makes each blink show for one frame only, until the
				// next repaint.
				blink = false;
			} else {
				g.drawImage(expert1aImage, 0, EXPERT_TOP, Graphics.LEFT | Graphics.TOP);
			}
		} else {
			// Face Left
			if (blink) {
				g.drawImage(expert2bImage, EXPERT_X_RIGHT, EXPERT_Y, Graphics.LEFT | Graphics.TOP);
				blink = false;
			} else {
				g.drawImage(expert2aImage, EXPERT_X_RIGHT, EXPERT_Y, Graphics.LEFT | Graphics.TOP);
			}
		}
		
		// Render buttons
		game.drawLeftLabel(g, "Back");
		game.drawRightLabel(g, "Save");
	}
	
	/**
	 * Starts the canvas thread.
	 */
	public void showNotify()
	{
		running = true;
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Stops the canvas thread.
	 */
	public void hideNotify()
	{
		running = false;
	}
	
	/**
	 * Runs the expert blinking animation.
	 */
	public void run()
	{
		// Holding the monitor lets wait() be used as an interruptible sleep; running, or a newer
		// thread started by showNotify, stops the loop, checked after each cycle.
		synchronized(this) {
			try {
				while (running && thread == Thread.currentThread()) {
					blink = true;
					repaint();
					serviceRepaints();
					// The eyes stay closed for 150 milliseconds before the open frame is drawn.
					wait(150);
					repaint();
					serviceRepaints();
					
					// Wait a random amount of time before the next blink
					wait(randomInt(4000));
				}
			} catch(Exception e) { /* Service interruption */ }
		}
	}
	
	/**
	 * Checks to see if a game key has been pressed.
	 * @param keyCode  Key that was pressed
	 */
	public void keyPressed(int keyCode)
	{
		// 21 and 22 are handled as alternative key codes for the soft keys.
		if (keyCode == KEY_LEFT_SOFT || keyCode == 21) {
			game.returnToMenu();
		} else if (keyCode == KEY_RIGHT_SOFT || keyCode == 22 || keyCode == KEY_FIRE) {
			// Save the chosen expert
			game.saveExpert();
			game.returnToMenu();
		}

		// Game actions are checked even after a soft key, so one press may both leave and change
		// the pose.
		int key = getGameAction(keyCode);

		if (key == LEFT && pose == 1) {
			// Set expert to face right
			pose = 0;
			repaint();
		} else if (key == RIGHT && pose == 0) {
			// Set expert to face left
			pose = 1;
			repaint();
		}
	}
	
	/**
	 * Generates a random number between zero (0) and the value passed.
	 * @param max   Ceiling for random number
	 * @return  Random integer value
	 */
	private int randomInt(int max)
	{
		// Result ranges from zero to max - 1; max must be non-zero or the modulo throws.
		return Math.abs(random.nextInt() % max);
	}

	/**
	 * Returns the expert's current pose.
	 * @return  Integer representing the expert's current pose
	 */ 
	public int getPose()
	{
		return pose;
	}
	
	/**
	 * Explicitly sets this expert's current pose.
	 * @param p  Integer representing the expert's pose
	 */
	public void setPose(int p)
	{
		pose = p;
	}
}
