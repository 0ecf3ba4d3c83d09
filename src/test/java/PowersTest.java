/*
 * Restores level-6 saves to test power A. In the first, an item from a frame-9 top enemy lights
 * the icon, and FIRE spends it and smashes the next obstacle with no life lost. In the second, a
 * saved power A used in the top row starts an attack that ends on its own with no life lost.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PowersTest {

	@Test
	public void aPowerItemLightsItsIconAndFireSmashesTheNextObstacle() throws Exception {
		// Save order is level, lives, score, then the counts of powers B, A and C, so this starts
		// with 100 points and no powers.
		Game.restart("6", "15", "100", "0", "0", "0");
		Game.resume();
		Game.calmEnemies();
		Game.topEnemyFrame(0, 9);
		Game.action(Canvas.UP);
		Game.await("power A", () -> Game.num("powCountA") == 1);
		assertEquals(1, ((Sprite) Game.get("powIconA")).getFrame());

		Game.action(Canvas.FIRE);
		assertTrue(Game.is("attackTop"));
		assertEquals(0, Game.num("powCountA"));
		// The smash raises the score from 100 to 150 and hides the first obstaclesB sprite.
		Game.await("the smash", () -> Game.num("score") == 150 && !Game.sprite("obstaclesB", 0).isVisible());
		assertEquals(15, Game.num("lives"));
	}

	@Test
	public void theBirdsHoldEndsWithoutASmash() throws Exception {
		Game.restart("6", "15", "100", "0", "1", "0");
		Game.resume();
		Game.calmEnemies();
		Game.action(Canvas.UP);
		// Hiding obstacles again on every poll keeps any that become visible while waiting away
		// from the player. The helper always returns true, so only the other checks decide the
		// wait.
		Game.await("the butterfly", () -> hideObstacles() && ((Sprite) Game.get("playerSprite")).getY() == 60
				&& ((Sprite) Game.get("playerSprite")).isVisible());
		Game.action(Canvas.FIRE);
		assertTrue(Game.is("attackTop"));
		Game.await("the hold to end", () -> hideObstacles() && !Game.is("attacking"));
		assertFalse(Game.is("attackTop"));
		assertEquals(15, Game.num("lives"));
	}

	/** Hides every obstacle, so that the player touches none. */
	private static boolean hideObstacles() throws Exception {
		// obstaclesB is indexed by the same i, so it needs at least as many sprites as obstaclesA.
		for (int i = 0; i < ((Vector) Game.get("obstaclesA")).size(); i++) {
			Game.sprite("obstaclesA", i).setVisible(false);
			Game.sprite("obstaclesB", i).setVisible(false);
		}
		return true;
	}
}
