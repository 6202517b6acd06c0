/*
 * Sets up a MIDlet with two screens, a HorseRace main screen with Quit and Help commands and a
 * text-only help form with a Back command, and swaps between them or exits. This MIDlet is the
 * listener for both screens, so every command arrives at commandAction, which relies on startApp
 * having created the commands and screens first.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class FirstPastThePost extends MIDlet implements CommandListener
{
	private static Command quitCommand;
	private static Command helpCommand;
	private static Command backCommand;
	private static CommandListener listener;
	private static HorseRace mainScreen;
	private static Display display;
	private static Form helpForm;


	public void startApp()
	{
		// In MIDP a lower priority number ranks higher, so Quit (1) is placed ahead of Help (2)
		// when the device orders the commands.
		quitCommand = new Command("Quit", Command.EXIT, 1);
		helpCommand = new Command("Help", Command.HELP, 2);
		backCommand = new Command("Back", Command.SCREEN, 1);
		
		// The Display is passed to HorseRace so the race screen can reach the phone's display.
		display = Display.getDisplay(this);
		mainScreen = new HorseRace(display); 
		mainScreen.addCommand(quitCommand);
		mainScreen.addCommand(helpCommand);
		mainScreen.setCommandListener(this);
		helpForm = new Form("Help");
		helpForm.append("First Past the Post \n");
		helpForm.append("-------------- \n");
		helpForm.append("Choose the horse you think will win. \n");
		helpForm.append("Straight Win means your horse must come 1st.  With Each Way your horse can " +
						"come in 1st, 2nd or 3rd but you win less. \n");
		helpForm.append("The lower the odds, the more likely the horse will win but the less money you will get.");
		helpForm.append("\t Enjoy. \n");
		helpForm.append(" \n");
		helpForm.append("horsegame.example"); 
		helpForm.addCommand(backCommand);
		helpForm.setCommandListener(this);

		// Place the application's first screen on the phone's screen, and allow 
		// it to start displaying.
		Display.getDisplay(this).setCurrent(mainScreen);
	}

	/**
	 * Each command is matched against the instances stored in startApp; any other command is
	 * ignored.
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		if(command.equals(quitCommand))
		{
			// destroyApp is called here because the application manager does not call it after
			// notifyDestroyed reports the MIDlet as destroyed.
			destroyApp(false);
			notifyDestroyed();
		}
		else if(command.equals(helpCommand))
		{
			Display.getDisplay(this).setCurrent(helpForm);
		}
		else if(command.equals(backCommand))
		{
			Display.getDisplay(this).setCurrent(mainScreen);
		}
	}

	public void pauseApp()
	{
	}

	public void cleanup()
	{
	}

	public void destroyApp(boolean unconditional)
	{
	}
	
}
