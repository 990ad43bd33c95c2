/*
 * Fetches two banners from IADView on its own thread and stores the first as the canvas's top ad
 * and the second as its bottom ad. Element 0 of each vector is the image and element 1 is the URL.
 * Because the bottom banner shifts the keyboard up, selectY is rebuilt for the highlighted key's
 * row before repainting.
 */
package game;

import InneractiveSDK.IADView;

import MovingBall.ApplicationMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

final class BannerAdLoader implements Runnable { 
	private final MainGameCanvas canvas;

	BannerAdLoader(MainGameCanvas canvas) { 
		this.canvas = canvas;
	}

	public final void run() {
		try {

			Vector bannerAdData = IADView.getBannerAdData(ApplicationMidlet.midlet);
			if (bannerAdData != null) { 
				MainGameCanvas.topAdd = (Image) bannerAdData.elementAt(0);
				System.out.println("topAdd  "+ MainGameCanvas.topAdd.getHeight());
				MainGameCanvas.topAddURL = (String) bannerAdData.elementAt(1);
				canvas.topAddHeight = MainGameCanvas.topAdd.getHeight();
			}


			// The second call supplies the bottom banner.
			bannerAdData = IADView.getBannerAdData(ApplicationMidlet.midlet);
			if (bannerAdData != null) { 
				MainGameCanvas.bottomAdd = (Image) bannerAdData.elementAt(0);
				MainGameCanvas.bottomAddURL = (String) bannerAdData.elementAt(1);
				canvas.bottomAddHeight = MainGameCanvas.bottomAdd.getHeight();

				// Same row formula as drawKeyboard: rows are keys 0-9, 10-18 and 19-25, each
				// keyImage height plus 2 px lower.
				if (canvas.selectedKey >= 0 && canvas.selectedKey <= 9) {
					canvas.selectY = canvas.h - ((canvas.h * 27) / 100) - canvas.bottomAddHeight;
				} else if (canvas.selectedKey >= 10 && canvas.selectedKey <= 18) {
					canvas.selectY = canvas.h - ((canvas.h * 27) / 100) + canvas.keyImage.getHeight() + 2 - canvas.bottomAddHeight;
				} else if (canvas.selectedKey >= 19 && canvas.selectedKey <= 25) {
					canvas.selectY = canvas.h - ((canvas.h * 27) / 100) + (canvas.keyImage.getHeight() * 2 + 4) - canvas.bottomAddHeight;
				}
			}

			// Any exception skips the rest of run, including this repaint.
			canvas.repaint();

		} catch (final Exception e) {
		}

	}
}
