/**
 * Runs forever, calling the canvas's tick and then repaint, and sleeps whatever remains of a 62 ms
 * frame; a slower frame starts the next one at once.
 */
class GameLoop extends Thread {
	private final Midlet midlet;

	GameLoop(Midlet midlet) {
		this.midlet = midlet;
	}

	public void run() {
		while (true) {
			long start = System.currentTimeMillis();
			midlet.canvas.tick();
			midlet.canvas.repaint();
			long d;
			// keep each frame at about 62 ms
			if ((d = 62 - (System.currentTimeMillis() - start)) > 0) {

				try {
					Thread.sleep(d);
				} catch (Exception e) {
					System.out.println(e);
				}
			}
		}
	}
}
