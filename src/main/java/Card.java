/**
 * Holds a card's rank and suit as ints; getValue gives its blackjack worth, capping ranks 10 and
 * above at 10 and leaving an ace (rank 1) at 1.
 */
public class Card {

    private int suit = Deck.CLUBS_FLAG;
    private int rank = 1;

    public Card(int rank, int suit) {
        this.suit = suit;
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Ranks of 10 and above all map to 10.
     */
    public int getValue() {
        if (rank>=10) {
            return 10;
        } else {
            return rank;
        }
    }

    public int getSuit() {
        return suit;
    }

}
