/*
 * MIDlet entry point that builds the game canvas once and makes it the current display. It then
 * starts a fresh game thread each time startApp is called.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class EMidlet extends MIDlet {

	private Display display=Display.getDisplay(this);
	private LaneGameCanvas engine;

	public EMidlet() {
		engine=new LaneGameCanvas(this);
		display.setCurrent(engine);
	}

	protected void pauseApp() {
	}

	protected void startApp() {

		engine.gameThread=new Thread(engine);		
		engine.gameThread.start();	
	}

	protected void destroyApp(boolean unconditional) {
	}
}
