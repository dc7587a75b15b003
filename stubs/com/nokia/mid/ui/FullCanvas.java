/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves.
 * It is a plain MIDP canvas put in full-screen mode, enough for the game's canvases to run
 * in MicroEmulator; it is not Nokia's class.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Nokia's class also defines key constants, KEY_SOFTKEY1 among them; this stub has none.
 */
public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
