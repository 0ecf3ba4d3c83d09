/*
 * Hides the canvas during level two and checks that the exit prompt appears with a three-record
 * save in GameName, and that answering '#' deletes the save, clears the prompt and resumes play
 * with a new timer.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ExitPromptTest {

	@Test
	public void noAtTheExitPromptDeletesTheSaveAndResumes() throws Exception {
		Game.menu();
		Game.newGame();
		Game.nextLevel();
		Game.canvas.hideNotify();
		assertTrue(Game.is("exitPrompt"));
		assertEquals(3, Game.records("GameName").size());

		Game.key(Game.POUND);
		assertTrue(Game.records("GameName").isEmpty());
		assertFalse(Game.is("exitPrompt"));
		assertTrue(Game.is("updateEnabled"));
		assertNotNull(Game.get("timer"));
	}
}
