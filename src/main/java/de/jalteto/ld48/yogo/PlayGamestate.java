/*
 * Runs the playing screen on top of the shared game model. Each frame, update advances the model
 * and plays timed dialogue lines as speech bubbles beside the ship, then switches to the game-over
 * screen when the ship dies or when the outro script has finished. render draws the model, the
 * bubbles and, during the intro, a skip hint. The inner Input adapter turns arrow keys into
 * accelerate calls, Space into a bomb drop and Escape into the in-game menu. The intro is script
 * 0, and the outro is script 1 or 2, chosen by whether the president survived.
 */
package de.jalteto.ld48.yogo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

public class PlayGamestate extends Gamestate {

	SpriteBatch batch;
	Sound yogoVoice;

	public PlayGamestate(YOGO yogo) {
		super(yogo);
		batch = new SpriteBatch();
		
		activeMessages = new ArrayList<DialogMessage>();
		// One voice sound serves both speakers; update tells them apart by pitch, 1.0 for
		// left-side lines and 1.4 for the others.
		yogoVoice = Gdx.audio.newSound(Gdx.files.internal("data/yogo_voice.ogg"));
	}

	@Override
	public void enter() {
		yogo.game.showHUD = true;
		Gdx.input.setInputProcessor(myInput);
		// Arrows still held from before the pause accelerate again; their release comes here.
		if(Gdx.input.isKeyPressed(Keys.DPAD_RIGHT)) {
			yogo.game.accelerate(1.0f);
		}
		if(Gdx.input.isKeyPressed(Keys.DPAD_LEFT)) {
			yogo.game.accelerate(-1.0f);
		}
	}

	@Override
	public void leave() {
		// Releases while another screen has the input never reach keyUp below.
		yogo.game.ufoAccel = 0.0f;
	}
	
	class Input extends InputAdapter {
		@Override
		public boolean keyDown(int keycode) {
			// Any key pressed during the intro (script 0) skips it by setting -1 (no script) and
			// removing bubbles already shown. The same press still falls through to the key
			// handling below, so it can also steer or drop a bomb.
			if(activeDialog==0) {
				activeDialog = -1;
				activeMessages.clear();
			}
			
			if(keycode==Keys.DPAD_RIGHT) {
				yogo.game.accelerate(1.0f);
			} else if(keycode==Keys.DPAD_LEFT) {
				yogo.game.accelerate(-1.0f);
			} else if(keycode==Keys.SPACE) {
				yogo.game.dropBomb();
			} else if(keycode==Keys.ESCAPE) {
				yogo.switchGamestate(yogo.ingame);
			}
			return true;
		}

		@Override
		public boolean keyUp(int keycode) {
			// Each release undoes its press (+1 then -1); leave() and enter() keep this balanced
			// for keys that are held or released while another screen has the input.
			if(keycode==Keys.DPAD_RIGHT) {
				yogo.game.accelerate(-1.0f);
			} else if(keycode==Keys.DPAD_LEFT) {
				yogo.game.accelerate(1.0f);
			}
			return true;
		}
	}
	
	Input myInput = new Input();
	
	/**
	 * Seconds since the current script started, so message start and end times are relative to it.
	 * update adds each frame's delta and sets it back to 0 when the outro begins.
	 */
	float ingameTime;
	
	static final Color yogoColor = new Color(0.7f,1.0f,0.7f,1.0f);
	static final Color ygtaColor = new Color(1.0f,0.7f,1.0f,1.0f);
	/**
	 * Scripts indexed by activeDialog: 0 is the intro, 1 the outro when the president survived, 2
	 * the outro when he was killed. update reads each entry's start and end seconds, and render
	 * reads its msg, color and left flag.
	 */
	static final DialogMessage[][] messages = {
		{new DialogMessage(1.0f, 4.0f, "LTD. YGTA, PREPARE THE BOMBS,\nKILL THEIR PRESIDENT!", yogoColor, true),
		new DialogMessage(4.5f, 7.0f, "YES SIR, CMDR. YOGO, SIR!", ygtaColor, false),
		new DialogMessage(8.5f, 11.0f, "SIR?", ygtaColor, false),
		new DialogMessage(11.5f, 14.0f, "YGTA?", yogoColor, true),
		new DialogMessage(14.5f, 18.0f, "SIR, IT SEEMS AS IF WE FORGOT\nTO FILL UP ON BOMBS ON THE HOMEWORLD", ygtaColor, false),
		new DialogMessage(18.0f, 21.0f, "ARE YOU KIDDING ME?", yogoColor, true),
		new DialogMessage(21.3f, 22.5f, "NO SIR!", ygtaColor, false),
		new DialogMessage(23.0f, 24.0f, "*SIGH*", yogoColor, true),
		new DialogMessage(24.5f, 27.0f, "OKAY, HOW MANY CAN I GET?", yogoColor, true),
		new DialogMessage(27.5f, 30.0f, "YOU GET ONLY ONE!", ygtaColor, false),
		new DialogMessage(30.5f, 33.0f, "I WANT THIS PLANET!", yogoColor, true),
		new DialogMessage(33.5f, 36.0f, "I WANT IT NOW!", yogoColor, true),
		new DialogMessage(36.5f, 39.0f, "THINK OF SOMETHING!", yogoColor, true),
		new DialogMessage(39.5f, 42.0f, "DO NOT DISAPPOINT ME!", yogoColor, true),
		new DialogMessage(43.0f, 46.0f, "YES SIR!", ygtaColor, false)},

		{new DialogMessage(1.0f, 4.0f, "SO, HAVE YOU DONE IT?\nIS THIS MY WORLD NOW?", yogoColor, true),
		new DialogMessage(4.5f, 6.0f, "I AM AFRAID, NO SIR.", ygtaColor, false),
		new DialogMessage(7.0f, 10.0f, "I TOLD YOU NOT TO DISAPPOINT ME.", yogoColor, true),
		new DialogMessage(10.5f, 13.0f, "YOU ARE DEMOTED", yogoColor, true),
		new DialogMessage(13.5f, 16.0f, "TO *DEAD PERSON*", yogoColor, true)},

		{new DialogMessage(1.0f, 4.0f, "SO, HAVE YOU DONE IT?\nIS THIS MY WORLD NOW?", yogoColor, true),
		new DialogMessage(4.5f, 6.0f, "SIR, YES SIR!", ygtaColor, false),
		new DialogMessage(7.0f, 10.0f, "AHA! YOU MAKE ME VERY PROUD.", yogoColor, true),
		new DialogMessage(10.5f, 13.0f, "ON TO THE NEXT WORLD THEN.", yogoColor, true),
		new DialogMessage(13.5f, 16.0f, "NOT TO THE HOMEWORLD, FIRST?", ygtaColor, false),
		new DialogMessage(17.0f, 19.0f, "WHY WOULD WE GO THERE?", yogoColor, true),
		new DialogMessage(20.0f, 23.0f, "JUST A THOUGHT, SIR.", ygtaColor, false)}
	};

	/**
	 * activeDialog is -1 when no script runs; currentEntry is the index of the next entry in that
	 * script not yet shown.
	 */
	int activeDialog, currentEntry;
	
	boolean outroActive;
	
	ArrayList<DialogMessage> activeMessages;
	
	@Override
	public void update() {
		yogo.game.update();
		if(!yogo.game.ufoAlive) {
			yogo.gameover.victory = false;
			yogo.gameover.gameoverMessage = "YOUR SPACE SHIP HAS BEEN DESTROYED IN THE BATTLE";
			yogo.switchGamestate(yogo.gameover);
		}
		
		// The outro waits until no bombs are left in stock and the bombs list is empty, so a bomb
		// still in the list can decide which outro plays.
		if(!outroActive && yogo.game.bombsLeft == 0 && yogo.game.bombs.size() == 0) {
			// Start outro dialogue
			outroActive = true;
			if(yogo.game.presidentAlive) {
				ingameTime = 0.0f;
				activeDialog = 1;
				currentEntry = 0;
			} else {
				ingameTime = 0.0f;
				activeDialog = 2;
				currentEntry = 0;
			}
		} else if(outroActive && activeDialog!=-1 && currentEntry == messages[activeDialog].length && activeMessages.size() == 0) {
			yogo.gameover.victory = !yogo.game.presidentAlive;
			yogo.gameover.gameoverMessage = yogo.game.presidentAlive ? "YOU COULD NOT DEFEAT THE HUMANS" : "YOU KILLED THE HUMAN PRESIDENT\nTHIS WORLD NOW BELONGS TO YOUR EMPIRE";
			yogo.switchGamestate(yogo.gameover);
		}
		
		ingameTime+=Gdx.graphics.getDeltaTime();
		if(activeDialog!=-1) {
			// A loop rather than an if, because one long frame can pass several start times. If
			// the intro clock jumps from 4.0 to 9.0, the 4.5 and 8.5 entries are both added in
			// that frame. The strict > means an entry appears only once its start has passed.
			while(activeDialog!=-1 && currentEntry<messages[activeDialog].length && ingameTime>messages[activeDialog][currentEntry].start) {
				activeMessages.add(messages[activeDialog][currentEntry]);
				// play() returns the id of the new sound instance, and the pitch is set on that
				// instance only.
				yogoVoice.setPitch(yogoVoice.play(), messages[activeDialog][currentEntry].left ? 1.0f : 1.4f);
				currentEntry++;
			}
		}
		// i advances only when nothing was removed, because remove shifts the next message into
		// slot i.
		for(int i = 0; i < activeMessages.size();) {
			if(ingameTime > activeMessages.get(i).end) {
				activeMessages.remove(i);
			} else {
				i++;
			}
		}
	}
	
	
	/**
	 * Restarts the intro script from its first entry and re-arms the outro check; it does not
	 * touch the game model.
	 */
	public void reset() {
		activeMessages.clear();

		ingameTime = 0.0f;
		activeDialog  = 0;
		currentEntry = 0;
		outroActive = false;

	}

	@Override
	public void render() {
		yogo.game.render();

		batch.setProjectionMatrix(yogo.camera.combined);
		batch.begin();
		// The font is shared through yogo, so its scale and color are set here before each use.
		yogo.font.setScale(1.0f);
		for(DialogMessage m : activeMessages) {
			BitmapFont.TextBounds b = yogo.font.getMultiLineBounds(m.msg);
			float px,py;
			if(m.left){
				// Treats ufoPosition as the ship's centre. With ufoPosition 300, a 64-wide texture
				// and 100-wide text, a left bubble starts at x=168 and a right bubble at x=332.
				px = yogo.game.ufoPosition - b.width - yogo.game.ufoTexture.getWidth()/2;				
			} else {
				px = yogo.game.ufoPosition + yogo.game.ufoTexture.getWidth()/2;				
			}
			py = yogo.game.ufoPosY + yogo.game.ufoTexture.getHeight()/4;
			
			batch.setColor(0.0f,0.0f,0.0f,0.7f);
			// The negative height draws the 70% black backdrop downward from py, which is where
			// the text's top is placed.
			batch.draw(yogo.raster, px, py, b.width, -b.height - 1.0f);

			yogo.font.setColor(m.color);
			yogo.font.drawMultiLine(batch, m.msg, px, py - yogo.font.getCapHeight()/2);
			
		}
		
		if(activeDialog == 0) {
			yogo.font.setScale(1.0f);
			String skipIntro = "PRESS ANY KEY TO SKIP INTRO";
			BitmapFont.TextBounds b = yogo.font.getBounds(skipIntro);
			yogo.font.setColor(0.0f, 0.0f, 0.0f, 1.0f);
			// Black copy one unit right and up, drawn before the white copy to give it a shadow.
			yogo.font.draw(batch, skipIntro, yogo.camera.viewportWidth / 2 - b.width / 2 + 1, 101.0f);
			yogo.font.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			yogo.font.draw(batch, skipIntro, yogo.camera.viewportWidth / 2 - b.width / 2, 100.0f);
		}

		batch.end();
	}
}
