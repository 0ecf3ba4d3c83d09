/*
 * Pauses a running game with '*' and checks that the timer is dropped and the background stays put
 * for 400 ms. Then a second '*' brings back the timer and the scrolling.
 */
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PauseTest {

	@Test
	public void starPausesAndResumesTheGame() throws Exception {
		Game.menu();
		Game.newGame();
		Sprite background = (Sprite) Game.get("bgSpriteA");
		// The background must already have moved, so that an unchanged x after the pause shows it
		// is frozen and not just unstarted.
		Game.await("scrolling", () -> background.getX() < 0);

		Game.key(Game.STAR);
		assertTrue(Game.is("paused"));
		assertNull(Game.get("timer"));
		int x = background.getX();
		Thread.sleep(400);
		assertEquals(x, background.getX());

		Game.key(Game.STAR);
		assertFalse(Game.is("paused"));
		assertNotNull(Game.get("timer"));
		Game.await("scrolling again", () -> background.getX() != x);
	}
}
