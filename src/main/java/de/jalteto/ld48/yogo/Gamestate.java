package de.jalteto.ld48.yogo;

/**
 * Base of the screens; YOGO.switchGamestate calls leave() on the old state and enter() on the new
 * one, and YOGO.render() calls update() then render() on the active state every frame.
 */
public abstract class Gamestate {
	YOGO yogo;

	Gamestate(YOGO yogo) {
		this.yogo = yogo;
	}

	public abstract void update();

	public abstract void render();

	public abstract void enter();

	public void leave() {
	}
}
