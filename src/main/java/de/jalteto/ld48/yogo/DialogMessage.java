package de.jalteto.ld48.yogo;

import com.badlogic.gdx.graphics.Color;

/**
 * One line of dialogue, shown from start to end seconds after the dialogue began, left or right
 * of the ship.
 */
public class DialogMessage {
	float start, end;
	String msg;
	Color color;
	boolean left;

	DialogMessage(float start, float end, String msg, Color color, boolean left) {
		this.start = start;
		this.end = end;
		this.msg = msg;
		this.color = color;
		this.left = left;
	}
}
