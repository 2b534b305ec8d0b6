/*
 * Full-screen splash shown at startup. A background thread ticks a countdown once per second, and
 * paint shows the title image first and then the intro image. When the countdown reaches zero, the
 * thread sends the display to the home screen, loads the game graphics and starts the game thread.
 * Once the intro image is up, a soft or select key can do the same handover early.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroCanvas extends FullCanvas implements Runnable
{
	private Image introImage = null;
	private Image titleImage = null; 
	private Four midlet;
	private volatile boolean running;
	private int screenWidth;
	private int screenHeight;
	private int countdown;
	private boolean skipDisabled;
	private final boolean locked = false;




	public IntroCanvas(Four midlet)
	{
		this.midlet = midlet;
		running = true;
		screenWidth = getWidth();
		screenHeight = getHeight();

		try
		{
			introImage = Image.createImage("/intro.png");
			titleImage = Image.createImage("/ite.png");
		}
		catch(Exception e)
		{
			System.err.println("Problem loading image " + e);
		}

		// Nine one-second ticks: the title shows while countdown is above 6 (about three seconds),
		// the intro image shows from 6, and the handover runs at 0.
		countdown = 9;
		skipDisabled = true;
		new Thread(this).start();
	}




	public void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		if (countdown > 6)
		{
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, getWidth(), getHeight());

			if (titleImage != null)
			g.drawImage(titleImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			// Each image reference is dropped after its first draw, so a later repaint in the same
			// phase draws only the background fill.
			titleImage = null;
		}
		else
		{
			if (introImage != null)
			g.drawImage(introImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			introImage = null;
		}
	}




	public void run()
	{
		while (running)
		{

			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e) {}

			countdown--;
			// At 6 the repaint switches paint to the intro image, and from then on keys may skip.
			if (countdown == 6)
			{
				repaint();
				skipDisabled = false;
			}

			// This handover and the key skip both start midlet.thread; whichever clears running
			// first hands over, so the thread is started once.
			if (countdown <= 0)
			{
				synchronized (this)
				{
					if (!running) break;
					running = false;
				}
				midlet.screenManager.returnHome();
				midlet.engine.loadGraphics();
				midlet.thread.start();
				midlet.introScreen = null;
			}
		}
	}





	public void keyPressed(int keyCode)
    {
		// Keys do nothing while the title image is shown.
		if (skipDisabled) return;
		switch (keyCode)
		{
			// soft keys and select key
			case -7:
			case -6:
			case -5:
			{
				synchronized (this)
				{
					// This break only leaves the switch; it returns without a second handover when
					// the countdown thread already did it.
					if (!running) break;
					running = false;
				}
				midlet.screenManager.returnHome();
				midlet.engine.loadGraphics();
				midlet.thread.start();
				midlet.introScreen = null;
			} 
		}
    }
}
