/*
 * Runs the title screen, which has three sub-screens chosen by activeMenu. keyDown and render both
 * switch on that value, so the two must stay in step. Meanwhile update keeps the game running
 * behind the overlay. On the main menu the arrow keys move activeEntry and ENTER acts on it. On
 * the seed screen, keyTyped adds digits while keyDown handles BACKSPACE and ENTER. Any key leaves
 * the instructions. enter goes back to the main menu at the first entry but does not clear seed,
 * so earlier digits remain when the seed screen is opened again.
 */
package de.jalteto.ld48.yogo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class MenuGamestate extends Gamestate {
	SpriteBatch batch;

	/**
	 * Each value is one sub-screen; a new value needs a case in both keyDown and render, or it
	 * will accept no input and draw no menu.
	 */
	enum MenuScreen {
		MAIN_MENU, ENTER_SEED, INSTRUCTIONS
	};

	MenuScreen activeMenu;

	MenuGamestate(YOGO yogo) {
		super(yogo);
		batch = new SpriteBatch();
		batch.setColor(1, 1, 1, 0.8f);
		activeMenu = MenuScreen.MAIN_MENU;
		myInput = new Input();
	}

	@Override
	public void update() {
		yogo.game.update();
	}

	Input myInput;

	private class Input extends InputAdapter {
		@Override
		public boolean keyDown(int keycode) {

			// Keys that the current sub-screen does not use fall through, but they are still
			// consumed by the return below.
			switch (activeMenu) {
			case MAIN_MENU: {
				// navigate menu with arrow keys
				if (keycode == Keys.UP) {
					yogo.click1.play();
					activeEntry--;
				} else if (keycode == Keys.DOWN) {
					yogo.click1.play();
					activeEntry++;
				} else if (keycode == Keys.ENTER) {
					yogo.click2.play();
					switch (activeEntry) {
					case 0: {
						// -1 requests a random seed, which is also what an empty seed entry
						// produces.
						yogo.game.newGame(-1);
						yogo.play.reset();
						yogo.switchGamestate(yogo.play);
						break;
					}
					case 1: {
						activeMenu = MenuScreen.ENTER_SEED;
						break;
					}
					case 2: {
						activeMenu = MenuScreen.INSTRUCTIONS;
						break;
					}
					case 3: {
						Gdx.app.exit();
						break;
					}
					}
				}
				// clamp activeEntry to screen
				activeEntry = Math.min(Math.max(activeEntry, 0), 3);
				break;
			}
			case ENTER_SEED: {
				// Math.max keeps the end index at 0 for an empty seed, so BACKSPACE on "" leaves
				// it empty instead of throwing.
				if (keycode == Keys.BACKSPACE) {
					seed = seed.substring(0,
							Math.max(0, seed.length() - 1));
				} else if (keycode == Keys.ENTER) {
					// Empty input means -1, the random seed, so parseInt never gets an empty
					// string and the seed field stays empty.
					yogo.game.newGame(seed.isEmpty() ? -1 : Integer.parseInt(seed));
					yogo.play.reset();
					yogo.switchGamestate(yogo.play);
				}
				break;
			}
			case INSTRUCTIONS: {
				// Any key at all, not only ENTER, returns to the main menu, and activeEntry keeps
				// its earlier value.
				activeMenu = MenuScreen.MAIN_MENU;
				break;
			}
			}
			return true;
		}

		/**
		 * For example, with seed "214748364", typing '7' gives 2147483647 and is kept, while '8'
		 * gives 2147483648, which is above Integer.MAX_VALUE and is dropped. Without a minus sign,
		 * a typed seed can never be negative.
		 */
		@Override
		public boolean keyTyped(char c) {
			// Only digits are kept, and none that would take the seed past the int range, so
			// parseInt sees no letters and no overflow.
			if (activeMenu == MenuScreen.ENTER_SEED && Character.isDigit(c)
					&& Long.parseLong(seed + c) <= Integer.MAX_VALUE)
				seed += c;
			return true;
		}
	}

	@Override
	public void enter() {
		Gdx.input.setInputProcessor(myInput);
		activeMenu = MenuScreen.MAIN_MENU;
		activeEntry = 0;
		yogo.game.showHUD = false;
	}

	public int renderMenuLine(SpriteBatch batch, int yoffset, String text,
			boolean active) {
		if (active)
			yogo.font.setScale(4);
		else
			yogo.font.setScale(2);
		BitmapFont.TextBounds b = yogo.font.getBounds(text);
		int w = (int) b.width;
		int h = (int) b.height;
		yogo.font.setColor(0, 0, 0, 1);
		yogo.font.draw(batch, text, yogo.camera.viewportWidth / 2 - w / 2 + 1,
				yoffset - h / 2 + 1);
		if (active)
			yogo.font.setColor(1, 1, 0.5f, 1);
		else
			yogo.font.setColor(1, 0.75f, 0, 1);
		yogo.font.draw(batch, text, yogo.camera.viewportWidth / 2 - w / 2,
				yoffset - h / 2);
		return yoffset - h;

	}

	int activeEntry = 0;
	String seed = "";

	@Override
	public void render() {
		yogo.game.render();
		batch.setProjectionMatrix(yogo.camera.combined);
		batch.begin();
		batch.draw(yogo.raster, 0, 480, 640, -480);
		// render header
		yogo.font.setScale(4);
		String title = "C M D R Y O G O";
		BitmapFont.TextBounds b = yogo.font.getBounds(title);
		yogo.font.setColor(0, 0, 0, 1);
		yogo.font.draw(batch, title, yogo.camera.viewportWidth / 2 - b.width
				/ 2 + 2, yogo.camera.viewportHeight - b.height / 2 + 2);
		yogo.font.setColor(1, 1, 0, 1);
		yogo.font.draw(batch, title, yogo.camera.viewportWidth / 2 - b.width
				/ 2, yogo.camera.viewportHeight - b.height / 2);

		// select menu
		yogo.font.setScale(2);
		// Menu lines begin at the vertical centre; in the seed and instructions screens menuy is
		// only used as the seed line's y.
		int menuy = (int) (yogo.camera.viewportHeight / 2);
		switch (activeMenu) {
		case MAIN_MENU: {
			menuy = renderMenuLine(batch, menuy, "RANDOM GAME",
					activeEntry == 0);
			menuy = renderMenuLine(batch, menuy, "ENTER SEED", activeEntry == 1);
			menuy = renderMenuLine(batch, menuy, "INSTRUCTIONS",
					activeEntry == 2);
			menuy = renderMenuLine(batch, menuy, "EXIT", activeEntry == 3);
			break;
		}
		case ENTER_SEED: {
			// The trailing underscore acts as a cursor after the typed digits; the line is drawn
			// as inactive, so it uses the smaller scale and the orange colour.
			renderMenuLine(batch, menuy, String.format("SEED: %s_", seed), false);
			break;
		}
		case INSTRUCTIONS: {
			String instr = "HOW TO PLAY:\nARROW KEYS.....MOVE SPACE SHIP\n"
					+ "SPACE BAR......DROP BOMB\nKILL THE HUMAN PRESIDENT\n"
					+ "DAMAGED MISSILES TRY TO AIM FOR THE SPACE SHIP\n"
					+ "FUEL TANK DEBRIS FLIES INTO THE DIRECTION IT\n"
					+ "    IS PUSHED TO BY THE EXPLOSION. ALSO DEBRIS\n"
					+ "    VELOCITY IS AFFECTED BY THE DISTANCE OF\n"
					+ "    SAID EXPLOSION.\n"
					+ "    DONT GET HIT BY EXPLODING STUFF";
			yogo.font.setScale(1.5f);
			yogo.font.setColor(0, 0, 0, 1);
			// The black copy at x=0 sits one unit left of and below the white copy drawn next,
			// which gives the left-aligned text a shadow.
			yogo.font.drawMultiLine(batch, instr, 0,
					yogo.camera.viewportHeight * .75f);
			yogo.font.setColor(1, 1, 1, 1);
			yogo.font.drawMultiLine(batch, instr, 1,
					yogo.camera.viewportHeight * .75f + 1);
			break;
		}
		}
		// The batch must be ended in every sub-screen; this call sits after the switch so that
		// each case reaches it.
		batch.end();
	}

}
