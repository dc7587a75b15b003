import javax.microedition.lcdui.Canvas;

/**
 * Callback used by a canvas to tell its owner that it is done: timed out, or dismissed by a key
 * or the pointer.
 */
public interface CanvasListener {
	void onFinished(Canvas canvas);
}
