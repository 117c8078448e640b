import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. On its first start it sets up what gameLoop needs (the canvas, a frame buffer the
 * canvas's size and that buffer's Graphics), shows the canvas and runs the game on a thread of
 * its own.
 */
public class FW extends MIDlet
{
	public static FW fw;

	/**
	 * A host calls startApp again after a pause, so a started MIDlet does nothing here.
	 */
	public void startApp()
	{
		if(fw == this)
			return;

		fw = this;
		GameCanvas.canvas = new GameCanvas();
		GameCanvas.screenImage = Image.createImage(
			GameCanvas.canvas.getWidth(),
			GameCanvas.canvas.getHeight());
		GameCanvas.graphics = GameCanvas.screenImage.getGraphics();
		Display.getDisplay(this).setCurrent(GameCanvas.canvas);
		new Thread(GameCanvas.canvas).start();
	}

	public void pauseApp()
	{
	}

	public void destroyApp(final boolean unconditional)
	{
		notifyDestroyed();
	}
}
