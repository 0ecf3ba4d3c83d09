import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PowersTest {

	@Test
	public void aPowerItemLightsItsIconAndFireSmashesTheNextObstacle() throws Exception {
		Game.restart("6", "15", "100", "0", "0", "0");
		Game.resume();
		Game.calmEnemies();
		Game.topEnemyFrame(0, 9);
		Game.action(Canvas.UP);
		Game.await("power A", () -> Game.num("powCountA") == 1);
		assertEquals(1, ((Sprite) Game.get("powIconA")).getFrame());

		Game.action(Canvas.FIRE);
		assertTrue(Game.is("attackMid"));
		assertEquals(0, Game.num("powCountA"));
		Game.await("the smash", () -> Game.num("score") == 150 && !Game.sprite("obstaclesB", 0).isVisible());
		assertEquals(15, Game.num("lives"));
	}
}
