/*
 * Restores a level-8 save with no powers and checks that a single item leaves power A's icon unlit
 * and FIRE unable to attack, while a second item lights it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LevelEightPowersTest {

	@Test
	public void levelEightNeedsTwoItemsOfAKind() throws Exception {
		Game.restart("8", "15", "0", "0", "0", "0");
		Game.resume();
		Game.calmEnemies();
		// Frame 9 makes each of the first two top enemies an item for power A, which UP lets the
		// player collect in the top row.
		Game.topEnemyFrame(0, 9);
		Game.topEnemyFrame(1, 9);
		Game.action(Canvas.UP);
		Game.await("one item", () -> Game.num("powCountA") == 1);
		assertEquals(0, ((Sprite) Game.get("powIconA")).getFrame());
		Game.action(Canvas.FIRE);
		// With one item FIRE does nothing here, so the count stays at 1.
		assertFalse(Game.is("attacking"));
		assertEquals(1, Game.num("powCountA"));

		Game.await("two items", () -> Game.num("powCountA") == 2);
		assertEquals(1, ((Sprite) Game.get("powIconA")).getFrame());
	}
}
