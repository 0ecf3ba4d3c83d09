/*
 * Restores a six-record save and checks that Continue is preselected. It then checks that play
 * resumes with the saved level, lives, score and power counts. Hiding the canvas raises the exit
 * prompt with the save untouched, and '*' ends the MIDlet still leaving the save as it was.
 */
import java.util.Arrays;
import java.util.List;

import org.microemu.MIDletBridge;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SavedGameTest {

	@Test
	public void aHiddenGameIsSavedAndContinuedOnTheNextStart() throws Exception {
		List<String> saved = Arrays.asList("6", "9", "340", "1", "0", "2");
		Game.restart(saved.toArray(new String[0]));
		assertEquals(1, Game.num("menuSelection"));
		Game.resume();
		assertEquals(6, Game.num("level"));
		assertEquals(9, Game.num("lives"));
		assertEquals(340, Game.num("score"));
		// The fourth to sixth saved values are the counts of powers B, A and C.
		assertEquals(1, Game.num("powCountB"));
		assertEquals(0, Game.num("powCountA"));
		assertEquals(2, Game.num("powCountC"));

		Game.canvas.hideNotify();
		assertTrue(Game.is("exitPrompt"));
		assertNull(Game.get("timer"));
		assertEquals(saved, Game.records("GameName"));
		// '*' at the exit prompt ends the MIDlet without rewriting the save.
		Game.key(Game.STAR);
		Game.await("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof EMidlet));
		assertEquals(saved, Game.records("GameName"));
	}
}
