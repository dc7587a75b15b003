/*
 * Draws a blackjack table from the state held in the `table` model and plays the card-dealing
 * animation. `keyPressed` turns keys into calls on the model, such as deal, hit, stand, double,
 * split, insure and clear. It then calls `setPhase`, which starts a card move or card turn on a
 * new thread via `startAnimation`. That thread (`run`) steps the card, repaints each frame, and on
 * finishing calls `advancePhase`, which counts the card as shown and picks the next step, so a
 * whole deal plays as a chain of threads. `paint` reads the model's cards and flags but draws only
 * as many cards as the local counters allow, so cards appear only once their animation ends.
 * `keyPressed` ignores every key but the left soft key while `animating` is true, and a separate
 * blinker thread bounces the hint label.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class is a kind of state machine that displays the state of the table.
 */
public class TableCanvas
        extends FullCanvas
        implements Runnable {

   //key codes
   public static final int KEY_FIRE = -5;
   /**
    * Raw key codes compared directly in keyPressed before any game-action mapping. The left soft
    * key opens the menu even mid-animation; the right one deals, toggles the hint or toggles the
    * winnings report, depending on table.phase.
    */
   public static final int KEY_SOFT_LEFT = -6;
   public static final int KEY_SOFT_RIGHT = -7;
   public static final int KEY_MENU = -11;


   //game state
   public static final int STATE_IDLE = 0;
   public static final int STATE_BET = 1;
   public static final int STATE_PLAY = 2;
   public static final int STATE_DEALER = 3;
   public static final int STATE_PAYOUT = 4;

   //dealer card (x location, top location)
   private static final int[] DEALER_CARD_X = {62,91,101,111,121,131,141,151};
   /**
    * The x slots in the array above put the first card at 62 and the second at 91, and each later
    * card 10 pixels further right, so later cards overlap. Each array holds eight slots, one per
    * card index.
    */
   private static final int DEALER_CARD_Y = 20;
   /**
    * Passed as the y coordinate of the dealer total label, under the dealer row.
    */
   private static final int DEALER_VALUE_X = 57;

   //player card (x location, middle location; bottom location)
   private static final int[] PLAYER_CARD_X = {62,91,101,111,121,131,141,151};
   /**
    * Row of the upper hand (hand owner 1), used only after a split.
    */
   private static final int PLAYER_CARD_Y_1 = 73;
   /**
    * Row of the lower hand (hand owner 2); an unsplit hand is always drawn on this row.
    */
   private static final int PLAYER_CARD_Y_2 = 111;
   /**
    * y of the player total label drawn by drawPlayerHands.
    */
   private static final int TOTAL_LABEL_Y = 148;
   /**
    * Frames a moving card takes from the shoe to its slot; startAnimation divides the distance by
    * this.
    */
   private static final int ANIM_STEPS = 8;

   /**
    * y of the pointer beside the lower split hand; the next constant is the y beside the upper
    * hand.
    */
   private static final int HINT_Y_SPLIT = 120;
   private static final int HINT_Y_NORMAL = 82;
   /**
    * x of the card mount images drawn under each player hand.
    */
   private static final int CARD_MOUNT_X = 29;
   private static final int CARD_MOUNT_Y_TOP = 72;
   /**
    * y of the lower card mount; the constant above is the y of the upper one, drawn only after a
    * split.
    */
   private static final int STACK_BOTTOM_Y = 110;
   /**
    * Position of the doubled icon for the upper split hand; the lower hand's icon uses ICON_X_LEFT
    * and INSURANCE_ICON_Y.
    */
   private static final int DOUBLE_ICON_X = 43;
   private static final int DOUBLE_ICON_Y = 102;
   private static final int ICON_X_LEFT = 43;
   private static final int STACK_X_ALT = 29;
   private static final int INSURANCE_ICON_Y = 140;
   /**
    * x of every result image in paint and drawPlayerHands.
    */
   private static final int RESULT_IMAGE_X = 57;
   /**
    * y of the top result image, which labels the dealer's outcome.
    */
   private static final int RESULT_TOP_Y = 35;
   private static final int RESULT_IMAGE_X_ALT = 57;
   /**
    * y of the result image beside the upper split hand.
    */
   private static final int RESULT_IMAGE_Y = 88;
   private static final int RESULT_X_SHIFT = 57;
   /**
    * y of the result image for the lower or only player hand.
    */
   private static final int RESULT_BOTTOM_Y = 126;

   //phases of the round, as table.phase holds them
   private static final int PHASE_IDLE = 0;
   /**
    * While table.phase is 1 the player acts: drawBetPanel shows the hit, stand, double and split
    * buttons and keyPressed routes FIRE to them.
    */
   private static final int PHASE_DEAL = 1;
   private static final int PHASE_PLAY = 2;
   /**
    * At 3 the round is settled: results and banners are drawn, and any key but the right soft key
    * clears the round.
    */
   private static final int PHASE_SETTLE = 3;

   /**
    * buttonFocus slots: 0 hit and 1 stand in the left column, 2 double and 3 split in the right
    * column.
    */
   private static final int CURSOR_SLOT_0 = 0;
   private static final int CURSOR_SLOT_1 = 1;
   private static final int CURSOR_SLOT_2 = 2;
   private static final int CURSOR_SLOT_3 = 3;
   private static final int CURSOR_SLOT_4 = 4;
   private static final int CURSOR_SLOT_5 = 5;

   //x position of the hit/stand buttons
   private static final int BUTTON_HIT_X = 41;
   /**
    * Top of the hit/stand image; the selector for slot 0 sits at SELECTOR_Y_TOP and the one for
    * slot 1 at 184.
    */
   private static final int BUTTON_Y = 170;
   private static final int SELECTOR_X_LEFT = 34;
   //top y of selector
   private static final int SELECTOR_Y_TOP = 166;
   private static final int SIDE_BET_VALUE = 59;
   /**
    * y of the dealer card-turn frames, two pixels above the dealer row.
    */
   private static final int CARD_ROW_Y = 18;
   /**
    * Top-left of the double button, drawn in its on or off image by table.canDouble.
    */
   private static final int DOUBLE_BUTTON_X = 98;
   private static final int DOUBLE_BUTTON_Y = 170;

   /**
    * Top-left of the split button, drawn in its on or off image by table.canSplit.
    */
   private static final int SPLIT_BUTTON_X = 102;
   private static final int SPLIT_ICON_Y = 188;
   /**
    * First upward step of the hint bounce; each later step is one smaller, down to 1.
    */
   private static final int HINT_STEP = 4;
   /**
    * y of the betting panel image shown while table.phase is idle.
    */
   private static final int BETTING_TEXT_Y = 169;
   //x positions of chips
   private static final int[] BET_CHIP_X = {17,52,77,102,127,152};
   private static final int HINT_FIELD_HEIGHT = 13;
   /**
    * y of the insurance bar, which is centred across the screen.
    */
   private static final int INSURANCE_BAR_Y = 170;

   /**
    * Both banner constants give the same y; the push banner is drawn at 170 instead.
    */
   private static final int RESULT_BANNER_Y = 173;
   private static final int RESULT_BANNER_Y_ALT = 173;
   /**
    * The bet amount is drawn at this x and BANK_TEXT_Y.
    */
   private static final int BET_TEXT_X = 32;

   private static final int BANK_TEXT_Y = 125;
   /**
    * After a split, table.originalBet is drawn at this x and PLAYER_TEXT_Y.
    */
   private static final int CARD_TEXT_X = 32;
   private static final int PLAYER_TEXT_Y = 85;
   private static final int DEALER_FONT_Y = 37;

   private static final int BETTING_FLAG = 1;

   /**
    * highest chip index
    */
   private static final int CHIP_COUNT_MAX = 5;

   private static final int CARD_SCREEN = 6;
   private static final int SCROLL_STEP = 5;

   private static final int CHIP_TYPES = 4;
   /**
    * Width the panel text is wrapped to and the width of the panel's text clip.
    */
   private static final int TEXT_WIDTH = 116;
   /**
    * Visible height of the hint and report text; content taller than this can scroll and shows the
    * scroll indicator.
    */
   private static final int PANEL_HEIGHT = 176;

   //position of the scroll indicator
   private static final int SCROLL_X = 68;
   private static final int SCROLL_Y = 179;
   private static final int ROUND_IDLE = 0;

   private static final int MODE_PLAY = 1;
   private static final int MODE_INFO = 2;
   private static final int MODE_RESULT = 3;
   private static final int MODE_FIVE = 4;
   private static final int MODE_SIX = 5;
   private static final int MODE_SEVEN = 6;
   private static final int MODE_EIGHT = 7;
   /**
    * Last step passed to setPhase, 1 to 7; advancePhase reads it to choose the next step.
    */
   private int phase = 0;
   /**
    * animFrame value for a card in motion. It differs from -1, which marks a turn about to start:
    * run increments -1 to 0 before the first frame is drawn.
    */
   private static final int NO_FRAME = -2;
   /**
    * Images below are loaded once in the constructor; loadImage leaves any that fail to load as
    * null.
    */
   private Image tableImage;
   private Image bettingImage;
   private Image handImage;
   private Image handRightImage;
   private Image selectorImage;
   private Image cardMountImage;
   private Image dealerWinImage;
   private Image playerWinImage;
   private Image pushWinImage;
   private Image reservedImage;
   private Image chipImage;
   private Image coinImage;
   private Image shoeImage;
//   menu
   private Image hitStandImage;
   private Image doubleImage;
   private Image doubleOffImage;
   private Image splitImage;
   private Image splitOffImage;
   private Image scrollImage; //scroll
   private Image doubledImage; //double down
   /**
    * Replaced by setDudeImage; both panels skip it when null.
    */
   private Image dudeImage;  //character shown beside the panels
   private Image hintImage; //hints
   private Image cardFrontImage;
   private Image cardBackImage;
   private Image numsImage;
   private Image suitsImage;
   /**
    * Card-turn frames 0 to 4; run ends a turn once animFrame reaches the last index.
    */
   private Image[] turnImages = new Image[5];
   private Image hardTableImage;
   private Image softTableImage;
   private Image splitTableImage;
   private Image doubleTableImage;

   private Image cmdDealImage;
   /**
    * While true, keyPressed only scrolls or closes the report panel and swallows every other key.
    */
   private boolean showingReport = false;

   /**
    * Pixel height of the wrapped report plus a 10-pixel margin, compared against PANEL_HEIGHT.
    */
   private int reportHeight = 0;

   /**
    * Pixels the report text is shifted up; keyPressed keeps it at 0 or above.
    */
   private int reportScroll = 0;
   /**
    * Null until buildReportLines first runs; drawReportPanel builds it on demand.
    */
   private Vector reportLines = null;
   private boolean hintOpen = false;
   /**
    * Advice text height plus margin plus the strategy table image height, set by buildAdviceLines.
    */
   private int adviceHeight = 0;
   private int adviceScroll = 0;
   private Vector adviceLines = null;
   /**
    * When false the hint panel is never drawn, and the right soft key in the play phase is not
    * used as a hint toggle.
    */
   private boolean hintsEnabled = true;
   private int buttonFocus = 0;
   /**
    * Selected chip, 0 to CHIP_COUNT_MAX; index 0 takes the bet back.
    */
   private int betIndex = 0;
   /**
    * Shoe position where every dealt card starts moving.
    */
   private int animStartX = 150;
   private int animStartY = 24;
   /**
    * Dealer cards drawn on screen. It trails table.dealerCards and grows by one each time
    * advancePhase finishes a dealer card move.
    */
   private int dealerCardCount = 0;

   /**
    * Once true, the dealer's first card (the hole card) is drawn face up; before that, index 0
    * always shows the back.
    */
   private boolean dealerTurn = false;
   /**
    * Player cards drawn in the hand being animated; after a split or a stand on the upper hand it
    * is reset to 1.
    */
   private int playerCardCount = 0;
   private int animSteps = ANIM_STEPS;
   /**
    * Per-frame movement in thousandths of a pixel, so eight equal steps land on the slot despite
    * integer maths.
    */
   private int animDeltaX = 0;
   private int animDeltaY = 0;
   private int animTargetX ;
   private int animTargetY;
   /**
    * Destination of the current animation: 0 dealer, 1 upper player hand, 2 lower player hand.
    */
   private int handOwner = 0;

   /**
    * Card slot the current animation targets or turns.
    */
   private int handIndex = 0;

   /**
    * Milliseconds waited between animation frames.
    */
   private int animDelay = 30;

   /**
    * -2 while a card moves, -1 just before a turn starts, and 0 to 4 for the turn frame being
    * shown.
    */
   private int animFrame = NO_FRAME;

   /**
    * True while an animation thread loops; paint and keyPressed both change behaviour on it.
    */
   private boolean animating = false;
   /**
    * True from the deal key until the four opening cards are shown; advancePhase uses it to
    * alternate player and dealer cards during the opening deal.
    */
   private boolean roundActive = false;
   /**
    * Current pixel position of the moving card, derived from the accumulators below.
    */
   private int animX; 

   private int animY; 
   /**
    * Fixed-point position (pixels times 1000). Example: from x 150 to slot 62 over 8 steps the
    * delta is -11000, so x reads 139, 128 and so on, down to 62.
    */
   private int animX1000; 

   private int animY1000; 
   /**
    * Credits shown in the title during play; it is set from table.credits after every change, and
    * at settle table.credits is shown directly.
    */
   private int chipBalance; 

   private Image insuranceImage; 
   private Image handRightImageAlt; 
   private Image insuranceBetImage; 
   /**
    * Which insurance answer is selected: true points at the left (yes) button, false at the right.
    */
   private boolean takeInsurance = true; 
   /**
    * Set once FIRE answers the insurance offer, so the bar is not shown again; reset on each new
    * deal.
    */
   private boolean insuranceDone = false; 

//insurance bet image and text positions
   private int insuranceX = 29; 
   private int insuranceY = 24; 
   private int insuranceTextX = 32; 
   private int insuranceTextY = 34; 

   private Image bustImage; 

   private Image blackjackImage; 
   private Image loseImage; 
   private Image winImage; 
   private Image twentyOneImage; 
   private Image pushImage; 

   /**
    * Game model holding cards, totals, flags, credits and phase; every drawing decision reads it.
    */
   private BlackjackGame table = null;
//main controller
   private Blackjack game = null;
   private HintBlinker hintBlinker = null; 

   /**
    * Set only by startAnimation when a card goes to the upper hand; after a split it chooses which
    * hand layout drawPlayerHands uses.
    */
   public boolean upperHandActive = false; 

   /**
    * Stores the controller and model first, because resetBetting at the end reads table.credits.
    * Every image is then loaded once.
    */
   public TableCanvas(Blackjack midlet,
                      BlackjackGame table) {
      this.game = midlet;
      this.table = table;
      hintBlinker = new HintBlinker(this);
      // Loads the five turn frames, named 0 to 4 by index.
      for (int i = 0; i < turnImages.length; i++) {
         turnImages[i] = loadImage("/cards/turn/" + i + ".png");
      }
      cardBackImage = loadImage("/cards/back.png");
      cardFrontImage = loadImage("/cards/front.png");
      numsImage = loadImage("/cards/nums.png");
      suitsImage = loadImage("/cards/suits.png");
      tableImage = loadImage("/table.png");
      cmdDealImage = loadImage("/cmd_deal.png");
      hitStandImage = loadImage("/hit_stand.png");
      doubleImage = loadImage("/double.png");
      doubleOffImage = loadImage("/double_off.png");
      splitImage = loadImage("/split.png");
      splitOffImage = loadImage("/split_off.png");
      selectorImage = loadImage("/selector.png");
      bettingImage = loadImage("/betting.png");
      handImage = loadImage("/hand.png");
      handRightImage = loadImage("/hand_right.png");
      dudeImage = loadImage("/dude1.png");
      hintImage = loadImage("/hint.png");
      scrollImage = loadImage("/scroll.png");
      dealerWinImage = loadImage("/dealer_win.png");
      playerWinImage = loadImage("/player_win.png");
      pushWinImage = loadImage("/push_win.png");
      insuranceImage = loadImage("/insurance.png");
      // Same resource as handRightImage, kept as a separate reference for the insurance pointer.
      handRightImageAlt = loadImage("/hand_right.png");
      insuranceBetImage = loadImage("/insurance_bet.png");
      bustImage = loadImage("/bust.png");
      blackjackImage = loadImage("/blackjack.png");
      loseImage = loadImage("/lose.png");
      winImage = loadImage("/win.png");
      twentyOneImage = loadImage("/21.png");
      pushImage = loadImage("/push.png");
      doubledImage = loadImage("/dd.png");
      hardTableImage = loadImage("/tables/hard.png");
      softTableImage = loadImage("/tables/soft.png");
      splitTableImage = loadImage("/tables/split.png");
      doubleTableImage = loadImage("/tables/double.png");
      cardMountImage = loadImage("/card_mount.png");
      resetBetting();
   }


   //Animation thread
   public void run() {
      // Loops under the canvas's monitor so wait(animDelay) serves as the frame delay. Each pass
      // advances a turn frame or moves the card, then forces a paint. When the loop ends,
      // advancePhase runs on this thread; any exception also leaves the loop and still reaches
      // advancePhase, so the deal chain continues.
      try {
         synchronized (this) {
            while (animating) {
               // A turn: -1 becomes frame 0 on the first pass, so all five frames are painted.
               if (animFrame >= -1) {
                  animFrame++;
               } else {
                  // Moves the card one step in thousandths, then truncates to whole pixels for
                  // drawing.
                  animX1000 = animX1000 + animDeltaX;
                  animY1000 = animY1000 + animDeltaY;
                  animX = animX1000 / 1000;
                  animY = animY1000 / 1000;
                  // Clamps x at the target in the direction of travel, so a rounded step never
                  // passes the slot.
                  if (animDeltaX >= 0) {
                     if (animX > animTargetX) {
                        animX = animTargetX;
                     }
                  } else {
                     if (animX < animTargetX) {
                        animX = animTargetX;
                     }
                  }
                  // y is only capped from above. For the dealer row (start 24, target 20) this
                  // snaps y to 20 on the first step, so dealer cards slide in horizontally.
                  if (animY > animTargetY) {
                     animY = animTargetY;
                  }
               }
               // serviceRepaints makes paint finish before the wait, so each frame is shown before
               // the next step.
               repaint();
               serviceRepaints();
               this.wait(animDelay);
               // The last turn frame has already been painted and waited on, so the turn ends here
               // and the frame marker goes back to the moving state.
               if (animFrame == turnImages.length - 1) {
                  animFrame = NO_FRAME;
                  animating = false;
               }
               // A move ends when both coordinates reach the target. During a turn, x stays at the
               // shoe, so only the frame check above ends it.
               if (animDeltaX > 0) {
                  if ( (animX >= animTargetX) && (animY >= animTargetY)) {
                     animating = false;
                  }
               } else {
                  if ( (animX <= animTargetX) && (animY >= animTargetY)) {
                     animating = false;
                  }
               }
            }
         }
      } catch (Exception ex) {}
      // Runs after the monitor is released; it may start the next animation thread.
      advancePhase();
   }



   /**
    * Sets the animation step and starts its animation.
    * Hand owners: 0 dealer, 1 upper player hand, 2 lower player hand.
    */
   public void setPhase(int phase) {
      // Each case starts one animation, except the dealer case when no card remains, which only
      // repaints and so ends the chain.
      this.phase = phase;
      switch (this.phase) {
         case 1: //card to the lower hand
            startAnimation(2, playerCardCount, false);
            break;
         case 2: //card to the dealer
            // Dealer cards are drawn one per pass through phases 2 and 4 until the shown count
            // matches the model's list.
            if (dealerCardCount < table.dealerCards.size()) {
               startAnimation(0, dealerCardCount, false);
            } else {
               repaint();
               serviceRepaints();
            }
            break;
         case 3: //turn the last card of the lower hand
            startAnimation(2, playerCardCount - 1, true);
            break;
         case 4: //turn the last dealer card
            startAnimation(0, dealerCardCount - 1, true);
            break;
         case 5: //turn the dealer's hole card
            startAnimation(0, 0, true);
            break;
         case 6: //card to the upper hand
            startAnimation(1, playerCardCount, false);
            break;
         case 7: //turn the last card of the upper hand
            startAnimation(1, playerCardCount - 1, true);
            break;
      }
   }


   /**
    * Starts a card animation on a new thread.
    * @param handOwner int
    * @param handIndex int
    * @param withDelay true to play the card turning frames instead of moving a card
    */
   public void startAnimation(int handOwner, int handIndex, boolean withDelay) {
      // Slot x comes from PLAYER_CARD_X for every owner; the dealer and player arrays hold the
      // same values.
      this.handOwner = handOwner;
      this.handIndex = handIndex;
      if (withDelay) {
         animFrame = -1;
      } else {
         animFrame = NO_FRAME;
      }
      animTargetX = PLAYER_CARD_X[handIndex];
      if (handOwner == 0) {
         animTargetY = DEALER_CARD_Y;
      } else if (handOwner == 1) {
         animTargetY = PLAYER_CARD_Y_1;
      } else {
         animTargetY = PLAYER_CARD_Y_2;
      }
      // Example: a card from the shoe (150, 24) to lower slot 0 (62, 111) gets deltas -11000 and
      // 10875 per step, reaching the slot after 8 steps.
      animDeltaX = (animTargetX - animStartX) * 1000 / animSteps;
      animDeltaY = (animTargetY - animStartY) * 1000 / animSteps;
      animX = animStartX;
      animY = animStartY;
      // Each animation restarts from the shoe with fresh accumulators.
      animX1000 = animStartX * 1000;
      animY1000 = animStartY * 1000;
      animating = true;
      // Taken from the new owner, so a card to the dealer or the lower hand clears it.
      upperHandActive = this.handOwner == 1;
      // A new thread per animation; the previous one has left its loop, because advancePhase only
      // runs after that loop and keys are ignored while animating.
      new Thread(this).start();
   }


   /**
    * Called when an animation ends; starts the next step of the deal
    * or paints the table.
    */
   public void advancePhase() {
      // handle phase advancement
      if (phase == 1 || phase == 6 ||
          phase == 2) {
         // Only moves add a card to a shown count; turns change how a shown card is drawn.
         if (handOwner > 0) {
            playerCardCount++;
         } else {
            dealerCardCount++;
         }
      }
      // Each move to a player hand is followed by turning that card face up.
      if (phase == 1) {
         setPhase(3);
      } else if (phase == 6) {
         setPhase(7);
      } else if (phase == 7) {
         // After the upper split hand's card is turned, a model in splitPhase 1 means the lower
         // hand is active, so its second card is dealt into slot 1.
         if (table.splitPhase == 1) {
            playerCardCount = 1;
            setPhase(1);
         } else {
            repaint();
            serviceRepaints();
         }
      } else if (phase == 3 && !table.hitSplitAces && table.isSplit &&
                 playerCardCount >= 2 &&
                 table.splitHandCard.getValue() == Deck.ACE_RANK) {
         dealerTurn = true;
         setPhase(5);
      } else if (phase == 3 && !table.insuranceOffered &&
                 playerCardCount >= 2 &&
                 (table.playerTotal >= 21 ||
                  table.doubled)) {
         dealerTurn = true;
         setPhase(5);
      } else if (phase == 2 && dealerCardCount > 0) {
         setPhase(4);
      } else if (phase == 5) {
         setPhase(2);
      } else if (roundActive &&
                 (playerCardCount < 2 || dealerCardCount < 2)) {
         if (playerCardCount == 1) {
            if (dealerCardCount == 0) {
               setPhase(2);
            } else {
               setPhase(1);
            }
         } else if (playerCardCount == 2 && dealerCardCount == 1) {
            setPhase(2);
         }
      } else if (roundActive && playerCardCount == 2 &&
                 dealerCardCount == 2) {
         roundActive = false;
         repaint();
         serviceRepaints();
      } else if (!roundActive && phase == 4) {
         setPhase(2);
      } else {
         repaint();
         serviceRepaints();
      }
   }

   /**
    * Draw table Canvas.
    * @param g Graphics
    */
   public void paint(Graphics g) {
      // table
      g.drawImage(tableImage, 0, 0, Graphics.LEFT | Graphics.TOP);
      // dealer info
      drawDealerHand(g);
      // Layers are painted back to front: table, hands, moving card, results, pointer, panels,
      // then labels, with later drawings covering earlier ones.
      drawPlayerHands(g);
      // card moving to its place
      if (animating && animFrame == NO_FRAME) {
         // The moving card is not yet counted in its hand, so it is drawn only here, face down.
         g.drawImage(cardBackImage, animX, animY, Graphics.LEFT | Graphics.TOP);
      } else if (!animating && table.phase == PHASE_SETTLE) {
         // split hand result image
         if (table.isSplit) {
            // Result of the upper split hand: 1 push, 2 and 4 bust or lose by total, 3 twenty-one
            // or win, 5 blackjack.
            switch (table.splitResultCode) {
               case 1:
                  g.drawImage(pushImage, RESULT_IMAGE_X, RESULT_IMAGE_Y,
                              Graphics.LEFT | Graphics.TOP);
                  break;
               case 2:
                  if (table.splitHandTotal > 21) {
                     g.drawImage(bustImage, RESULT_IMAGE_X, RESULT_IMAGE_Y,
                                 Graphics.LEFT | Graphics.TOP);
                  } else {
                     g.drawImage(loseImage, RESULT_IMAGE_X, RESULT_IMAGE_Y,
                                 Graphics.LEFT | Graphics.TOP);
                  }
                  break;
               case 3:
                  if (table.splitHandTotal == 21) {
                     g.drawImage(twentyOneImage, RESULT_IMAGE_X, RESULT_IMAGE_Y,
                                 Graphics.LEFT | Graphics.TOP);
                  } else {
                     g.drawImage(winImage, RESULT_IMAGE_X, RESULT_IMAGE_Y,
                                 Graphics.LEFT | Graphics.TOP);
                  }
                  break;
               case 4:
                  if (table.splitHandTotal > 21) {
                     g.drawImage(bustImage, RESULT_IMAGE_X, RESULT_IMAGE_Y,
                                 Graphics.LEFT | Graphics.TOP);
                  } else {
                     g.drawImage(loseImage, RESULT_IMAGE_X, RESULT_IMAGE_Y,
                                 Graphics.LEFT | Graphics.TOP);
                  }
                  break;
               case 5:
                  g.drawImage(blackjackImage, RESULT_IMAGE_X, RESULT_IMAGE_Y,
                              Graphics.LEFT | Graphics.TOP);
                  break;
            }
         } // main hand result image
         // The bottom image labels the player's hand and the top image, when not split, labels the
         // dealer. Example: code 2 shows win on top and bust or lose below; code 5 shows lose on
         // top and blackjack below.
         switch (table.playerResultCode) {
            case 1:
               if (!table.isSplit) {
                  g.drawImage(pushImage, RESULT_IMAGE_X, RESULT_TOP_Y,
                              Graphics.LEFT | Graphics.TOP);
               }
               g.drawImage(pushImage, RESULT_IMAGE_X, RESULT_BOTTOM_Y,
                           Graphics.LEFT | Graphics.TOP);
               break;
            case 2:
               if (!table.isSplit) {
                  g.drawImage(winImage, RESULT_IMAGE_X, RESULT_TOP_Y,
                              Graphics.LEFT | Graphics.TOP);
               }
               if (table.playerTotal > 21) {
                  g.drawImage(bustImage, RESULT_IMAGE_X, RESULT_BOTTOM_Y,
                              Graphics.LEFT | Graphics.TOP);
               } else {
                  g.drawImage(loseImage, RESULT_IMAGE_X, RESULT_BOTTOM_Y,
                              Graphics.LEFT | Graphics.TOP);
               }
               break;
            case 3:
               if (!table.isSplit) {
                  g.drawImage(loseImage, RESULT_IMAGE_X, RESULT_TOP_Y,
                              Graphics.LEFT | Graphics.TOP);
               }
               if (table.playerTotal == 21) {
                  g.drawImage(twentyOneImage, RESULT_IMAGE_X, RESULT_BOTTOM_Y,
                              Graphics.LEFT | Graphics.TOP);
               } else {
                  g.drawImage(winImage, RESULT_IMAGE_X, RESULT_BOTTOM_Y,
                              Graphics.LEFT | Graphics.TOP);
               }
               break;
            case 4:
               if (!table.isSplit) {
                  g.drawImage(blackjackImage, RESULT_IMAGE_X, RESULT_TOP_Y,
                              Graphics.LEFT | Graphics.TOP);
               }
               if (table.playerTotal > 21) {
                  g.drawImage(bustImage, RESULT_IMAGE_X, RESULT_BOTTOM_Y,
                              Graphics.LEFT | Graphics.TOP);
               } else {
                  g.drawImage(loseImage, RESULT_IMAGE_X, RESULT_BOTTOM_Y,
                              Graphics.LEFT | Graphics.TOP);
               }
               break;
            case 5:
               if (!table.isSplit) {
                  g.drawImage(loseImage, RESULT_IMAGE_X, RESULT_TOP_Y,
                              Graphics.LEFT | Graphics.TOP);
               }
               g.drawImage(blackjackImage, RESULT_IMAGE_X, RESULT_BOTTOM_Y,
                           Graphics.LEFT | Graphics.TOP);
               break;
         }
         // After a split, the dealer's label sums up both hands: the player won both shows lose,
         // the player lost both shows blackjack or win, and a mixed outcome shows bust only when
         // the dealer is over 21.
         if (table.isSplit) {
            if ( (table.playerResultCode == 3 ||
                  table.playerResultCode == 5) &&
                (table.splitResultCode == 3 ||
                 table.splitResultCode == 5)) {
               g.drawImage(loseImage, RESULT_IMAGE_X, RESULT_TOP_Y,
                           Graphics.LEFT | Graphics.TOP);
            } else if ( (table.playerResultCode == 2 ||
                         table.playerResultCode == 4) &&
                       (table.splitResultCode == 2 ||
                        table.splitResultCode == 4)) {
               if (table.dealerHasBlackjack) {
                  g.drawImage(blackjackImage, RESULT_IMAGE_X, RESULT_TOP_Y,
                              Graphics.LEFT | Graphics.TOP);
               } else {
                  g.drawImage(winImage, RESULT_IMAGE_X, RESULT_TOP_Y,
                              Graphics.LEFT | Graphics.TOP);
               }
            } else {
               if (table.dealerTotal > 21) {
                  g.drawImage(bustImage, RESULT_IMAGE_X, RESULT_TOP_Y,
                              Graphics.LEFT | Graphics.TOP);
               }
            }
         }
      } // pointer to the active hand
      // Before settling, a pointer marks the active split hand: the lower row once splitPhase is
      // set and the upper hand is not active, otherwise the upper row.
      if (table.isSplit && table.phase != PHASE_SETTLE) {
         if (table.splitPhase != 0 && !upperHandActive) {
            g.drawImage(handRightImage, 8, HINT_Y_SPLIT,
                        Graphics.LEFT | Graphics.TOP);
         } else {
            g.drawImage(handRightImage, 8, HINT_Y_NORMAL,
                        Graphics.LEFT | Graphics.TOP);
         }
      }
      // buttons and amounts
      drawBetPanel(g);
      // hint or message panel
      if (hintOpen && hintsEnabled) {
         drawHintPanel(g);
      } else if (showingReport) {
         drawReportPanel(g);
      }
      // title bar
      game.drawLeftLabel(g, "Menu");
      // Right soft-key area by phase: the deal command when idle, the winnings toggle at settle,
      // and the hint toggle in the play phase.
      if (!animating && table.phase == PHASE_IDLE) {
         hintBlinker.stop();
         g.drawImage(cmdDealImage,
                     getWidth() - cmdDealImage.getWidth() - 5,
                     getHeight() - cmdDealImage.getHeight() - 2,
                     Graphics.LEFT | Graphics.TOP);
      } else if (!animating && table.phase == PHASE_SETTLE) {
         hintBlinker.stop();
         if (showingReport) {
            drawReportPanel(g);
            game.drawRightLabels(g, "Hide", "Winnings", 0);
         } else {
            game.drawRightLabels(g, "Show", "Winnings", 0);
         }
      } else if (!animating && table.phase == PHASE_DEAL) {
         if (hintsEnabled) {
            if (table.adviceHighlighted && !hintOpen) {
               // Starting again is harmless because the blinker spawns a thread only when stopped;
               // its offset makes the label bounce.
               hintBlinker.start();
               game.drawRightLabels(g, "Show", "Hint", hintBlinker.blinkOffset);
            } else {
               hintBlinker.stop();
               game.drawRightLabels(g, hintOpen ? "Hide" : "Show", "Hint", 0);
            }
         }
      }
   }


   /**
    * Prints the dealer card and text label.
    * @param g Graphics
    */
   public void drawDealerHand(Graphics g) {
      // Loops over the shown count, not the model's list, so cards still being dealt stay hidden.
      for (int i = 0; i < dealerCardCount; i++) {
         // This check comes first, so the hole card's turn during the opening deal still shows its
         // back.
         if (i == 0 && !dealerTurn) {
            g.drawImage(cardBackImage, DEALER_CARD_X[i], DEALER_CARD_Y,
                        Graphics.LEFT | Graphics.TOP);
         } else if (animFrame >= 0 && i == handIndex && handOwner == 0) {
            // Turn frame for the dealer card being turned, drawn at CARD_ROW_Y.
            g.drawImage(turnImages[animFrame], DEALER_CARD_X[i],
                        CARD_ROW_Y, Graphics.LEFT | Graphics.TOP);
         } else {
            drawCard(g, (Card) table.dealerCards.elementAt(i),
                     DEALER_CARD_X[i], DEALER_CARD_Y);
         }
      }
      // Built only when no animation runs, but drawn only at settle. Blackjack needs 21 with
      // exactly two cards, and it or Bust replaces the whole label, Soft prefix included.
      if (!animating) {
         String s = "Total: ";
         if (table.dealerSoft) {
            s = s + "Soft ";
         }
         s = s + table.dealerTotal;
         if (table.dealerTotal == 21 &&
             table.dealerCards.size() == 2) {
            s = "Blackjack!!";
         } else if (table.dealerTotal > 21) {
            s = "Bust!";
         }
         if (table.phase == PHASE_SETTLE) {
            game.font.drawText(g, s, DEALER_CARD_X[0], DEALER_VALUE_X);
         }
      }
   }

   /**
    * Draws the player's hands and total label.
    * After a split both hands are drawn.
    * @param g Graphics
    */
   public void drawPlayerHands(Graphics g) {
      // After a split, both mounts are drawn, and the layout depends on which hand is active.
      if (table.isSplit) {
         // card mounts for both hands
         g.drawImage(cardMountImage, CARD_MOUNT_X, STACK_BOTTOM_Y,
                     Graphics.LEFT | Graphics.TOP);
         g.drawImage(cardMountImage, CARD_MOUNT_X, CARD_MOUNT_Y_TOP,
                     Graphics.LEFT | Graphics.TOP);
         // Upper hand active: the upper row shows the hand in play, and the lower row shows only
         // table.splitHandCard in slot 0.
         if (upperHandActive) {
            // double down icon
            if (table.doubleAfterSplit) {
               g.drawImage(doubledImage, DOUBLE_ICON_X,
                           DOUBLE_ICON_Y,
                           Graphics.LEFT | Graphics.TOP);
            }
            for (int i = 0; i < playerCardCount; i++) {
               if (animFrame >= 0 && i == handIndex && handOwner == 1) {
                  // Turn frame for the upper hand, at y 71.
                  g.drawImage(turnImages[animFrame], PLAYER_CARD_X[i],
                              71,
                              Graphics.LEFT | Graphics.TOP);
               } else {
                  // While splitPhase is 0 the upper row reads table.playerCards; afterwards it
                  // reads table.splitHandCards.
                  if (table.splitPhase == 0) {
                     drawCard(g, (Card) table.playerCards.elementAt(i),
                              PLAYER_CARD_X[i], PLAYER_CARD_Y_1);
                  } else {
                     drawCard(g,
                              (Card) table.splitHandCards.elementAt(i),
                              PLAYER_CARD_X[i], PLAYER_CARD_Y_1);
                  }
               }
            }
            drawCard(g, table.splitHandCard,
                     PLAYER_CARD_X[0], PLAYER_CARD_Y_2);
         } else {
            // With the lower hand active, cards are drawn only once splitPhase is 1; otherwise
            // only the mounts show.
            if (table.splitPhase == 1) {
               if (table.doubleAfterSplit) {
                  g.drawImage(doubledImage, DOUBLE_ICON_X,
                              DOUBLE_ICON_Y,
                              Graphics.LEFT | Graphics.TOP);
               }
               if (table.doubled) {
                  g.drawImage(doubledImage, ICON_X_LEFT, INSURANCE_ICON_Y,
                              Graphics.LEFT | Graphics.TOP);
               }
               // The finished upper hand is drawn in full from the model, with no animation count.
               for (int i = 0; i < table.splitHandCards.size(); i++) {
                  drawCard(g, (Card) table.splitHandCards.elementAt(i),
                           PLAYER_CARD_X[i], PLAYER_CARD_Y_1);
               }
               // Before settling, the finished upper hand shows bust or blackjack at once; at
               // settle, paint draws its final result instead.
               if (table.phase != PHASE_SETTLE) {
                  if (table.splitHandTotal > 21) {
                     g.drawImage(bustImage, RESULT_IMAGE_X, RESULT_IMAGE_Y,
                                 Graphics.LEFT | Graphics.TOP);
                  } else if (table.splitHandBlackjack) {
                     g.drawImage(blackjackImage, RESULT_IMAGE_X,
                                 RESULT_IMAGE_Y,
                                 Graphics.LEFT | Graphics.TOP);
                  }
               }
               // The lower hand follows the animation count, showing turn frames at y 109 for
               // owner 2.
               for (int i = 0; i < playerCardCount; i++) {
                  if (animFrame >= 0 && i == handIndex && handOwner == 2) {
                     g.drawImage(turnImages[animFrame],
                                 PLAYER_CARD_X[i], 109,
                                 Graphics.LEFT | Graphics.TOP);
                  } else {
                     drawCard(g, (Card) table.playerCards.elementAt(i),
                              PLAYER_CARD_X[i], PLAYER_CARD_Y_2);
                  }
               }
            }
         }
      } else {
         // Unsplit hand: one mount on the lower row, with the doubled icon when table.doubled is
         // set.
         if (table.doubled) {
            g.drawImage(doubledImage, ICON_X_LEFT, INSURANCE_ICON_Y,
                        Graphics.LEFT | Graphics.TOP);
         }
         g.drawImage(cardMountImage, CARD_MOUNT_X, STACK_BOTTOM_Y,
                     Graphics.LEFT | Graphics.TOP);
         for (int i = 0; i < playerCardCount; i++) {
            if (animFrame >= 0 && i == handIndex && handOwner == 2) {
               g.drawImage(turnImages[animFrame], PLAYER_CARD_X[i],
                           109,
                           Graphics.LEFT | Graphics.TOP);
            } else {
               drawCard(g, (Card) table.playerCards.elementAt(i),
                        PLAYER_CARD_X[i], PLAYER_CARD_Y_2);
            }
         }
      }
      // The player label is drawn whenever no animation runs, unlike the dealer's, which waits for
      // settle; table.playerBlackjack wins over the bust check.
      if (!animating) {
         String s = "Total: ";
         if (table.playerSoft) {
            s = s + "Soft ";
         }
         s = s + table.playerTotal;
         if (table.playerBlackjack) {
            s = "Blackjack!!";
         } else if (table.playerTotal > 21) {
            s = "Bust!!";
         }
         game.font.drawText(g, s, PLAYER_CARD_X[0], TOTAL_LABEL_Y);
      }
   }


   /**
    * Draws the betting, insurance or action panel, the result banner
    * and the amounts.
    * @param g Graphics
    */
   public void drawBetPanel(Graphics g) {
      // Only one panel is drawn, tried in order: betting when idle, the insurance bar until
      // answered, action buttons in the play phase, the result banner at settle.
      if (!animating && table.phase == PHASE_IDLE) {
         // draws betting panel image
         g.drawImage(bettingImage, 4, BETTING_TEXT_Y,
                     Graphics.LEFT | Graphics.TOP);
         // hand pointing at the selected chip
         g.drawImage(handImage, 4 + BET_CHIP_X[betIndex],
                     182, Graphics.LEFT | Graphics.TOP);
      }
      //insurance bar
      else if (!animating && table.insuranceOffered &&
               !insuranceDone) {
         // Centres the insurance bar horizontally.
         int x = (getWidth() - insuranceImage.getWidth()) / 2;
         g.drawImage(insuranceImage, x, INSURANCE_BAR_Y,
                     Graphics.LEFT | Graphics.TOP);
         // The pointer's right edge sits at x + 41 for yes and at x + 92 for no.
         if (takeInsurance) {
            g.drawImage(handRightImageAlt,
                        x + BUTTON_HIT_X - handRightImageAlt.getWidth(),
                        189,
                        Graphics.LEFT | Graphics.TOP);
         } else {
            g.drawImage(handRightImageAlt,
                        x + 92 - handRightImageAlt.getWidth(),
                        189,
                        Graphics.LEFT | Graphics.TOP);
         }
      } else if (!animating && table.phase == PHASE_DEAL) {
         g.drawImage(hitStandImage, BUTTON_HIT_X, BUTTON_Y,
                     Graphics.LEFT | Graphics.TOP);
         // Off images show double or split as unavailable; keyPressed also refuses to move the
         // focus onto them.
         g.drawImage(table.canDouble ? doubleImage : doubleOffImage,
                     DOUBLE_BUTTON_X, DOUBLE_BUTTON_Y,
                     Graphics.LEFT | Graphics.TOP);
         g.drawImage(table.canSplit ? splitImage : splitOffImage,
                     SPLIT_BUTTON_X, SPLIT_ICON_Y,
                     Graphics.LEFT | Graphics.TOP);
         // Selector positions: 0 hit (34, 166), 1 stand (34, 184), 2 double (93, 166), 3 split
         // (93, 184).
         switch (buttonFocus) {
            case 0:
               g.drawImage(selectorImage, SELECTOR_X_LEFT,
                           SELECTOR_Y_TOP,
                           Graphics.LEFT | Graphics.TOP);
               break;
            case 1:
               g.drawImage(selectorImage, SELECTOR_X_LEFT,
                           184,
                           Graphics.LEFT | Graphics.TOP);
               break;
            case 2:
               g.drawImage(selectorImage, 93,
                           SELECTOR_Y_TOP, Graphics.LEFT | Graphics.TOP);
               break;
            case 3:
               g.drawImage(selectorImage, 93,
                           184, Graphics.LEFT | Graphics.TOP);
               break;
         }
      } else if (!animating && table.phase == PHASE_SETTLE) {
         // Banner: 1 push, 2 or 4 dealer wins, 3 or 5 player wins.
         if (table.playerResultCode == 1) {
            g.drawImage(pushWinImage,
                        (getWidth() - pushWinImage.getWidth()) / 2,
                        170,
                        Graphics.LEFT | Graphics.TOP);
         } else if (table.playerResultCode == 2 ||
                    table.playerResultCode == 4) {
            g.drawImage(dealerWinImage,
                        (getWidth() - dealerWinImage.getWidth()) / 2,
                        RESULT_BANNER_Y,
                        Graphics.LEFT | Graphics.TOP);
         } else if (table.playerResultCode == 3 ||
                    table.playerResultCode == 5) {
            g.drawImage(playerWinImage,
                        (getWidth() - playerWinImage.getWidth()) / 2,
                        RESULT_BANNER_Y_ALT,
                        Graphics.LEFT | Graphics.TOP);
         }
      }
      // At settle the model's credits include the payout, so they are shown directly; otherwise
      // chipBalance is shown.
      if (table.phase == PHASE_SETTLE && !animating) {
         game.font.drawText(g, Integer.toString(table.credits), 37, 1);
      } else {
         game.font.drawText(g, Integer.toString(chipBalance), 37, 1);
      }
      game.font.drawText(g, Integer.toString(table.bet), BET_TEXT_X,
                         BANK_TEXT_Y);
      // After a split the first hand's stake is shown separately from table.bet.
      if (table.isSplit) {
         game.font.drawText(g, Integer.toString(table.originalBet),
                            CARD_TEXT_X, PLAYER_TEXT_Y);
      }
      // The insurance bet stays visible from the answer until the table returns to idle.
      if (table.insuranceTaken &&
          table.phase != PHASE_IDLE) {
         g.drawImage(insuranceBetImage, insuranceX, insuranceY,
                     Graphics.LEFT | Graphics.TOP);
         game.font.drawText(g, Integer.toString(table.insuranceBet),
                            insuranceTextX, insuranceTextY);
      }
   }


   /**
    * Draw card
    * @param g        Graphics
    * @param card Card
    * @param x        int
    * @param y        int
    */
   public void drawCard(Graphics g, Card card, int x, int y) {
      // The suit is a flag (32, 64, 128, 256) and the rank runs from 1. Rank 1 gives
      // index 0, the first column of the number strip.
      int suit = card.getSuit();
      int rank = card.getRank() - 1;
      g.drawImage(cardFrontImage, x, y, Graphics.LEFT | Graphics.TOP);
      // The suit glyph is 15 pixels square at (x + 6, y + 13); the clip keeps one glyph of the
      // suit strip visible.
      g.setClip(x + 6, y + 13, 15, 15);
      // Each suit shifts the strip left by its column: clubs 0, spades 15, hearts 30, diamonds 45.
      switch (suit) {
         case Deck.CLUBS_FLAG:
            g.drawImage(suitsImage, x + 6, y + 8 * 3 - 11,
                        Graphics.LEFT | Graphics.TOP);
            g.setClip(x + 2, y + 4, 9, 9);
            // The rank is a 9x9 cell in a strip shifted left by rank*9. Example: rank 12 gives
            // index 11, so the strip moves 99 pixels left. Codes 64 and 256 read the second row
            // (y-9).
            g.drawImage(numsImage, x + 2 - rank * 9, y + 4,
                        Graphics.LEFT | Graphics.TOP);
            break;
         case Deck.DIAMONDS_FLAG:
            g.drawImage(suitsImage, x + 6 - 45, y + 8 * 3 - 11,
                        Graphics.LEFT | Graphics.TOP);
            g.setClip(x + 2, y + 4, 9, 9);
            g.drawImage(numsImage, x + 2 - rank * 9, y + 4 - 9,
                        Graphics.LEFT | Graphics.TOP);
            break;
         case Deck.SPADES_FLAG:
            g.drawImage(suitsImage, x + 6 - 15, y + 8 * 3 - 11,
                        Graphics.LEFT | Graphics.TOP);
            g.setClip(x + 2, y + 4, 9, 9);
            g.drawImage(numsImage, x + 2 - rank * 9, y + 4,
                        Graphics.LEFT | Graphics.TOP);
            break;
         case Deck.HEARTS_FLAG:
            g.drawImage(suitsImage, x + 6 - 30, y + 8 * 3 - 11,
                        Graphics.LEFT | Graphics.TOP);
            g.setClip(x + 2, y + 4, 9, 9);
            g.drawImage(numsImage, x + 2 - rank * 9, y + 4 - 9,
                        Graphics.LEFT | Graphics.TOP);
            break;
      }
      // Restores the full clip; without this, every later drawing in the frame would be cut to the
      // rank cell.
      g.setClip(0, 0, getWidth(), getHeight());
   }


   /**
    * Draws the hint panel with the advice text and strategy table.
    * @param g Graphics
    */
   public void drawHintPanel(Graphics g) {
      // dude image
      if (dudeImage != null) {
         // Drawn at the bottom-right corner when loaded.
         g.drawImage(dudeImage, getWidth() - dudeImage.getWidth(),
                     getHeight() - dudeImage.getHeight(),
                     Graphics.LEFT | Graphics.TOP);
      } // hints
      g.drawImage(hintImage, 5, 6,
                  Graphics.LEFT | Graphics.TOP);
      // Text and table are clipped to a 116 by 176 box at (10, 10).
      g.setClip(10, 10, TEXT_WIDTH, PANEL_HEIGHT);
      // recommendation
      int y = -adviceScroll;
      int lineHeight = game.font.getLineHeight();
      // Starting at minus the scroll moves every line up. Lines whose bottom edge is at or above
      // 0, or at or below 186, are skipped.
      for (int i = 0; i < adviceLines.size(); i++) {
         if (y + lineHeight <= 0 || y + lineHeight >= PANEL_HEIGHT + 10) {
            // off the screen, no need to deal with
         } else {
            game.font.drawText(g, (String) adviceLines.elementAt(i), 10,
                               10 + y);
         }
         y = y + lineHeight;
      }
      // The strategy table sits 10 pixels below the text and scrolls with it.
      y = y + 10;
      // 1 hard, 2 soft, 3 double, 4 split; any other value draws no table.
      switch (table.adviceTable) {
         case 1:
            g.drawImage(hardTableImage, 10, y, Graphics.LEFT | Graphics.TOP);
            break;
         case 2:
            g.drawImage(softTableImage, 10, y, Graphics.LEFT | Graphics.TOP);
            break;
         case 3:
            g.drawImage(doubleTableImage, 10, y, Graphics.LEFT | Graphics.TOP);
            break;
         case 4:
            g.drawImage(splitTableImage, 10, y, Graphics.LEFT | Graphics.TOP);
            break;
      }
      // Restores the full clip before the indicator and the later layers.
      g.setClip(0, 0, getWidth(), getHeight());
      // scroll indicator
      if (adviceHeight > PANEL_HEIGHT) {
         // Shown only when the content is taller than the visible panel.
         g.drawImage(scrollImage, SCROLL_X, SCROLL_Y,
                     Graphics.LEFT | Graphics.TOP);
      }
   }


   /**
    * Draws the scrolling message panel.
    * @param g Graphics
    */
   public void drawReportPanel(Graphics g) {
      // dude image
      if (dudeImage != null) {
         g.drawImage(dudeImage, getWidth() - dudeImage.getWidth(),
                     getHeight() - dudeImage.getHeight(),
                     Graphics.LEFT | Graphics.TOP);
      } // panel background
      g.drawImage(hintImage, 5, 6, Graphics.LEFT | Graphics.TOP);
      g.setClip(10, 10, TEXT_WIDTH, PANEL_HEIGHT);
      // message
      if (reportLines == null) {
         // The message lines are built lazily on the first display. buildReportLines also resets the
         // scroll to the top.
         buildReportLines();
      }
      // Same line layout as the hint panel, with no table image below.
      int y = -reportScroll;
      int lineHeight = game.font.getLineHeight();
      // Lines outside the clip box are skipped, as in drawHintPanel.
      for (int i = 0; i < reportLines.size(); i++) {
         if (y + lineHeight <= 0 || y + lineHeight >= PANEL_HEIGHT + 10)
            ;
         else {
            game.font.drawText(g, (String) reportLines.elementAt(i), 10,
                               10 + y);
         }
         y = y + lineHeight;
      }
      y = y + 10;
      g.setClip(0, 0, getWidth(), getHeight());
      // scroll indicator
      if (reportHeight > PANEL_HEIGHT) {
         // Shown only when the report is taller than the visible panel.
         g.drawImage(scrollImage, SCROLL_X, SCROLL_Y,
                     Graphics.LEFT | Graphics.TOP);
      }
   }


   /**
    * Wraps the message text into lines.
    */
   public void buildReportLines() {
      // Resets the scroll so rebuilt text starts at the top. Example: 20 lines of 10 pixels give
      // 210, above 176, so up to 34 pixels of scrolling is allowed.
      reportHeight = 0;
      reportScroll = 0;
      // Wraps table.roundReport to the panel width, then splits the wrapped text at its newline
      // characters.
      reportLines = BitmapFont.splitString("\n", game.font.wrapText(table.roundReport,
              TEXT_WIDTH));
      reportHeight = reportHeight +
                     reportLines.size() * game.font.getLineHeight() + 10;
   }


   /**
    * Wraps the advice text into lines and measures the panel height.
    */
   public void buildAdviceLines() {
      // Like buildReportLines, but the selected strategy table's height is added, so scrolling can
      // reach the table.
      adviceHeight = 0;
      adviceScroll = 0;
      adviceLines = BitmapFont.splitString("\n", game.font.wrapText(table.adviceText,
              TEXT_WIDTH));
      adviceHeight = adviceHeight +
                    adviceLines.size() * game.font.getLineHeight() + 10;
      switch (table.adviceTable) {
         case 1:
            adviceHeight += hardTableImage.getHeight();
            break;
         case 2:
            adviceHeight += softTableImage.getHeight();
            break;
         case 3:
            adviceHeight += doubleTableImage.getHeight();
            break;
         case 4:
            adviceHeight += splitTableImage.getHeight();
            break;
      }
   }


   /**
    * Loads an image resource.
    * @param path String
    * @return Image
    */
   private Image loadImage(String path) {
      // Returns null when createImage throws, for example for a missing resource, after printing
      // the path.
      Image image = null;
      try {
         image = Image.createImage(path);
      } catch (Exception ex) {
         System.out.println("loadImage Error: Unable to load " + path);
      }
      return image;
   }


   /**
    * Translates a gui key code into a game action.
    * @param keyCode int
    */
   public void keyPressed(int keyCode) {
      // Checked before the animation guard, so the menu opens even mid-deal; the menu index is set
      // to 1 before returning to it.
      if (keyCode == KEY_SOFT_LEFT) //menu
      {
         game.menuScreen.setMenuIndex(1);
         game.returnToMenu();
         return;
      }
      // Every other key waits for the animation chain to finish, so no input changes the model
      // while cards are still being shown.
      if (animating) {
         return;
      }
      // An open report consumes every key: the right soft key closes it, up and down scroll it,
      // and the rest are ignored.
      if (showingReport) {
         if (keyCode == KEY_SOFT_RIGHT) {
            showingReport = false;
            repaint();
            serviceRepaints();
            return;
         }
         int action = getGameAction(keyCode);
         if (reportHeight > PANEL_HEIGHT) {
            if (action == Canvas.DOWN) {
               // Scrolls by one font height while below the limit, so the last step may pass the
               // limit by less than one font height.
               if (reportScroll < reportHeight - PANEL_HEIGHT) {
                  reportScroll += game.font.getHeight();
               }
               repaint();
               serviceRepaints();
            } else if (action == Canvas.UP) {
               reportScroll -= game.font.getHeight();
               if (reportScroll < 0) {
                  reportScroll = 0;
               }
               repaint();
               serviceRepaints();
            }
         }
         return;
      }
      // Reaching here means the report is closed, so the right soft key opens it; any other key
      // clears the round and returns to betting.
      if (table.phase == PHASE_SETTLE) {
         if (keyCode == KEY_SOFT_RIGHT) {
            showingReport = !showingReport;
         } else {
            resetBetting();
            table.clearRound();
            chipBalance = table.credits;
         }
         repaint();
         serviceRepaints();
         return;
      }
      // Deal: the model deals first, then the shown counts reset to zero before setPhase(1),
      // because startAnimation uses playerCardCount as the slot index.
      if (keyCode == KEY_SOFT_RIGHT &&
          table.phase == PHASE_IDLE) {
         buttonFocus = CURSOR_SLOT_0;
         table.dealInitialCards();
         chipBalance = table.credits;
         buildAdviceLines();
         insuranceDone = false;
         takeInsurance = true;
         playerCardCount = 0;
         dealerCardCount = 0;
         roundActive = true;
         dealerTurn = false;
         setPhase(1);
         repaint();
         serviceRepaints();
         return;
      }
      // Hint toggle, only in the play phase with hints enabled.
      if (keyCode == KEY_SOFT_RIGHT &&
          table.phase == PHASE_DEAL && hintsEnabled) {
         hintOpen = !hintOpen;
         repaint();
         serviceRepaints();
         return;
      }
      int action = getGameAction(keyCode);
      // An open hint panel consumes every other key, so actions need it closed first.
      if (hintOpen) {
         if (adviceHeight > PANEL_HEIGHT) {
            if (action == Canvas.DOWN) {
               if (adviceScroll < adviceHeight - PANEL_HEIGHT) {
                  adviceScroll += game.font.getHeight();
               }
               repaint();
               serviceRepaints();
            } else if (action == Canvas.UP) {
               adviceScroll -= game.font.getHeight();
               if (adviceScroll < 0) {
                  adviceScroll = 0;
               }
               repaint();
               serviceRepaints();
            }
         }
         return;
      }
      // The insurance answer comes before any action: left and right switch the answer, and FIRE
      // confirms it.
      if (table.insuranceOffered && !insuranceDone) {
         if (action == Canvas.LEFT || action == Canvas.RIGHT) {
            takeInsurance = !takeInsurance;
         } else if (action == Canvas.FIRE) {
            insuranceDone = true;
            if (takeInsurance) {
               table.insure();
               chipBalance = table.credits;
            }
            // A player blackjack ends the turn at once, so the dealer's hole card is revealed.
            if (table.playerBlackjack) {
               table.stand();
               buildReportLines();
               dealerTurn = true;
               setPhase(5);
            }
         }
         repaint();
         return;
      }
      // Focus moves on a 2 by 2 grid. Moves onto split or double need table.canSplit or
      // table.canDouble, while down from hit and left from the right column are always allowed.
      if (action == Canvas.DOWN) {
         if (table.phase == PHASE_DEAL) {
            if (buttonFocus == 0) {
               buttonFocus = 1;
            } else if (buttonFocus == 2 &&
                       table.canSplit) {
               buttonFocus = 3;
            }
         }
      } else if (action == Canvas.UP) {
         if (table.phase == PHASE_DEAL) {
            if (buttonFocus == 1) {
               buttonFocus = 0;
            } else if (buttonFocus == 3 &&
                       table.canDouble) {
               buttonFocus = 2;
            }
         }
      } else if (action == Canvas.LEFT) {
         // In betting, left and right move the chip between 0 and CHIP_COUNT_MAX.
         if (table.phase == PHASE_IDLE) {
            if (betIndex > 0) {
               betIndex--;
            }
         } else if (table.phase == PHASE_DEAL) {
            if (buttonFocus == 2) {
               buttonFocus = 0;
            } else if (buttonFocus == 3) {
               buttonFocus = 1;
            }
         }
      } else if (action == Canvas.RIGHT) {
         if (table.phase == PHASE_IDLE) {
            if (betIndex < CHIP_COUNT_MAX) {
               betIndex++;
            }
         } else if (table.phase == PHASE_DEAL) {
            if (buttonFocus == 0 &&
                table.canDouble) {
               buttonFocus = 2;
            } else if (buttonFocus == 1 &&
                       table.canSplit) {
               buttonFocus = 3;
            }
         }
      } else if (action == Canvas.FIRE) {
         if (table.phase == PHASE_IDLE) {
            // Chip values are 2, 10, 20, 50 and 100. Index 0 returns the bet to credits and leaves
            // delta at 0, so the check below adds nothing.
            int delta = 0;
            switch (betIndex) {
               case 0:
                  table.credits += table.bet;
                  table.bet = 0;
                  chipBalance = table.credits;
                  break; //chip 0 takes the bet back
               case 1:
                  delta = 2;
                  break;
               case 2:
                  delta = 10;
                  break;
               case 3:
                  delta = 20;
                  break;
               case 4:
                  delta = 50;
                  break;
               case 5:
                  delta = 100;
                  break;
            }
            // A chip is taken only if credits cover it; for example, with 15 credits the 20 chip
            // does nothing.
            if (table.credits >= delta) {
               table.credits = table.credits - delta;
               table.bet += delta;
               chipBalance = table.credits;
            }
            repaint();
            serviceRepaints();
         } else if (table.phase == PHASE_DEAL) {
            // While the upper split hand is played (splitPhase 0), new cards go to the upper row
            // via phase 6; otherwise they go to the lower row via phase 1.
            switch (buttonFocus) {
               case 0:
                  if (table.isSplit &&
                      table.splitPhase == 0) {
                     table.hit();
                     setPhase(6);
                  } else {
                     table.hit();
                     setPhase(1);
                  }
                  break;
               case 1:
                  if (table.isSplit &&
                      table.splitPhase == 0) {
                     // Standing on the upper split hand moves play to the lower hand, which holds
                     // one card, so its second card is dealt into slot 1.
                     table.stand();
                     playerCardCount = 1;
                     setPhase(1);
                  } else {
                     table.stand();
                     // Standing on the last hand reveals the hole card, and the dealer then draws
                     // through the phase chain.
                     dealerTurn = true;
                     setPhase(5);
                  }
                  break;
               case 2:
                  if (table.isSplit &&
                      table.splitPhase == 0) {
                     table.doubleDown();
                     chipBalance = table.credits;
                     setPhase(6);
                  } else {
                     table.doubleDown();
                     chipBalance = table.credits;
                     setPhase(1);
                  }
                  break;
               case 3:
                  // After a split, the focus returns to hit and the upper hand receives its second
                  // card.
                  table.split();
                  chipBalance = table.credits;
                  buttonFocus = CURSOR_SLOT_0;
                  playerCardCount = 1;
                  setPhase(6);
                  break;
            }
            // Rebuilds the advice and report for the state after the action.
            buildAdviceLines();
            buildReportLines();
         }
      }
      repaint();
      serviceRepaints();
   }

   /**
    * Start new hand.
    */
   public void restartGame() {
      // Resets the model, then the canvas's betting state.
      table.resetGame();
      resetBetting();
   }


   /**
    * Resets the betting stage.  Essentially the initial state of the table.
    */
   public void resetBetting() {
      // Index 1 selects the 2-credit chip. Zero counts mean no cards are drawn until the next
      // deal, and chipBalance matches the model's credits.
      betIndex = 1;
      buttonFocus = CURSOR_SLOT_0;
      hintOpen = false;
      dealerCardCount = 0;
      playerCardCount = 0;
      chipBalance = table.credits;
   }


   /**
    * Sets the Dude image.
    * @param dudeIndex The index of the image dude.
    */
   public void setDudeImage(int dudeIndex) {
      // Leaves the image null if the resource fails to load; both panels then skip it.
      dudeImage = loadImage("/dude" + dudeIndex + ".png");
   }


   /**
    * Sets whether to show hint information.
    * @param enabled boolean
    */
   public void setHintsEnabled(boolean enabled) {
      // Read by paint and keyPressed on their next use.
      hintsEnabled = enabled;
   }

   /**
    * Bounces the hint label to draw attention to it.
    */
   private class HintBlinker
           implements Runnable {
      private TableCanvas owner;
      /**
       * Vertical shift passed to the right soft-key labels: 0 at rest and negative while raised.
       */
      public int blinkOffset = 0;
      private boolean running = false;
      /**
       * True while the label rises by the shrinking step, false while it falls back one pixel per
       * frame.
       */
      private boolean rising = true;
      private int blinkDepth = 10;
      private int blinkStep = HINT_STEP;
      /**
       * Example: offsets go -4, -7, -9, -10, -11, and passing -10 starts the fall. Eleven
       * one-pixel frames return it to 0, and the step resets to 4, giving about 16 frames of 30 ms
       * per bounce.
       */
      private int blinkCounter = blinkStep;

      public HintBlinker(TableCanvas owner) {
         this.owner = owner;
      }

      /**
       * Spawns a thread only when not already running; paint calls start and stop on every
       * repaint.
       */
      public void start() {
         if (!running) {
            running = true;
            new Thread(this).start();
         }
      }

      /**
       * The thread leaves its loop after its current wait; the offset goes back to 0 so the label
       * is drawn at rest.
       */
      public void stop() {
         running = false;
         blinkOffset = 0;
      }

      /**
       * Synchronised on the blinker so wait(30) can pace the frames; each frame repaints the
       * owning canvas.
       */
      public void run() {
         try {
            synchronized (this) {
               while (running) {
                  if (rising) {
                     blinkOffset -= blinkCounter;
                     if (blinkCounter > 1) {
                        blinkCounter--;
                     }
                     if (blinkOffset < -blinkDepth) {
                        rising = false;
                     }
                  } else {
                     blinkOffset++;
                     if (blinkOffset >= 0) {
                        rising = true;
                        blinkCounter = blinkStep;
                     }
                  }
                  wait(30L);
                  owner.repaint();
                  owner.serviceRepaints();
               }
            }
         } catch (Exception ex) {}
      }

   }
}
