/*
 * Tests the main menu, which each test reaches fresh. It covers how the selection wraps and
 * follows the number keys, how entries 3 to 6 open and return, and how RecordStorage orders and
 * trims scores. A Graphics that records only drawn text and a VolumeControl that remembers its
 * level let the tests see what the canvas does.
 */
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VolumeControl;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest {

	@Before
	public void toTheMenu() throws Exception {
		Game.menu();
	}

	@Test
	public void selectionWrapsPastContinueAndFireOpensTheEntry() throws Exception {
		// From entry 2, UP wraps to 7 without reaching Continue at 1. Keys 2 and 8 move like UP
		// and DOWN, so 2 goes to 7, and 8 twice goes 7, 2, 3.
		while (Game.num("menuSelection") != 2) {
			Game.action(Canvas.DOWN);
		}
		Game.action(Canvas.UP);
		assertEquals(7, Game.num("menuSelection"));
		Game.action(Canvas.DOWN);
		assertEquals(2, Game.num("menuSelection"));
		Game.key(Canvas.KEY_NUM2);
		assertEquals(7, Game.num("menuSelection"));
		Game.key(Canvas.KEY_NUM8);
		Game.key(Canvas.KEY_NUM8);
		assertEquals(3, Game.num("menuSelection"));

		// Key 5 opens the selected entry like FIRE. The FIRE afterwards leaves screen 3 for the
		// menu.
		Game.key(Canvas.KEY_NUM5);
		assertEquals(3, Game.state());
		Game.action(Canvas.FIRE);
	}

	@Test
	public void helpAndAboutReturnToTheMenu() throws Exception {
		// Entry 3 closes with FIRE or '#', and entry 6 with key 5. Each returns to the menu state,
		// 10.
		Game.choose(3);
		assertEquals(3, Game.state());
		Game.action(Canvas.FIRE);
		assertEquals(10, Game.state());
		Game.choose(6);
		assertEquals(6, Game.state());
		Game.key(Canvas.KEY_NUM5);
		assertEquals(10, Game.state());
		Game.choose(3);
		Game.key(Game.POUND);
		assertEquals(10, Game.state());
	}

	@Test
	public void soundStepsTheVolumeOfBothPlayersAndSwitchesOff() throws Exception {
		// The fake controls replace the game's music and menu players, so the levels the game sets
		// can be read back.
		Volume music = new Volume();
		Volume menu = new Volume();
		Game.set("musicVolume", music);
		Game.set("menuVolume", menu);
		Game.choose(4);
		assertEquals(4, Game.state());

		// Each step is 20. At step 0 sound is off and both players are set to 0. One RIGHT
		// switches sound on at 20. Six more RIGHTs stop at step 5, which gives 100.
		while (Game.num("volumeLevel") > 0) {
			Game.action(Canvas.LEFT);
		}
		assertFalse(Game.is("soundOn"));
		assertEquals(0, music.level);
		assertEquals(0, menu.level);
		Game.action(Canvas.RIGHT);
		assertTrue(Game.is("soundOn"));
		assertEquals(20, music.level);
		for (int i = 0; i < 6; i++) {
			Game.action(Canvas.RIGHT);
		}
		assertEquals(5, Game.num("volumeLevel"));
		assertEquals(100, menu.level);

		Game.action(Canvas.FIRE);
		assertEquals(10, Game.state());
	}

	@Test
	public void highScoreShowsTheBestRecordOrNoRecords() throws Exception {
		Game.choose(5);
		assertEquals("No Records", drawnText());
		Game.action(Canvas.FIRE);

		RecordStorage store = new RecordStorage();
		store.open("HighScore");
		for (String score : new String[] {"0090", "1230", "000", "0990"}) {
			store.addRecord(score);
		}
		// getRecords puts the scores highest first, compared as numbers through RecordSorter, so
		// 000 comes last.
		assertEquals(Arrays.asList("1230", "0990", "0090", "000"), store.getRecords());
		store.close();
		Game.choose(5);
		assertEquals("1230", drawnText());
		Game.action(Canvas.FIRE);
	}

	@Test
	public void recordsKeepTheBestFiveSkippingZero() {
		// getRecords leaves out the record 0 but kept 000 above, and it keeps only the best five.
		// readAll returns every record in the order added. Of the seven scores added, 0 is
		// dropped, and 0010 falls sixth.
		RecordStorage store = new RecordStorage();
		store.open("Scores");
		for (String score : new String[] {"0040", "0", "0010"}) {
			store.addRecord(score);
		}
		assertEquals(Arrays.asList("0040", "0010"), store.getRecords());
		assertEquals(Arrays.asList("0040", "0", "0010"), store.readAll());
		for (String score : new String[] {"1500", "0300", "0070", "0990"}) {
			store.addRecord(score);
		}
		assertEquals(Arrays.asList("1500", "0990", "0300", "0070", "0040"), store.getRecords());
		store.close();
	}

	/** The text the current screen draws. */
	private static String drawnText() {
		// Paints the current screen into a Graphics that keeps only the text of drawString, so the
		// result is every drawn string joined in order.
		StringBuilder text = new StringBuilder();
		Game.canvas.paint(new Graphics() {
			public void drawString(String s, int x, int y, int anchor) {
				text.append(s);
			}

			public void drawImage(Image image, int x, int y, int anchor) {
			}

			public void setFont(Font font) {
			}

			public void setColor(int rgb) {
			}
		});
		return text.toString();
	}

	private static final class Volume implements VolumeControl {
		/**
		 * Starts at -1, so the level shows whether the game never set it.
		 */
		int level = -1;

		public int setLevel(int level) {
			this.level = level;
			return level;
		}

		public int getLevel() {
			return level;
		}

		public void setMute(boolean mute) {
		}

		public boolean isMuted() {
			return false;
		}
	}
}
