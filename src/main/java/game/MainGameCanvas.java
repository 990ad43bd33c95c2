/*
 * Runs a falling-word typing game on a full-screen canvas: one word from a fixed list drops from
 * below the top banner while the player spells it on a drawn QWERTY keyboard, by touch or by
 * moving a highlight with keys. pointerPressed and keyPressed append letters to buffer and call
 * compare, which scores a full match, starts a three-frame blast animation and resets the word to
 * the top. fallingWords advances the word and counts a miss when it reaches the keyboard, and
 * paint draws everything from the shared fields. Banner images arrive either through adsReceived
 * or through BannerAdLoader; both set the ad heights, which every layout formula subtracts, so
 * selectY must be rebuilt whenever bottomAddHeight changes.
 */
package game;

import MovingBall.ApplicationMidlet;
import MovingBall.CommanFunctions;
import MovingBall.ConfigValue;
import MovingBall.MainCanvas;

import com.sm.adslib.AdsObserver;
import com.sm.adslib.GetAds;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainGameCanvas extends Canvas implements AdsObserver {

	/**
	 * Scaled key tile whose width and height set every key position, hit box and highlight step;
	 * package access lets BannerAdLoader read its height.
	 */
	Image keyImage;
	private Image animationImage;

	private Image backImage;
	
	private Image backgroundImage;
	private Image keyboardBackground;
	private Image selectImage;
	/**
	 * Holds 25 words; number indexes it, and reaching index 24 ends the game.
	 */
	private String words[] = new String[25];

	/**
	 * 26 letters in QWERTY order: indices 0-9 are row 1, 10-18 row 2 and 19-25 row 3, matching
	 * both drawKeyboard and selectedKey.
	 */
	private String letters[] = new String[] { "q", "w", "e", "r", "t", "y",
			"u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l",
			"z", "x", "c", "v", "b", "n", "m" };
	private String blastImages[] = new String[] { "/blast1.png", "/blast2.png",
			"/blast3.png" };
	private String scoreText;
	/**
	 * Index of the current word in words.
	 */
	private int number = 0;
	private int w;
	int h;

	/**
	 * Height of the bottom banner, 0 until one is loaded; the keyboard, highlight and word limit
	 * are all lifted by this amount.
	 */
	int bottomAddHeight;
	private int frame;
	private int selectX;
	int selectY;
	/**
	 * Index into letters of the highlighted key, kept in step with selectX and selectY by
	 * keyPressed.
	 */
	int selectedKey;
	int topAddHeight;

	private Timer timer;
	private TimerWords timerTask;
	private StringBuffer buffer = new StringBuffer();

	private Font bigFont;

	private Font smallFont;

	private char ch;

	private boolean completed = false;
	boolean canvasActive;

	/**
	 * Number of leading letters of the current word typed correctly; paint draws those in black.
	 */
	private int count = 0;

	private boolean animating = false;

	/**
	 * Static so BannerAdLoader can replace the banners directly.
	 */
	public static Image topAdd;
	public static Image bottomAdd;
	public static Image messageBox;

	public static String topAddURL = "";
	public static String bottomAddURL = "";

	private int minWidth=176;
	
	public GetAds getAds = null;
	/**
	 * Starts at 1 so the first adsReceived call fills the top banner and the second the bottom
	 * one.
	 */
	private int adCounter = 1;

	private int animationY = 0;
	private static int bottomY;
	/**
	 * Counts fallingWords calls so the word moves only on every tenth call.
	 */
	private int fallTicks = 0;

	public MainGameCanvas() {

		words[0] = "rabbit";
		words[1] = "kitten";
		words[2] = "puppy";
		words[3] = "lamp";
		words[4] = "cat";
		words[5] = "deer";
		words[6] = "bear";
		words[7] = "monkey";
		words[8] = "panda";
		words[9] = "dog";
		words[10] = "elephant";
		words[11] = "cow";
		words[12] = "rat";
		words[13] = "fox";
		words[14] = "duck";
		words[15] = "tiger";
		words[16] = "lion";
		words[17] = "toy";
		words[18] = "labrador";
		words[19] = "camel";
		words[20] = "crocodile";
		words[21] = "buffalo";
		words[22] = "donkey";
		words[23] = "leopard";
		words[24] = "panther";

		setFullScreenMode(true);

		w=getWidth();
		h=getHeight();

		timer = new Timer();
		timerTask = new TimerWords(this);
		// Fires every 10 ms from the start.
		timer.schedule(timerTask, 0, // initial delay
		10);

		bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_LARGE);

		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		
		getAds = new GetAds(ApplicationMidlet.midlet, ConfigValue.SmIdint, w,
				h, ConfigValue.OnOffPath, this);

		try {

			keyImage = Image.createImage("/key.png");

			// Key tile is 9% of width by 8% of height; at w=240 that is 21 px wide, so row 1 runs
			// from x=7 to 7+9*23+21=235.
			keyImage = scale(keyImage, w * 9 / 100, h * 8 / 100);

			backgroundImage = Image.createImage("/Falling-Word_Background.png");

			backgroundImage = scale(backgroundImage, w, h);

			keyboardBackground = Image
					.createImage("/keyboardBackground1.png");
			
			backImage = Image.createImage("/templateRes/back.png");
			
			// Local placeholder banners are used only on screens wider than 176 px, sized w-40
			// wide and capped at 40 px high; at h=320 they are 32 px high.
			if(w>minWidth){
				int adH = CommanFunctions.getPercentage(h,10);
				if(adH>40){
					adH=40;
				}
				topAdd = Image.createImage("/templateRes/topad.png");
				topAdd =CommanFunctions.scale(topAdd, w-40, adH);
				
				bottomAdd = Image.createImage("/templateRes/bottomad.png");
				bottomAdd =CommanFunctions.scale(bottomAdd, w-40, adH);

				topAddHeight = topAdd.getHeight();
				bottomAddHeight = bottomAdd.getHeight();
				// Words start falling just below the top banner.
				wordY = topAdd.getHeight();
			}

			selectX = w * 3 / 100;
			// Highlight starts on key 0, the top-left key of row 1.
			selectY = h - ((h * 27) / 100) - bottomAddHeight;

			selectImage = Image.createImage("/select.png");

			selectImage = scale(selectImage, w * 9 / 100, h * 8 / 100);

			
		} catch (IOException e) {
		}
		
		requestAds();
		new Thread(new a(this)).start();

	}

	/**
	 * If ApplicationMidlet.isRFWP equals pasString ignoring case, GetAds (given this canvas as its
	 * observer) fetches the banners; otherwise BannerAdLoader fetches both on a new thread.
	 */
	void requestAds() {
		if (ApplicationMidlet.isRFWP.equalsIgnoreCase(ApplicationMidlet.pasString)) {
			getAds.getAdsBannerInThread(false);
		} else {
			new Thread(new BannerAdLoader(this)).start();
		}
	}

	public void adsReceived(Vector vectors) {
		try {
			System.out.println("adsReceived " + vectors);
			if (vectors != null && vectors.size() >= 2) {
				// Odd calls fill the top banner and even calls the bottom one.
				if (adCounter % 2 != 0) {
					topAdd = (Image) vectors.elementAt(0);
					topAddURL = (String) vectors.elementAt(1);
					topAddHeight = topAdd.getHeight();
					System.out.println("topAddURL recive " + topAddURL);
				} else {
					bottomAdd = (Image) vectors.elementAt(0);
					bottomAddURL = (String) vectors.elementAt(1);
					bottomAddHeight = bottomAdd.getHeight();

					// The bottom banner lifts the keyboard, so the highlight is moved up by the
					// same amount within its current row.
					if (selectedKey >= 0 && selectedKey <= 9) {
						selectY = h - ((h * 27) / 100) - bottomAddHeight;
					} else if (selectedKey >= 10 && selectedKey <= 18) {
						selectY = h - ((h * 27) / 100) + keyImage.getHeight()
								+ 2 - bottomAddHeight;
					} else if (selectedKey >= 19 && selectedKey <= 25) {
						selectY = h - ((h * 27) / 100)
								+ (keyImage.getHeight() * 2 + 4)
								- bottomAddHeight;
					}

					System.out.println("bottomAddURL recive " + bottomAddURL);
				}
			}
			repaint();
			// Counts every call, including ones with too few elements, so the top/bottom
			// alternation continues regardless.
			adCounter++;
		} catch (Exception e) {
		}
	}

	public void adsReceivedError(int errorCode) {

	}

	protected void paint(Graphics g) {

		canvasActive = true;
		g.drawImage(backgroundImage, 0, 0, 0);
		// Keyboard backdrop is full width and 30% of height; fallingWords reads its height, which
		// matches that size only after the first paint.
		keyboardBackground = scale(keyboardBackground, w, h * 30 / 100);

		g.drawImage(keyboardBackground, 0, h - ((h * 30) / 100)
				- bottomAddHeight, 0);
		g.setColor(0x000000);

		scoreText = "score: " + points;
		g.drawString(scoreText, w, topAddHeight, Graphics.RIGHT | Graphics.TOP);

		wordX = 10;
		g.setFont(bigFont);
		// While animating the word is hidden and wordX stays 10, so the blast is drawn at x=10.
		if (!animating) {
			for (int i = 0; i < words[number].length(); i++) {
				ch = words[number].charAt(i);
				// For word "cat" with count 2, "ca" is black and "t" white.
				if (i < count) {
					g.setColor(0x000000);
				} else {
					g.setColor(0xffffff);
				}

				g.drawChar(ch, wordX, wordY, 0);

				wordX += bigFont.stringWidth(ch + "");
			}
		}
		g.setFont(smallFont);

		drawKeyboard(g);

		// Index 24 is the last word; reaching it replaces the view with the score screen and lets
		// a later back action reset the game.
		if (number == 24) {
			score(g);
			completed = true;
		}

		if (topAdd != null) {
			g.drawImage(topAdd, w / 2, 1, Graphics.HCENTER
					| Graphics.TOP);
		}
		
		// The bottom banner is flush with the bottom edge of the screen.
		bottomY = h - bottomAddHeight;
		drawBottom(g,bottomY);
	
		
		if(MainCanvas.isTouchEnable){
			g.drawImage(backImage, w, h, Graphics.RIGHT
					| Graphics.BOTTOM);			
		}else{
			select(g);
			g.drawString("Back", w, h, Graphics.RIGHT
					| Graphics.BOTTOM);
		
		}

		// compare sets frame to 0. Frames 0, 1 and 2 each load blast1, blast2 and blast3 for the
		// following paint, and the paint at frame 3 draws blast3 and ends the animation.
		if (animating) {

			if (animationImage != null) {
				g.drawImage(animationImage, wordX, animationY, 0);
			}

			if (frame == 3) {
				animating = false;
				frame = 0;
			} else {
				loadAnimation();
				frame++;
			}
		}

	}

	/**
	 * 250 is 25 words at 10 points each.
	 */
	public void score(Graphics g) {
		g.setColor(0x6600cc);
		g.fillRect(0, 0, w, h);
		g.setColor(0xffffff);
		g.drawString("Total Score is: " + 250, w / 2, h / 2,
				Graphics.HCENTER | Graphics.TOP);
		g.drawString("Score is: " + points, w / 2, h / 2 + 25,
				Graphics.HCENTER | Graphics.TOP);

	}

	/**
	 * Row 1 starts at 3% of width, row 2 at 8% and row 3 at 13%, each row keyImage height plus 2
	 * px below the previous one and keys spaced keyImage width plus 2 px; at h=320 row 1 sits at
	 * y=234 minus bottomAddHeight.
	 */
	private void drawKeyboard(Graphics g) {

		keyX = w * 3 / 100;

		keyY = h - ((h * 27) / 100) - bottomAddHeight;
		for (int i = 0; i < 10; i++) {
			g.drawImage(keyImage, keyX, keyY, 0);
			g.setColor(0xffffff);
			g.drawString(letters[i], keyX + keyImage.getWidth() / 2, keyY
					+ keyImage.getHeight() / 2 - 10, Graphics.TOP
					| Graphics.HCENTER);
			keyX += keyImage.getWidth() + 2;
		}
		keyX = w * 8 / 100;
		
		keyY += keyImage.getHeight() + 2;
		for (int i = 10; i <= 18; i++) {
			g.drawImage(keyImage, keyX, keyY, 0);

			g.drawString(letters[i], keyX + keyImage.getWidth() / 2, keyY
					+ keyImage.getHeight() / 2 - 10, Graphics.TOP
					| Graphics.HCENTER);
			keyX += keyImage.getWidth() + 2;
		}
		keyX = w * 13 / 100;

		keyY += keyImage.getHeight() + 2;
		for (int i = 19; i <= 25; i++) {
			g.drawImage(keyImage, keyX, keyY, 0);

			g.drawString(letters[i], keyX + keyImage.getWidth() / 2, keyY
					+ keyImage.getHeight() / 2 - 10, Graphics.TOP
					| Graphics.HCENTER);
			keyX += keyImage.getWidth() + 2;
		}

	}

	/**
	 * Draws the highlight tile at selectX, selectY with the letter of selectedKey over it in
	 * black.
	 */
	public void select(Graphics g) {
		g.drawImage(selectImage, selectX, selectY, 0);
		g.setColor(0x000000);
		g.drawString(letters[selectedKey], selectX + keyImage.getWidth() / 2,
				selectY + keyImage.getHeight() / 2 - 10, 0);// draw the selected key's letter
	}

	public void loadAnimation() {

		try {
			
			System.out.println("loadAnimation  "+blastImages[frame] );
			this.animationImage = Image.createImage(blastImages[frame]);

		} catch (IOException e) {

			e.printStackTrace();
		}

	}

	private int keyX;
	private int keyY;
	private int wordX;
	private int wordY;
	private int points;
	
	public void drawBottom(final Graphics g, int y) {
		bottomY = y;
		if (bottomAdd != null) {
			g.drawImage(bottomAdd, w / 2,
					h - bottomAddHeight, Graphics.HCENTER
							| Graphics.TOP);
		}
	}

	/**
	 * Nearest-neighbour resize: each destination pixel copies the source pixel at the
	 * proportionally scaled coordinate, keeping alpha.
	 */
	public static Image scale(final Image src, final int width, final int height) {
		try {
			final int w1 = src.getWidth();
			final int h1 = src.getHeight();

			final int[] rgbOrg = new int[w1 * h1];
			src.getRGB(rgbOrg, 0, w1, 0, 0, w1, h1);

			final int[] rgbDst = new int[width * height];

			for (int y = 0; y < height; y++) {
				final int yw = y * width;
				final int y1 = y * h1 / height;
				final int y1w1 = y1 * w1;
				for (int x = 0; x < width; x++) {
					// Shrinking 40 px to 20 px, destination x=5 reads source x=5*40/20=10.
					final int x1 = x * w1 / width;
					rgbDst[yw + x] = rgbOrg[y1w1 + x1];
				}
			}
			return Image.createRGBImage(rgbDst, width, height, true);
		} catch (final Exception e) {
		} catch (final Error err) {
		}
		// If anything throws, including an Error such as running out of memory for the pixel
		// arrays, the unscaled source is returned.
		return src;
	}

	protected void pointerPressed(int x, int y) {

		// Top banner hit area spans x from 20 to the banner width and y from 0 to topAddHeight.
		if (topAdd != null && y > 0
				&& y < topAddHeight && x > 20
				&& x < topAdd.getWidth()) {
			ApplicationMidlet.midlet.iOpenUrl(topAddURL);
			System.out.println("you touched top ad");
		}
		
		// The back button occupies the backImage-sized corner at bottom right; the early return
		// stops the tap from reaching the keys.
		if (x > w-backImage.getWidth()
				&& y > h
						- backImage.getHeight()) { // backImage

			System.out.println(" Touch On Back Button ");
			canvasActive = false;
			
			ApplicationMidlet.midlet.callMainCanvas();

			// Score and word index reset only after a finished game, so leaving mid-game keeps
			// progress.
			if (completed) {
				number = 0;
				points = 0;
			}

			completed = false;
			return;
		}
		if (bottomAdd != null && y > h - bottomAddHeight
				&& y < h && x > 20
				&& x < bottomAdd.getWidth()) {
			ApplicationMidlet.midlet.iOpenUrl(bottomAddURL);
			System.out.println("you touched bottom ad");
		}

		keyX = w * 3 / 100;
		keyY = h - ((h * 27) / 100) - bottomAddHeight;
		// Each key's hit box is its width plus the 2 px gap to its right, so taps in a gap count
		// for the key on its left.
		if (y > keyY && y < keyY + keyImage.getHeight()) { // for row
															// 1

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for
																	// q
																	// key
				System.out.println("q");
				buffer.append("q");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for w
																	// key
				System.out.println("w");
				buffer.append("w");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for e
																	// key
				System.out.println("e");
				buffer.append("e");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for r
																	// key
				System.out.println("r");
				buffer.append("r");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for t
																	// key
				System.out.println("t");
				buffer.append("t");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for y
																	// key
				System.out.println("y");
				buffer.append("y");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for u
																	// key
				System.out.println("u");
				buffer.append("u");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for i
																	// key
				System.out.println("i");
				buffer.append("i");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for o
																	// key
				System.out.println("o");
				buffer.append("o");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for p
																	// key
				System.out.println("p");
				buffer.append("p");

			}
			// Runs for any tap inside the row, even between keys, re-checking the unchanged
			// buffer.
			this.compare(buffer.toString());

		}

		keyX = w * 8 / 100;
		keyY = h - ((h * 27) / 100) + keyImage.getHeight() + 2
				- bottomAddHeight;

		if (y > keyY && y < keyY + keyImage.getHeight()) { // for row
															// 2
			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for
																	// a
																	// key

				System.out.println("a");
				buffer.append("a");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for s
																	// key
				System.out.println("s");
				buffer.append("s");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for d
																	// key
				System.out.println("d");
				buffer.append("d");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for f
																	// key
				System.out.println("f");
				buffer.append("f");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for g
																	// key
				System.out.println("g");
				buffer.append("g");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for h
																	// key
				System.out.println("h");
				buffer.append("h");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for j
																	// key
				System.out.println("j");
				buffer.append("j");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for k
																	// key
				System.out.println("k");
				buffer.append("k");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for l
																	// key
				System.out.println("l");
				buffer.append("l");

			}

			this.compare(buffer.toString());
		}

		keyX = w * 13 / 100;
		keyY = h - ((h * 27) / 100) + keyImage.getHeight() + 2
				+ keyImage.getHeight() + 2 - bottomAddHeight;

		// Row 3 accepts taps 2 px lower than rows 1 and 2.
		if (y > keyY && y < keyY + keyImage.getHeight() + 2) { // for row
																// 3
			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for z
																	// key
				System.out.println("z");
				buffer.append("z");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for x
																	// key
				System.out.println("x");
				buffer.append("x");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for c
																	// key
				System.out.println("c");
				buffer.append("c");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for v
																	// key
				System.out.println("v");
				buffer.append("v");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for b
																	// key
				System.out.println("b");
				buffer.append("b");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for n
																	// key
				System.out.println("n");
				buffer.append("n");

			}

			keyX += keyImage.getWidth() + 2;

			if (x > keyX && x < keyX + keyImage.getWidth() + 2) { // for m
																	// key
				System.out.println("m");
				buffer.append("m");

			}
			this.compare(buffer.toString());
		}

	}

	protected void keyPressed(int keyCode) {

		// Moves the highlight one key right within its row; the last key of a row (9, 18 or 25)
		// stays put.
		if (keyCode == -4) {
			if ((selectedKey >= 0 && selectedKey < 9)
					|| (selectedKey >= 10 && selectedKey < 18)
					|| (selectedKey >= 19 && selectedKey < 25)) {
				selectedKey++;
				selectX += keyImage.getWidth() + 2;
				System.out.println(letters[selectedKey]);
			}

		} else if (keyCode == -3) {
			// Moves the highlight one key left within its row; the first key of a row (0, 10 or
			// 19) stays put.
			if ((selectedKey > 0 && selectedKey < 10)
					|| (selectedKey > 10 && selectedKey < 19)
					|| (selectedKey > 19 && selectedKey < 26)) {
				selectedKey--;
				selectX -= keyImage.getWidth() + 2;
				System.out.println(letters[selectedKey]);
			}

		} else if (keyCode == -1) {
			// Up moves from row 2 or row 3 to a fixed key in the row above. selectX must be
			// rebuilt as rowStart + column*(keyWidth+2) to match selectedKey's column. For
			// example, key 12 is column 2 of row 2. Up from row 1 does nothing.
			if (selectedKey >= 10 && selectedKey <= 14) {
				selectY = h - ((h * 27) / 100) - bottomAddHeight;
				selectX = w * 3 / 100
						+ ((keyImage.getWidth() + 2) * 2);
				selectedKey = 2;
			} else if (selectedKey > 14 && selectedKey <= 18) {
				selectY = h - ((h * 27) / 100) - bottomAddHeight;
				selectX = w * 3 / 100
						+ ((keyImage.getWidth() + 2) * 7);
				selectedKey = 7;
			} else if (selectedKey > 18 && selectedKey < 22) {
				selectY = h - ((h * 27) / 100) + keyImage.getHeight()
						+ 2 - bottomAddHeight;
				selectX = (w * 8 / 100)
						+ ((keyImage.getWidth() + 2) * 2);
				selectedKey = 12;
			} else if (selectedKey >= 22 && selectedKey <= 25) {
				selectY = h - ((h * 27) / 100) + keyImage.getHeight()
						+ 2 - bottomAddHeight;
				selectX = (w * 8 / 100)
						+ ((keyImage.getWidth() + 2) * 6);
				selectedKey = 16;
			}
		} else if (keyCode == -2) {
			// Down mirrors up. Keys 0-4 go to 12 and keys 5-9 go to 16. Keys 10-13 go to 21, which
			// is column 2 of row 3. Keys 14-18 go to 23, which is column 4. Down from
			// row 3 does nothing.
			if (selectedKey >= 0 && selectedKey < 5) {
				selectY = h - ((h * 27) / 100) + keyImage.getHeight()
						+ 2 - bottomAddHeight;
				selectX = (w * 8 / 100)
						+ ((keyImage.getWidth() + 2) * 2);
				selectedKey = 12;
			} else if (selectedKey >= 5 && selectedKey <= 9) {
				selectY = h - ((h * 27) / 100) + keyImage.getHeight()
						+ 2 - bottomAddHeight;
				selectX = (w * 8 / 100)
						+ ((keyImage.getWidth() + 2) * 6);
				selectedKey = 16;
			} else if (selectedKey >= 10 && selectedKey < 14) {
				selectY = h - ((h * 27) / 100) + keyImage.getHeight()
						+ 2 + keyImage.getHeight() + 2
						- bottomAddHeight;
				selectX = (w * 13 / 100)
						+ ((keyImage.getWidth() + 2) * 2);
				selectedKey = 21;
			} else if (selectedKey >= 14 && selectedKey <= 18) {
				selectY = h - ((h * 27) / 100) + keyImage.getHeight()
						+ 2 + keyImage.getHeight() + 2
						- bottomAddHeight;
				selectX = (w * 13 / 100)
						+ ((keyImage.getWidth() + 2) * 4);
				selectedKey = 23;
			}
		}

		// Same exit and reset as the back button.
		if (keyCode == -7) {
			canvasActive = false;
			ApplicationMidlet.midlet.callMainCanvas();

			if (completed) {
				number = 0;
				points = 0;
			}

			completed = false;
		}

		// Types the highlighted letter, exactly as a tap on that key would.
		if (keyCode == -5) {
			buffer.append(letters[selectedKey]);
			this.compare(buffer.toString());
		}
	}

	/**
	 * Checks the whole buffer against the start of the current word. For "cat", "ca" sets count to
	 * 2; "cx" fails and clears the buffer. Synchronized with fallingWords because both change
	 * number, count, wordY and buffer.
	 */
	public synchronized void compare(String typed) {
		System.out.println("typed " + typed + "words[number] " + words[number]);
		boolean isRight = words[number].startsWith(typed);
		System.out.println("isRight " + isRight);
		if (isRight) {
			count = typed.length();
			// A full match scores 10, moves to the next word unless on the last one, starts the
			// blast at the word's old height and restarts the fall from below the top banner.
			if (typed.equalsIgnoreCase(words[number])) {
				points = points + 10;
				if (number < 24) {
					number++;
					wordX = 50;
				}

				frame = 0;
				animationY = wordY;
				wordY = topAddHeight;
				animating = true;
				count = 0;
				buffer.delete(0, buffer.length());

			}
		} else {
			// On the last word a wrong letter leaves count as it was.
			if (number < 24) {
				count = 0;
			}
			buffer.delete(0, buffer.length());
		}
	}

	/**
	 * Repaints on every call but moves the word only on every tenth call and never during the
	 * blast animation.
	 */
	public synchronized void fallingWords() {
		fallTicks++;
		if (!animating && fallTicks >= 10) {
			fallTicks = 0;
			// A word is missed once it passes 20 px above the keyboard strip. Missing it skips to
			// the next word, costs 10 points and clears what was typed.
			if (wordY <= h - (keyboardBackground.getHeight()+bottomAddHeight+20)) {
				
				// Touch play drops 10 px per step and key play 1 px, and the word stays still on
				// the last word.
				if(MainCanvas.isTouchEnable){
					if (number < 24) {
						wordY += 10;
					}
				}else{
					if (number < 24) {
						wordY += 1;
					}
				}

			} else {
				// Reads the top banner height again since it may have been replaced after the word
				// started falling.
				if (topAdd != null) {
					topAddHeight = topAdd.getHeight();
				}
				wordY = topAddHeight;
				number++;
				points -= 10;
				count = 0;
				buffer.delete(0, buffer.length());
			}
		}
		repaint();
	}
}
