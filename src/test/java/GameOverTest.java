import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GameOverTest {

	@Before
	public void toTheMenu() throws Exception {
		Game.menu();
	}

	@Test
	public void losingTheLastLifeStoresTheScoreAndReturnsToTheMenu() throws Exception {
		// Score 0 is stored as "000", not "0000".
		assertEquals("000", lastLifeLost(0));
		assertEquals(10, Game.state());
		// After game over the menu selects New Game (2).
		assertEquals(2, Game.num("menuSelection"));
		assertTrue(Game.is("menuFresh"));
	}

	@Test
	public void storedScoresAreZeroPadded() throws Exception {
		assertEquals("0150", lastLifeLost(150));
		assertEquals("1230", lastLifeLost(1230));
	}

	/** Plays a new game from the given score with one life left until the game is over; returns the stored score. */
	private static String lastLifeLost(int score) throws Exception {
		Game.newGame();
		// Calm enemies, so no hit changes the set score before it is stored.
		Game.calmEnemies();
		Game.set("score", score);
		Game.set("lives", 1);
		Game.await("game over", () -> Game.state() == 10);
		return (String) Game.records("HighScore").lastElement();
	}
}
