/*
 * Stand-in for the ad library's banner fetcher (an ad service, not rebuilt here): each request
 * hands the observer a blank banner and a click address on this machine.
 */
package com.sm.adslib;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GetAds {

	private final int id;
	private final int width;
	private final AdsObserver observer;
	private int requests;

	public GetAds(MIDlet midlet, int id, int width, int height, String onOffPath, AdsObserver observer) {
		this.id = id;
		this.width = width;
		this.observer = observer;
	}

	public void getAdsBannerInThread(boolean unused) {
		final int request = ++requests;
		new Thread(new Runnable() {
			public void run() {
				Image banner = Image.createImage(Math.min(width, 300), 50);
				Graphics g = banner.getGraphics();
				g.setColor(0xdddddd);
				g.fillRect(0, 0, banner.getWidth(), banner.getHeight());
				Vector ad = new Vector();
				ad.addElement(banner);
				ad.addElement("http://localhost/ads/" + id + "/" + request);
				observer.adsReceived(ad);
			}
		}).start();
	}
}
