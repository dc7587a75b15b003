/*
 * Shows one centered picture on a full-screen canvas, or animates frames cut from a sprite sheet
 * laid out as a grid of rows and columns. The load and set methods fix the frame geometry. start()
 * runs a thread that advances currentFrame, repaints and waits frameDelay milliseconds, until
 * stop() or a timeout ends it. On timeout it calls the listener's onFinished, and a key release or
 * pointer press does the same. paint clips to a frame-sized window at the screen center and shifts
 * the whole sheet so that only the current frame shows through it.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSpriteCanvas extends FullCanvas
        implements Runnable {

    private Image image = null;
    /**
     * Set once the background has been filled; hideNotify clears it so the next paint after the
     * canvas is shown again refills the whole screen.
     */
    private boolean painted = false;
    private CanvasListener listener = null;
    private int backgroundColor = 0xffffff;
    private boolean clipFill = false;
    private boolean forceRepaint = false;
    private int frameDelay = 50;
    /**
     * Index into the sheet in row-major order: column is currentFrame % columnCount, row is
     * currentFrame / columnCount.
     */
    private int currentFrame = 0;
    private int frameWidth =0;
    private int frameHeight =0;
    private int rowCount =0;
    /**
     * Always derived as frameCount / rowCount by the grid setters and setRowCount, never set on
     * its own.
     */
    private int columnCount =1;
    private int frameCount =0;
    private Thread animThread;
    private boolean stopped =false;
    private long startTime =0;
    private int timeoutMillis=0;
    private boolean timeoutEnabled =false;

    public AnimatedSpriteCanvas() {
    }

    public AnimatedSpriteCanvas(String imageName) {
        // With a frameCount of 0, paint takes the single-image branch and centers the whole image.
        loadImageFrames(imageName,0,0);
    }

    public AnimatedSpriteCanvas(String imageName, int backgroundColor) {
        loadImageGrid(imageName,0,0,1);
        this.backgroundColor = backgroundColor;
    }

    public AnimatedSpriteCanvas(String imageName, int frameWidth, int frameCount) {
        loadImageGrid(imageName,frameWidth, frameCount,1);
    }

    public AnimatedSpriteCanvas(String imageName, int frameWidth, int frameCount, int backgroundColor) {
        loadImageGrid(imageName,frameWidth, frameCount,1);
        this.backgroundColor = backgroundColor;
    }

    //rowCount is the number of horizontal bands on the image
    public AnimatedSpriteCanvas(String imageName, int frameWidth, int frameCount,
                                int backgroundColor, int rowCount) {
        loadImageGrid(imageName,frameWidth, frameCount,rowCount);
        this.backgroundColor = backgroundColor;
    }



    //canvas, if it is not stopped by user/event, will trigger the onFinished
    //when the timeout occurs
    public void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        if (timeoutMillis>0) {
            this.timeoutEnabled = true;
        }
    }

    public void loadImageFrames(String imageName, int frameWidth, int frameCount) {
        loadImageGrid(imageName,frameWidth,frameCount,1);
    }

    public void loadImageGrid(String imageName, int frameWidth, int frameCount, int rowCount) {
        // A rowCount of zero or less is treated as one row, which keeps the divisions below from
        // dividing by zero.
        if (rowCount<=0) rowCount=1;
        this.frameWidth=frameWidth;
        this.frameCount =frameCount;
        this.rowCount = rowCount;
        // Integer division, for example 12 frames in 3 rows gives 4 columns; 10 frames in 3 rows
        // gives 3, so frames past 9 would index a fourth row.
        this.columnCount = frameCount/rowCount;
        try {
            image = Image.createImage(imageName);
        } catch (IOException ex) {
            System.out.println("Cannot load PNG: "+imageName);
        }
        if (image!=null) {
            // For example, a 96-pixel-tall sheet with 3 rows gives frames 32 pixels high.
            frameHeight=image.getHeight()/rowCount;
        }
    }

    public void setImage(Image image) {
        this.image = image;
        frameHeight=image.getHeight();
        frameWidth=0;
        // A frameCount of 1 sends paint down the branch that centers the whole image, so
        // frameWidth is not used.
        frameCount =1;
        rowCount=1;
        columnCount=1;
    }

    public void setImageFrames(Image image, int frameWidth, int frameCount) {
        setImageGrid(image,frameWidth,frameCount,1);
    }

    public void setImageGrid(Image image, int frameWidth, int frameCount, int rowCount) {
        this.image = image;
        this.frameWidth=frameWidth;
        this.frameCount =frameCount;
        // Unlike loadImageGrid and setRowCount, rowCount is used here as given, without clamping.
        frameHeight=image.getHeight()/rowCount;
        this.rowCount = rowCount;
        this.columnCount = frameCount/rowCount;
    }

    public void setRowCount(int rowCount) {
        if (rowCount<=0) rowCount=1;
        this.rowCount = rowCount;
        if (image!=null) {
            frameHeight=image.getHeight()/rowCount;
        }
        this.columnCount = frameCount/rowCount;
    }

    public void setListener(CanvasListener listener) {
        this.listener=listener;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        stopped=false;
        // Each call makes a new thread; an older loop ends on its next check because animThread no
        // longer refers to it.
        animThread = new Thread(this);
        animThread.start();
    }

    public void stop() {
        stopped=true;
        // This only sets a flag; the thread sees it at its next loop check, at most one frame
        // delay later. A thread that is no longer animThread ends there too.
        animThread =null;
    }

    public void setFrameDelay(int frameDelay) {
        this.frameDelay=frameDelay;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor=backgroundColor;
    }

    public void setClipFill(boolean clipFill) {
        this.clipFill=clipFill;
    }

    public void setForceRepaint(boolean forceRepaint) {
        this.forceRepaint=forceRepaint;
    }

    /*
     * animation thread
     */
    public void run() {
        synchronized (this) {
            try {
                // wait() below releases the monitor, so a newer thread can enter this block while
                // an older one is still waiting.
                while (!stopped && animThread==Thread.currentThread()) {
                    // This branch does not advance or wait; stop() is called only after a listener
                    // has been notified.
                    if (timeoutEnabled && System.currentTimeMillis()-startTime>=timeoutMillis) {
                        if (listener!=null) {
                            listener.onFinished(this);
                            stop();
                        }
                    } else {
                        // Cycles through frames 0 to frameCount - 1, for example with 4 frames: 0,
                        // 1, 2, 3, 0. With 0 or 1 frames, it stays at 0.
                        if (currentFrame >= frameCount-1) {
                            currentFrame=0;
                        } else {
                            currentFrame++;
                        }

                        repaint();
                        // Blocks until paint has run, so each frame is drawn before the delay
                        // starts.
                        serviceRepaints();
                        // frameDelay must be positive for the loop to keep moving: wait(0) waits
                        // until notified, and nothing in this class calls notify.
                        wait(frameDelay);
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }


    public void paint(Graphics g) {
        if (!painted || forceRepaint) {
            g.setColor(backgroundColor);
            g.fillRect(0,0,getWidth(),getHeight());
            painted=true;
        }

        if (image!=null) {
            if (frameCount>1) {
                int centerX = (getWidth()>>1)-(frameWidth>>1);
                int centerY = (getHeight()>>1)-(frameHeight>>1);
                // Example: 4 columns, frameWidth 20, frame 6 is column 2, row 1, so the sheet is
                // drawn 40 pixels left of centerX and frameHeight pixels above centerY.
                int dx=centerX-(currentFrame%columnCount*frameWidth);
                int dy=centerY-((currentFrame/columnCount)*frameHeight);

                // The clip is left in place after paint, and it limits drawing to the one frame
                // window.
                g.setClip(centerX,centerY,frameWidth,frameHeight);
                // Clears the window first so transparent pixels do not show the previous frame
                // through them.
                if (clipFill==true) {
                    g.setColor(backgroundColor);
                    g.fillRect(centerX,centerY,frameWidth,frameHeight);
                }
                g.drawImage(image, dx,dy, Graphics.LEFT | Graphics.TOP);
            } else {
                int centerX = (getWidth()>>1)-(image.getWidth()>>1);
                int centerY = (getHeight()>>1)-(image.getHeight()>>1);
                g.drawImage(image, centerX, centerY, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    protected void hideNotify() {
        painted=false;
        // disable the timeout once the animation has been started
        if (startTime>0) {
            timeoutEnabled = false;
        }
    }

    protected void keyReleased(int keyCode) {
        if (listener!=null) {
            // Notifies only; the animation thread keeps running until the listener or another
            // caller calls stop().
            listener.onFinished(this);
        }
    }

    protected void pointerPressed(int x, int y) {
        if (listener!=null) {
            listener.onFinished(this);
        }
    }

    public void releaseImage() {
        if (image!=null) {
            image =null;
            // After this paint only fills the background, since both image branches require a
            // non-null image.
            System.gc();
        }
    }
}
