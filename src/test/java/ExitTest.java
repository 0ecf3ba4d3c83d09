/*
 * Exits through the in-game menu during level two, then checks that the MIDlet ends, its timer is
 * gone and its game thread finishes.
 */
import java.util.Arrays;

import org.microemu.MIDletBridge;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ExitTest {

	@Test
	public void exitSavesAGamePastLevelOneAndEndsTheMIDlet() throws Exception {
		Game.menu();
		Game.newGame();
		Game.nextLevel();
		Game.key(Game.POUND);
		// Entry 7 of the menu that '#' opens ends the MIDlet.
		Game.choose(7);
		Game.await("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof EMidlet));
		assertNull(Game.get("timer"));
		Game.await("the game thread to end", () -> !((Thread) Game.get("gameThread")).isAlive());
		// The save is the level reached, 2, then the lives and the saved score read back from the
		// ended canvas.
		assertEquals(Arrays.asList("2", String.valueOf(Game.num("lives")), String.valueOf(Game.num("savedScore"))),
				Game.records("GameName"));
	}
}
