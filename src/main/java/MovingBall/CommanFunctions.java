/*
 * Shared helpers for the screens: an integer percentage that multiplies before dividing, and image
 * scaling passed on to MainGameCanvas.
 */
package MovingBall;

import game.MainGameCanvas;

import javax.microedition.lcdui.Image;

/** Helpers the suite's screens share. */
public class CommanFunctions {

	public static int getPercentage(int value, int percent) {
		return value * percent / 100;
	}

	public static Image scale(Image src, int width, int height) {
		return MainGameCanvas.scale(src, width, height);
	}
}
