/*
 * Tests BlackjackGame's rules directly, without the emulator. Each round is built from a scripted
 * shoe with the bet already taken, or a hand is swapped in and rescored in place. The tests then
 * call hit, stand, split, doubleDown and insure, and check totals, phases, result codes and
 * credits. As these tests use setRules, its arguments are: dealer hits soft 17, double-down rule,
 * double after split, insurance offered, and hit split aces.
 */
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the table: scoring, settlement, the dealer, double down, split and insurance.
 */
public class BlackjackGameTest {

	/** A round dealt with a bet of 10 from 1000 credits; cards go player, player, dealer, dealer. */
	static BlackjackGame deal(BlackjackGame game, int... cards) {
		// Host.shoe deals these ranks in order and then carries on from an unshuffled deck, so
		// every card in a round is known in advance.
		game.shoe = Host.shoe(cards);
		game.bet = 10;
		// Starting at 990 means the 10 bet has already left 1000 credits, so each expected balance
		// reads as 990 plus the payout.
		game.credits = 990;
		game.dealInitialCards();
		return game;
	}

	static BlackjackGame deal(int... cards) {
		return deal(new BlackjackGame(), cards);
	}

	/**
	 * Replaces the player's cards with clubs of the given ranks, so any hand's scoring flags
	 * (total, soft, blackjack, canDouble, canSplit) can be checked without dealing.
	 */
	static void hand(BlackjackGame game, int... ranks) {
		game.playerCards = new Vector();
		for (int rank : ranks) {
			game.playerCards.addElement(new Card(rank, Deck.CLUBS_FLAG));
		}
		// Without rescoring, the totals and flags would still describe the hand that was replaced.
		game.scorePlayerHand();
	}

	@Test
	public void acesCountSoftThenHardAndBlackjackNeedsTwoUnsplitCards() {
		// Ace and 6 make a soft 17. Hitting a 10 gives 1 + 6 + 10 = 17 hard, because the ace drops
		// to 1.
		BlackjackGame game = deal(1, 6, 10, 7, 10);
		assertEquals(17, game.playerTotal);
		assertTrue(game.playerSoft);
		game.hit();
		assertEquals(17, game.playerTotal);
		assertFalse(game.playerSoft);

		// Two aces make 12: one ace counts 11, the other 1.
		hand(game, 1, 1);
		assertEquals(12, game.playerTotal);
		hand(game, 1, 10);
		assertTrue(game.playerBlackjack);
		hand(game, 5, 6, 10);
		assertEquals(21, game.playerTotal);
		assertFalse(game.playerBlackjack);

		// After splitting 10,10 the first hand draws the ace and makes 21 from two cards, which
		// does not count as blackjack.
		game = deal(10, 10, 10, 7, 1, 9);
		game.split();
		assertEquals(21, game.splitHandTotal);
		assertFalse(game.splitHandBlackjack);
	}

	@Test
	public void settlementPaysBlackjackWinAndPushAndABustAlwaysLoses() {
		// A blackjack settles on the deal: 25 comes back, the 10 stake plus 15 at 3 to 2.
		assertEquals(990 + 25, deal(1, 10, 10, 7).credits);

		BlackjackGame game = deal(10, 9, 10, 7);
		// 19 beats 17 and returns 20, the stake plus even money; the push at 17 below returns only
		// the stake.
		game.stand();
		assertEquals(990 + 20, game.credits);
		game = deal(10, 7, 10, 7);
		game.stand();
		assertEquals(990 + 10, game.credits);

		// the first split hand busts, the second stands on 18, the dealer busts
		game = deal(10, 10, 10, 6, 6, 10, 8, 10);
		// The split deals the first hand its second card (10 + 6 = 16) and takes another 10. The
		// hit then draws 10, busting that hand at 26.
		game.split();
		game.hit();
		// Play moves on to the second hand once the first busts; that hand then draws 8 for 18.
		assertEquals(1, game.splitPhase);
		game.stand();
		assertTrue(game.dealerTotal > 21);
		assertEquals(2, game.splitResultCode);
		assertEquals(3, game.playerResultCode);
		// The split leaves 980; only the second hand's win returns 20. Here 2 is the bust's result
		// code and 3 the win's.
		assertEquals(980 + 20, game.credits);

		// the first split hand stands on 18, the second busts: the dealer still draws, and busts
		game = deal(8, 8, 10, 6, 10, 5, 10, 10);
		// First hand 8 + 10 = 18 stands. The second draws 5, then hits 10 to bust at 23, yet the
		// dealer still draws from 16 to 26.
		game.split();
		game.stand();
		game.hit();
		assertEquals(3, game.dealerCards.size());
		assertEquals(3, game.splitResultCode);
		assertEquals(2, game.playerResultCode);
		assertEquals(980 + 20, game.credits);
	}

	@Test
	public void doublingTheFirstSplitHandIntoABustLeavesTheSecondHandToPlay() {
		// Split 8,8: the first hand draws 5 for 13 and doubles onto a 10 for 23. The second hand
		// draws 3 for 11, then hits 9 for 20 and beats the dealer's 17.
		BlackjackGame game = deal(8, 8, 10, 7, 5, 10, 3, 9);
		game.split();
		game.doubleDown();
		assertEquals(23, game.splitHandTotal);
		assertEquals(1, game.phase);
		assertEquals(11, game.playerTotal);
		game.hit();
		game.stand();
		assertEquals(3, game.phase);
		// 990 less 10 for the split and 10 for the double leaves 970, and only the second hand's
		// 20 comes back.
		assertEquals(970 + 20, game.credits);
	}

	@Test
	public void dealerHitsSoft17OnlyUnderThatRule() {
		// The dealer holds ace and 6, a soft 17, and stands on it by default, leaving the 2
		// undealt.
		BlackjackGame game = deal(10, 9, 1, 6, 2);
		game.stand();
		assertEquals(2, game.dealerCards.size());
		assertEquals(17, game.dealerTotal);

		game = new BlackjackGame();
		game.setRules(true, 0, true, false, false);
		deal(game, 10, 9, 1, 6, 2);
		game.stand();
		// Under hit soft 17 the dealer draws the 2: ace + 6 + 2 = 19.
		assertEquals(3, game.dealerCards.size());
		assertEquals(19, game.dealerTotal);
	}

	@Test
	public void doubleDownFollowsTheRuleTheSplitAndTheCredits() {
		// Under rule 0 any two cards may double, even 12.
		BlackjackGame game = deal(10, 2, 10, 7);
		assertTrue(game.canDouble);

		// Rule 1 allows a two-card total of 10 with aces counted as 1 (6+4, A+9), but not 9 (5+4,
		// A+8).
		game.setRules(false, 1, true, false, false);
		hand(game, 6, 4);
		assertTrue(game.canDouble);
		hand(game, 5, 4);
		assertFalse(game.canDouble);
		hand(game, 1, 9);
		assertTrue(game.canDouble);
		hand(game, 1, 8);
		assertFalse(game.canDouble);

		// Rule 2 widens this to 9 (5+4, A+8) but still refuses 8.
		game.setRules(false, 2, true, false, false);
		hand(game, 5, 4);
		assertTrue(game.canDouble);
		hand(game, 1, 8);
		assertTrue(game.canDouble);
		hand(game, 5, 3);
		assertFalse(game.canDouble);

		// With 5 credits against a bet of 10, neither doubling nor splitting can be paid for.
		game.credits = 5;
		hand(game, 8, 8);
		assertFalse(game.canDouble || game.canSplit);

		game = new BlackjackGame();
		// Double after split is off, so 8,8 may double or split before the split but not double
		// once split; the 3 is the first hand's card.
		game.setRules(false, 0, false, false, false);
		deal(game, 8, 8, 10, 7, 3);
		assertTrue(game.canDouble && game.canSplit);
		game.split();
		assertFalse(game.canDouble);
	}

	@Test
	public void splitAcesTakeOneCardEachUnlessHitOnSplitAces() {
		// Split aces take one card each, A+5 and A+6, and the round ends at once.
		BlackjackGame game = deal(1, 1, 10, 7, 5, 6);
		game.split();
		assertEquals(3, game.phase);
		assertEquals(2, game.splitHandCards.size());
		assertEquals(2, game.playerCards.size());
		assertEquals(980 + 10, game.credits); // soft 16 loses, soft 17 pushes

		game = new BlackjackGame();
		// With hit on split aces on, play stays on the first hand (A+5, 16) instead of ending the
		// round.
		game.setRules(false, 0, true, false, true);
		deal(game, 1, 1, 10, 7, 5, 6);
		game.split();
		assertEquals(1, game.phase);
		assertEquals(0, game.splitPhase);
		assertEquals(16, game.playerTotal);
	}

	@Test
	public void insurancePaysTwiceOnADealerBlackjackAndNothingElse() {
		BlackjackGame game = new BlackjackGame();
		game.setRules(false, 0, true, true, false);
		// The dealer's ace comes with a 10, so insurance pays; the assertion shows insure taking a
		// further 10.
		deal(game, 10, 9, 10, 1);
		assertTrue(game.insuranceOffered);
		game.insure();
		assertEquals(980, game.credits);
		game.stand();
		// The 19 loses to the dealer's blackjack, and insurance returns 20, bringing credits back
		// to 1000.
		assertEquals(980 + 20, game.credits);

		// Calling deal resets credits to 990. Ace and 6 is no blackjack, so insurance is lost, but
		// 19 beats 17 and returns 20.
		deal(game, 10, 9, 6, 1);
		game.insure();
		game.stand();
		assertEquals(980 + 20, game.credits);
		assertTrue(game.roundReport.indexOf("Insurance Loses") > 0);
	}

	@Test
	public void aRoundWithoutInsuranceCountsNoInsuranceStake() {
		BlackjackGame game = new BlackjackGame();
		game.setRules(false, 0, true, true, false);
		deal(game, 10, 9, 6, 1);
		game.insure();
		game.stand();
		// totalBet counts the insured round as 20: the 10 bet plus the 10 insurance.
		assertEquals(20, game.totalBet);

		game.clearRound();
		// dealInitialCards is called without deal, so bet and credits carry on from clearRound.
		game.shoe = Host.shoe(10, 9, 10, 7);
		game.dealInitialCards();
		game.stand();
		assertTrue(game.roundReport.indexOf("# Total Bet 10\n") > 0);
		// The uninsured round's report shows only its own 10, while totalBet keeps running from 20
		// to 30.
		assertEquals(30, game.totalBet);
	}
}
