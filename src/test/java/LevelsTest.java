/*
 * Plays levels 2 to 10 in turn, noting which open with a board and which have rain. It then plays
 * past level 10 to the win. At the win it checks that the final score is the latest HighScore
 * record and that entry 2 is selected on the menu.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LevelsTest {

	@Test
	public void tenLevelsWithBoardsAndRainEndInTheWin() throws Exception {
		Game.menu();
		Game.newGame();
		List<Integer> boards = new ArrayList<Integer>();
		List<Integer> rain = new ArrayList<Integer>();
		// nextLevel also reports whether the board was shown, and its FIRE dismisses that board
		// before the rain check.
		for (int level = 2; level <= 10; level++) {
			if (Game.nextLevel()) {
				boards.add(level);
			}
			if (Game.get("rainSpriteA") != null) {
				rain.add(level);
			}
		}
		assertEquals(Arrays.asList(2, 3, 6), boards);
		assertEquals(Arrays.asList(4, 7, 10), rain);

		Game.nextLevel();
		assertEquals(10, Game.state());
		assertEquals(Game.num("score"), Integer.parseInt((String) Game.records("HighScore").lastElement()));
		assertEquals(2, Game.num("menuSelection"));
	}
}
