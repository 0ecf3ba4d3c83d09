/*
 * Collects the game states seen from start-up until the story, expecting 8, 9 and then 11. Then
 * checks that '#' skips the story straight to the menu, 10.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LaunchTest {

	@Test
	public void logoSplashAndStoryLeadToTheMenu() throws Exception {
		Game.start();
		List<Integer> screens = new ArrayList<Integer>();
		Game.await("the story", () -> {
			// Adds a state only when it differs from the last one kept, so each screen is listed
			// once however often it is polled.
			if (screens.isEmpty() || screens.get(screens.size() - 1) != Game.state()) {
				screens.add(Game.state());
			}
			return Game.state() == 11;
		});
		assertEquals(Arrays.asList(8, 9, 11), screens);

		Game.key(Game.POUND);
		assertEquals(10, Game.state());
	}
}
