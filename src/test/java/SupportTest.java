/*
 * Checks the parts the screens rest on: the shoe draws every card once per deck and reshuffles
 * when it runs out; the record store helpers read back each type and give defaults when nothing
 * was saved; and the bitmap font measures and wraps text.
 */
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The shoe, the record stores and the bitmap font that the screens rest on.
 */
public class SupportTest {

	/**
	 * Adds the card's rank to its suit flag; the tests use the sum as an index into arrays of 14 +
	 * 256 slots.
	 */
	static int code(Card card) {
		return card.getRank() + card.getSuit();
	}

	@Test
	public void aShoeDealsEachCardOncePerDeckAndReshufflesAtItsEnd() {
		// Two decks hold 104 cards, so 103 draws stay within one shuffle, and no card may turn up
		// more than twice.
		Deck shoe = new Deck(2);
		shoe.shuffle();
		int[] seen = new int[14 + 256];
		for (int i = 0; i < 103; i++) {
			seen[code(shoe.draw())]++;
		}
		int cards = 0;
		for (int i = 0; i < seen.length; i++) {
			assertTrue(seen[i] <= 2);
			cards += seen[i];
		}
		assertEquals(103, cards);

		// the 52nd card of a one-deck shoe starts a new shuffle, dealt from its top
		shoe = new Deck(1);
		shoe.shuffle();
		// Draws the first 51 cards of the single deck.
		for (int i = 0; i < 51; i++) {
			shoe.draw();
		}
		seen = new int[14 + 256];
		for (int i = 0; i < 51; i++) {
			// Every code must be unseen, so none of the 51 cards from the new shuffle repeats.
			assertEquals(0, seen[code(shoe.draw())]++);
		}
	}

	@Test
	public void recordStoresKeepEachTypeAndGiveDefaultsForNothingSaved() throws Exception {
		Host.app();
		try {
			RecordStoreUtil.saveInt(7, "test_int");
			// A second save to the same store replaces the first, so -3 is read back.
			RecordStoreUtil.saveInt(-3, "test_int");
			RecordStoreUtil.saveLong(1L << 40, "test_long");
			RecordStoreUtil.saveString("Blackjack!", "test_string");
			RecordStoreUtil.saveBoolean(true, "test_boolean");
			assertEquals(-3, RecordStoreUtil.decodeInt(RecordStoreUtil.loadBytes("test_int")));
			assertEquals(1L << 40, RecordStoreUtil.decodeLong(RecordStoreUtil.loadBytes("test_long")));
			assertEquals("Blackjack!", RecordStoreUtil.decodeString(RecordStoreUtil.loadBytes("test_string")));
			assertTrue(RecordStoreUtil.decodeBoolean(RecordStoreUtil.loadBytes("test_boolean")));
			assertTrue(RecordStoreUtil.storeExists("test_int"));

			assertFalse(RecordStoreUtil.storeExists("test_none"));
			assertNull(RecordStoreUtil.loadBytes("test_none"));
			assertEquals(0, RecordStoreUtil.decodeInt(null));
			// A byte array too short for an int decodes to 0, not to part of a number.
			assertEquals(0, RecordStoreUtil.decodeInt(new byte[] {1, 2}));
			assertEquals(0L, RecordStoreUtil.decodeLong(null));
			assertEquals("", RecordStoreUtil.decodeString(null));
			// A store that was never saved loads as null, and every decoder turns null into its
			// default: 0, 0L, the empty string or false.
			assertFalse(RecordStoreUtil.decodeBoolean(null));
		} finally {
			for (String store : new String[] {"test_int", "test_long", "test_string", "test_boolean", "test_none"}) {
				RecordStoreUtil.deleteStore(store);
			}
		}
	}

	@Test
	public void fontWrapsAtWordsBreaksLongWordsAndKeepsNewlines() throws Exception {
		BitmapFont font = Host.app().font; // every glyph 5 px and 1 px apart, a space 4 px
		// Each glyph takes its 5 px plus the 1 px gap, so "Ab" measures 2 × 6 = 12.
		assertEquals(12, font.textWidth("Ab"));
		assertEquals("aaa bbb ccc\n", font.wrapText("aaa bbb ccc", 100));
		// "aaa" is 18 px wide, and "aaa bbb" would be 18 + 4 + 18 = 40 > 30, so each space becomes
		// a line break.
		assertEquals("aaa\nbbb\nccc\n", font.wrapText("aaa bbb ccc", 30));
		assertEquals("a\nb\n", font.wrapText("a\nb", 100));
		// A word too long for a line is cut into four letters and a hyphen, 5 × 6 = 30 px, which
		// fills the 30 px exactly; the rest goes on the next line.
		assertEquals("aaaa-\naaaa-\naa\n", font.wrapText("aaaaaaaaaa", 30));
		// countLines agrees with the three lines wrapText gives for the same width.
		assertEquals(3, font.countLines("aaa bbb ccc", 30));
	}

	@Test
	public void splitStringKeepsEmptyPiecesButNotABlankText() {
		// A trailing separator leaves an empty last piece.
		assertArrayEquals(new Object[] {"a", "b", ""}, BitmapFont.splitString(",", "a,b,").toArray());
		// Text that is only blank gives an empty vector, not a single blank piece.
		assertEquals(new Vector(), BitmapFont.splitString(",", "  "));
	}
}
