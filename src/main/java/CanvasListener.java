import javax.microedition.lcdui.Canvas;

/**
 * Callback used by a canvas to tell its owner that it has been displayed.
 */
public interface CanvasListener {
	void onDisplayed(Canvas canvas);
}
