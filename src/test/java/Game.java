import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** Drives the suite as the host runs it: MicroEmulator started headless, once a JVM. */
final class Game {

	/**
	 * Same values as Canvas.KEY_STAR and Canvas.KEY_POUND, sent straight to keyPressed.
	 */
	static final int STAR = 42;
	static final int POUND = 35;

	interface Condition {
		boolean holds() throws Exception;
	}

	static LaneGameCanvas canvas;

	static void start() throws Exception {
		// The emulator starts once a JVM; later calls keep the canvas found the first time.
		if (canvas == null) {
			Headless.main(new String[] {"--usesystemclassloader", "--device", "device/phone.xml", "EMidlet"});
			awaitCanvas();
		}
	}

	/** Starts the MIDlet and waits for the main menu, leaving the story screen with FIRE or play with '#'. */
	static void menu() throws Exception {
		start();
		// State 2 is play, where '#' opens the menu.
		if (state() == 2) {
			key(POUND);
		}
		// State 11 is the story, 10 the menu.
		await("story or menu", () -> state() == 11 || state() == 10);
		if (state() == 11) {
			action(Canvas.FIRE);
		}
		await("menu", () -> state() == 10);
	}

	/** Ends the game from the menu's Exit, leaves the given saved game and starts the suite again, as its host does. */
	static void restart(String... saved) throws Exception {
		menu();
		choose(7);
		await("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof EMidlet));
		// The store is rewritten while the MIDlet is not running, so the next start reads these
		// values.
		RecordStorage.delete("GameName");
		RecordStorage store = new RecordStorage();
		store.open("GameName");
		for (String value : saved) {
			store.addRecord(value);
		}
		store.close();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(false);
		awaitCanvas();
		menu();
	}

	/** From the menu: moves the selection down to the entry and opens it. */
	static void choose(int entry) throws Exception {
		// The selection wraps, so any entry the menu offers at the moment is reached.
		while (num("menuSelection") != entry) {
			action(Canvas.DOWN);
		}
		action(Canvas.FIRE);
	}

	/** New Game from the menu, then FIRE past the level board. */
	static void newGame() throws Exception {
		choose(2);
		await("the board", () -> state() == 2 && is("showBoard"));
		action(Canvas.FIRE);
	}

	/** Continue from the menu; the game restores itself in its next paint. */
	static void resume() throws Exception {
		choose(1);
		await("play", () -> state() == 2 && get("timer") != null);
	}

	static Vector records(String name) {
		RecordStorage store = new RecordStorage();
		store.open(name);
		Vector all = store.readAll();
		store.close();
		return all;
	}

	/**
	 * Calls keyPressed on the test thread, not the emulator's event thread.
	 */
	static void key(int keyCode) {
		canvas.keyPressed(keyCode);
	}

	static void action(int gameAction) {
		// The device file decides which key code the game action maps to.
		key(canvas.getKeyCode(gameAction));
	}

	static int state() throws Exception {
		return num("gameState");
	}

	static Object get(String name) throws Exception {
		return field(name).get(canvas);
	}

	static int num(String name) throws Exception {
		return field(name).getInt(canvas);
	}

	static boolean is(String name) throws Exception {
		return field(name).getBoolean(canvas);
	}

	static void set(String name, Object value) throws Exception {
		field(name).set(canvas, value);
	}

	static Sprite sprite(String vector, int index) throws Exception {
		return (Sprite) ((Vector) get(vector)).elementAt(index);
	}

	/** Gives every enemy of the level frame 1, which leaves the score and the powers alone. */
	static void calmEnemies() throws Exception {
		String[] vectors = {"topEnemies", "topEnemiesAlt", "bottomEnemies", "bottomEnemiesAlt"};
		for (String vector : vectors) {
			for (int i = 0; i < ((Vector) get(vector)).size(); i++) {
				sprite(vector, i).setFrame(1);
			}
		}
	}

	/** Gives the top enemy (and its second animation sprite) a frame. */
	static void topEnemyFrame(int index, int frame) throws Exception {
		sprite("topEnemies", index).setFrame(frame);
		sprite("topEnemiesAlt", index).setFrame(frame);
	}

	/**
	 * Plays on to the next level, or to the win after level 10, setting the scroll count to the level's last scroll
	 * whenever the level (re)starts; returns whether the new level shows its board, which FIRE then dismisses.
	 */
	static boolean nextLevel() throws Exception {
		int next = num("level") + 1;
		// Ends on the next level, or on the menu (state 10) after the win, once updates run again.
		await("level " + next, () -> {
			if (num("level") == next || state() == 10) {
				return is("updateEnabled");
			}
			// Setting scrollCount to levelLength - 1 (99 for a length of 100) ends the level on
			// its next scroll; a restarted level is jumped again.
			if (is("updateEnabled") && num("scrollCount") < num("levelLength") - 1) {
				set("scrollCount", num("levelLength") - 1);
			}
			return false;
		});
		boolean board = is("showBoard");
		if (board) {
			action(Canvas.FIRE);
		}
		return board;
	}

	static void await(String what, Condition condition) throws Exception {
		// Polls every 5 ms for at most 30 s; the failed assert names what was awaited.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	private static void awaitCanvas() throws Exception {
		// A restart must give a new canvas, so the old one does not count; on the first start old
		// is null.
		LaneGameCanvas old = canvas;
		await("the canvas", () -> {
			Displayable current = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
			return current instanceof LaneGameCanvas && current != old;
		});
		canvas = (LaneGameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	private static Field field(String name) throws Exception {
		// Names must match fields declared on LaneGameCanvas itself; a renamed field throws
		// NoSuchFieldException.
		Field field = LaneGameCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
