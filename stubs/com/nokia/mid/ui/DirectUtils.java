package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the phone's Nokia UI DirectUtils, which MicroEmulator does not serve, built on the
 * MIDP API.
 */
public class DirectUtils
{
	/**
	 * A mutable image of that size filled with the colour; MIDP keeps mutable images opaque, so the
	 * alpha byte is dropped.
	 */
	public static Image createImage(int width, int height, int argb)
	{
		Image image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		g.setColor(argb & 0xffffff);
		g.fillRect(0, 0, width, height);
		return image;
	}

	public static DirectGraphics getDirectGraphics(Graphics g)
	{
		return new DirectGraphics(g);
	}
}
