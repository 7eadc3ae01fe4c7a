package de.jalteto.ld48.yogo;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;

/**
 * Starts the game as DesktopLauncher does for each test class, and acts on the game thread as a
 * player would; each test begins on the title menu.
 */
public abstract class GameRunner {
	static LwjglApplication app;
	static YOGO yogo;

	@BeforeClass
	public static void start() throws Exception {
		// libGDX 1.5.5 ships desktop natives for x86 and x86-64 only.
		Assume.assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64|x86|i386"));
		// LwjglGraphics calls a previous test class's Gdx.gl before its own context exists.
		Gdx.gl = null;
		DesktopLauncher.main(new String[0]);
		app = (LwjglApplication) Gdx.app;
		yogo = (YOGO) app.getApplicationListener();
		run(() -> {
		});
	}

	@AfterClass
	public static void stop() {
		if (app != null)
			app.stop();
	}

	@Before
	public void backToTitle() throws Exception {
		run(() -> yogo.switchGamestate(yogo.menu));
	}

	/** Runs c on the game thread between frames; fails if the game does not answer. */
	static <T> T get(Callable<T> c) throws Exception {
		Object[] result = new Object[2];
		CountDownLatch done = new CountDownLatch(1);
		app.postRunnable(() -> {
			try {
				result[0] = c.call();
			} catch (Throwable t) {
				result[1] = t;
			}
			done.countDown();
		});
		assertTrue("the game thread does not answer", done.await(20, TimeUnit.SECONDS));
		if (result[1] != null)
			throw new AssertionError(result[1]);
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	static void run(Runnable r) throws Exception {
		get(() -> {
			r.run();
			return null;
		});
	}

	static void hold(int key) throws Exception {
		run(() -> Gdx.input.getInputProcessor().keyDown(key));
	}

	static void release(int key) throws Exception {
		run(() -> Gdx.input.getInputProcessor().keyUp(key));
	}

	static void press(int... keys) throws Exception {
		for (int k : keys) {
			hold(k);
			release(k);
		}
	}

	/** Types the digits as the keyboard does: key down, the typed character, key up. */
	static void type(String digits) throws Exception {
		for (char c : digits.toCharArray())
			run(() -> {
				InputProcessor input = Gdx.input.getInputProcessor();
				input.keyDown(Keys.NUM_0 + c - '0');
				input.keyTyped(c);
				input.keyUp(Keys.NUM_0 + c - '0');
			});
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!get(condition)) {
			assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
