/*
 * MIDlet entry point: startApp builds the game canvas, intro screen, navigator with the canvas as
 * home screen, and menus, then shows the intro. It also creates the game thread over the canvas
 * without starting it; IntroCanvas starts it when the intro ends or is skipped. quit sets the
 * destroy flag and notifies the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Four extends MIDlet
{
	private Display display;
	public Thread thread;
	private boolean destroyRequested;
	public CheckersCanvas engine;
	public IntroCanvas introScreen;
	public Navigator screenManager;
	public MenuScreens menus;



	
	public Four()
	{
		display = Display.getDisplay(this);
	}



	public void startApp() 
	{
		destroyRequested = false;
		Resources.logFreeMemory();
		engine = new CheckersCanvas(this);
		Resources.logFreeMemory();
		introScreen = new IntroCanvas(this);
		Resources.logFreeMemory();
		screenManager = new Navigator(display, engine);
		Resources.logFreeMemory();
		menus = new MenuScreens(this, display);
		Resources.logFreeMemory();
		display.setCurrent(introScreen);
		Resources.logFreeMemory();
		thread = new Thread(engine);
		Resources.logFreeMemory();
		engine.setGameThread(thread);
		Resources.logFreeMemory();
		Resources.loadSounds();
	}



	public void pauseApp() {}


	public void destroyApp(boolean unconditional) 
	{
		// Reports the destroyed state to the platform whatever the unconditional flag says.
		notifyDestroyed();
	}



	public void quit()
	{
		destroyRequested = true;
		destroyApp(true);
	}
}
