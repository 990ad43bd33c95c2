/*
 * Checks the game on a 176 by 220 keypad phone, reusing GameTest's helpers to start the phone,
 * open the game and record paints. One test finds where the first key is drawn and expects a
 * highlight at the same spot; the other returns to the main screen, clears the top banner image
 * and steps the falling word by hand.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MovingBall.MainCanvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Plays the game on a keypad phone 176 px wide, where the ad placeholders do not load. */
public class NarrowScreenTest {

	private static MainGameCanvas game;

	@BeforeClass
	public static void startPhone() {
		GameTest.startHeadless("176", "220");
		// Overrides the device's own report so the game uses keypad handling and the highlight.
		MainCanvas.isTouchEnable = false;
		GameTest.open();
		game = (MainGameCanvas) GameTest.current();
	}

	@Test
	public void theGameShowsWithTheHighlightOnTheFirstKey() {
		GameTest.Recorder drawn = new GameTest.Recorder();
		game.paint(drawn);
		assertTrue(drawn.strings.contains("Back"));
		Object[] firstKey = null;
		boolean highlighted = false;
		for (Object[] image : drawn.images) {
			// The first plain key drawn marks the highlight's expected position; any other image
			// drawn there counts.
			if (image[0] == game.keyImage && firstKey == null) {
				firstKey = image;
			}
			highlighted |= firstKey != null && image[0] != game.keyImage && image[1].equals(firstKey[1])
					&& image[2].equals(firstKey[2]);
		}
		assertTrue(highlighted);
	}

	@Test
	public void aMissBeforeAnyBannerShowsGoesOnToTheNextWord() {
		game.keyPressed(-7);
		GameTest.await(() -> GameTest.current() instanceof MainCanvas);
		// Wait for a delivery first, so one arriving later cannot fill the slot that is cleared
		// next.
		GameTest.await(() -> MainGameCanvas.topAddURL.length() > 0);
		// As before the first banner arrives: nothing has filled the top slot.
		MainGameCanvas.topAdd = null;
		GameTest.Recorder drawn = new GameTest.Recorder();
		game.paint(drawn);
		String word = drawn.word.toString();
		// Steps the timer's work by hand, up to 5000 times, until the word changes; even with no
		// top banner, the new word starts at y = topAddHeight.
		for (int i = 0; i < 5000 && drawn.word.toString().equals(word); i++) {
			game.fallingWords();
			drawn = new GameTest.Recorder();
			game.paint(drawn);
		}
		assertEquals(game.topAddHeight, drawn.wordY);
	}
}
