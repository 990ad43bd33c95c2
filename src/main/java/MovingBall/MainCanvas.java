package MovingBall;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** The suite's main screen: says how to start the game, and fire or a tap opens it. */
public class MainCanvas extends Canvas {

	public static boolean isTouchEnable;

	public MainCanvas() {
		setFullScreenMode(true);
		isTouchEnable = hasPointerEvents();
	}

	protected void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x000000);
		g.drawString(isTouchEnable ? "Tap to start" : "Press fire to start", getWidth() / 2,
				getHeight() / 2, Graphics.HCENTER | Graphics.BASELINE);
	}

	protected void keyPressed(int keyCode) {
		if (getGameAction(keyCode) == FIRE) {
			ApplicationMidlet.midlet.callGameCanvas();
		}
	}

	protected void pointerPressed(int x, int y) {
		ApplicationMidlet.midlet.callGameCanvas();
	}
}
