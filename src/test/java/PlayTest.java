/*
 * Opens level 1 from the menu and checks its board and starting values. Top enemies score, and an
 * obstacle costs a life and rebuilds the level. UP and DOWN move the player between y 60 and y
 * 110.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PlayTest {

	@Test
	public void enemiesScoreObstaclesCostALifeAndThePlayerChangesRows() throws Exception {
		Game.menu();
		Game.choose(2);
		assertEquals(2, Game.state());
		assertTrue(Game.is("showBoard"));
		assertNull(Game.get("timer"));
		assertEquals(0, Game.num("score"));
		assertEquals(15, Game.num("lives"));
		assertEquals(1, Game.num("level"));
		Game.action(Canvas.FIRE);
		assertFalse(Game.is("showBoard"));
		assertNotNull(Game.get("timer"));

		for (int i = 0; i < 5; i++) {
			// Frame 4 on all five top enemies makes them score. The first hit adds 30 and leaves
			// that enemy hidden at y 110.
			Game.topEnemyFrame(i, 4);
		}
		Game.await("a hit", () -> Game.num("score") != 0);
		assertEquals(30, Game.num("score"));
		boolean hidden = false;
		for (int i = 0; i < 5; i++) {
			Sprite enemy = Game.sprite("topEnemies", i);
			hidden |= enemy.getY() == 110 && !enemy.isVisible();
		}
		assertTrue(hidden);

		Sprite background = (Sprite) Game.get("bgSpriteA");
		// After a lost life the level is rebuilt: a new background sprite appears, play resumes,
		// and the score is back at 0 on level 1.
		Game.await("an obstacle", () -> Game.num("lives") == 14);
		Game.await("the level again", () -> Game.get("bgSpriteA") != background && Game.is("updateEnabled"));
		assertEquals(0, Game.num("score"));
		assertEquals(1, Game.num("level"));

		// The row change is seen once the player sprite stands at the new y and is visible again.
		Game.action(Canvas.UP);
		Game.await("the butterfly", () -> ((Sprite) Game.get("playerSprite")).getY() == 60
				&& ((Sprite) Game.get("playerSprite")).isVisible());
		Game.action(Canvas.DOWN);
		Game.await("the man", () -> ((Sprite) Game.get("playerSprite")).getY() == 110
				&& ((Sprite) Game.get("playerSprite")).isVisible());
	}
}
