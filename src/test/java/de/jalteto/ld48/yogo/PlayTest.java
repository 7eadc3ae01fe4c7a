/*
 * Plays rounds as a player would: tests press keys, then read or set fields of the game through
 * get and run on the game thread. startRound empties the level and places the ship, so each test
 * adds just what its bomb should meet; outcome carries a round through its outro to the end
 * screen. The seed test also checks that one seed rebuilds the same layout and that an over-long
 * entry stops at Integer.MAX_VALUE.
 */
package de.jalteto.ld48.yogo;

import static org.junit.Assert.*;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Rectangle;

/** A round: seeds, the intro and outro, flying, the bomb and what it sets off. */
public class PlayTest extends GameRunner {
	/**
	 * Turns the layout into text so two levels can be compared.
	 */
	static String level() throws Exception {
		return get(() -> yogo.game.tanks + " " + yogo.game.missiles + " " + yogo.game.president);
	}

	/** RANDOM GAME, the intro skipped, on a level of only the things that setup adds. */
	static void startRound(float shipX, Runnable setup) throws Exception {
		// ENTER picks the first title entry and A skips the intro.
		press(Keys.ENTER, Keys.A);
		run(() -> {
			yogo.game.tanks.clear();
			yogo.game.missiles.clear();
			// Moves the president to the left, away from where the tests drop their bombs.
			yogo.game.president.x = 20;
			yogo.game.ufoPosition = shipX;
			setup.run();
		});
	}

	@Test
	public void randomGameStartsWithTheIntroThatAnyKeySkips() throws Exception {
		press(Keys.ENTER);
		assertTrue(get(() -> yogo.gamestate == yogo.play && yogo.game.showHUD
				&& yogo.game.seed >= 0 && yogo.play.activeDialog == 0));
		waitFor("the first intro line",
				() -> yogo.play.activeMessages.contains(PlayGamestate.messages[0][0]));
		press(Keys.A);
		assertTrue(get(() -> yogo.play.activeDialog == -1 && yogo.play.activeMessages.isEmpty()));
	}

	@Test
	public void enteredSeedStartsItsLevelAndAnEmptyEntryARandomOne() throws Exception {
		// The 7 on the title menu and the 5 on the instructions screen must not reach the seed
		// entry; the later check for 124 confirms it.
		type("7");
		press(Keys.DOWN, Keys.DOWN, Keys.ENTER);
		type("5");
		// UP moves from the instructions entry to the seed entry.
		press(Keys.UP, Keys.ENTER);
		type("123");
		press(Keys.BACKSPACE);
		type("4");
		assertEquals("124", get(() -> yogo.menu.seed));
		press(Keys.ENTER);
		assertTrue(get(() -> yogo.gamestate == yogo.play && yogo.game.seed == 124));

		String level = level();
		run(() -> yogo.game.newGame(125));
		assertNotEquals(level, level());
		run(() -> yogo.game.newGame(124));
		assertEquals(level, level());

		backToTitle();
		// The backspaces empty the seed entry, and ENTER on an empty entry must start a random
		// level.
		press(Keys.DOWN, Keys.ENTER, Keys.BACKSPACE, Keys.BACKSPACE, Keys.BACKSPACE, Keys.BACKSPACE,
				Keys.ENTER);
		assertTrue(get(() -> yogo.gamestate == yogo.play && yogo.game.seed != 124 && yogo.game.seed >= 0));

		backToTitle();
		press(Keys.DOWN, Keys.ENTER);
		// Eleven digits exceed the int range; the seed must stop at Integer.MAX_VALUE.
		type("21474836479");
		press(Keys.ENTER);
		assertTrue(get(() -> yogo.gamestate == yogo.play && yogo.game.seed == Integer.MAX_VALUE));
	}

	@Test
	public void arrowKeysFlyTheShipUpToTheEdge() throws Exception {
		startRound(320, () -> {
		});
		hold(Keys.RIGHT);
		// The test equates the clamp limit 640 minus half the ship's width with 640 - 32.
		waitFor("the right edge", () -> yogo.game.ufoPosition == 640 - 32);
		release(Keys.RIGHT);
		hold(Keys.LEFT);
		waitFor("the ship turns back", () -> yogo.game.ufoPosition < 590);
		release(Keys.LEFT);
		assertTrue(get(() -> yogo.game.ufoAccel == 0 && yogo.game.ufoPosY == 400));
	}

	@Test
	public void spaceDropsTheOneBombWhichFallsAndExplodes() throws Exception {
		startRound(320, () -> {
		});
		// The second SPACE must not drop another bomb.
		press(Keys.SPACE, Keys.SPACE);
		assertTrue(get(() -> yogo.game.bombsLeft == 0 && yogo.game.bombs.size() == 1));
		waitFor("the explosion", () -> yogo.game.bombs.isEmpty());
		assertTrue(get(() -> yogo.game.explosions.get(0).x == 320
				&& yogo.game.explosions.get(0).y <= YogoGame.GROUND));
	}

	float debrisSpeedX(float blastX) throws Exception {
		backToTitle();
		// The tank spans 300 to 320 with its centre at 310, 35, within the blast radius of 40 from
		// both drop points; a blast at 285 lies 25 left of the centre, one at 355 lies 45 right,
		// so the first throws debris right and faster.
		startRound(blastX, () -> yogo.game.tanks.add(new Rectangle(300, YogoGame.GROUND, 20, 30)));
		press(Keys.SPACE);
		waitFor("debris", () -> !yogo.game.debris.isEmpty());
		return get(() -> yogo.game.debris.get(0).vx);
	}

	@Test
	public void tankDebrisFliesAwayFromTheBlastFasterTheNearerItIs() throws Exception {
		float near = debrisSpeedX(285);
		float far = debrisSpeedX(355);
		assertTrue(near + " " + far, near > 0 && far < 0 && near > -far);
		assertEquals(YogoGame.DEBRIS_PIECES, (int) get(() -> yogo.game.debris.size()));
	}

	@Test
	public void damagedMissileChasesTheShipAndDestroysIt() throws Exception {
		// The missile spans 197 to 203 under the ship at 200, so the bomb strikes it and sets it
		// flying.
		startRound(200, () -> yogo.game.missiles.add(new Rectangle(197, YogoGame.GROUND, 6, 24)));
		press(Keys.SPACE);
		waitFor("the missile takes off", () -> !yogo.game.flyingMissiles.isEmpty());
		hold(Keys.RIGHT);
		waitFor("game over", () -> yogo.gamestate == yogo.gameover);
		assertFalse(get(() -> yogo.gameover.victory || yogo.game.ufoAlive));
		assertEquals("YOUR SPACE SHIP HAS BEEN DESTROYED IN THE BATTLE", get(() -> yogo.gameover.gameoverMessage));
	}

	/** Drops the bomb, waits for the outro's first line, then lets the rest of it pass. */
	static String outcome(int outro) throws Exception {
		press(Keys.SPACE);
		waitFor("the outro", () -> yogo.play.activeMessages.contains(PlayGamestate.messages[outro][0]));
		// Jumps the play time ahead instead of waiting for the outro lines to run.
		run(() -> yogo.play.ingameTime = 60);
		waitFor("the end of the round", () -> yogo.gamestate == yogo.gameover);
		return get(() -> (yogo.gameover.victory ? "VICTORY " : "GAME OVER ") + yogo.gameover.gameoverMessage);
	}

	@Test
	public void bombOnThePresidentLeadsToVictory() throws Exception {
		// The president spans 316 to 324, under the ship at 320.
		startRound(320, () -> yogo.game.president.x = 316);
		assertEquals("VICTORY YOU KILLED THE HUMAN PRESIDENT\nTHIS WORLD NOW BELONGS TO YOUR EMPIRE", outcome(2));
	}

	@Test
	public void bombThatMissesLeadsToGameOver() throws Exception {
		startRound(320, () -> {
		});
		assertEquals("GAME OVER YOU COULD NOT DEFEAT THE HUMANS", outcome(1));
	}
}
