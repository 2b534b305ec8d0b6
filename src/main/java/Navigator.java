/*
 * Screen stack over a Display. show and showAlert set the current screen and leave the stack
 * unchanged. returnHome pops every entry except the bottom one and then shows the home screen.
 */
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class Navigator extends Stack 
{
	private Display display;
	private Displayable homeScreen;
	private Alert errorAlert;



	public Navigator(Display display, Displayable home)
	{
		this.display = display;
		this.homeScreen = home;
		errorAlert = new Alert("Error");
		// FOREVER keeps the alert up until the user dismisses it.
		errorAlert.setTimeout(Alert.FOREVER);
	}



	public void show(Displayable displayable)
	{
		display.setCurrent(displayable);
	}



	public void showAlert(Alert alert, Displayable returnTo)
	{
		display.setCurrent(alert, returnTo);
	}



	public void returnHome()
	{
		while(elementCount > 1) pop();
		display.setCurrent(homeScreen);
	}



	public void setHomeScreen(Displayable screen)
	{
		homeScreen = screen;
	}
}
