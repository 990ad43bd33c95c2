package game;

/** Refreshes the banners: after each interval, asks for new ones while the game is active. */
final class a implements Runnable {

	private static final long REFRESH_MILLIS = 30000;

	private final MainGameCanvas canvas;

	a(MainGameCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		while (true) {
			try {
				Thread.sleep(REFRESH_MILLIS);
			} catch (InterruptedException e) {
				return;
			}
			// isShown too: a paint queued just before leaving can set canvasActive again.
			if (canvas.canvasActive && canvas.isShown()) {
				canvas.requestAds();
			}
		}
	}
}
