package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the phone's Nokia UI DirectGraphics, which MicroEmulator does not serve: draws
 * through the MIDP Graphics it wraps.
 */
public class DirectGraphics
{
	public static final int FLIP_HORIZONTAL = 1;
	public static final int FLIP_VERTICAL = 2;
	public static final int ROTATE_90 = 4;
	public static final int ROTATE_180 = 8;
	public static final int ROTATE_270 = 16;
	public static final int TYPE_USHORT_4444_ARGB = 4444;

	/** Sprite transforms by quarter turns clockwise, without and with a mirror. */
	private static final int[] TURNS = {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270};
	private static final int[] MIRRORED_TURNS = {Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270};

	private Graphics graphics;

	DirectGraphics(Graphics graphics)
	{
		this.graphics = graphics;
	}

	/**
	 * The image is mirrored first and then turned; a vertical flip is a mirror turned by half.
	 */
	public void drawImage(Image image, int x, int y, int anchor, int manipulation)
	{
		boolean mirror = (manipulation & FLIP_HORIZONTAL) != 0;
		int turns = 0;
		if ((manipulation & ROTATE_90) != 0) turns += 1;
		if ((manipulation & ROTATE_180) != 0) turns += 2;
		if ((manipulation & ROTATE_270) != 0) turns += 3;
		if ((manipulation & FLIP_VERTICAL) != 0)
		{
			mirror = !mirror;
			turns += 2;
		}
		int transform = mirror ? MIRRORED_TURNS[turns % 4] : TURNS[turns % 4];
		graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
	}

	/**
	 * Reads pixels of the image this Graphics draws into, each packed as 4444 ARGB. The host's
	 * Graphics gives that image through its public getImage().
	 */
	public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format)
	{
		Image target;
		try
		{
			target = (Image) graphics.getClass().getMethod("getImage", new Class[0]).invoke(graphics, new Object[0]);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("no image behind this Graphics: " + e);
		}
		// The format argument is ignored here and 4444 ARGB is always written, unlike Nokia's
		// DirectGraphics, which converts to the format it is given.
		int[] argb = new int[width * height];
		target.getRGB(argb, 0, width, x, y, width, height);
		for (int row = 0; row < height; row++)
		{
			for (int col = 0; col < width; col++)
			{
				int p = argb[row * width + col];
				pixels[offset + row * scanlength + col] = (short) (((p >>> 28) << 12) | (((p >> 20) & 0xf) << 8) | (((p >> 12) & 0xf) << 4) | ((p >> 4) & 0xf));
			}
		}
	}
}
