package de.jalteto.ld48.yogo;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class DesktopLauncher {
	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "YOGO";
		config.width = 640;
		config.height = 480;
		// EXIT ends the game loop; the process then ends with status 0, not System.exit(-1).
		config.forceExit = false;
		new LwjglApplication(new YOGO(), config);
	}
}
