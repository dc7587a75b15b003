import java.util.Vector;

/*
BlackjackGame -- The back-end of a java-based Blackjack game.

EXPECTED USER OPERATION
    -- user calls newShoe(...)
    -- user calls dealInitialCards()
    -- user calls hit(),stand(),split() or doubleDown()
 
*/
public class BlackjackGame {

    /*
    -- These are the key game decisions.
    */
    public static final int ACTION_STAND=0;
    public static final int ACTION_HIT=1;
    public static final int ACTION_DOUBLE=2;
    public static final int ACTION_SPLIT=3;    
    public static final String[] ACTION_NAMES={"Stand","Hit","Double Down","Split"};

    /*
    -- These are the phases of the game.
    */
    public static final int PHASE_IDLE=0;
    public static final int PHASE_DEALT=1;
    public static final int PHASE_PLAYING=2;
    public static final int PHASE_DEALER=3;
    public static final int PHASE_DONE=4;

    /*
    -- These are the player's hand types (ie. not the order)
    */
    public static final int HAND_NONE=0;
    public static final int HAND_SOFT=1;
    public static final int HAND_HARD=2;
    public static final int HAND_PAIR=3;

    /**
     *  This defines the debugging mode of this technical game engine.
     */
    public boolean debugMode=false;
    
    /**
     *  This forces every hand to be a split card, even a hand of 5s 
     *  and 10s. It allows the check the triggered splitting tables.
     */
    public boolean forceSplitHint=false;
    
    /**
     * During testing the player hand can be fixed to (Ace,10).
     */
    public boolean fixedPlayerHand=false;
    
    /**
     * During testing the player hand can be fixed to (Ace,Ace).
     */
    public boolean fixedAceHand=false;    

    /**
     * During testing we need to be able to fix a dealer hand (10,Ace)
     * to allow insurance rules to be tested.
     */
    public boolean fixedDealerBlackjack=false;    
    
        /**
     * This is the table of hit or stand options when there is a hard hand.
     * <li> 0 - Stand.
     * <li> 1 - Hit.
     * <P>The columns are the dealer's card Ace, 2-10        
     * <P>The rows are the player's hand ranging from 12 to 16        
     */
    public int[][] hardHandTable={
        {1,1,1,0,0,0,1,1,1,1},
        {1,0,0,0,0,0,1,1,1,1},
        {1,0,0,0,0,0,1,1,1,1},
        {1,0,0,0,0,0,1,1,1,1},
        {1,0,0,0,0,0,1,1,1,1}};
        
    /**
     * This is the table of double or hit options when there is a chance of
     * doubling down.
     * <li>0 - Stand.
     * <li>1 - Hit.
     * <li>2 - Double down.
     * <li>3 - Split (the table has no need for a 'split' option here)
     * <P>The columns are the dealer's card Ace, 2-10        
     * <P>The rows are the player's hand ranging from 9 to 11        
     */      
    public int[][] doubleDownTable={
        {1,1,2,2,2,2,1,1,1,1},
        {1,2,2,2,2,2,2,2,2,1},
        {1,2,2,2,2,2,2,2,2,2}};

    /**
     * Used for computing advice for the user regarding which cards they
     * should split.
     * <li>0 - Stand.
     * <li>1 - Hit.
     * <li>2 - Double down.
     * <li>3 - SPlit.
     * The columns are the dealer's card Ace, 2-10
     * The rows are the player's pair card Ace, 2-10.        
     */        
    public int[][] splitTable={
        {3,3,3,3,3,3,3,3,3,3},
        {1,1,1,3,3,3,3,1,1,1},
        {1,1,1,3,3,3,3,1,1,1},
        {1,1,1,1,1,1,1,1,1,1},
        {1,2,2,2,2,2,2,2,2,1},
        {1,3,3,3,3,3,1,1,1,1},
        {1,3,3,3,3,3,3,1,1,1},
        {3,3,3,3,3,3,3,3,3,3},
        {0,3,3,3,3,3,3,3,3,0},
        {0,0,0,0,0,0,0,0,0,0}};

    /**
     *  The soft hands of 13 through to 20.
     *  <li>0 - Stand.
     *  <li>1 - Hit.
     *  <li>2 - Double down.
     *  <li>3 - Split
     *  The columns are the dealer's card Ace, 2-10
     */      
    public int[][] softHandTable={
        {1,1,1,2,2,2,1,1,1,1},
        {1,1,1,2,2,2,1,1,1,1},
        {1,1,1,2,2,2,1,1,1,1},
        {1,1,1,2,2,2,1,1,1,1},
        {1,1,1,2,2,2,1,1,1,1},
        {1,0,0,2,2,2,0,0,1,1},
        {0,0,0,0,0,0,0,0,0,0},
        {0,0,0,0,0,0,0,0,0,0}};    
    
    /**
     * The dealer hits soft 17 when this is true.
     */      
    public boolean hitsSoft17=false;

    /**
     * <li>0 - Double on any two cards.
     * <li>1 - Double on 10 or 11 and soft 20.
     * <li>2 - Double on 9 to 11, soft 19 & 20.
     */   
    public int doubleRule=0;

    /**
     * <li>true - Allow.
     * <li>false - No double down after split.
     */  
    public boolean doubleAfterSplit=true;    
    
    /**
     * Insurance is offered when the dealer shows an ace.
     */     
    public boolean offerInsurance=false;
    
    /**
     * When false, a split hand of Aces stands after one card.
     */     
    public boolean hitSplitAces=false;    
    



    
    /*
    -- These capture the result of the a player's hand outcome for the text report.
    */
    public static final int RESULT_LOSE=0;
    public static final int RESULT_DRAW=1;   
    public static final int RESULT_WIN=2;
    public static final int RESULT_BLACKJACK=3;
    public static final int RESULT_BUST=4;
    public static final int RESULT_PUSH=5;
  
    public Deck shoe=null;
    public Vector dealerCards=new Vector();
    public int dealerTotal=0;
    public int dealerAceCount=0;
    public boolean dealerSoft=false;
    public boolean dealerHasBlackjack=false;
    public boolean insuranceOffered=false;

    
    public Vector playerCards=new Vector();    
    public Vector splitHandCards=new Vector();
    public Card splitHandCard=null;
    public int splitHandTotal=0;
    public boolean splitHandBlackjack=false;
    public boolean splitHandDoubled=false;
    public int playerTotal=0;
    public int playerAceCount=0;
    public boolean playerSoft=false;
    public boolean playerBlackjack=false;   
    public int credits=1000;
    public int bet=0;
    public int originalBet=0;
    public boolean canDouble=true;
    public boolean doubled=false;
    public boolean canSplit=false;
    public boolean isSplit=false;
    public int splitPhase=0; // Are we playing the junior or split hand.
    public boolean insuranceTaken=false;        
    public int insuranceBet=0;
    public int totalBet=0;
    public int totalWon=0;
    public int phase=PHASE_IDLE;
    public int playerResultCode=RESULT_LOSE;
    public int splitResultCode=RESULT_LOSE;
    public String roundReport="";


    /**
     * Advise and the recommended action.
     */      
    public String adviceText="";
    
    
    /**
     * The best action table used in the advice.
     * <li>0 - No advice
     * <li>1 - Hard hand table
     * <li>2 - Soft hand table
     * <li>3 - Double down table
     * <li>4 - Split table
     */            
    public int adviceTable=0;
    
    /**
     * The hint label bounces when this is set: the advice is worth reading.
     */      
    public boolean adviceHighlighted=false;

    /**
     * The reasons for the above advice.
     */      
    public String adviceReasons="";
    

    
    public BlackjackGame() {

        // PREPARE A SHUFFLED SHOE
        shoe=new Deck(2);
        shoe.shuffle();
    }

    /*
    -- Replace the shoe with a new shuffled one.
    */
    public void newShoe(int numDecks) {
        shoe=new Deck(numDecks);
        shoe.shuffle();
    } // SET NEW SHOE
    
    /*
    -- Reset the whoe game, not just the key parts of the round.
    */
    public void resetGame() {
        bet=0;
        credits=1000;  
        totalBet=0;
        totalWon=0;
        // Reshuffling keeps the current shoe and its deck count. clearRound() then deducts the
        // bet, which is now 0.
        shoe.shuffle();
        clearRound();
    }    

    /*
    -- Reset just key parts of the game round.
    */   
    public void clearRound() {

        // IDLE PHASE
        phase=PHASE_IDLE;

        // IF BET DOUBLED THEN HALVE IT
        if(doubled)
            bet/=2;

        // ONLY TAKE THE BET IF WE HAVE IT
        // OTHERWISE SET THE BET TO 0        
        if(credits>=bet) 
            credits-=bet;
         else 
            bet=0;

        // CLEAR DATA    
        dealerTotal=0;
        dealerAceCount=0;
        dealerSoft=false;            
        dealerHasBlackjack=false;
        insuranceOffered=false;
        playerAceCount=0;
        playerTotal=0;
        playerSoft=false;
        playerBlackjack=false;
        splitHandBlackjack=false;
        splitHandDoubled=false;
        splitHandTotal=0;

        // New vectors are made rather than cleared, so any earlier references still hold the old
        // round's cards.
        dealerCards=new Vector();
        playerCards=new Vector();
        splitHandCards=new Vector();
    
        isSplit=false;
        doubled=false;
        splitHandCard=null;
        

        adviceText="You gotta deal first!";
        adviceHighlighted=false;
        adviceReasons="";
        adviceTable=0;
        originalBet=0;
        
    }
    
    /*
    -- Set the game rules and options.
    */
    public void setRules(boolean hitsSoft17,int doubleRule,boolean doubleAfterSplit,boolean offerInsurance,boolean hitSplitAces) {
        this.hitsSoft17=hitsSoft17;
        this.doubleRule=doubleRule;
        this.doubleAfterSplit=doubleAfterSplit;
        this.offerInsurance=offerInsurance;
        this.hitSplitAces=hitSplitAces;
    }

    /*
    -- Start a new game by dealing the initial cards.
    */
    public void dealInitialCards() {

        // The phase is set before play, so actions that settle immediately can overwrite it with
        // their own phase.
        phase=PHASE_DEALT;

        // RESET GAME FOR ANOTHER ROUND.
        doubled=false;
        insuranceTaken=false;        
        insuranceBet=0;
        insuranceOffered=false;
        dealerCards=new Vector();
        playerCards=new Vector();


        // DEAL TWO CARDS
        if(fixedPlayerHand) {
            // The test hands are built directly and bypass the shoe, so the shoe's card count is
            // unchanged.
            playerCards.addElement(new Card(Deck.ACE_RANK,Deck.CLUBS_FLAG));
            playerCards.addElement(new Card(10,Deck.CLUBS_FLAG));
        } else 
            if(fixedAceHand) {
            playerCards.addElement(new Card(Deck.ACE_RANK,Deck.CLUBS_FLAG));
            playerCards.addElement(new Card(Deck.ACE_RANK,Deck.HEARTS_FLAG));                
            } else {
                playerCards.addElement(shoe.draw());
                // Each hand takes two cards from the shoe, the player's first.
                playerCards.addElement(shoe.draw());
            }
    
        if(fixedDealerBlackjack) {
            dealerCards.addElement(new Card(10,Deck.HEARTS_FLAG));
            dealerCards.addElement(new Card(Deck.ACE_RANK,Deck.HEARTS_FLAG));   
        } else {
            dealerCards.addElement(shoe.draw());
            dealerCards.addElement(shoe.draw());
        }
        
        // SCORE HANDS
        scorePlayerHand();
        scoreDealerHand();

        // OFFER INSURANCE WHEN THE RULE IS ON AND THE DEALER SHOWS AN ACE.
        if(offerInsurance && ((Card)dealerCards.elementAt(1)).getValue()==Deck.ACE_RANK)
            insuranceOffered=true;
        
        // CHECK FOR THE RARE BACKJACK
        if(playerBlackjack && !insuranceOffered) stand();
        
        // COMPUTE ADVICE
        computeAdvice();
        
    } // INITIAL DEAL

    /*
    -- Deal the Player a card.
    */
    public void hit() {
        
        if(debugMode) System.out.println("game.hit()");

        // The insurance offer no longer applies.
        insuranceOffered=false;
        
        // GET CARD
        playerCards.addElement(shoe.draw()); 

        // RESCORE HAND
        scorePlayerHand(); 

        // COMPUTE ADVICE
        computeAdvice();

        // FORCE A STAND?
        if(playerTotal>=21)
            stand();
        else
            if(isSplit && splitHandCard.getRank()==Deck.ACE_RANK && !hitSplitAces)
            stand();
        
    } // HIT

    /*
    -- This concludes a players actions.
    */
    public void stand() {

        // WINNINGS OF THIS GAME
        int winnings=0;

        // ROUND REPORT
        roundReport="Your winnings for this game are described below:\n\n# Start Credits "+credits+"\n\n";

        // GOTTA SCORE THE HAND AS PAIRS UNSPLIT NEED ADJUSTING
        if(debugMode) System.out.println("game.stand()");
        // Rescoring before settling keeps totals and flags in line with the cards now held,
        // whatever action led here.
        scorePlayerHand();


        // ** IS THIS THE FIRST HAND OF A SPLIT?
        if(isSplit && splitPhase==0) {

            // KEEP THE SPLIT HAND
            splitHandCards=new Vector();
            for(int i=0; i<playerCards.size(); i++)
                splitHandCards.addElement(playerCards.elementAt(i));
            splitHandBlackjack=playerBlackjack;
            splitHandTotal=playerTotal;
            splitHandDoubled=doubled;

            // CALC THE SPLITS BET
            originalBet=bet;         
            
            // IF THE SPLIT HAND WAS DOUBLED, HALVE THE BET FOR THE OTHER HAND
            if(splitHandDoubled) {
                // A doubled first split hand left bet doubled. Halving restores the per-hand stake
                // for the second hand. Its own total and blackjack flag are cleared before it is
                // dealt.
                bet/=2;
                doubled=false;
                playerTotal=0;
                playerBlackjack=false;
            }

            // ** NOW PLAY THE SECOND HAND
            splitPhase=1;
            playerCards=new Vector();
            // The second split hand starts from the card set aside in split(). The hit() that
            // follows deals its second card and may force a stand, which moves on to settlement.
            playerCards.addElement(splitHandCard);
            hit();
        } else {

            // CHANGE PHASE
            phase=PHASE_PLAYING;
            
            // SET UNKNOWN RESULTS
            splitResultCode=0;
            playerResultCode=0;            

            // PLAY DEALER UNLESS BLACKJACK OR PLAYER BUST
            scoreDealerHand();
            // The dealer draws only when the round is still open for comparison. A player
            // blackjack, a dealer blackjack or a bust of every player hand settles it without more
            // cards. The dealer hits below 17, and hits a soft 17 only when hitsSoft17 is set.
            if(!dealerHasBlackjack && !playerBlackjack && (playerTotal<=21 || (isSplit && splitHandTotal<=21)))
                while(dealerTotal<17 || (dealerTotal==17 && dealerSoft && hitsSoft17)) {
                dealerCards.addElement(shoe.draw()); 
                scoreDealerHand(); 
            }

            // CHECK BETS
            // The ordering of these test is very important as it could be
            // that a lower total still beats a bust hand (esp. split hands).            

            // SCORE THE SPLIT BET
            if(isSplit) {
                roundReport=roundReport+"-- Split Hand --\n";
                roundReport=roundReport+"Bet "+originalBet+"\n";

                if(dealerHasBlackjack && !splitHandBlackjack) {
                    splitResultCode=4;
                    roundReport=roundReport+"Hand Loses\n\n";
                } else if(splitHandBlackjack && !dealerHasBlackjack) {
                    splitResultCode=5;
                    // A blackjack pays back the stake plus 3:2 in one credit, since the bet was
                    // already taken from credits. Integer division rounds the half down: a bet of
                    // 15 credits 30+7=37.
                    credits+=originalBet*2+originalBet/2; // "Credit 2.5 x bet"
                    winnings+=originalBet*2+originalBet/2; // "Credit 2.5 x bet"
                    roundReport=roundReport+"Win 2.5 x "+originalBet+"\n";
                    roundReport=roundReport+"Hand Wins "+(originalBet*2+originalBet/2)+"\n\n";
                } else if(splitHandTotal>21 || (splitHandTotal<21 && dealerTotal<=21 && dealerTotal>splitHandTotal)) {
                    splitResultCode=2;
                    roundReport=roundReport+"Hand Loses\n\n";
                } else
                     if((splitHandTotal<=21 && dealerTotal>21) || (splitHandTotal<=21 && dealerTotal<21 && dealerTotal<splitHandTotal)) {
                    splitResultCode=3;
                    credits+=originalBet*2; // "Credit 2 x bet"
                    winnings+=originalBet*2; // "Credit 2 x bet"
                    roundReport=roundReport+"Win 2 x "+originalBet+"\n";
                    roundReport=roundReport+"Hand Wins "+(originalBet*2)+"\n\n";
                } else {
                    splitResultCode=1;
                    credits+=originalBet; // "Credit 1 x bet"  
                    winnings+=originalBet; // "Credit 1 x bet"
                    roundReport=roundReport+"Win 1 x "+originalBet+"\n";
                    roundReport=roundReport+"Hand Draws\n\n";
                }
            }
            
            // SCORE THE MAIN BET.
            roundReport=roundReport+"-- Player Hand --\n";
            roundReport=roundReport+"Bet "+bet+"\n";
            // Results are checked in this order: blackjacks first, then losses, wins, and finally
            // a push. This makes a bust lose even when the dealer also busts.
            if(dealerHasBlackjack && !playerBlackjack) {
                playerResultCode=4;
                roundReport=roundReport+"Hand Loses\n";
            } else if(playerBlackjack && !dealerHasBlackjack) {
                playerResultCode=5;
                credits+=bet*2+bet/2; // "Credit 2.5 x bet"
                winnings+=bet*2+bet/2; // "Credit 2.5 x bet"               
                roundReport=roundReport+"Win 2.5 x "+bet+"\n";
                roundReport=roundReport+"Hand Wins "+(bet*2+bet/2)+"\n";
            } else if(playerTotal>21 || (playerTotal<21 && dealerTotal<=21 && dealerTotal>playerTotal)) {
                playerResultCode=2;
                roundReport=roundReport+"Hand Loses\n";
            } else
            if((playerTotal<=21 && dealerTotal>21) || (playerTotal<=21 && dealerTotal<21 && dealerTotal<playerTotal)) {
                playerResultCode=3;
                credits+=bet*2; // "Credit 2 x bet"
                winnings+=bet*2; // "Credit 2 x bet"
                roundReport=roundReport+"Win 2 x "+bet+"\n";
                roundReport=roundReport+"Hand Wins "+(bet*2)+"\n";
            } else {
                playerResultCode=1;
                credits+=bet; // "Credit 1 x bet"
                winnings+=bet; // "Credit 1 x bet"
                roundReport=roundReport+"Win 1 x "+bet+"\n";
                roundReport=roundReport+"Hand Draws\n";
            }

            // SCORE THE INSURANCE BET.
            if(insuranceTaken) {
                roundReport=roundReport+"\n-- Insurance --\n";
                roundReport=roundReport+"Bet "+insuranceBet+"\n";                
                // Insurance pays twice its stake only against a dealer blackjack. Otherwise the
                // stake taken in insure() is kept.
                if(dealerHasBlackjack) {
                    credits+=2*insuranceBet;
                    winnings+=2*insuranceBet;
                    roundReport=roundReport+"Win 2 x "+insuranceBet+"\n";
                    roundReport=roundReport+"Insurance Wins "+(2*insuranceBet)+"\n";
                }                   
                else
                    roundReport=roundReport+"Insurance Loses\n";
            }

            // CALC TOTAL BET.
            roundReport=roundReport+"\n# Total Bet "+(bet+originalBet+insuranceBet)+"\n";
            roundReport=roundReport+"# Total Won "+winnings+"\n";
            roundReport=roundReport+"# Total Credits "+credits+"\n\n";
            // Running totals count the second split stake and insurance as money bet, and count
            // every credit paid back as won.
            totalBet+=bet+originalBet+insuranceBet;
            totalWon+=winnings;

            // REPORT ON TOTAL DAY PROGRESS.
            roundReport=roundReport+"-- Overall Progress --\n";
            roundReport=roundReport+"# Bet "+totalBet+"\n";
            roundReport=roundReport+"# Won "+totalWon;

            // DOWN OR UP.
            if( (totalWon-totalBet)<0)                
                roundReport=roundReport+" (down "+(totalBet-totalWon)+")";            
            else
                roundReport=roundReport+" (up "+(totalWon-totalBet)+")";
                                
                
            // GOTTA ENSURE THE USER STARTS A NEW GAME.
            phase=PHASE_DEALER;

        } // SPLIT/STAND BLOCK

    } // STAND


    /*
    -- Double down.
    */
    public void doubleDown() {
        if(debugMode) System.out.println("game.doubleDown()");
        if(canDouble) {
            // Without enough credits the stake is not raised, but the hand is still played as a
            // double, one card and then a stand.
            if(credits>=bet) {
                credits-=bet;
                bet*=2; // DOUBLE THE BET
            }
            doubled=true;            
            int hand=splitPhase;
            hit();  // CONDUCT A HIT/DOUBLE
            // hit() already stands at 21 or more, and may move on to the second split hand. This
            // covers lower totals of the same hand, so a double always ends it after one card.
            if(playerTotal<21 && splitPhase==hand)
                stand();
        }
    } // DOUBLE

    /*
    -- Split into 2 seperate games of 2 cards.
    */
    public void split() {

        if(debugMode) System.out.println("game.split()");

        // SPLIT CANCELLED
        if(!canSplit || credits<bet)
            return;
        
        // TAKE THE SPLIT BET FROM THE CREDITS
        credits-=bet;

        // SAVE ORIGINAL BET
        originalBet=bet;

        // INDICATE SPLIT
        isSplit=true;
        splitPhase=0;

        // REMOVE CARD AND STORE IT FOR USE LATER    
        splitHandCard=(Card)playerCards.elementAt(0);
        // The first card is removed, so the following hit() builds the first split hand from the
        // remaining card plus one new card.
        playerCards.removeElementAt(0);        

        // GET FIRST CARD AND IMPLY A HIT
        hit();

    } // SPLIT

    /*
    -- Take Insurance.
    */
    public void insure() {
        
        // Insurance costs the same amount as the current bet. It is silently refused when credits
        // are short.
        if(credits>=bet) {
            insuranceTaken=true;
            insuranceBet=bet;
            credits-=bet;
        }

    } // INSURE

    /*
    -- Compute the total score of the dealer's cards.
    */
    public void scoreDealerHand() { 

        // RESET SCORE CALCS
        dealerAceCount=0;
        dealerTotal=0;
        dealerSoft=false;
        dealerHasBlackjack=false;

        // GOTTA RESCORE EACH TIME, IT'S LESS CODE
        for(int i=0; i<dealerCards.size(); i++) 
        if(((Card)dealerCards.elementAt(i)).getValue()==Deck.ACE_RANK)
            dealerAceCount++;
        else
            dealerTotal+=((Card)dealerCards.elementAt(i)).getValue();

        // SCORE ANY ACES
        for(int i=0; i<dealerAceCount; i++)
        if((dealerTotal+11==21 && i==dealerAceCount-1) ||dealerTotal+11<21) {
            dealerTotal+=11;
            dealerSoft=true;
        } else
            dealerTotal+=1;                    

        // CHECK FOR BLACKJACK
        if(dealerCards.size()==2)
            if(dealerTotal==21)
                dealerHasBlackjack=true;

    } // SCORE THE DEALER CARDS

    /*
    -- For debugging purpose.
    */
    public String toString() {

        String report="Dealer Cards: ";
        for(int i=0; i<dealerCards.size(); i++)
            report=report+((Card)dealerCards.elementAt(i)).getRank()+" ";
        report=report+"\nDealer Total: "+dealerTotal;

        // INCLUDE SPLIT CARDS IF ACTIVE
        if(isSplit) {
            report=report+"\nHand 1 --------------------------------------";
            report=report+"\nPlayer Cards: ";
            for(int i=0; i<splitHandCards.size(); i++)
                report=report+((Card)splitHandCards.elementAt(i)).getRank()+" ";
            report=report+"\nPlayer Total: "+splitHandTotal;
            report=report+"\nHand 2 --------------------------------------";
        }

        // INCLUDE MAIN HAND
        report=report+"\nPlayer Cards: ";
        for(int i=0; i<playerCards.size(); i++)
            report=report+((Card)playerCards.elementAt(i)).getRank()+" ";
        report=report+"\nPlayer Total: "+playerTotal;
        return report;

    } // TO STRING

    /**
     * Compute the total of the player's cards and whether the player
     * may double down or split.
     */      
    public void scorePlayerHand() { 

        // RESET SCORE CALCS
        playerTotal=0;
        playerSoft=false;
        playerAceCount=0;
        playerBlackjack=false;
        canDouble=false;
        canSplit=false;

        // GOTTA RESCORE EACH TIME, IT'S LESS CODE
        for(int i=0; i<playerCards.size(); i++) 
        if(((Card)playerCards.elementAt(i)).getValue()==Deck.ACE_RANK)
            playerAceCount++;
        else
            playerTotal+=((Card)playerCards.elementAt(i)).getValue();

        // SCORE ANY ACES
        for(int i=0; i<playerAceCount; i++)
        if((playerTotal+11==21 && i==playerAceCount-1) || playerTotal+11<21) {
            // Same ace rule as the dealer. Two aces alone give 11, then 12, and the hand is still
            // flagged soft.
            playerTotal+=11;
            playerSoft=true;
        } else
            playerTotal+=1; 

        // CHECK FOR BLACKJACK
        // Cant count player blackjack on a split hand.
        if(playerCards.size()==2) {
            // Blackjack needs exactly two cards, and a split hand never counts as one.
            if(playerTotal==21 && !isSplit)
                playerBlackjack=true;

            // WORK OUT THE 'CAN DOUBLE' RULE
            if(doubleRule>0) {                
                if(doubleRule==1) {
                if(playerTotal>=10 && playerTotal<=11)
                    canDouble=true;
                else
                    if(playerSoft && playerTotal==20)
                    canDouble=true;
                } else 
                    if(doubleRule==2) {
                    if(playerTotal>=9 && playerTotal<=11)
                        canDouble=true;                    
                    else
                        if(playerSoft && playerTotal>=19 && playerTotal<=20)
                        canDouble=true;                    
                    }

                // FINAL DOUBLE RULE CHECK
                if(isSplit && doubleAfterSplit==false)
                    canDouble=false;
            } else
                // NO DOUBLE RULE, ALWAYS PERMIT DOUBLING
                // EXCEPT AFTER A SPLIT WHEN THAT IS NOT ALLOWED.
                if(!isSplit || (isSplit && doubleAfterSplit))
                    canDouble=true;

            // WORK OUT THE SPLIT RULE                
            Card card0=((Card)playerCards.elementAt(0));
            Card card1=((Card)playerCards.elementAt(1));
            // Split is offered only on two cards of equal rank, and never on a hand that is
            // already split.
            if(card0.getRank()==card1.getRank() && !isSplit) 
                canSplit=true;
            // The test flag offers a split on any two-card hand, so the split table can be checked
            // with any pair.
            if(forceSplitHint)
                canSplit=true;
            // Split and double both need another stake equal to bet. They are withdrawn when
            // credits cannot cover it.
            if(canSplit && credits<bet)
                canSplit=false;
            if(canDouble && credits<bet) 
                canDouble=false;
        }

    } // SCORE PLAYER HAND

    /**
     * Compute some advice for the user.
     */      
    public void computeAdvice() {

        // COMPUTE SOME INSIGHT LINES
        addAdviceReasons();
        
        // GET BEST ACTION FOR DETERMINED CIRCUMSTANCES
        Card playerCard0=((Card)playerCards.elementAt(0));
        Card playerCard1=((Card)playerCards.elementAt(1));
        Card dealerCard=((Card)dealerCards.elementAt(1));
        adviceText="";
        adviceTable=0;
        if(canSplit) {
        try {
            // Table rows and columns start at value 1, so subtracting 1 maps value 1 to index 0
            // and value 10 to index 9. Any out-of-range value is caught below and leaves the
            // advice empty.
            int action=splitTable[playerCard0.getValue()-1][dealerCard.getValue()-1];
            adviceText+=adviceReasons;
            adviceText+="I would recommend that you "+ACTION_NAMES[action]+"\n\n";
            adviceText+="The table below shows the best approach to take when you can split your cards.";
            // adviceTable tells the display which strategy table to show, with 4 meaning the split
            // table.
            adviceTable=4;
            if(action==BlackjackGame.ACTION_DOUBLE || action==BlackjackGame.ACTION_SPLIT)
                adviceHighlighted=true;            
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        }
        else if(playerSoft && !playerBlackjack) {
        try {
            int action=ACTION_HIT;
            if(playerTotal>=13 && playerTotal<=20)
                action=softHandTable[playerTotal-13][dealerCard.getValue()-1];
            // A table Double becomes Hit when doubling is not allowed now, either by rule or by
            // credits.
            if(action==ACTION_DOUBLE && !canDouble)
                    action=ACTION_HIT;
            adviceText+=adviceReasons;  
            adviceText+="I would recommend that you "+ACTION_NAMES[action]+"\n\n";
            adviceText+="This table shows the best approach to take when you have a soft hand (i.e. your hand contains an Ace card).";
            adviceTable=2;
            if(action==BlackjackGame.ACTION_DOUBLE || action==BlackjackGame.ACTION_SPLIT)
                adviceHighlighted=true;
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        }
        else if(playerTotal<=11 && playerTotal>=9 && canDouble) {
        try {
            int action=doubleDownTable[playerTotal-9][dealerCard.getValue()-1];
            adviceText="";
            adviceText+=adviceReasons;  
            adviceText+="I would recommend that you "+ACTION_NAMES[action]+"\n\n";
            adviceText+="This table shows the best approach to take when you can double down.";
            adviceTable=3;
            if(action==BlackjackGame.ACTION_DOUBLE || action==BlackjackGame.ACTION_SPLIT)
                adviceHighlighted=true;
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        }
        else if(playerTotal>=17 && !playerBlackjack) {  
            adviceText+=adviceReasons;
            adviceText+=playerTotal+" is a good hand!\nI would recommend that you Stand\n\n";
        }
        else if(playerTotal>=12 && !playerBlackjack) {
        try {
            int action=hardHandTable[playerTotal-12][dealerCard.getValue()-1];
            adviceText+=adviceReasons;
            adviceText+="I would recommend that you "+ACTION_NAMES[action]+"\n\n";
            adviceText+="This table shows the best approach to take when you have a hard hand (i.e. your hand doesn't contain an Ace card).";
            adviceTable=1;
            if(action==BlackjackGame.ACTION_DOUBLE || action==BlackjackGame.ACTION_SPLIT)
                adviceHighlighted=true;
        } catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }  
        }
        else if(playerTotal<=11) { // INCLUDE 2 ACE 0R SOFT
            adviceText+=adviceReasons;
            adviceText+=playerTotal+" is too low.\nI would recommend that you Hit\n\n";
        }
        else if(playerBlackjack) {
            adviceText+=adviceReasons;
        } // PLAYER BLACKJACK  

    } // compute advice
    
    /**
     * This computes the important reasons to stand, hit and so on.
     */      
    public void addAdviceReasons() {
        
        adviceReasons="";
        
        // IDENTIFY THE KEY CARDS
        int pair0=((Card)playerCards.elementAt(0)).getValue();
        int pair1=((Card)playerCards.elementAt(1)).getValue();
        int dealer0=((Card)dealerCards.elementAt(0)).getValue();
        int dealer1=((Card)dealerCards.elementAt(1)).getValue();
        
        // INSURANCE WARNING
        if(insuranceOffered) {
            // Every shown reason also sets adviceHighlighted. The flag is never cleared here, only in
            // clearRound().
            adviceHighlighted=true;
            adviceReasons+="Never take insurance! It will only ever increase the casino advantage.\n\n";
        }

        // SPLIT HAND REASONS
        if(canSplit) {
            // Reasons use card values, so aces (value 1) get the ace messages and the ten cases
            // use value 10.
            if(pair0==1) {
                adviceHighlighted=true;
                adviceReasons+="Always Split Aces!\nSplitting 2 Aces gives you two promising hands";
                adviceReasons+=" with the chance of getting 21 on both hands!\n\n";
            }
            else if(pair0==8) {
                adviceHighlighted=true;
                adviceReasons+="Always Split 8s!\nA hand of 16 is an";
                adviceReasons+=" pretty dreadful, especially if the dealer shows a 7,8,9,10 or Ace card.";
                adviceReasons+=" Splitting 8s is statistically more rewarding than hitting a 16 hand.";
                adviceReasons+=" It can be even be an advantage if the dealer shows 6 or less.\n\n";                
            }
            else if(pair0==9 && dealer1==9) {
                adviceHighlighted=true;
                adviceReasons+="Always split 9s against a 9!\nAlthough a pair of 9s makes a good 18 hand, when ";
                adviceReasons+="the dealer shows a 9 they have the statistical advantage. This advantage can be reduced";
                adviceReasons+=" by splitting your pair of 9s.\n\n";
            }
            else if(pair0==9 && dealer1==6) {
                adviceHighlighted=true;
                adviceReasons+="Always split 9s against a 6!\nAlthough standing on a hand of 18 is fine against a dealer's 6,";
                adviceReasons+=" you can statistically make more money by splitting your 9s. This takes advantages of";
                adviceReasons+=" the dealer's potentially weak hand.";
            }
            else if(pair0==5) {
                adviceHighlighted=true;
                adviceReasons+="Never split 5s!\nSplitting does not give you any advantage and 10 can";
                adviceReasons+=" a great hand to double-down on.\n\n";
            }
            else if(pair0==10) {
                adviceHighlighted=true;
                adviceReasons+="Never split 10s!\nYou would be throwing away a great hand and";
                adviceReasons+=" putting yourself at unnecessary risk.\n\n";
            }
        }

        // DOUBLE DOWN REASONS
        if(canDouble) {
            // 10 earns the double reason against dealer cards 2 to 9. 11 earns it against anything
            // but an ace.
            if(playerTotal==10 && (dealer1>1 && dealer1<10)) {
                adviceHighlighted=true;
                adviceReasons+="10 is a great hand to down-down on when the dealer is showing anything but a 10 or an Ace.\n\n";
            }
            else if(playerTotal==11 && dealer1>1) {
                adviceHighlighted=true;    
                adviceReasons+="11 is the best hand to double-down on when the dealers is showing anything but an Ace.\n\n";
            } ;
        }

        // ** GENERAL LOW GAME ROUND REASONS **
        if(playerTotal>11 && !playerSoft && dealer1>=2 && dealer1<=6) 
            if((playerTotal==12 && dealer1==2) || dealer1==3)
                ;
            else {
                adviceHighlighted=true;
                adviceReasons+="Always stand when the dealer shows 2,3,4,5 or 6!\nAs the dealer must hit on anything less than";
                adviceReasons+=" 17 when the dealer shows a low card you know the dealer runs the risk of going bust.";
                adviceReasons+=" In these cases it's better to stand, and wait for the dealer to bust!\n\n";
            }
         else
            if(playerTotal>=17 && !playerSoft && !canSplit) {
                adviceHighlighted=true;
                adviceReasons+="Remember, always Stand when your hand doesn't contain an Ace card and totals 17 or more!!\n\n";
            } 
            else
                if((playerTotal<11 && !canDouble && !canSplit) || (playerTotal<=8 && !canSplit)) {
                    adviceHighlighted=true;
                    adviceReasons+="Remember, if you can't Split or Double Down, always Hit when your hand is 11 or less!\n\n";
                } 
    } // ADVICE REASONS
    
} // CLASS
