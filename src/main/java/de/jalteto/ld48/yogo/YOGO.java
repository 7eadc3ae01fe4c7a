/*
 * Top-level application for the game. create loads the shared assets (font, raster texture,
 * camera, sounds, looping music), builds the single YogoGame model and the four screens, and
 * starts on the menu. Each frame, render paints a gradient background and then hands update and
 * render to the current Gamestate. switchGamestate calls leave on the old screen and enter on the
 * new one, so each can take over input and adjust shared state.
 */
package de.jalteto.ld48.yogo;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class YOGO implements ApplicationListener {
	OrthographicCamera camera;
	BitmapFont font;

	Texture raster;

	MenuGamestate menu;
	PlayGamestate play;
	GameoverState gameover;
	IngameMenu ingame;

	ShapeRenderer shape;

	Sound click1, click2;
	Music music;

	@Override
	public void create() {
		Graphics.DisplayMode mode = Gdx.graphics.getDesktopDisplayMode();
		// Uses a 1280x960 window, twice the 640x480 camera view, only when the desktop is larger
		// than that in both dimensions.
		if(mode.width>1280 && mode.height > 960) {
			Gdx.graphics.setDisplayMode(1280, 960, false);
		}
		Pixmap.setBlending(Pixmap.Blending.None);
		raster = new Texture(Gdx.files.internal("data/raster.png"));
		camera = new OrthographicCamera(640.0f, 480.0f);
		// Shifts the view so world coordinates run from 0 to 640 and 0 to 480, with the origin at
		// the bottom-left; every screen draws in these coordinates.
		camera.translate(320.0f,240.0f);
		camera.update();
		font = new BitmapFont(Gdx.files.internal("data/font.fnt"));

		game = new YogoGame(this);
		game.showHUD = false;

		menu = new MenuGamestate(this);
		play = new PlayGamestate(this);
		gameover = new GameoverState(this);
		ingame = new IngameMenu(this);
		
		click1 = Gdx.audio.newSound(Gdx.files.internal("data/click1.ogg"));
		click2 = Gdx.audio.newSound(Gdx.files.internal("data/click2.ogg"));
		music = Gdx.audio.newMusic(Gdx.files.internal("data/yogomusic.ogg"));
		music.setLooping(true);
		music.setVolume(0.5f);
		music.play();

		shape = new ShapeRenderer();
		
		gamestate = menu;
		gamestate.enter();
	}
	
	void switchGamestate(Gamestate next) {
		// leave runs before the swap, so the old screen can undo input-driven state (PlayGamestate
		// zeroes ufoAccel here).
		gamestate.leave();
		gamestate = next;
		gamestate.enter();
	}

	YogoGame game;

	Gamestate gamestate;

	@Override
	public void dispose() {
		game.dispose();
		raster.dispose();
		font.dispose();
		shape.dispose();
		click1.dispose();
		click2.dispose();
		music.dispose();
	}

	@Override
	public void render() {
		shape.setProjectionMatrix(camera.combined);
		shape.begin(ShapeRenderer.ShapeType.Filled);
		// Corner colors in bottom-left, bottom-right, top-right, top-left order: light blue along
		// the bottom fading to dark blue at the top. It is drawn first, so everything else lies
		// over it.
		shape.rect(0.0f, 0.0f, camera.viewportWidth, camera.viewportHeight,
				new Color(0.3f, 0.5f, 1.0f, 1.0f), new Color(0.3f, 0.5f, 1.0f, 1.0f),
				new Color(0.0f, 0.2f, 0.5f, 1.0f), new Color(0.0f, 0.2f, 0.5f, 1.0f));
		shape.end();

		// update runs before render, so each frame shows the result of its own step; if update
		// switches screens, the new screen renders in that same frame.
		gamestate.update();
		gamestate.render();

	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

}
