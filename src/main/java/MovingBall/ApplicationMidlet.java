package MovingBall;

import game.MainGameCanvas;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The suite's MIDlet: shows the main screen, opens the one game canvas and hands banner addresses
 * to the phone.
 */
public class ApplicationMidlet extends MIDlet {

	public static ApplicationMidlet midlet;

	/** The value of isRFWP that selects the GetAds path. */
	public static String pasString = "true";

	/** The descriptor attribute isRFWP; equal to pasString when the descriptor has none. */
	public static String isRFWP = pasString;

	private MainCanvas mainCanvas;
	private MainGameCanvas gameCanvas;

	public ApplicationMidlet() {
		midlet = this;
	}

	protected void startApp() {
		if (mainCanvas == null) {
			String attribute = getAppProperty("isRFWP");
			isRFWP = attribute == null ? pasString : attribute;
			mainCanvas = new MainCanvas();
			callMainCanvas();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void callMainCanvas() {
		Display.getDisplay(this).setCurrent(mainCanvas);
	}

	/** Shows the game, created on first use, so leaving early keeps its progress. */
	public void callGameCanvas() {
		if (gameCanvas == null) {
			gameCanvas = new MainGameCanvas();
		}
		Display.getDisplay(this).setCurrent(gameCanvas);
	}

	public void iOpenUrl(String url) {
		try {
			platformRequest(url);
		} catch (ConnectionNotFoundException e) {
		}
	}
}
