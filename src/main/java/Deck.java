import java.util.Random;

/**
 * A deck with shuffling functionality.
 */
public class Deck {
	
	// flags for different deck suits
	public static final int CLUBS_FLAG    = 32;
	public static final int DIAMONDS_FLAG = 64;
	public static final int SPADES_FLAG   = 128;
	public static final int HEARTS_FLAG   = 256;

	// ranks of the lettered cards
	public static final int ACE_RANK   = 1;
	public static final int JACK_RANK  = 11;
	public static final int QUEEN_RANK = 12;
	public static final int KING_RANK  = 13;

	// random number generator
	private Random random = new Random();

	// represents the shuffle
	private int[] cards = new int[52];
	
	// total no. of decks
	private int deckCount = 1;

	// index of the card at the top of the deck
	private int position = 0;

	/**
	 * Each card is its rank (1 to 13) plus one suit flag, e.g. the queen of spades is 12 + 128 =
	 * 140. Ranks stay below 32, so the rank never overlaps a flag bit.
	 */
	public Deck(int decks) {
		// allocate space for all the decks
		cards = new int[decks * 52];
		deckCount = decks;
		
		// construct a fresh deck
		for (int deckPos = 0; deckPos < decks; deckPos++) {
			for (int n = 0; n < 13; n++) {
				// Each deck fills 52 slots: clubs at offsets 0 to 12, then diamonds, spades and
				// hearts in blocks of 13.
				cards[deckPos * 52 + n      ] = (n+1) + Deck.CLUBS_FLAG;
				cards[deckPos * 52 + n + 13 ] = (n+1) + Deck.DIAMONDS_FLAG;
				cards[deckPos * 52 + n + 26 ] = (n+1) + Deck.SPADES_FLAG;
				cards[deckPos * 52 + n + 39 ] = (n+1) + Deck.HEARTS_FLAG;
			}
		}
	}
    
    /**
     * Lists every deck in rows of 13 cards, with ">" before the card at the current position.
     */
    public String toString() {
    	String s = "";
    	int cardIndex = 0; // current card position in array
    	
    	// print each deck
    	for (int deckIt = 0; deckIt < deckCount; deckIt++) {
	    	s += "-- Deck " + (deckIt+1) + " --------------------------------------\n";
	    	
	    	int pos = 0; // position for appending newline characters
	    	int t = deckIt * 52; // main array index offset
	    	
	    	for (int n = 0; n < 52; n++) {
	    		if (cardIndex == position) s += ">"; // mark the current position
	    		
	    		// strip the suit and get the denomination
	    		int suit = CLUBS_FLAG;
	    		String suitStr = "C";
	            if ((cards[t+n] & DIAMONDS_FLAG) > 0) { suit = DIAMONDS_FLAG; suitStr = "D"; }
	            else if ((cards[t+n] & SPADES_FLAG) > 0) { suit = SPADES_FLAG; suitStr = "S"; }
	            else if ((cards[t+n] & HEARTS_FLAG) > 0) { suit = HEARTS_FLAG; suitStr = "H"; }
	            
	            // Removing the suit flag leaves the plain rank.
	            int k = cards[t+n] - suit;
	    		
	    		if (k == JACK_RANK) s += "J" + suitStr + " ";
	    		else if (k == QUEEN_RANK) s += "Q" + suitStr + " ";
	    		else if (k == KING_RANK) s += "K" + suitStr + " ";
	    		else if (k == ACE_RANK) s += "A" + suitStr + " ";
	    		else s += k + "" + suitStr + " ";
	    			
	    		if (++pos == 13) { // newline (4 rows of 13 cards)
	    			s += "\n";
	    			pos = 0;
	    		}
	    		
	    		cardIndex++;
	    	}
	    	s += "----------------------------------------------\n";
    	}
    	return s;
    }
    
    
    /**
     * Shuffle the deck by repeatedly picking a random card not yet taken.
     */
    public void shuffle() {
    	// The shuffle uses 0 to mark a slot as taken. This works because no encoded card is ever
    	// 0, since every card carries a suit flag.
    	int[] newCards = new int[cards.length];
        for (int n = 0; n < cards.length; n++) {
            // Retries until it hits an untaken slot, so the last picks can need many tries.
            int k = nextIndex(cards.length);
            while (cards[k] == 0) {
            	k = nextIndex(cards.length);
            }
            
            newCards[n] = cards[k];
            cards[k] = 0;
        }
        for (int n = 0; n < cards.length; n++) {
        	cards[n] = newCards[n];
        }
        position = 0;
    }
    	
    
    // helper function
    private int nextIndex(int length) {
    	// The remainder can be negative, so abs keeps the index within 0 to length-1.
    	return java.lang.Math.abs( random.nextInt() % length );
    }
    
    
    /**
     * Draw the topmost card, reshuffling when the end of the deck is reached.
     * 
     * @return the card drawn
     */
    public Card draw() {
    	// The shoe is reshuffled when only the last slot is left, so the card in that slot is not
    	// drawn before the reshuffle.
    	if (position == cards.length - 1) {
    		System.out.println("End of deck reached, reshuffling.");
    		shuffle();
    	}
    	
		Card card = peekCard();
		position++;
		return card;
    }
    
    
    /**
     * Returns the card under the position index. Same as draw()
     * without advancing the index position.
     */
    public Card peekCard() {
    	// Clubs is the fallback suit when no other flag bit is set.
    	int suit = CLUBS_FLAG;
        if ((cards[position] & DIAMONDS_FLAG) > 0) suit = DIAMONDS_FLAG;
        else if ((cards[position] & SPADES_FLAG) > 0) suit = SPADES_FLAG;
        else if ((cards[position] & HEARTS_FLAG) > 0) suit = HEARTS_FLAG;
		return new Card(cards[position] - suit, suit);
    }
}
