/*
 * Opens the menu mid-game with '#' and checks that play stops. The selection wraps between the
 * last entry, 7, and Continue, 1, in both directions. Continue then brings back the same
 * background sprite, level 1, lives and score.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class InGameMenuTest {

	@Test
	public void poundOpensTheMenuWithContinueWhichResumesTheSameGame() throws Exception {
		Game.menu();
		Game.newGame();
		Sprite background = (Sprite) Game.get("bgSpriteA");
		// Scrolling must have begun so that the game is known to be running before '#' interrupts
		// it.
		Game.await("scrolling", () -> background.getX() < 0);

		Game.key(Game.POUND);
		assertEquals(10, Game.state());
		assertNull(Game.get("timer"));
		int score = Game.num("score");
		int lives = Game.num("lives");
		while (Game.num("menuSelection") != 7) {
			Game.action(Canvas.DOWN);
		}
		// During a game, DOWN from 7 reaches Continue at 1, unlike the fresh menu, where it
		// reaches 2.
		Game.action(Canvas.DOWN);
		assertEquals(1, Game.num("menuSelection"));
		Game.action(Canvas.UP);
		assertEquals(7, Game.num("menuSelection"));
		Game.action(Canvas.DOWN);

		Game.resume();
		assertSame(background, Game.get("bgSpriteA"));
		assertEquals(1, Game.num("level"));
		assertEquals(lives, Game.num("lives"));
		assertEquals(score, Game.num("score"));
	}
}
