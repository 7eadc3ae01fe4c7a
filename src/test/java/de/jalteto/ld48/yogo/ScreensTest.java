/*
 * Drives the title menu, the pause menu and the game-over screen with key presses and checks which
 * state and entry each leads to. The pause test holds RIGHT across the pause to show that the ship
 * stands still while paused and that acceleration is cleared on resume; the game-over test shows
 * that ENTER keeps the seed after a defeat but starts a new level after a victory.
 */
package de.jalteto.ld48.yogo;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics.DisplayMode;
import com.badlogic.gdx.Input.Keys;

/** The title menu, the pause menu and the game-over screen. */
public class ScreensTest extends GameRunner {
	@Test
	public void startShowsTheTitleMenuWithLoopingMusic() throws Exception {
		DisplayMode desktop = get(() -> Gdx.graphics.getDesktopDisplayMode());
		// The window is 1280 wide only on a desktop larger than 1280 by 960, else 640, and its
		// height is always three quarters of its width.
		int width = desktop.width > 1280 && desktop.height > 960 ? 1280 : 640;
		assertEquals(width, (int) get(() -> Gdx.graphics.getWidth()));
		assertEquals(width * 3 / 4, (int) get(() -> Gdx.graphics.getHeight()));
		assertTrue(get(() -> yogo.music.isPlaying() && yogo.music.isLooping()));
		assertTrue(get(() -> yogo.menu.activeMenu == MenuGamestate.MenuScreen.MAIN_MENU
				&& !yogo.game.showHUD && yogo.game.ufoAlive));
	}

	@Test
	public void arrowsMoveTheHighlightWithinTheFourEntries() throws Exception {
		press(Keys.DOWN);
		assertEquals(1, (int) get(() -> yogo.menu.activeEntry));
		press(Keys.UP, Keys.UP);
		assertEquals(0, (int) get(() -> yogo.menu.activeEntry));
		// Four DOWN presses stop at the last entry, index 3, as two UP presses stopped at 0.
		press(Keys.DOWN, Keys.DOWN, Keys.DOWN, Keys.DOWN);
		assertEquals(3, (int) get(() -> yogo.menu.activeEntry));
	}

	@Test
	public void instructionsGoBackOnAnyKey() throws Exception {
		press(Keys.DOWN, Keys.DOWN, Keys.ENTER);
		assertEquals(MenuGamestate.MenuScreen.INSTRUCTIONS, get(() -> yogo.menu.activeMenu));
		press(Keys.X);
		assertEquals(MenuGamestate.MenuScreen.MAIN_MENU, get(() -> yogo.menu.activeMenu));
	}

	@Test
	public void pauseFreezesTheRoundAndResumesRetriesOrLeaves() throws Exception {
		press(Keys.ENTER);
		int seed = get(() -> yogo.game.seed);
		hold(Keys.RIGHT);
		waitFor("the ship moves", () -> yogo.game.ufoPosition > 340);
		press(Keys.ESCAPE);
		float paused = get(() -> yogo.game.ufoPosition);
		// The position must not change over 300 ms of paused frames.
		Thread.sleep(300);
		assertEquals(paused, get(() -> yogo.game.ufoPosition), 0);
		assertTrue(get(() -> yogo.gamestate == yogo.ingame && !yogo.game.showHUD));
		// RIGHT is released while paused; after resuming the ship keeps its speed and drifts on
		// with ufoAccel at 0.
		release(Keys.RIGHT);

		press(Keys.ENTER);
		waitFor("the round goes on", () -> yogo.gamestate == yogo.play && yogo.game.ufoPosition > paused);
		assertTrue(get(() -> yogo.game.showHUD && yogo.play.activeDialog == -1 && yogo.game.ufoAccel == 0));

		// The second pause entry retries: same seed, ship back at 320, intro running again.
		press(Keys.ESCAPE, Keys.DOWN, Keys.ENTER);
		assertTrue(get(() -> yogo.gamestate == yogo.play && yogo.game.seed == seed
				&& yogo.game.ufoPosition == 320 && yogo.play.activeDialog == 0));

		// The third pause entry returns to the title menu.
		press(Keys.ESCAPE, Keys.DOWN, Keys.DOWN, Keys.ENTER);
		assertSame(yogo.menu, get(() -> yogo.gamestate));
	}

	@Test
	public void gameOverRetriesTheSeedOrStartsANewLevelOrLeaves() throws Exception {
		run(() -> {
			yogo.game.newGame(4242);
			yogo.gameover.victory = false;
			yogo.switchGamestate(yogo.gameover);
		});
		press(Keys.ENTER);
		assertTrue(get(() -> yogo.gamestate == yogo.play && yogo.game.seed == 4242));

		run(() -> {
			yogo.gameover.victory = true;
			yogo.switchGamestate(yogo.gameover);
		});
		press(Keys.ENTER);
		assertTrue(get(() -> yogo.gamestate == yogo.play && yogo.game.seed != 4242));

		run(() -> yogo.switchGamestate(yogo.gameover));
		// The second game-over entry returns to the title menu.
		press(Keys.DOWN, Keys.ENTER);
		assertSame(yogo.menu, get(() -> yogo.gamestate));
	}
}
