/*
 * Checks the game by what its paint method draws, with one phone, one MIDlet and one game canvas
 * shared by every test, so score, word and banners carry over from test to test and each test
 * reads the current word from a paint instead of assuming one. startPhone must run first: it boots
 * the phone, collects emulator messages, opens the game and waits for the first banner. Key and
 * pointer events go either through the phone (display) or straight to the canvas's handlers, and
 * Recorder turns each paint into letters, strings and image positions that the helpers below read.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import MovingBall.ApplicationMidlet;
import MovingBall.MainCanvas;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Plays the real MIDlet in MicroEmulator's headless phone. Each test starts on the main screen, so
 * the game's timer holds still, and drives the game canvas through its own handlers.
 */
public class GameTest {

	/**
	 * Letters in keyboard order, so index i is key i: ten keys in the first row (0-9), nine in the
	 * second (10-18) and seven in the third (19-25), the same split key uses.
	 */
	private static final String LETTERS = "qwertyuiopasdfghjklzxcvbnm";
	/** How the headless phone reports a platformRequest. */
	private static final String OPEN_URL = "MIDlet requests that the device handle the following URL: ";

	/**
	 * Text of every emulator message; tests wait here for OPEN_URL plus a banner address to
	 * confirm that a tap reached platformRequest.
	 */
	private static final List<String> messages = new Vector<String>();
	private static Displayable firstScreen;
	private static MainCanvas mainScreen;
	private static MainGameCanvas game;
	/**
	 * The device's own pointer support, saved so each test can restore MainCanvas.isTouchEnable
	 * after the keypad test overrides it.
	 */
	private static boolean touchPhone;
	/**
	 * Addresses as they stood after the first delivery, before any test asks for more banners.
	 */
	private static String firstTopUrl;
	private static String firstBottomUrl;

	@BeforeClass
	public static void startPhone() {
		startHeadless("240", "320");
		firstScreen = current();
		mainScreen = (MainCanvas) firstScreen;
		touchPhone = MainCanvas.isTouchEnable;
		Message.addListener((level, title, text, error) -> messages.add(text));
		open();
		game = (MainGameCanvas) current();
		// Banners arrive on another thread, so wait until either slot has an address; the ads test
		// later expects this first delivery to have filled only the top slot.
		await(() -> (MainGameCanvas.topAddURL + MainGameCanvas.bottomAddURL).length() > 0);
		firstTopUrl = MainGameCanvas.topAddURL;
		firstBottomUrl = MainGameCanvas.bottomAddURL;
	}

	@Before
	public void backOnTheMainScreen() {
		// Undo the keypad test's override before anything reads the flag.
		MainCanvas.isTouchEnable = touchPhone;
		if (current() != mainScreen) {
			// Key code -7 on the game returns to the main screen; the wait is needed because
			// setCurrent need not take effect at once.
			game.keyPressed(-7);
			await(() -> current() == mainScreen);
		}
	}

	@Test
	public void theMainScreenOpensTheGameAndBackReturnsWithProgressKept() {
		assertTrue(firstScreen instanceof MainCanvas);
		// Typing a word first gives progress that could be lost.
		Recorder before = typeWord();
		open();
		assertSame(game, current());
		// Sent through the phone, a press in the bottom right corner of the game is one way back;
		// -7 below is the other.
		display().pointerPressed(game.getWidth() - 1, game.h - 1);
		await(() -> current() == mainScreen);
		open();
		assertSame(game, current());
		display().keyPressed(-7);
		await(() -> current() == mainScreen);
		Recorder after = paint();
		// callGameCanvas reuses the same canvas, so score and word survive both trips.
		assertEquals(score(before), score(after));
		assertEquals(before.word.toString(), after.word.toString());
	}

	@Test
	public void wordsFallOnlyWhileTheGameShowsAndAMissCostsTen() throws Exception {
		open();
		int startY = paint().wordY;
		// Only the timer moves the word down, so a growing y shows it runs while the game shows.
		await(() -> paint().wordY > startY);
		display().keyPressed(-7);
		await(() -> current() == mainScreen);
		Recorder still = paint();
		// 300 ms is thirty 10 ms periods; an unchanged y shows TimerWords skipping its steps once
		// the canvas is hidden.
		Thread.sleep(300);
		assertEquals(still.wordY, paint().wordY);

		// q first clears the typed count (a letter that does not match drops it to 0, as the next
		// test shows), so the first letter then leaves exactly one typed letter to be lost on the
		// miss.
		tap('q');
		tap(still.word.charAt(0));
		// The timer's own step, taken by hand while the game holds still.
		Recorder next = still;
		// Up to 5000 steps, stopping once a new word shows, which means the old one fell off
		// unfinished.
		for (int i = 0; i < 5000 && next.word.toString().equals(still.word.toString()); i++) {
			game.fallingWords();
			next = paint();
		}
		assertNotEquals(still.word.toString(), next.word.toString());
		// A miss costs 10, starts the next word at y = topAddHeight and clears the typed count,
		// and the new word then takes its first letter.
		assertEquals(score(still) - 10, score(next));
		assertEquals(game.topAddHeight, next.wordY);
		assertEquals(0, next.typed);
		tap(next.word.charAt(0));
		assertEquals(1, paint().typed);
	}

	@Test
	public void tappingTheWordScoresTenAndRunsTheBlast() {
		Recorder before = paint();
		String word = before.word.toString();
		// q then the first letter gives one typed letter; another q, not the expected second
		// letter, drops it back to 0.
		tap('q');
		tap(word.charAt(0));
		assertEquals(1, paint().typed);
		tap('q');
		assertEquals(0, paint().typed);

		// With the count at 0, the whole word is typed from its start.
		for (int i = 0; i < word.length(); i++) {
			tap(word.charAt(i));
		}
		// While the word is blank the last image drawn is taken as the blast frame; ten paints
		// bound the animation.
		List<Integer> frames = new ArrayList<Integer>();
		Recorder after = paint();
		for (int i = 0; i < 10 && after.word.length() == 0; i++) {
			frames.add(blastFrame((Image) after.images.get(after.images.size() - 1)[0]));
			after = paint();
		}
		// Only the end of the list is fixed: successive paints must finish on frames 1, 2, 3, and
		// earlier entries may be anything.
		assertTrue(frames.toString(), frames.toString().endsWith("1, 2, 3]"));
		assertEquals(score(before) + 10, score(after));
		assertNotEquals(word, after.word.toString());
		assertEquals(game.topAddHeight, after.wordY);
	}

	@Test
	public void theKeypadMovesTheHighlightAndFireTypes() {
		// Forces keypad handling whatever the device reports; backOnTheMainScreen restores it.
		MainCanvas.isTouchEnable = false;
		press(2, -1);
		// Twelve -3 presses end on key 0 and twelve -4 presses on key 9, the last key of the ten
		// in the first row.
		press(12, -3);
		assertEquals(0, game.selectedKey);
		press(12, -4);
		assertEquals(9, game.selectedKey);
		// Six lefts take 9 to 3, then -2 takes 3 to 12 and 12 to 21, and -1 takes 21 back to 12.
		press(6, -3);
		press(1, -2);
		assertEquals(12, game.selectedKey);
		press(1, -2);
		assertEquals(21, game.selectedKey);
		press(1, -1);
		assertEquals(12, game.selectedKey);

		// The highlight is any image other than the plain key drawn at key 12's corner; the keypad
		// screen also draws the Back label.
		Recorder drawn = paint();
		assertTrue(drawn.strings.contains("Back"));
		int[] key = key(12);
		boolean highlighted = false;
		for (Object[] image : drawn.images) {
			highlighted |= image[0] != game.keyImage && image[1].equals(key[0]) && image[2].equals(key[1]);
		}
		assertTrue(highlighted);

		// Clear progress, then steer to the first letter of the word on screen, starting from key
		// 0 after two ups and nine lefts.
		tap('q');
		int target = LETTERS.indexOf(drawn.word.charAt(0));
		press(2, -1);
		press(9, -3);
		// For a target in the second or third row, each row adds one down press and two lefts
		// toward that row's first key.
		for (int first : new int[] { 10, 19 }) {
			if (target >= first) {
				press(1, -2);
				press(2, -3);
			}
		}
		// Rights equal the target's column: for d, index 12, that is 12 - 10 = 2; -5 then types
		// the highlighted letter.
		press(target - (target < 10 ? 0 : target < 19 ? 10 : 19), -4);
		press(1, -5);
		assertEquals(1, paint().typed);
	}

	@Test
	public void theScoreScreenFollowsWordTwentyFourAndBackThenRestarts() {
		Recorder typed = typeWord();
		// -7 goes to the hidden game here, and progress must still be unchanged afterwards.
		game.keyPressed(-7);
		Recorder kept = paint();
		assertEquals(score(typed), score(kept));
		assertEquals(typed.word.toString(), kept.word.toString());

		// Types up to 30 words until the score screen's total shows; it must also show the score
		// paint reports.
		for (int i = 0; i < 30 && !kept.strings.contains("Total Score is: 250"); i++) {
			kept = typeWord();
		}
		assertTrue(kept.strings.contains("Score is: " + score(kept)));
		// Back from the score screen restarts the game at score 0 with rabbit as the word.
		game.keyPressed(-7);
		Recorder restarted = paint();
		assertEquals(0, score(restarted));
		assertEquals("rabbit", restarted.word.toString());
	}

	@Test
	public void getAdsDeliveriesFillTopThenBottomAndMoveTheKeyboard() {
		// The first delivery went to the top slot and left the bottom one empty.
		assertTrue(firstTopUrl.startsWith("http://localhost/ads/"));
		assertEquals("", firstBottomUrl);
		String top = MainGameCanvas.topAddURL;
		int keyboardY = keyboardY(paint());
		int selectY = game.selectY;
		int oldHeight = game.bottomAddHeight;

		// A second GetAds delivery fills the bottom slot and leaves the top address alone.
		game.requestAds();
		await(() -> MainGameCanvas.bottomAddURL.startsWith("http://localhost/ads/"));
		assertEquals(top, MainGameCanvas.topAddURL);
		assertKeyboardMoved(keyboardY, selectY, oldHeight);
		// x 30 and half the banner's height above the bottom edge land inside the bottom banner.
		game.pointerPressed(30, game.h - game.bottomAddHeight / 2);
		await(() -> messages.contains(OPEN_URL + MainGameCanvas.bottomAddURL));
	}

	@Test
	public void iadViewFillsBothSlotsWhenTheFlagDoesNotMatch() {
		int keyboardY = keyboardY(paint());
		int selectY = game.selectY;
		int oldHeight = game.bottomAddHeight;

		// Any value other than pasString sends requestAds to IADView, which fills both slots;
		// finally restores the flag so later requests use GetAds.
		ApplicationMidlet.isRFWP = "no";
		try {
			game.requestAds();
			await(() -> MainGameCanvas.bottomAddURL.startsWith("http://localhost/iad/"));
		} finally {
			ApplicationMidlet.isRFWP = ApplicationMidlet.pasString;
		}
		assertTrue(MainGameCanvas.topAddURL.startsWith("http://localhost/iad/"));
		assertEquals(MainGameCanvas.topAdd.getHeight(), game.topAddHeight);
		assertKeyboardMoved(keyboardY, selectY, oldHeight);
	}

	@Test
	public void tappingTheTopBannerOpensItsAddress() {
		assertTrue(MainGameCanvas.topAddURL.startsWith("http://localhost/"));
		game.pointerPressed(game.getWidth() / 2, game.topAddHeight / 2);
		await(() -> messages.contains(OPEN_URL + MainGameCanvas.topAddURL));
	}

	@Test
	public void onlyTheLettersThatBeginTheWordCount() {
		String word = paint().word.toString();
		// The wrong letter must differ from the expected second one: for rabbit, word[1] is a and
		// word[2] is b, so later is b.
		char later = word.charAt(2) != word.charAt(1) ? word.charAt(2) : word.charAt(3);
		tap('q');
		tap(word.charAt(1));
		// Only the first letter can begin a word, and a wrong letter after a right one drops the
		// count to 0.
		assertEquals(0, paint().typed);
		tap(word.charAt(0));
		tap(later);
		assertEquals(0, paint().typed);
		tap(word.charAt(0));
		tap(word.charAt(1));
		assertEquals(2, paint().typed);
	}

	@Test
	public void keyTapZonesExcludeTheirEdgesAndIncludeTheGapAfter() {
		String word = paint().word.toString();
		int[] key = key(LETTERS.indexOf(word.charAt(0)));
		int width = game.keyImage.getWidth();
		int middleY = key[1] + game.keyImage.getHeight() / 2;
		// Each key's zone leaves out its left edge (x = key[0]) and top edge (y = key[1]) but
		// reaches into the 2 px gap after the key, so key[0] + width + 1 still types it.
		assertFalse(tapTypesFirstLetter(word, key[0], middleY));
		assertTrue(tapTypesFirstLetter(word, key[0] + 1, key[1] + 1));
		assertTrue(tapTypesFirstLetter(word, key[0] + width + 1, middleY));
		assertFalse(tapTypesFirstLetter(word, key[0] + width / 2, key[1]));
		tap('q');
		game.pointerPressed(key[0], middleY);
		assertEquals(0, paint().typed);
	}

	/**
	 * Typed reaches 2 only if the tap at (x, y) typed the first letter, because the second letter
	 * counts only after the first.
	 */
	private static boolean tapTypesFirstLetter(String word, int x, int y) {
		tap('q');
		game.pointerPressed(x, y);
		tap(word.charAt(1));
		return paint().typed == 2;
	}

	/**
	 * Keys sit lower by bottomAddHeight, so a new bottom banner moves keys and selectY by the old
	 * height minus the new one: from an empty slot (0) to a 50 px banner they rise 50.
	 */
	private static void assertKeyboardMoved(int keyboardY, int selectY, int oldHeight) {
		int moved = oldHeight - MainGameCanvas.bottomAdd.getHeight();
		assertNotEquals(0, moved);
		assertEquals(keyboardY + moved, keyboardY(paint()));
		assertEquals(selectY + moved, game.selectY);
	}

	/** Types the word that shows, lets the blast run, and returns what paint then draws. */
	private static Recorder typeWord() {
		// q clears the count, each letter of the word follows, and up to ten more paints let the
		// blast end and the next word appear.
		String word = paint().word.toString();
		tap('q');
		for (int i = 0; i < word.length(); i++) {
			tap(word.charAt(i));
		}
		Recorder drawn = paint();
		for (int i = 0; i < 10 && drawn.word.length() == 0; i++) {
			drawn = paint();
		}
		return drawn;
	}

	/** Top left corner of letter key i, from the keyboard's layout. */
	private static int[] key(int i) {
		// For key 12 on a 240 px screen: row 1, column 2, x = 240 * 8 / 100 = 19 plus two key
		// widths and two 2 px gaps.
		int row = i < 10 ? 0 : i < 19 ? 1 : 2;
		int column = i - (row == 0 ? 0 : row == 1 ? 10 : 19);
		int x = game.getWidth() * (3 + 5 * row) / 100 + column * (game.keyImage.getWidth() + 2);
		// Rows stack downward from h - 27% of h, raised by the bottom banner's height.
		int y = game.h - game.h * 27 / 100 - game.bottomAddHeight + row * (game.keyImage.getHeight() + 2);
		return new int[] { x, y };
	}

	private static void tap(char letter) {
		int[] key = key(LETTERS.indexOf(letter));
		// Taps the middle of the key, away from the edges its zone leaves out.
		game.pointerPressed(key[0] + game.keyImage.getWidth() / 2, key[1] + game.keyImage.getHeight() / 2);
	}

	private static void press(int times, int keyCode) {
		for (int i = 0; i < times; i++) {
			game.keyPressed(keyCode);
		}
	}

	/**
	 * Matches on height and top left pixel against blast1 to blast3; 0 means no frame matched.
	 */
	private static int blastFrame(Image image) {
		for (int frame = 1; frame <= 3; frame++) {
			try {
				Image blast = Image.createImage("/blast" + frame + ".png");
				if (image.getHeight() == blast.getHeight() && pixel(image) == pixel(blast)) {
					return frame;
				}
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		}
		return 0;
	}

	private static int pixel(Image image) {
		int[] rgb = new int[1];
		// getRGB fills one ARGB value for the pixel at (0, 0).
		image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
		return rgb[0];
	}

	/**
	 * The y of the first plain key drawn, used to measure how far a banner moves the keyboard.
	 */
	private static int keyboardY(Recorder drawn) {
		for (Object[] image : drawn.images) {
			if (image[0] == game.keyImage) {
				return (Integer) image[2];
			}
		}
		throw new AssertionError("no keys drawn");
	}

	private static int score(Recorder drawn) {
		for (String s : drawn.strings) {
			if (s.startsWith("score: ")) {
				// The score string reads "score: " then the number, which starts at index 7.
				return Integer.parseInt(s.substring(7));
			}
		}
		throw new AssertionError("no score drawn");
	}

	private static Recorder paint() {
		Recorder drawn = new Recorder();
		// Called on the test thread with a fresh Recorder, outside the phone's repaint queue, so
		// it reflects the game's state at this moment.
		game.paint(drawn);
		return drawn;
	}

	/** Starts the MIDlet in MicroEmulator's headless phone, with a screen of the given size. */
	static void startHeadless(String width, String height) {
		// AWT headless lets the emulator start without a window; loading the MIDlet from the
		// system class loader lets the tests read its static fields.
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", width, height,
				"MovingBall.ApplicationMidlet" });
		await(() -> current() != null);
	}

	static void open() {
		// The main screen opens the game on a pointer press anywhere; this one goes through the
		// phone's event path.
		display().pointerPressed(5, 5);
		await(() -> current() instanceof MainGameCanvas);
	}

	static Displayable current() {
		return Display.getDisplay(ApplicationMidlet.midlet).getCurrent();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(ApplicationMidlet.midlet).getDisplayAccess();
	}

	static void await(BooleanSupplier condition) {
		// Polls every 10 ms for up to 500 rounds, about five seconds, then asserts once more so a
		// timeout fails the test.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Notes what paint draws: the word's letters (black ones are typed), strings and images. */
	static final class Recorder extends Graphics {
		final StringBuilder word = new StringBuilder();
		final List<String> strings = new ArrayList<String>();
		final List<Object[]> images = new ArrayList<Object[]>();
		/**
		 * -1 until a letter is drawn; otherwise the y of the last one.
		 */
		int wordY = -1;
		/**
		 * Counts letters drawn in black (colour 0), which are the typed ones.
		 */
		int typed;
		private int color;

		public void setColor(int rgb) {
			color = rgb;
		}

		/**
		 * Returns what setColor stored, so paint reading the colour back gets what it set.
		 */
		public int getColor() {
			return color;
		}

		public void setFont(Font font) {
		}

		public void fillRect(int x, int y, int width, int height) {
		}

		public void drawChar(char c, int x, int y, int anchor) {
			word.append(c);
			wordY = y;
			typed += color == 0 ? 1 : 0;
		}

		public void drawString(String s, int x, int y, int anchor) {
			strings.add(s);
		}

		/**
		 * Coordinates are stored boxed as Integer, so tests compare them with equals.
		 */
		public void drawImage(Image image, int x, int y, int anchor) {
			images.add(new Object[] { image, x, y });
		}
	}
}
