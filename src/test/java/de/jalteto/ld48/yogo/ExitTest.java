/*
 * Checks that ENTER on the fourth title-menu entry ends the game loop thread within ten seconds.
 */
package de.jalteto.ld48.yogo;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;

public class ExitTest extends GameRunner {
	@Test
	public void exitClosesTheGame() throws Exception {
		Thread loop = get(() -> Thread.currentThread());
		press(Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.ENTER);
		loop.join(10000);
		assertFalse("the game loop still runs", loop.isAlive());
	}
}
