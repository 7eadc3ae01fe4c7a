package de.jalteto.ld48.yogo;

import static de.jalteto.ld48.yogo.GameRunner.*;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;

public class ExitTest {
	@Test
	public void exitClosesTheGame() throws Exception {
		start();
		Thread loop = get(() -> Thread.currentThread());
		press(Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.ENTER);
		loop.join(10000);
		assertFalse("the game loop still runs", loop.isAlive());
	}
}
