/*
 * Simulates one round: newGame lays out the ground from a seed, accelerate and dropBomb take the
 * player's input, update advances the ship, falling bodies, homing missiles and explosions each
 * frame, and render draws them. Collisions run through move, which reports whether a body touched
 * the ground, something standing on it or the ship, and through hit, by which each growing
 * explosion reaches tanks, missiles, the president and the ship and can start further explosions.
 * Every list is walked backwards, so removing an entry never skips the next one.
 */
package de.jalteto.ld48.yogo;

import java.util.ArrayList;
import java.util.Random;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * The game world in the 640x480 view: fuel tanks, missiles and the president along the ground,
 * placed from the seed, and the ship above them with its single bomb.
 */
public class YogoGame {
	/**
	 * GROUND is both the height of the drawn strip and the y at or below which a body counts as
	 * landed; GRAVITY is in units per second squared.
	 */
	static final float GROUND = 20, GRAVITY = 300;
	/**
	 * With ufoAccel at 1 the speed settles where 400 equals 2 times the speed, at 200 units a
	 * second.
	 */
	static final float UFO_ACCEL = 400, UFO_DRAG = 2;
	/**
	 * Flying missiles keep MISSILE_SPEED; only their heading changes.
	 */
	static final float MISSILE_SPEED = 180, MISSILE_TURN = 2.5f;
	static final float DEBRIS_SPEED = 400;
	static final int DEBRIS_PIECES = 5;
	static final float EXPLOSION_TIME = 0.6f, EXPLOSION_GROW = 0.3f;

	/** Something that flies: position and velocity. */
	static class Body {
		float x, y, vx, vy;

		Body(float x, float y, float vx, float vy) {
			this.x = x;
			this.y = y;
			this.vx = vx;
			this.vy = vy;
		}
	}

	/** Its radius grows to size within EXPLOSION_GROW seconds; it is gone after EXPLOSION_TIME. */
	static class Explosion extends Circle {
		/**
		 * size is the final radius; age counts seconds since the explosion was made.
		 */
		float size, age;

		Explosion(float x, float y, float size) {
			super(x, y, 0);
			this.size = size;
		}
	}

	YOGO yogo;
	Texture ufoTexture;
	SpriteBatch batch;

	boolean showHUD;
	int seed;
	int bombsLeft;
	boolean ufoAlive, presidentAlive;
	/**
	 * ufoPosition and ufoPosY are the ship's centre; ufoAccel is the running sum of accelerate
	 * calls.
	 */
	float ufoPosition, ufoPosY, ufoSpeed, ufoAccel;
	/**
	 * Rebuilt from the centre and texture size in each update, so move and hit test against where
	 * the ship is now.
	 */
	Rectangle ufoBounds = new Rectangle();

	Rectangle president;
	ArrayList<Rectangle> tanks = new ArrayList<Rectangle>();
	ArrayList<Rectangle> missiles = new ArrayList<Rectangle>();
	ArrayList<Body> bombs = new ArrayList<Body>();
	ArrayList<Body> debris = new ArrayList<Body>();
	ArrayList<Body> flyingMissiles = new ArrayList<Body>();
	ArrayList<Explosion> explosions = new ArrayList<Explosion>();

	YogoGame(YOGO yogo) {
		this.yogo = yogo;
		ufoTexture = new Texture(Gdx.files.internal("data/ufo.png"));
		batch = new SpriteBatch();
		// Starts a random level at once, so the world is never empty.
		newGame(-1);
	}

	/** Builds the level of the seed, -1 for a random one, and starts the round. */
	void newGame(int seed) {
		// Random seeds fall in 0 to 999999; the seed is stored for the HUD and for replaying the
		// same level.
		if (seed == -1)
			seed = new Random().nextInt(1000000);
		this.seed = seed;
		Random random = new Random(seed);
		tanks.clear();
		missiles.clear();
		// One slot along the ground is the president's; the others hold a fuel tank or a missile.
		ArrayList<Float> slots = new ArrayList<Float>();
		// The first slot lies at 10 to 49 and each next one 30 to 89 further on, below 610; since
		// the first is always below 610 there is at least one slot, so nextInt below never gets
		// zero.
		for (float x = 10 + random.nextInt(40); x < 610; x += 30 + random.nextInt(60))
			slots.add(x);
		int presidentSlot = random.nextInt(slots.size());
		for (int i = 0; i < slots.size(); i++) {
			float x = slots.get(i);
			if (i == presidentSlot)
				president = new Rectangle(x, GROUND, 8, 20);
			else if (random.nextBoolean())
				tanks.add(new Rectangle(x, GROUND, 20, 30));
			else
				missiles.add(new Rectangle(x, GROUND, 6, 24));
		}
		bombs.clear();
		debris.clear();
		flyingMissiles.clear();
		explosions.clear();
		// One bomb per round; dropBomb refuses more.
		bombsLeft = 1;
		presidentAlive = true;
		ufoAlive = true;
		ufoPosition = 320;
		ufoPosY = 400;
		ufoSpeed = 0;
		ufoAccel = 0;
	}

	void accelerate(float direction) {
		// A later call with the opposite direction cancels an earlier one; update scales the sum
		// by UFO_ACCEL.
		ufoAccel += direction;
	}

	void dropBomb() {
		if (bombsLeft > 0 && ufoAlive) {
			bombsLeft--;
			// The bomb starts 2 units below the ship's bounds, so move does not count it as
			// touching the ship on its first step.
			bombs.add(new Body(ufoPosition, ufoPosY - ufoTexture.getHeight() / 2 - 2, 0, 0));
		}
	}

	void update() {
		float delta = Gdx.graphics.getDeltaTime();
		float halfWidth = ufoTexture.getWidth() / 2;
		// Drag grows with speed: with ufoAccel 0 at speed 200 the change is -400 units per second
		// squared, so the ship coasts to a stop.
		ufoSpeed += (ufoAccel * UFO_ACCEL - ufoSpeed * UFO_DRAG) * delta;
		ufoPosition += ufoSpeed * delta;
		// At either edge the ship is held inside and its speed dropped, so it does not keep
		// pushing against the wall.
		if (ufoPosition < halfWidth || ufoPosition > 640 - halfWidth) {
			ufoPosition = MathUtils.clamp(ufoPosition, halfWidth, 640 - halfWidth);
			ufoSpeed = 0;
		}
		ufoBounds.set(ufoPosition - halfWidth, ufoPosY - ufoTexture.getHeight() / 2,
				ufoTexture.getWidth(), ufoTexture.getHeight());

		// Bombs burst with size 40, debris with 15.
		fall(bombs, 40, delta);
		fall(debris, 15, delta);
		for (int i = flyingMissiles.size() - 1; i >= 0; i--) {
			Body m = flyingMissiles.get(i);
			// Turns towards the ship by at most MISSILE_TURN radians a second.
			float angle = MathUtils.atan2(m.vy, m.vx);
			float turn = MathUtils.atan2(ufoPosY - m.y, ufoPosition - m.x) - angle;
			// The raw difference lies in -2π to 2π; this wraps it into -π to π so the missile
			// turns the short way, e.g. 3π/2 becomes 9π/2 mod 2π = π/2, minus π gives -π/2.
			turn = (turn + 3 * MathUtils.PI) % MathUtils.PI2 - MathUtils.PI;
			angle += MathUtils.clamp(turn, -MISSILE_TURN * delta, MISSILE_TURN * delta);
			m.vx = MathUtils.cos(angle) * MISSILE_SPEED;
			m.vy = MathUtils.sin(angle) * MISSILE_SPEED;
			if (move(m, delta)) {
				flyingMissiles.remove(i);
				explode(m.x, m.y, 25);
			}
		}
		// Explosions added during this loop land past i, so they first grow and hit in the next
		// frame.
		for (int i = explosions.size() - 1; i >= 0; i--) {
			Explosion e = explosions.get(i);
			e.age += delta;
			if (e.age > EXPLOSION_TIME) {
				explosions.remove(i);
			} else {
				// A size 40 blast at age 0.15 has radius 20; from 0.3 seconds on it stays at full
				// size and keeps hitting until it is removed.
				e.radius = e.size * Math.min(1, e.age / EXPLOSION_GROW);
				hit(e);
			}
		}
	}

	/** Moves what falls in list; each explodes with the given size where it lands. */
	void fall(ArrayList<Body> list, float size, float delta) {
		for (int i = list.size() - 1; i >= 0; i--) {
			Body b = list.get(i);
			b.vy -= GRAVITY * delta;
			if (move(b, delta)) {
				list.remove(i);
				explode(b.x, b.y, size);
			}
		}
	}

	/** Moves b and tells whether it touches the ground, something standing on it or the ship. */
	boolean move(Body b, float delta) {
		b.x += b.vx * delta;
		b.y += b.vy * delta;
		// The president and the ship stop bodies only while alive; tanks and ground missiles stop
		// them until removed.
		if (b.y <= GROUND || presidentAlive && president.contains(b.x, b.y)
				|| ufoAlive && ufoBounds.contains(b.x, b.y))
			return true;
		for (Rectangle r : tanks)
			if (r.contains(b.x, b.y))
				return true;
		for (Rectangle r : missiles)
			if (r.contains(b.x, b.y))
				return true;
		return false;
	}

	void explode(float x, float y, float size) {
		explosions.add(new Explosion(x, y, size));
	}

	/**
	 * What an explosion reaches: fuel tanks explode and throw debris away from it, faster the
	 * closer it is; missiles on the ground take off; the president and the ship die.
	 */
	void hit(Circle c) {
		// Each thing is removed when first reached, so a blast that overlaps it over several
		// frames sets it off once.
		for (int i = tanks.size() - 1; i >= 0; i--) {
			Rectangle t = tanks.get(i);
			if (Intersector.overlaps(c, t)) {
				tanks.remove(i);
				float x = t.x + t.width / 2, y = t.y + t.height / 2;
				float angle = MathUtils.atan2(y - c.y, x - c.x);
				// Speed falls with the distance between blast centre and tank centre: 400 at 0,
				// 200 at 40.
				float speed = DEBRIS_SPEED * 40 / (40 + Vector2.len(x - c.x, y - c.y));
				for (int j = 0; j < DEBRIS_PIECES; j++) {
					// With 5 pieces j - 2 runs from -2 to 2, fanning the debris 0.15 radians
					// apart, ±0.3 around the direction away from the blast.
					float a = angle + (j - DEBRIS_PIECES / 2) * 0.15f;
					debris.add(new Body(x, y, MathUtils.cos(a) * speed, MathUtils.sin(a) * speed));
				}
				explode(x, y, 40);
			}
		}
		for (int i = missiles.size() - 1; i >= 0; i--) {
			Rectangle m = missiles.get(i);
			if (Intersector.overlaps(c, m)) {
				missiles.remove(i);
				// The ground missile is removed first, so the flying one leaves its top centre
				// straight up without striking its own rectangle.
				flyingMissiles.add(new Body(m.x + m.width / 2, m.y + m.height, 0, MISSILE_SPEED));
			}
		}
		if (presidentAlive && Intersector.overlaps(c, president))
			presidentAlive = false;
		if (ufoAlive && Intersector.overlaps(c, ufoBounds)) {
			ufoAlive = false;
			// The ship's own explosion can set off more things from the next frame on.
			explode(ufoPosition, ufoPosY, 40);
		}
	}

	/**
	 * Shapes are drawn first in one filled pass, then the sprite batch draws the ship and HUD over
	 * them, both through the camera of yogo.
	 */
	void render() {
		ShapeRenderer shape = yogo.shape;
		shape.setProjectionMatrix(yogo.camera.combined);
		shape.begin(ShapeRenderer.ShapeType.Filled);
		shape.setColor(0.2f, 0.45f, 0.1f, 1);
		shape.rect(0, 0, 640, GROUND);
		shape.setColor(0.85f, 0.3f, 0.1f, 1);
		for (Rectangle r : tanks)
			shape.rect(r.x, r.y, r.width, r.height);
		shape.setColor(0.85f, 0.85f, 0.85f, 1);
		for (Rectangle r : missiles)
			shape.rect(r.x, r.y, r.width, r.height);
		for (Body m : flyingMissiles)
			shape.rectLine(m.x, m.y, m.x - m.vx * 0.1f, m.y - m.vy * 0.1f, 5);
		if (presidentAlive) {
			shape.setColor(0.1f, 0.1f, 0.2f, 1);
			shape.rect(president.x, president.y, president.width, president.height);
			shape.setColor(1, 0.8f, 0.6f, 1);
			shape.circle(president.x + president.width / 2, president.y + president.height + 3, 4);
		}
		shape.setColor(0.2f, 0.2f, 0.2f, 1);
		for (Body b : bombs)
			shape.circle(b.x, b.y, 5);
		shape.setColor(0.4f, 0.3f, 0.2f, 1);
		for (Body d : debris)
			shape.rect(d.x - 2, d.y - 2, 4, 4);
		for (Explosion e : explosions) {
			// Green falls from 1 to 0 over the explosion's life, fading it from yellow to red.
			shape.setColor(1, 1 - e.age / EXPLOSION_TIME, 0, 1);
			shape.circle(e.x, e.y, e.radius);
		}
		shape.end();

		batch.setProjectionMatrix(yogo.camera.combined);
		batch.begin();
		if (ufoAlive)
			batch.draw(ufoTexture, ufoPosition - ufoTexture.getWidth() / 2,
					ufoPosY - ufoTexture.getHeight() / 2);
		if (showHUD) {
			yogo.font.setScale(1);
			yogo.font.setColor(1, 1, 1, 1);
			yogo.font.draw(batch, "BOMBS: " + bombsLeft + "   SEED: " + seed, 5, 475);
		}
		batch.end();
	}

	void dispose() {
		// Frees the texture and batch made in the constructor.
		ufoTexture.dispose();
		batch.dispose();
	}
}
