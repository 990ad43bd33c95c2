/*
 * Stand-in for the second ad library (an ad service, not rebuilt here): each call returns a blank
 * banner and a click address on this machine.
 */
package InneractiveSDK;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class IADView {

	private static int requests;

	public static Vector getBannerAdData(MIDlet midlet) {
		Image banner = Image.createImage(216, 36);
		Graphics g = banner.getGraphics();
		g.setColor(0xdddddd);
		g.fillRect(0, 0, banner.getWidth(), banner.getHeight());
		Vector ad = new Vector();
		ad.addElement(banner);
		ad.addElement("http://localhost/iad/" + ++requests);
		return ad;
	}
}
