/*
 * A callback with no arguments and no return value; the implementer decides how to redraw.
 */
package com.ixdetec.bqmmsdk.widget;

/**
 * Told after an animated emoji moves to its next frame, so that its view can redraw.
 */
public interface UpdateListener {
	void update();
}
