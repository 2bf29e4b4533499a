/*
 * Entry point: the constructor publishes the static instance that other classes reach. startApp
 * builds and shows the canvas and starts the loop only once, because the platform may call
 * startApp again after a pause.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
	static Midlet instance;
	GameLoop loop = new GameLoop(this);
	static Display display;
	GameCanvas canvas = null;


	public Midlet() {
		instance = this;
	}

	/*========================================================================
	 *容器调用API
	 */
	public void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas();
			display = Display.getDisplay(this);
			display.setCurrent(canvas);

			loop.start();
			
		}
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	public void pauseApp() {}
}
