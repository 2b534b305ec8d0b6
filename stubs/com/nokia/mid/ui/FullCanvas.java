package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the phone's Nokia UI FullCanvas, which MicroEmulator does not serve: a Canvas shown
 * full screen with no soft-key bar, so that its subclasses get the soft keys as key codes.
 */
public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
