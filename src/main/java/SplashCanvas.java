/*
 * Full-screen splash that draws an image centred on black, then a worker thread waits about 600 ms
 * and calls the midlet's startGame.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas
implements Runnable
{
  private final GameMidlet midlet;
  private int width, height;
  private Image image = null;

  private int gcCounter = 0;

  private Thread thread = null;
  private int tick = 0;
  private int maxTick = 5;

  public SplashCanvas(GameMidlet midlet)
  {
    super();
    this.midlet = midlet;

    width = getWidth();
    height = getHeight();

    try  
    {
      // If loading fails, image stays null; drawImage then throws, paint catches it, and only the
      // black fill shows.
      this.image = Image.createImage("/n.png");
    }
    catch (IOException e)
    {
    }
  }

  public final void releaseImage()
  {
    this.image = null;
    System.gc();
  }

  public final void paint(Graphics g)
  {
    try
    {
      g.setColor(0);
      g.fillRect(0, 0, this.width, this.height);

      g.drawImage(this.image, this.width / 2, this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  final void startThread()
  {
    this.thread = new Thread(this);
    this.thread.start();
  }

  public final void run()
  {
    boolean flDraw = true;

    repaint();

    serviceRepaints();

    // tick runs from 0 to 5 with one 100 ms sleep each, six sleeps in all, then reaches 6, exceeds
    // maxTick and ends the loop.
    while (flDraw)
    {
      if (this.tick <= this.maxTick)
      {
        this.tick += 1;
        try
        {
          Thread.sleep(100L);
        }
        catch (Exception e)
        {
          this.midlet.startGame();
        }
      }
      else
      {
        flDraw = false;
      }
    }

    this.midlet.startGame();
  }
}
