/*
 * Shows the end-of-round screen on top of the game, which keeps running: update advances
 * yogo.game, and render draws the game, a translucent raster overlay, a title chosen by victory,
 * the gameoverMessage text and a two-entry menu. enter must run each time the state becomes
 * active, because it installs the inner key handler as the input processor and resets the
 * selection to the first entry. keyDown then moves activeEntry, and ENTER either starts a new game
 * in the play state or returns to the main menu.
 */
package de.jalteto.ld48.yogo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class GameoverState extends Gamestate {
	SpriteBatch batch;
	String gameoverMessage = "";
	boolean victory;

	GameoverState(YOGO yogo) {
		super(yogo);
		batch = new SpriteBatch();
		// An alpha of 0.8 makes the raster overlay partly see-through, so the game drawn first in
		// render stays visible beneath it.
		batch.setColor(1, 1, 1, 0.8f);
		myInput = new Input();
		victory = false;
	}

	@Override
	public void update() {
		yogo.game.update();
	}

	Input myInput;

	private class Input extends InputAdapter {
		@Override
		public boolean keyDown(int keycode) {

			if (keycode == Keys.UP) {
				yogo.click1.play();
				// activeEntry may briefly leave the range; the clamp below turns 0-1=-1 back into
				// 0, so the selection stops at the ends instead of wrapping.
				activeEntry--;
			} else if (keycode == Keys.DOWN) {
				activeEntry++;
				yogo.click1.play();
			} else if (keycode == Keys.ENTER) {
				yogo.click2.play();
				switch (activeEntry) {
				case 0: { // retry the same seed, or a random one after a victory
					yogo.game.newGame(victory ? -1 : yogo.game.seed);
					yogo.play.reset();
					yogo.switchGamestate(yogo.play);
					break;
				}
				case 1: {
					yogo.switchGamestate(yogo.menu);
					break;
				}
				}
			}
			// clamp activeEntry to screen
			activeEntry = Math.min(Math.max(activeEntry, 0), 1);
			// Every key is reported as handled, including keys that do nothing here.
			return true;
		}
	}

	@Override
	public void enter() {
		Gdx.input.setInputProcessor(myInput);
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
		// The negative height starts the image at y=480 and draws it down to 0, flipping it
		// vertically.
		batch.draw(yogo.raster, 0, 480, 640, -480);
		// render header
		yogo.font.setScale(4);
		String title = victory ? "VICTORY" : "GAME OVER";
		BitmapFont.TextBounds b = yogo.font.getBounds(title);
		yogo.font.setColor(0, 0, 0, 1);
		// The black copy is offset by 2 and drawn first, so the yellow title on top reads as
		// having a drop shadow.
		yogo.font.draw(batch, title, yogo.camera.viewportWidth / 2 - b.width
				/ 2 + 2, yogo.camera.viewportHeight - b.height / 2 + 2);
		yogo.font.setColor(1, 1, 0, 1);
		yogo.font.draw(batch, title, yogo.camera.viewportWidth / 2 - b.width
				/ 2, yogo.camera.viewportHeight - b.height / 2);

		yogo.font.setScale(1);
		yogo.font.setColor(1, 1, 1, 1);
		b = yogo.font.getMultiLineBounds(gameoverMessage);
		// Centred within its own measured width, so each line of a multi-line message is centred
		// on the screen.
		yogo.font.drawMultiLine(batch, gameoverMessage,
				yogo.camera.viewportWidth / 2 - b.width / 2,
				yogo.camera.viewportHeight * .75f, b.width, BitmapFont.HAlignment.CENTER);

		yogo.font.setScale(2);
		int menuy = (int) (yogo.camera.viewportHeight / 2);
		// The label follows victory in the same way the ENTER handler does, so the text always
		// describes what ENTER will do.
		menuy = renderMenuLine(batch, menuy, victory ? "NEW LEVEL" : "RETRY",
				activeEntry == 0);
		menuy = renderMenuLine(batch, menuy, "MAIN MENU", activeEntry == 1);

		batch.end();
	}

}
