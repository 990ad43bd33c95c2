package game;

import java.util.TimerTask;

/** Moves the falling word; MainGameCanvas runs it every 10 ms. */
class TimerWords extends TimerTask {

	private final MainGameCanvas canvas;

	TimerWords(MainGameCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		// isShown too: a paint queued just before leaving can set canvasActive again.
		if (canvas.canvasActive && canvas.isShown()) {
			canvas.fallingWords();
		}
	}
}
