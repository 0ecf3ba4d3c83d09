/*
 * Runs a three-row side-scrolling game on a MIDP GameCanvas, together with its logo, splash,
 * story, menu, help, sound, high-score and about screens, all selected by the integer gameState.
 * Three entry points share the fields. run() loops on its own thread and, in play state 2, does
 * one step of row transitions, background wrapping, respawning and collision handling per pending
 * tick. paint() draws each state and, when tickReady is set, scrolls every sprite 30 pixels left,
 * while keyPressed() changes state, moves the player between rows and fires power attacks. A level
 * is built by clearSprites() followed by initLevel(), whose lane arrangers share three lanes
 * between obstacles and enemies; progress goes to the "GameName" record store and finished games
 * add a zero-padded score to "HighScore".
 */
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The <code>LaneGameCanvas</code> class is a subclass of <code>GameCanvas</code>.
 * This class handles the display and controls of the game.
 * The Canvas moves and shifts through different levels of the game and shows the player in action.
 */
public final class LaneGameCanvas extends GameCanvas implements Runnable {

    /**
     * Small font
     */
    private Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Bold font
     */
    private Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    /**
     * The image Object of the Player character.
     */
    private Image manImage;
    /**
     * The image Object of the Player character in Fish form.
     */
    private Image fishImage;
    /**
     * The image Object of the Player character in Butterfly form.
     */
    private Image butterflyImage;
    /**
     * The image Object of the Player character in Elephant form.
     */
    private Image elephantImage;
    /**
     * The image Object of the Player character in Frog form.
     */
    private Image frogImage;
    /**
     * The image Object of the Player character in Bird form.
     */
    private Image birdImage;

    /**
     * Labels of the main menu entries
     */
    private String[] menuItems = {"Continue", "New Game", "Help", "Sound", "High Score", "About", "Exit"};

    /**
     * The main MIDlet.
     */
    private EMidlet midlet;
    /**
     * Thread running this canvas.
     */
    Thread gameThread;
    /**
     * Boolean for when game is running.
     */
    private boolean running;
    /**
     * Boolean for when update method is running.
     */
    private boolean updateEnabled;
    /**
     * Boolean for when the menu is opened without a game in progress.
     */
    private boolean menuFresh;
    /**
     * Boolean for when sound is active.
     */
    private boolean soundOn;
    /**
     * Boolean for when game is paused.
     */
    private boolean paused;
    /**
     * Boolean for when there is an exit alert.
     */
    private boolean exitPrompt;
    /**
     * Boolean for when images are loaded.
     */
    private boolean imagesLoaded;
    /**
     * integer for top menu
     */
    private int menuTop;
    /**
     * integer for menu spacing
     */
    private int menuSpacing;
    /**
     * integer for menu being selected
     */
    private int menuSelection;
    /**
     * integer for state of game canvas
     */
    private int gameState;
    /**
     * integer for ticks of game time
     */
    int tickReady = 0;
    /**
     * integer for level the player is on
     */
    int level = 1;
    /**
     * Array for boolean for when Obstacle A shall collide with player.
     */
    private boolean[] obstacleHitA = {false, false};
    /**
     * Array for boolean for when Obstacle B shall collide with player.
     */
    private boolean[] obstacleHitB = {false, false};
    /**
     * The level length
     */
    private int levelLength = 5;
    /**
     * integer for sound volume level
     */
    private int volumeLevel = 5;
    /**
     * integer that controls the game update time
     */
    int pendingTicks = 0;
    /**
     * An object used to control the volume of the game sounds
     */
    private VolumeControl musicVolume;
    /**
     * An object used to control the volume of menu sounds
     */
    private VolumeControl menuVolume;
    /**
     * Timer that drives the game ticks.
     */
    private Timer timer;
    /**
     * Created afresh on each startTimer() call as a CounterTask built from this canvas and run
     * every 100 ms by timer; stopTimer() cancels the Timer, which discards its scheduled task, and
     * drops the reference so the next start builds both again.
     */
    private TimerTask timerTask;

    /**
     * The game Sound
     */
    private Player gameMusic;
    /**
     * The menu Sound
     */
    private Player menuMusic;
    /**
     * Record store used to save games and high scores.
     */
    private RecordStorage store;

    /**
     * An object used to hold the saved data being recalled from the recordstore
     */
    private Vector savedData;
    /**
     * An object used to hold the saved high scores being recalled from the recordstore
     */
    private Vector highScores;

    /**
     * Sprite for the background screen A.
     */
    private Sprite bgSpriteA;
    /**
     * Sprite for the background screen B.
     */
    private Sprite bgSpriteB;
    /**
     * Sprite for top enemy A.
     */
    private Sprite topEnemyA;
    /**
     * Sprites for Obstacle A.
     */
    private Sprite obstacleSpriteA;
    /**
     * Sprite for bottom enemy A.
     */
    private Sprite bottomEnemyA;

    /**
     * Sprites for Obstacle B.
     */
    private Sprite obstacleSpriteB;
    /**
     * Power icon A.
     */
    private Sprite powIconA;
    /**
     * Power icon B.
     */
    private Sprite powIconB;
    /**
     * Power icon C.
     */
    private Sprite powIconC;
    /**
     * The sprite of the player character.
     */
    private Sprite playerSprite;
    /**
     * The sprite of the transition animation of the player character.
     */
    private Sprite transitionSprite;
    /**
     * Sprite for the background rain.
     */
    private Sprite rainSpriteB;
    /**
     * Sprite for the background rain.
     */
    private Sprite rainSpriteA;
    /**
     * The sprite for the Cursor Object during the Menu
     */
    private Sprite cursorSprite;
    /**
     * Sprite for top enemy B.
     */
    private Sprite topEnemyB;
    /**
     * Sprite for bottom enemy B.
     */
    private Sprite bottomEnemyB;
    /**
     * Sprite for the ground background screen.
     */
    private Sprite groundSpriteA;
    /**
     * Sprite for the ground background screen.
     */
    private Sprite groundSpriteB;

    /**
     * integer for the number of enemies in each set
     */
    private int rowCount = 5;
    /**
     * integer for obstacle count
     */
    private int obstacleCount = 2;
    /**
     * integer for the player X position
     */
    private int butterflyX = 10;
    /**
     * integer for the player X position
     */
    private int manX = 10;
    /**
     * integer for the player X position
     */
    private int fishX = 10;
    /**
     * integer for the player top row Y position
     */
    private int topY = 60;
    /**
     * integer for the player center row Y position
     */
    private int groundY = 110;
    /**
     * integer for the player bottom row Y position
     */
    private int bottomY = 192;
    /**
     * integer for the player jump step
     */
    private int jumpStep = 10;
    /**
     * integer for the player transition speed
     */
    private int transitionStep = 35;
    /**
     * integer for the offset of the second obstacle row
     */
    private int offsetStep = 30;
    /**
     * integer for the background scroll speed
     */
    private int scrollSpeed = 30;
    /**
     * integer for the score
     */
    private int score = 0;
    /**
     * integer for saving the score
     */
    private int savedScore = 0;
    /**
     * integer for the lives left
     */
    private int lives = 15;
    /**
     * integer count for scrolling movement of the Canvas screen
     */
    private int scrollCount = 0;
    /**
     * integer count for hold delay timer
     */
    int holdTimer = 0;
    /**
     * integer for power count B
     */
    private int powCountB;
    /**
     * integer for power count A
     */
    private int powCountA;
    /**
     * integer for power count C
     */
    private int powCountC;
    /**
     * integer for the result of the bonus roll
     */
    private int hitRoll;
    /**
     * integer for the player enemy row
     */
    private int rowIndex;
    /**
     * integer for the previous lane
     */
    private int lastLane;
    /**
     * integer for the previous lane A
     */
    private int lastLaneA;

    /**
     * integer for the action animation timer
     */
    int actionTicks;
    /**
     * integer for the frame count number
     */
    private int frameRange;
    /**
     * integer for the top frame value
     */
    private int topFrame;
    /**
     * integer for the bottom frame value
     */
    private int bottomFrame;
    /**
     * integer for breaking down frames
     */
    int animFrame = 0;

    /**
     * lane A X position 1
     */
    private int laneX0 = getWidth();
    /**
     * lane A X position 2
     */
    private int laneX1 = 3 * getWidth() / 2;
    /**
     * lane A X position 3
     */
    private int laneX2 = 2 * getWidth() - 50;
    /**
     * lane B X position 1
     */
    private int laneXB0 = getWidth() * 2;
    /**
     * lane B X position 2
     */
    private int laneXB1 = 5 * getWidth() / 2;
    /**
     * lane B X position 3
     */
    private int laneXB2 = 3 * getWidth() - 50;

    /**
     * 1st level A object Y position
     */
    private int rowY0;
    /**
     * 2nd level A object Y position
     */
    private int rowY1;
    /**
     * 3rd level A object Y position
     */
    private int rowY2;
    /**
     * 1st level B object Y position
     */
    private int rowYAlt0;
    /**
     * 2nd level B object Y position
     */
    private int rowYAlt1;
    /**
     * 3rd level B object Y position
     */
    private int rowYAlt2;
    /**
     * top level object Y position
     */
    private int topRowY;
    /**
     * ground level A object Y position
     */
    private int groundRowY;
    /**
     * bottom level B object Y position
     */
    private int bottomRowY;

    /**
     * level A object X positions
     */
    private int[] laneXA;
    /**
     * level A object Y positions
     */
    private int[] laneYA;
    /**
     * level A object alternative Y positions
     */
    private int[] laneYAAlt;
    /**
     * level B object X positions
     */
    private int[] laneXBRow;
    /**
     * level B object Y positions
     */
    private int[] laneYBRow;
    /**
     * level B object alternative Y positions
     */
    private int[] laneYBRowAlt;

    /**
     * level A obstacle object start position
     */
    private int[] startXA0;
    /**
     * level A obstacle object start position
     */
    private int[] startYA0;
    /**
     * level A obstacle object start position
     */
    private int[] startYA1;
    /**
     * level B obstacle object start position
     */
    private int[] startXB0;
    /**
     * level B obstacle object start position
     */
    private int[] startYB0;
    /**
     * level B obstacle object start position
     */
    private int[] startYB1;
    /**
     * level A enemy objects start position
     */
    private int[] enemyXA;
    /**
     * level A enemy objects row Y position
     */
    private int[] enemyYA;
    /**
     * level B enemy objects start position
     */
    private int[] enemyXB;
    /**
     * level B enemy objects row Y position
     */
    private int[] enemyYB;
    /**
     * level A obstacle objects X position
     */
    private int[] obsXA;
    /**
     * level A obstacle objects row Y position
     */
    private int[] obsYA;
    /**
     * level B obstacle objects X position
     */
    private int[] obsXB;
    /**
     * level B obstacle objects row Y position
     */
    private int[] obsYB;

    /**
     * random lanes for level A
     */
    private int randomLane;
    /**
     * random lanes for level B
     */
    private int randomLaneB;

    /**
     * bobcount next value
     */
    private int bobCounter;

    /**
     * Container for the top enemies A.
     */
    private Vector topEnemies;
    /**
     * Container for the obstacles A.
     */
    private Vector obstaclesA;
    /**
     * Container for the bottom enemies A.
     */
    private Vector bottomEnemies;
    /**
     * Container for the obstacles B.
     */
    private Vector obstaclesB;

    /**
     * Container for the top enemies B.
     */
    private Vector topEnemiesAlt;
    /**
     * Container for the bottom enemies B.
     */
    private Vector bottomEnemiesAlt;

    /**
     * Whether a power attack is active
     */
    private boolean attacking;
    /**
     * An object used to Store level storyboard in the game
     */
    private boolean showBoard;
    /**
     * Whether the lost life message is shown
     */
    private boolean lostLife;
    /**
     * An object used to Store level completion in the game
     */
    private boolean levelComplete;
    /**
     * Whether the player is moving up
     */
    private boolean transitionUp;
    /**
     * Whether the player is moving down
     */
    private boolean transitionDown;
    /**
     * Whether the player is diving to the center row
     */
    private boolean transitionDive;
    /**
     * An object used to Store player input delay in the game
     */
    private boolean inputReady;
    /**
     * Whether the elephant attack on the ground row is active
     */
    private boolean attackGround;
    /**
     * An object used to the game result
     */
    private boolean gameWon;
    /**
     * Whether the frog attack on the bottom row is active
     */
    private boolean attackBottom;
    /**
     * Whether the bird attack on the top row is active
     */
    private boolean attackTop;
    /**
     * Random To generate Random Values when player hits enemy
     */
    private Random random;


    /**
     * LaneGameCanvas Constructor
     *
     * @param midlet This an instance of the main Midlet class.
     */
    public LaneGameCanvas(EMidlet midlet) {
        // Passing false keeps key events flowing to keyPressed() rather than suppressing them for
        // getKeyStates(), which the input handling below depends on. Field initialisers have
        // already run at this point, so the lane X values were computed from getWidth() before
        // full-screen mode is switched on further down.
        super(false);

        // Both enemy row sets start as the three player rows, y 60 (top), 110 (ground) and 192
        // (bottom), so enemies line up with the player on each row.
        rowY0 = topY;
        rowY1 = groundY;
        rowY2 = bottomY;

        rowYAlt0 = topY;
        rowYAlt1 = groundY;
        rowYAlt2 = bottomY;
        // Obstacles use their own heights: topRowY 0, groundRowY 100 (ten above the ground row)
        // and bottomRowY 192. Collision handling in run() compares an obstacle's Y with exactly
        // these values to decide whether an active power attack applies, so changing one here
        // changes which obstacles can be destroyed.
        topRowY = 0;

        groundRowY = groundY - 10;
        bottomRowY = bottomY;

        // Five enemy slots for the A set on levels 1 and 2. Every lane X lies at or past the right
        // edge: with a 240-pixel width laneX0 is 240, laneX1 360 and laneX2 430, so sprites scroll
        // in from off screen. arrangeTopLanes() rewrites slots 2 to 4 to the three lanes and slots
        // 0 and 1 to the two lanes the obstacle leaves free.
        laneXA = new int[]{laneX0, laneX1, laneX2, laneX0, laneX0};
        // Slots 0 and 1 sit on the top row and 2 to 4 on the ground row; laneYAAlt shifts every
        // slot one row down and is the set used on level 2, where the player moves between ground
        // and bottom.
        laneYA = new int[]{rowY0, rowY0, rowY1, rowY1, rowY1};
        laneYAAlt = new int[]{rowY1, rowY1, rowY2, rowY2, rowY2};

        // The B lanes lie one screen width further right than the A lanes (480, 600 and 670 at a
        // 240 width), so the second set arrives a screen later; when respawned in run() they are
        // shifted back by one width.
        laneXBRow = new int[]{laneXB0, laneXB1, laneXB2, laneXB0, laneXB0};
        // For the B set the row order is reversed: slots 0 and 1 on the ground row and 2 to 4 on
        // the top row, with the Alt array again one row lower.
        laneYBRow = new int[]{rowYAlt1, rowYAlt1, rowYAlt0, rowYAlt0, rowYAlt0};
        laneYBRowAlt = new int[]{rowYAlt2, rowYAlt2, rowYAlt1, rowYAlt1, rowYAlt1};

        // One-element start positions for the single obstacle of each set on levels 1 and 2; the
        // lane arrangers overwrite element 0 with the lane they picked, and startYA1 and startYB1
        // are the heights used on level 2.
        startXA0 = new int[]{laneX0};
        startYA0 = new int[]{topRowY};
        startYA1 = new int[]{groundRowY};

        startXB0 = new int[]{laneXB0};
        startYB0 = new int[]{groundRowY};
        startYB1 = new int[]{bottomRowY};

        // Seven-slot layouts used from level 3, where rowCount is 7: slots 0 to 3 are filled in
        // pairs by the lane arrangers around the two obstacles, and slots 4 to 6 take the three
        // lanes in order. enemyYA puts two enemies on the top row, two on the ground and three on
        // the bottom; enemyYB moves one of the bottom three up to the ground.
        enemyXA = new int[]{laneX0, laneX1, laneX2, laneX0, laneX0, laneX1, laneX2};
        enemyYA = new int[]{rowY0, rowY0, rowY1, rowY1, rowY2, rowY2, rowY2};

        enemyXB = new int[]{laneX0, laneX1, laneX2, laneX0, laneX0, laneX0, laneX0};
        enemyYB = new int[]{rowY0, rowY0, rowY1, rowY1, rowY1, rowY2, rowY2};

        // Two obstacle slots per set from level 3; for set A the first sits at the top obstacle
        // height and the second at the ground height, and the arrangers replace the X values each
        // time they run.
        obsXA = new int[]{laneX0, laneX1};
        obsYA = new int[]{topRowY, groundRowY};

        obsXB = new int[]{laneX0, laneX1};
        // The first B obstacle sits at 0 + 60 - 30 = 30, between the top and ground heights;
        // initLevel() moves it to 0 on level 3 and back to 30 on other levels. At y 30 it matches
        // none of the three heights run() tests for attacks.
        obsYB = new int[]{topRowY + topY - offsetStep, bottomRowY};

        bobCounter = 0;

        this.midlet = midlet;
        setFullScreenMode(true);
        store = new RecordStorage();
        highScores = new Vector();
        // The Graphics object returned here is not kept; drawing goes through paint(Graphics) and
        // drawHud().
        getGraphics();


        running = true;
        menuFresh = true;
        updateEnabled = true;
        soundOn = true;
        paused = false;
        exitPrompt = false;
        attacking = false;
        lostLife = false;
        levelComplete = false;
        transitionUp = false;
        gameWon = false;
        transitionDown = false;
        attackGround = false;
        attackBottom = false;
        attackTop = false;
        inputReady = true;
        showBoard = false;
        // Play begins on the logo screen: run() sleeps a second in state 8, moves to the splash
        // screen (9), sleeps another second and moves to the story screen (11), from which FIRE or
        // # opens the menu (10).
        gameState = 8;
        // Menu rows are drawn menuSpacing pixels apart starting a third of the way down, for
        // example from y 106 on a 320-pixel screen, with item i at 106 + 25 i.
        menuTop = getHeight() / 3;
        menuSpacing = 25;
        //handle sound
        try {
            // The cursor is cut into four frames; in the menu state run() advances it every 100 ms
            // and hides it on frame 3, and each up or down key resets it to frame 0 and shows it
            // again.
            Image cursor = Image.createImage("/pink.png");
            cursorSprite = new Sprite(cursor, cursor.getWidth() / 4, cursor.getHeight());
            cursorSprite.setPosition(getWidth() / 2 - 30, 0);

            // A loop count of -1 makes the game music repeat until stopped. Both players are only
            // realized here; start() and stop() are called later by the music helpers and the menu
            // paint.
            gameMusic = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/bg.mid"), "audio/midi");
            gameMusic.realize();
            gameMusic.setLoopCount(-1);

            menuMusic = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/menu.mid"), "audio/midi");
            menuMusic.realize();

            // Any saved game is read into savedData and the store is then deleted, so the save is
            // consumed at start-up; hideNotify() and quitGame() write a fresh one.
            store.open("GameName");
            savedData = store.readAll();
            RecordStorage.delete("GameName");
            store.close();

            // MMAPI volume runs from 0 to 100 and volumeLevel from 0 to 5, so each step is worth
            // 20 and the starting level 5 gives 100; the sound screen in keyPressed() uses the
            // same scaling.
            musicVolume = (VolumeControl) gameMusic.getControl("VolumeControl");
            musicVolume.setLevel(volumeLevel * 20);
            menuVolume = (VolumeControl) menuMusic.getControl("VolumeControl");
            menuVolume.setLevel(volumeLevel * 20);


            // Records are read by position, matching the write order in hideNotify() and
            // quitGame(): 0 is the level, 1 the lives and 2 the score saved at the start of that
            // level. The power counts in records 3 to 5 are restored later, when Continue is
            // chosen.
            if (savedData != null && savedData.size() > 0) {
                level = Integer.parseInt(String.valueOf(savedData.elementAt(0)));
                lives = Integer.parseInt(String.valueOf(savedData.elementAt(1)));
                savedScore = Integer.parseInt(String.valueOf(savedData.elementAt(2)));

            }
            // menuSelection is 1-based and equals the state the menu will open: 1 selects Continue
            // when a save exists, otherwise 2 selects New Game.
            if (savedData.size() > 0) {

                menuSelection = 1;
            } else {

                menuSelection = 2;
            }


        } catch (MediaException me) {
            // A MediaException turns sound off for the session; because every step shares one try
            // block, any exception also skips the steps after it, including reading the save.
            soundOn = false;
            me.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * This method is called every time a level starts new game play.
     * Method sets the background image for each level. It also sets up the Sprites for
     * each level and places all of them on the screen. It also starts the timer.
     */
    private void initLevel() {

        // All of the build runs in one try block, so an exception at any step ends the build at
        // that point and is only printed.
        try {

            // clearSprites() stops the timer and drops the previous level's sprites and vectors
            // before new ones are made; callers also clear first, and a second call is harmless
            // because it only nulls fields and empties vectors that are set.
            clearSprites();
            Image transition, enemyTop, enemyBottom;
            transition = Image.createImage("/pink.png");
            enemyTop = Image.createImage("/big.png");
            enemyBottom = Image.createImage("/small.png");
            Image bgImage, groundBgImage;

            // Backgrounds come in three sets by level, 1 to 4, 5 to 8, and 9 and above, chosen the
            // same way for the fast-scrolling layer and the slow ground layer.
            if (level < 5) {
                bgImage = Image.createImage("/bg12.png");
            } else if (level > 4 && level < 9) {
                bgImage = Image.createImage("/bg21.png");

            } else {
                bgImage = Image.createImage("/bg31.png");

            }

            if (level < 5) {
                groundBgImage = Image.createImage("/bg11.png");
            } else if (level > 4 && level < 9) {
                groundBgImage = Image.createImage("/bg22.png");

            } else {
                groundBgImage = Image.createImage("/bg32.png");

            }


            // Level-scoped flags are cleared so that a rebuild after a lost life or a level change
            // starts with no transition, prompt, message or attack in progress.
            lostLife = false;
            transitionUp = false;
            transitionDive = false;
            transitionDown = false;
            exitPrompt = false;
            levelComplete = false;

            // Only level 3 lifts the first B obstacle to the top obstacle height (0); other levels
            // keep it at 30. The array element is shared, so this must be set before the obstacles
            // are placed below.
            if (level == 3) {
                obsYB[0] = topRowY;
            } else {
                obsYB[0] = topRowY + topY - offsetStep;
            }

            // Power counts go back to zero on every build, including a rebuild after a lost life;
            // paint() state 1 restores saved counts after its call to initLevel() when continuing
            // above level 5.
            inputReady = true; //allow keyboard input during gameplay
            scrollCount = 0;
            attacking = false;
            paused = false;
            powCountB = 0;
            powCountA = 0;
            powCountC = 0;
            animFrame = 0;
            actionTicks = 0;
            bobCounter = 0;
            tickReady = 0;

            // Character images are decoded once per canvas; imagesLoaded is set even when a load
            // throws, so a failed image is not tried again on later levels.
            if (!imagesLoaded) {

                try {
                    manImage = Image.createImage("/man.png");
                    fishImage = Image.createImage("/fish.png");
                    butterflyImage = Image.createImage("/butterfly.png");
                    birdImage = Image.createImage("/bird.png");
                    elephantImage = Image.createImage("/elephant.png");
                    frogImage = Image.createImage("/frog.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                imagesLoaded = true;
            }

            //reinitialize scroll count
            scrollCount = 0;

            // Fresh vectors hold this level's sprites; clearSprites() has already emptied and
            // dropped the previous ones.
            topEnemies = new Vector();
            obstaclesA = new Vector();

            bottomEnemies = new Vector();
            obstaclesB = new Vector();

            topEnemiesAlt = new Vector();
            bottomEnemiesAlt = new Vector();

            // A new Random is made on each build, and the lane arrangers below need it, so it must
            // exist before they run.
            random = new Random();

            // Order matters: on levels 1 and 2 arrangeBottomLanes() reads the randomLane just
            // picked by arrangeTopLanes() to steer its own pick, and from level 3 both calls share
            // randomLane, lastLane and lastLaneA.
            arrangeTopLanes();
            arrangeBottomLanes();

            // Every scrolling sprite moves this many pixels per tick in paint(); the ground wrap
            // in run() also uses the value.
            scrollSpeed = 30;

            //check for level and set up lanes and obstacles
            if (level < 3) {
                // rowCount must match the slot arrays for the level: 5 for laneXA and laneXBRow on
                // levels 1 and 2, and 7 for enemyXA and enemyXB from level 3. An obstacleCount of
                // 2 relies on the two-element obstacle position and hit-flag arrays.
                obstacleCount = 1;
                rowCount = 5;

            } else if (level >= 3) {
                //add extra enemies per row
                obstacleCount = 2;
                rowCount = 7;

            }

            // The same image is used twice, side by side, so that when one copy scrolls fully off
            // the left, run() places it one width to the right of the other and the scroll looks
            // continuous.
            bgSpriteA = new Sprite(bgImage);
            bgSpriteB = new Sprite(bgImage);

            //set up background
            bgSpriteA.setPosition(0, 0);
            bgSpriteB.setPosition(getWidth(), 0);

            //set up player attributes
            playerSprite = new Sprite(manImage, manImage.getWidth() / 4, manImage.getHeight());
            // The player starts as the man image, four frames wide, at x 10 on the ground row;
            // paint() advances its frame every tick.
            playerSprite.setPosition(manX, groundY);

            //set up transition sprite
            transitionSprite = new Sprite(transition, transition.getWidth() / 4, transition.getHeight());
            // The transition sprite is shown in place of the player while it changes rows; it
            // stays hidden until keyPressed() starts a move, and run() hides it again on its
            // fourth frame (frame 3).
            transitionSprite.setVisible(false);

            //set up ground background
            groundSpriteA = new Sprite(groundBgImage);
            groundSpriteB = new Sprite(groundBgImage);
            groundSpriteA.setPosition(0, 0);
            groundSpriteB.setPosition(getWidth(), 0);

            //check for level and set up rain
            if (level == 4 || level == 7 || level == 10) {
                //set up rain
                rainSpriteA = new Sprite(Image.createImage("/rain.png"));
                // Rain exists only on levels 4, 7 and 10; run(), paint() and drawHud() test the
                // same levels before touching the rain sprites, which are null on other levels.
                rainSpriteB = new Sprite(Image.createImage("/rain.png"));
                rainSpriteA.setPosition(0, 0);
                rainSpriteB.setPosition(getWidth(), 0);

            }
            //check for level and set up obstacles
            for (int i = 0; i < obstacleCount; i++) {

                // Hit flags are reset per slot so the first contact with each new obstacle is
                // counted again.
                obstacleHitA[i] = false;
                obstacleHitB[i] = false;

                // Each level picks its obstacle images and frame counts; a width divided by 3
                // gives three frames, used by hitObstacle() for its breaking animation (frames 1
                // and 2). obstacleSpriteA and obstacleSpriteB end up holding the last obstacle
                // created, which paint() animates on level 2.
                if (level == 1) {
                    Image obs1 = Image.createImage("/obs/obs0.png");
                    Image obs2 = Image.createImage("/obs/obs1.png");

                    obstacleSpriteA = new Sprite(obs1, obs1.getWidth() / 3, obs1.getHeight());
                    obstacleSpriteB = new Sprite(obs2, obs2.getWidth(), obs2.getHeight());

                }

                if (level == 2) {
                    Image obs1 = Image.createImage("/obs/obs3.png");
                    Image obs2 = Image.createImage("/obs/obs2.png");

                    obstacleSpriteA = new Sprite(obs1, obs1.getWidth() / 3, obs1.getHeight());
                    obstacleSpriteB = new Sprite(obs2, obs2.getWidth() / 2, obs2.getHeight());

                }

                // On level 3 the image index is i for set A and i + i for set B: slot 0 uses obs0
                // for both sets, slot 1 uses obs1 and obs2.
                if (level == 3) {
                    Image obs1 = Image.createImage("/obs/obs" + i + ".png");
                    Image obs2 = Image.createImage("/obs/obs" + (i + i) + ".png");

                    //set up animated obstacle first row
                    if (i == 0) {
                        obstacleSpriteA = new Sprite(obs1, obs1.getWidth() / 3, obs1.getHeight());
                    } else {
                        //set up static obstacles
                        obstacleSpriteA = new Sprite(obs1, obs1.getWidth(), obs1.getHeight());
                    }

                    //set up animated obstacle second row
                    if (i == 0) {
                        obstacleSpriteB = new Sprite(obs2, obs2.getWidth() / 3, obs2.getHeight());
                    } else {
                        obstacleSpriteB = new Sprite(obs2, obs2.getWidth() / 2, obs2.getHeight());
                    }

                }

                // Level 4: slot 0 uses obs0 and obs4, slot 1 uses obs1 and obs2 (1 + 1).
                if (level == 4) {

                    if (i == 1) {
                        Image obs1 = Image.createImage("/obs/obs" + i + ".png");
                        Image obs2 = Image.createImage("/obs/obs" + (i + i) + ".png");
                        obstacleSpriteA = new Sprite(obs1, obs1.getWidth(), obs1.getHeight());
                        obstacleSpriteB = new Sprite(obs2, obs2.getWidth() / 2, obs2.getHeight());
                    } else {
                        Image obs1 = Image.createImage("/obs/obs" + i + ".png");
                        Image obs2 = Image.createImage("/obs/obs" + (i + 4) + ".png");
                        obstacleSpriteA = new Sprite(obs1, obs1.getWidth() / 3, obs1.getHeight());
                        obstacleSpriteB = new Sprite(obs2, obs2.getWidth() / 3, obs2.getHeight());
                    }

                }


                // From level 5: slot 0 uses obs0 and obs4, slot 1 uses obs3 and obs5, all three
                // frames wide.
                if (level > 4) {

                    if (i == 1) {
                        Image obs1 = Image.createImage("/obs/obs" + (i + 2) + ".png");
                        Image obs2 = Image.createImage("/obs/obs" + (i + 4) + ".png");
                        obstacleSpriteA = new Sprite(obs1, obs1.getWidth() / 3, obs1.getHeight());
                        obstacleSpriteB = new Sprite(obs2, obs2.getWidth() / 3, obs2.getHeight());
                    } else {
                        Image obs1 = Image.createImage("/obs/obs" + i + ".png");
                        Image obs2 = Image.createImage("/obs/obs" + (i + 4) + ".png");
                        obstacleSpriteA = new Sprite(obs1, obs1.getWidth() / 3, obs1.getHeight());
                        obstacleSpriteB = new Sprite(obs2, obs2.getWidth() / 3, obs2.getHeight());
                    }
                }

                // Placement follows the same level rules as the respawn code in run(), but B
                // positions are not shifted back a width here, so the first B obstacle of a level
                // starts a screen further right than the ones respawned later.
                if (level == 1) {
                    obstacleSpriteA.setPosition(startXA0[i], startYA0[i]);
                    obstacleSpriteB.setPosition(startXB0[i], startYB0[i]);
                }

                if (level == 2) {
                    obstacleSpriteA.setPosition(startXA0[i], startYA1[i]);
                    obstacleSpriteB.setPosition(startXB0[i], startYB1[i]);

                }

                if (level >= 3) {
                    obstacleSpriteA.setPosition(obsXA[i], obsYA[i]);
                    obstacleSpriteB.setPosition(obsXB[i], obsYB[i]);

                }
                obstaclesA.addElement(obstacleSpriteA);
                obstaclesB.addElement(obstacleSpriteB);

            }

            // Four enemy sprites are made per slot: a primary and an Alt sprite for each set. The
            // Alt sprites swap the two images, and drawHud() paints either all primaries or all
            // Alts depending on animFrame. Every frame size comes from big.png cut into 13 frames,
            // numbered 0 to 12.
            for (int i = 0; i < rowCount; i++) {

                topEnemyA = new Sprite(enemyTop, enemyTop.getWidth() / 13, enemyTop.getHeight());
                bottomEnemyA = new Sprite(enemyBottom, enemyTop.getWidth() / 13, enemyTop.getHeight());

                topEnemyB = new Sprite(enemyBottom, enemyTop.getWidth() / 13, enemyTop.getHeight());
                bottomEnemyB = new Sprite(enemyTop, enemyTop.getWidth() / 13, enemyTop.getHeight());

                // set random frame value
                pickEnemyFrames(i);

                // Primary and Alt sprites of a set share one frame, which is what hitEnemy()
                // scores on.
                topEnemyA.setFrame(topFrame);
                bottomEnemyA.setFrame(bottomFrame);
                topEnemyB.setFrame(topFrame);
                bottomEnemyB.setFrame(bottomFrame);
                //set frame and add sprite to vector
                if (level == 1) {
                    // Level 1 keeps enemies on the top and ground rows and level 2 on the ground
                    // and bottom rows (the Alt heights), matching the rows the player can reach on
                    // each of those levels.
                    topEnemyA.setPosition(laneXA[i], laneYA[i]);
                    bottomEnemyA.setPosition(laneXBRow[i], laneYBRow[i]);

                    topEnemyB.setPosition(laneXA[i], laneYA[i]);
                    bottomEnemyB.setPosition(laneXBRow[i], laneYBRow[i]);


                }

                if (level == 2) {
                    topEnemyA.setPosition(laneXA[i], laneYAAlt[i]);
                    bottomEnemyA.setPosition(laneXBRow[i], laneYBRowAlt[i]);
                    topEnemyB.setPosition(laneXA[i], laneYAAlt[i]);
                    bottomEnemyB.setPosition(laneXBRow[i], laneYBRowAlt[i]);

                }

                // From level 3 every slot uses the seven-slot layout, which covers all three rows.
                if (level >= 3) {
                    topEnemyA.setPosition(enemyXA[i], enemyYA[i]);
                    bottomEnemyA.setPosition(enemyXB[i], enemyYB[i]);
                    topEnemyB.setPosition(enemyXA[i], enemyYA[i]);
                    bottomEnemyB.setPosition(enemyXB[i], enemyYB[i]);

                }

                topEnemies.addElement(topEnemyA);
                bottomEnemies.addElement(bottomEnemyA);

                topEnemiesAlt.addElement(topEnemyB);
                bottomEnemiesAlt.addElement(bottomEnemyB);

            }

            // Power icons exist only above level 5, the same levels where pickEnemyFrames() can
            // pick frames 9 to 12. Each icon has two frames, 1 marking a usable power and 0 none,
            // and they are spaced one icon width apart along the bottom edge; with a 20-pixel icon
            // they sit at x 10, 30 and 50.
            if (level > 5) {

                Image power1 = Image.createImage("/pow0.png");
                Image power2 = Image.createImage("/pow1.png");
                Image power3 = Image.createImage("/pow2.png");
                //handle icons
                powIconA = new Sprite(power1, power1.getWidth() / 2, power1.getHeight());
                powIconB = new Sprite(power2, power2.getWidth() / 2, power2.getHeight());
                powIconC = new Sprite(power3, power3.getWidth() / 2, power3.getHeight());

                powIconA.setPosition(powIconA.getWidth() / 2, getHeight() - powIconA.getHeight());
                powIconB.setPosition(3 * powIconA.getWidth() / 2, getHeight() - powIconA.getHeight());
                powIconC.setPosition(5 * powIconA.getWidth() / 2, getHeight() - powIconA.getHeight());

                powIconA.setFrame(0);
                powIconB.setFrame(0);
                powIconC.setFrame(0);

            }
            //determine level length
            if (level == 3 || level == 5 || level == 7 || level == 8 || level == 10) {
                // scrollCount counts background wraps, so a level ends after 25 wraps on levels 3,
                // 5, 7, 8 and 10 and after 20 on the others.
                levelLength = 25;
            } else {
                levelLength = 20;
            }

            // While a storyboard is shown the timer stays off, so nothing scrolls; FIRE or 5 in
            // keyPressed() hides the board and starts the timer.
            if (!showBoard) {
                startTimer();
            }

            // updateEnabled gates both the state 2 logic in run() and the scene drawing in
            // paint(); it is switched on only once the build has finished.
            updateEnabled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method picks random frames for the enemies of the given slot.
     * Depending on the level of gameplay it applies different logic to determine
     * which kind of enemy or power item appears.
     */
    private void pickEnemyFrames(int enemyRow) {

        try {
            // Results go into the fields topFrame and bottomFrame, which callers read straight
            // after the call. Math.abs of nextInt() % n lies between 0 and n - 1, since the
            // remainder lies between -(n - 1) and n - 1, so levels 1 to 4 give frames 0 to 7.
            if (level < 5) {
                frameRange = 8;
                topFrame = Math.abs(random.nextInt() % frameRange);
                bottomFrame = Math.abs(random.nextInt() % frameRange);

            } else if (level == 5) {

                // On level 5, slots 0, 3 and 6 may also get frame 8, which hitEnemy() scores as
                // minus 10.
                if (enemyRow % 3 == 0) {
                    frameRange = 9;
                } else {
                    frameRange = 8;
                }
                topFrame = Math.abs(random.nextInt() % frameRange);
                bottomFrame = Math.abs(random.nextInt() % frameRange);


            } else if (level > 5) {

                // Above level 5, rand1 and rand2 each pick one slot between 0 and rowCount - 1
                // that receives frame 12 on level 7 or level 10 respectively.
                frameRange = 9;
                int rand1 = Math.abs(random.nextInt() % rowCount);
                int rand2 = Math.abs(random.nextInt() % rowCount);

                // Slots 2 and 5 carry a power frame on top, 9, 10, 11 or 12. Outside levels 7 and
                // 10 a 12 becomes 11, so frame 12, which wipes all power counts, only appears on
                // those two levels.
                if (enemyRow == 5 || enemyRow == 2) {

                    topFrame = Math.abs(random.nextInt() % 4) + 9;
                    bottomFrame = Math.abs(random.nextInt() % frameRange);

                    if (topFrame == 12 && (level != 7 && level != 10)) {
                        topFrame--;
                    }

                } else {

                    // A slot equal to its level's random pick gets frame 12 on top; every other
                    // slot falls back to an ordinary frame from 0 to 8. For example, on level 7
                    // with rand1 = 4, slot 4 becomes frame 12.
                    if (enemyRow == rand1 && level == 7) {
                        topFrame = 12;
                        bottomFrame = Math.abs(random.nextInt() % frameRange);
                    } else if (enemyRow == rand2 && level == 10) {
                        topFrame = 12;
                        bottomFrame = Math.abs(random.nextInt() % frameRange);
                    } else {
                        frameRange = 9;
                        topFrame = Math.abs(random.nextInt() % frameRange);
                        bottomFrame = Math.abs(random.nextInt() % frameRange);

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This method sets up the lanes of the top enemies and obstacles A in the game.
     * Depending on the level of gameplay it applies different logic to determine
     * which enemy appears on which lane and row in the game.
     */
    private void arrangeTopLanes() {

        // On levels 1 and 2 one obstacle and two enemies share the three lanes of a column: the
        // obstacle takes randomLane and enemy slots 0 and 1 take the other two, so no lane is used
        // twice.
        if (level < 3) {

            //level top enemies once at a time
            if (randomLaneB == 2) {
                // When the bottom set last used lane 2, the top set picks lane 1 or 2, which keeps
                // the top obstacle out of lane 0 in that case.
                randomLane = Math.abs(random.nextInt() % 2) + 1;
            } else {
                randomLane = Math.abs(random.nextInt() % 3);
            }

            // Slots 2 to 4 go back to lanes 0, 1 and 2 in order on every call.
            laneXA[2] = laneX0;
            laneXA[3] = laneX1;
            laneXA[4] = laneX2;

            // Worked case randomLane = 1: the obstacle's start X becomes laneX1, slot 1 gets
            // laneX2 and slot 0 gets laneX0.
            if (randomLane == 0) {
                startXA0[randomLane] = laneX0;

                laneXA[randomLane] = laneX1;
                laneXA[randomLane + 1] = laneX2;

            } else if (randomLane == 1) {
                startXA0[randomLane - 1] = laneX1;

                laneXA[randomLane] = laneX2;
                laneXA[randomLane - 1] = laneX0;

            } else if (randomLane == 2) {
                startXA0[randomLane - 2] = laneX2;

                laneXA[randomLane - 2] = laneX0;
                laneXA[randomLane - 1] = laneX1;

            }
        } else if (level >= 3) {

            // From level 3 the same idea runs twice, once per obstacle: pass 0 fills enemy slots 0
            // and 1 and obstacle 0, pass 1 fills slots 2 and 3 and obstacle 1 (rowIndex2 = i +
            // rowIndex gives 0 then 2). lastLaneA carries pass 0's lane into the next call, where
            // lane 2 steers the first pick to 1 or 2.
            if (lastLaneA == 2) {
                randomLane = Math.abs(random.nextInt() % 2) + 1;
            } else {
                randomLane = Math.abs(random.nextInt() % 3);
            }

            enemyXA[4] = laneX0;
            enemyXA[5] = laneX1;
            enemyXA[6] = laneX2;

            for (int i = 0; i < 2; i++) {

                if (i == 0) {
                    rowIndex = 0;
                    lastLaneA = randomLane;
                } else {
                    rowIndex = 1;
                    // On pass 1 randomLane still equals the lastLane stored by pass 0, so this
                    // branch runs every time and moves the second obstacle to another lane: 0
                    // becomes 1 or 2, 2 becomes 0 or 1, and 1 becomes 0 or 2 depending on
                    // randomLaneB.
                    if (randomLane == lastLane) {
                        if (randomLane == 0) {
                            randomLane = Math.abs(random.nextInt() % 2) + 1;

                        } else if (randomLane == 1) {
                            if (randomLaneB == 0) {
                                randomLane--;
                            } else {
                                randomLane++;
                            }

                        } else {
                            randomLane = Math.abs(random.nextInt() % 2);
                        }

                    }

                }
                // lastLane is read on the next pass and is shared with arrangeBottomLanes().
                lastLane = randomLane;

                //level top enemies 2 at a time arrangement
                int rowIndex2 = i + rowIndex;
                int rowIndex3 = i + 1 + rowIndex;

                // Each lane choice puts the obstacle in that lane and the enemy pair in the other
                // two; for lane 2 the pair gets laneX1 then laneX0.
                if (randomLane == 0) {

                    enemyXA[rowIndex2] = laneX1;
                    enemyXA[rowIndex3] = laneX2;

                    obsXA[i] = laneX0;

                } else if (randomLane == 1) {

                    enemyXA[rowIndex2] = laneX0;
                    enemyXA[rowIndex3] = laneX2;

                    obsXA[i] = laneX1;

                } else if (randomLane == 2) {

                    enemyXA[rowIndex2] = laneX1;
                    enemyXA[rowIndex3] = laneX0;

                    obsXA[i] = laneX2;

                }

            }

        }
    }

    /**
     * This method sets up the lanes of the bottom enemies and obstacles B in the game.
     * Depending on the level of gameplay it applies different logic to determine
     * which enemy appears on which lane and row in the game.
     */
    private void arrangeBottomLanes() {
        // Same scheme as arrangeTopLanes() on the B lanes, one screen further right. On levels 1
        // and 2 the bottom lane lives in randomLaneB and is limited to 1 or 2 when the top
        // obstacle is in lane 2.
        if (level < 3) {

            //level bottom enemies arrangement for level one and two
            if (randomLane == 2) {
                randomLaneB = Math.abs(random.nextInt() % 2) + 1;
            } else {
                randomLaneB = Math.abs(random.nextInt() % 3);
            }

            laneXBRow[2] = laneXB0;
            laneXBRow[3] = laneXB1;
            laneXBRow[4] = laneXB2;

            // Worked case randomLaneB = 1: the obstacle starts at laneXB1, slot 1 gets laneXB0 and
            // slot 0 gets laneXB2.
            if (randomLaneB == 0) {
                startXB0[randomLaneB] = laneXB0;

                laneXBRow[randomLaneB] = laneXB1;
                laneXBRow[randomLaneB + 1] = laneXB2;

            } else if (randomLaneB == 1) {
                startXB0[randomLaneB - 1] = laneXB1;

                laneXBRow[randomLaneB] = laneXB0;
                laneXBRow[randomLaneB - 1] = laneXB2;

            } else if (randomLaneB == 2) {
                startXB0[randomLaneB - 2] = laneXB2;

                laneXBRow[randomLaneB - 2] = laneXB0;
                laneXBRow[randomLaneB - 1] = laneXB1;

            }
        } else if (level >= 3) {

            // From level 3 this reuses randomLane, lastLane and lastLaneA from the top
            // arrangement, so each call overwrites values the other reads next. randomLaneB is not
            // assigned on this path and keeps whatever value it last had, 0 if levels 1 and 2
            // never set it.
            if (lastLaneA == 2) {
                randomLane = Math.abs(random.nextInt() % 2) + 1;
            } else {
                randomLane = Math.abs(random.nextInt() % 3);
            }

            enemyXB[4] = laneXB0;
            enemyXB[5] = laneXB1;
            enemyXB[6] = laneXB2;

            for (int i = 0; i < 2; i++) {

                if (i == 0) {
                    rowIndex = 0;
                    lastLaneA = randomLane;
                } else {
                    rowIndex = 1;
                    if (randomLane == lastLane) {
                        if (randomLane == 0) {
                            randomLane = Math.abs(random.nextInt() % 2) + 1;

                        } else if (randomLane == 1) {
                            if (randomLaneB == 0) {
                                randomLane--;
                            } else {
                                randomLane++;
                            }

                        } else {
                            randomLane = Math.abs(random.nextInt() % 2);
                        }

                    }

                }
                lastLane = randomLane;

                //level bottom enemies 2 at a time arrangement
                int rowIndex2 = i + rowIndex;
                int rowIndex3 = i + 1 + rowIndex;

                // As for the top set, the obstacle takes the chosen lane and the enemy pair takes
                // the other two.
                if (randomLane == 0) {

                    enemyXB[rowIndex2] = laneXB1;
                    enemyXB[rowIndex3] = laneXB2;

                    obsXB[i] = laneXB0;

                } else if (randomLane == 1) {

                    enemyXB[rowIndex2] = laneXB0;
                    enemyXB[rowIndex3] = laneXB2;

                    obsXB[i] = laneXB1;

                } else if (randomLane == 2) {

                    enemyXB[rowIndex2] = laneXB1;
                    enemyXB[rowIndex3] = laneXB0;

                    obsXB[i] = laneXB2;

                }

            }

        }
    }

    /**
     * This method starts the game sound during gameplay and when gameplay is resumed.
     */
    private void startGameMusic() {
        // Sound calls are skipped while soundOn is false, which the sound screen sets at volume 0
        // and the constructor sets when the players fail. Player.start() resumes from the point
        // where stop() left off; errors are only printed.
        if (running && soundOn) {

            try {

                if (gameMusic != null) {
                    gameMusic.start();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * This method stops the menu sound.
     */
    private void stopMenuMusic() {
        // Called on every play tick from run() and when play starts from the menu; stopping a
        // player that is already stopped has no effect.
        if (running && soundOn) {

            try {

                if (menuMusic != null) {
                    menuMusic.stop();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * This method stops the game sound.
     */
    private void stopGameMusic() {
        // Used when pausing, opening the menu or the exit prompt and from the menu paint, so the
        // game track can later resume from the same point through startGameMusic().
        if (running && soundOn) {

            try {

                if (gameMusic != null) {
                    gameMusic.stop();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Game loop: updates the state of the current screen and repaints it.
     */
    public final void run() {
        // Runs on gameThread until quitGame() clears running. Each pass handles the current state
        // and then requests a repaint; states 2 and 11 do not sleep, so the loop spins and does
        // real work only when a tick is pending.
        while (running) {

            try {
                switch (gameState) {

                    case 2: {

                        // pendingTicks is only read and cleared in this class; one pass of game
                        // logic runs per batch, since the count is set back to 0 rather than
                        // decremented.
                        if (pendingTicks > 0) {

                            if (updateEnabled) {

                                // Menu music is stopped on every tick of play, which covers
                                // entering play from any screen.
                                stopMenuMusic();
                                //set up rain animation
                                if (level == 4 || level == 7 || level == 10) {
                                    // Rain wrap: a rain sprite more than one width off the left is
                                    // placed one width to the right of the other; at width 240 a
                                    // sprite at x -250 moves to the other's x + 240. Both rain
                                    // sprites are created together, so the null test on
                                    // rainSpriteA covers both.
                                    if (rainSpriteA != null && rainSpriteA.getX() < -getWidth()) {
                                        rainSpriteA.setPosition(rainSpriteB.getX() + getWidth(), rainSpriteA.getY());

                                    }
                                    if (rainSpriteA != null && rainSpriteB.getX() < -getWidth()) {
                                        rainSpriteB.setPosition(rainSpriteA.getX() + getWidth(), rainSpriteB.getY());

                                    }

                                }

                                //when player is moving up
                                if (transitionUp) {

                                    // A move advances on action ticks: each step shifts the
                                    // transition sprite 35 pixels and advances one frame, and
                                    // after three steps (frame 3, 105 pixels) the move ends.
                                    // actionTicks is reset after each step, so steps happen only
                                    // as often as it is raised again.
                                    if (actionTicks > 0) {

                                        transitionSprite.move(0, -transitionStep);
                                        transitionSprite.nextFrame();
                                        actionTicks = 0;

                                        if (transitionSprite.getFrame() == 3) {

                                            transitionUp = false;
                                            transitionSprite.setVisible(false);

                                        }
                                    }

                                    // The player's new row is set directly rather than taken from
                                    // the transition sprite: on most levels moving up ends on the
                                    // top row as the butterfly, while on level 2, where up is
                                    // allowed only from the bottom row, it ends on the ground row
                                    // as the man.
                                    if (level != 2) {

                                        if (!transitionSprite.isVisible() && !transitionUp) {

                                            playerSprite.setImage(butterflyImage, butterflyImage.getWidth() / 2, butterflyImage.getHeight());
                                            playerSprite.setPosition(butterflyX, topY);
                                            playerSprite.setVisible(true);

                                        }

                                    } else {
                                        if (!transitionSprite.isVisible() && !transitionUp) {

                                            playerSprite.setImage(manImage, manImage.getWidth() / 4, manImage.getHeight());
                                            playerSprite.setPosition(manX, groundY);
                                            playerSprite.setVisible(true);

                                        }

                                    }

                                }
                                // when player is diving down
                                else if (transitionDown) {

                                    // Moving down mirrors moving up: from level 2 the player ends
                                    // on the bottom row as the fish, and on level 1, where down is
                                    // allowed only from the top row, it ends on the ground as the
                                    // man.
                                    if (actionTicks > 0) {

                                        transitionSprite.move(0, transitionStep);
                                        transitionSprite.nextFrame();
                                        actionTicks = 0;

                                        if (transitionSprite.getFrame() == 3) {

                                            transitionDown = false;
                                            transitionSprite.setVisible(false);

                                        }
                                    }

                                    if (level > 1) {

                                        if (!transitionSprite.isVisible() && !transitionDown) {

                                            playerSprite.setImage(fishImage, fishImage.getWidth() / 2, fishImage.getHeight());
                                            playerSprite.setPosition(fishX, bottomY);
                                            playerSprite.setVisible(true);

                                        }
                                    } else {
                                        if (!transitionSprite.isVisible() && !transitionDown) {

                                            playerSprite.setImage(manImage, manImage.getWidth() / 4, manImage.getHeight());
                                            playerSprite.setPosition(manX, groundY);
                                            playerSprite.setVisible(true);

                                        }
                                    }

                                }
                                // when player is diving back to the center row
                                else if (transitionDive) {

                                    // The dive direction follows the player's Y, which stays at
                                    // the starting row while the player is hidden: from the bottom
                                    // row the sprite moves up, from the top row it moves down.
                                    if (actionTicks > 0) {

                                        if (playerSprite.getY() > groundY) {
                                            transitionSprite.move(0, -transitionStep);
                                        } else {

                                            transitionSprite.move(0, transitionStep);

                                        }

                                        transitionSprite.nextFrame();
                                        actionTicks = 0;

                                        if (transitionSprite.getFrame() == 3) {

                                            transitionDive = false;
                                            transitionSprite.setVisible(false);

                                        }
                                    }

                                    // Only levels above 2 finish a dive, matching keyPressed(),
                                    // which only starts one there.
                                    if (level > 2) {

                                        if (!transitionSprite.isVisible() && !transitionDive) {

                                            playerSprite.setImage(manImage, manImage.getWidth() / 4, manImage.getHeight());
                                            playerSprite.setPosition(manX, groundY);
                                            playerSprite.setVisible(true);

                                        }

                                    }

                                }

                                // The slow ground layer moves 1 pixel per tick in paint(); once a
                                // copy is more than a width off the left it restarts at width
                                // minus scrollSpeed, for example 240 - 30 = 210.
                                if (groundSpriteA.getX() < -getWidth()) {
                                    groundSpriteA.setPosition(getWidth() - scrollSpeed, 0);
                                }

                                if (groundSpriteB.getX() < -getWidth()) {
                                    groundSpriteB.setPosition(getWidth() - scrollSpeed, 0);
                                }

                                // Background wraps drive level progress: each wrap adds one to
                                // scrollCount. The first wrap after a build only counts, since the
                                // initial sprites are still on their way; from the second wrap on,
                                // a bgSpriteA wrap respawns the B set and a bgSpriteB wrap
                                // respawns the A set.
                                if (bgSpriteA.getX() < -getWidth()) {
                                    bgSpriteA.setPosition(bgSpriteB.getX() + getWidth(), 0);
                                    scrollCount++;

                                    if (scrollCount > 1) {
                                        //set up monsters each row and lane
                                        arrangeBottomLanes();

                                        // B obstacles are reset to frame 0, made visible and
                                        // placed at their lane X minus one width, which brings
                                        // lanes beginning at twice the width back to just past the
                                        // right edge, for example 480 - 240 = 240.
                                        for (int i = 0; i < obstaclesA.size(); i++) {

                                            obstacleHitB[i] = false;

                                            ((Sprite) obstaclesB.elementAt(i)).setFrame(0);
                                            ((Sprite) obstaclesB.elementAt(i)).setVisible(true);
                                            if (level == 1) {
                                                ((Sprite) obstaclesB.elementAt(i)).setPosition(startXB0[i] - getWidth(), startYB0[i]);
                                            }
                                            if (level == 2) {
                                                ((Sprite) obstaclesB.elementAt(i)).setPosition(startXB0[i] - getWidth(), startYB1[i]);
                                            }
                                            if (level >= 3) {
                                                ((Sprite) obstaclesB.elementAt(i)).setPosition(obsXB[i] - getWidth(), obsYB[i]);
                                            }

                                        }

                                        // The bottom vectors have the same size as topEnemies
                                        // (rowCount), so one index serves all four; only
                                        // bottomFrame from pickEnemyFrames() is used here.
                                        for (int i = 0; i < topEnemies.size(); i++) {
                                            //set monsters frame
                                            pickEnemyFrames(i);
                                            //set up bottom sprite
                                            ((Sprite) bottomEnemies.elementAt(i)).setVisible(true);
                                            ((Sprite) bottomEnemies.elementAt(i)).setFrame(bottomFrame);

                                            ((Sprite) bottomEnemiesAlt.elementAt(i)).setVisible(true);
                                            ((Sprite) bottomEnemiesAlt.elementAt(i)).setFrame(bottomFrame);

                                            if (level == 1) {
                                                ((Sprite) bottomEnemies.elementAt(i)).setPosition(laneXBRow[i] - getWidth(), laneYBRow[i]);
                                                ((Sprite) bottomEnemiesAlt.elementAt(i)).setPosition(laneXBRow[i] - getWidth(), laneYBRow[i]);
                                            }
                                            if (level == 2) {
                                                ((Sprite) bottomEnemies.elementAt(i)).setPosition(laneXBRow[i] - getWidth(), laneYBRowAlt[i]);
                                                ((Sprite) bottomEnemiesAlt.elementAt(i)).setPosition(laneXBRow[i] - getWidth(), laneYBRowAlt[i]);
                                            }
                                            if (level >= 3) {
                                                ((Sprite) bottomEnemies.elementAt(i)).setPosition(enemyXB[i] - getWidth(), enemyYB[i]);
                                                ((Sprite) bottomEnemiesAlt.elementAt(i)).setPosition(enemyXB[i] - getWidth(), enemyYB[i]);
                                            }

                                        }

                                    }
                                }

                                // The A set respawns at its lane X without a shift, since the A
                                // lanes already begin at the right edge; only topFrame is used for
                                // these sprites.
                                if (bgSpriteB.getX() < -getWidth()) {
                                    bgSpriteB.setPosition(bgSpriteA.getX() + getWidth(), 0);
                                    scrollCount++;
                                    //reset monsters
                                    if (scrollCount > 1) {
                                        arrangeTopLanes();

                                        for (int i = 0; i < obstaclesA.size(); i++) {

                                            obstacleHitA[i] = false;

                                            ((Sprite) obstaclesA.elementAt(i)).setVisible(true);
                                            ((Sprite) obstaclesA.elementAt(i)).setFrame(0);
                                            if (level == 1) {
                                                ((Sprite) obstaclesA.elementAt(i)).setPosition(startXA0[i], startYA0[i]);
                                            }
                                            if (level == 2) {
                                                ((Sprite) obstaclesA.elementAt(i)).setPosition(startXA0[i], startYA1[i]);
                                            }
                                            if (level >= 3) {
                                                ((Sprite) obstaclesA.elementAt(i)).setPosition(obsXA[i], obsYA[i]);
                                            }

                                        }

                                        for (int i = 0; i < topEnemies.size(); i++) {
                                            //set monsters frame
                                            pickEnemyFrames(i);
                                            //set up top sprite
                                            ((Sprite) topEnemies.elementAt(i)).setVisible(true);
                                            ((Sprite) topEnemies.elementAt(i)).setFrame(topFrame);
                                            ((Sprite) topEnemiesAlt.elementAt(i)).setVisible(true);
                                            ((Sprite) topEnemiesAlt.elementAt(i)).setFrame(topFrame);

                                            if (level == 1) {
                                                ((Sprite) topEnemies.elementAt(i)).setPosition(laneXA[i], laneYA[i]);
                                                ((Sprite) topEnemiesAlt.elementAt(i)).setPosition(laneXA[i], laneYA[i]);

                                            }
                                            if (level == 2) {
                                                ((Sprite) topEnemies.elementAt(i)).setPosition(laneXA[i], laneYAAlt[i]);
                                                ((Sprite) topEnemiesAlt.elementAt(i)).setPosition(laneXA[i], laneYAAlt[i]);
                                            }
                                            if (level >= 3) {
                                                ((Sprite) topEnemies.elementAt(i)).setPosition(enemyXA[i], enemyYA[i]);
                                                ((Sprite) topEnemiesAlt.elementAt(i)).setPosition(enemyXA[i], enemyYA[i]);
                                            }

                                        }
                                    }

                                }

                                //obstacle sprite collision with player
                                for (int i = 0; i < obstaclesA.size(); i++) {

                                    // Obstacle contact uses pixel-level collision. With a matching
                                    // attack active (the obstacle at the attack row's height),
                                    // hitObstacle() destroys it for 50 points and the attack flag
                                    // is spent; otherwise the first contact costs a life through
                                    // hitObstacle(), and the break ends the checks for this tick,
                                    // after which a rebuilt level has replaced the vectors.
                                    if (((Sprite) obstaclesA.elementAt(i)).collidesWith(playerSprite, true)) {

                                        if (attackGround && ((Sprite) obstaclesA.elementAt(i)).getY() == groundRowY) {

                                            hitObstacle(i, true);
                                            attackGround = false;
                                        } else if (attackTop && ((Sprite) obstaclesA.elementAt(i)).getY() == topRowY) {

                                            hitObstacle(i, true);
                                            attackTop = false;

                                        } else if (attackBottom && ((Sprite) obstaclesA.elementAt(i)).getY() == bottomRowY) {

                                            hitObstacle(i, true);
                                            attackBottom = false;
                                        } else if (!obstacleHitA[i]) {
                                            // Marking the obstacle first means later ticks that
                                            // still overlap it take none of the branches unless an
                                            // attack flag matches its height.
                                            obstacleHitA[i] = true;
                                            hitObstacle(i, true);

                                            break;
                                        }

                                    }
                                    //obstacle  sprite collision with player
                                    if (((Sprite) obstaclesB.elementAt(i)).collidesWith(playerSprite, true)) {

                                        // Set B follows the same rules; an obstacle at y 30
                                        // matches none of the attack heights, so touching it
                                        // always goes through the last branch.
                                        if (attackGround && ((Sprite) obstaclesB.elementAt(i)).getY() == groundRowY) {

                                            hitObstacle(i, false);
                                            attackGround = false;
                                        } else if (attackTop && ((Sprite) obstaclesB.elementAt(i)).getY() == topRowY) {

                                            hitObstacle(i, false);
                                            attackTop = false;

                                        } else if (attackBottom && ((Sprite) obstaclesB.elementAt(i)).getY() == bottomRowY) {

                                            hitObstacle(i, false);
                                            attackBottom = false;
                                        } else if (!obstacleHitB[i]) {

                                            obstacleHitB[i] = true;
                                            hitObstacle(i, false);

                                            break;
                                        }

                                    }

                                }

                                // top enemy sprite collision with player
                                for (int i = 0; i < topEnemies.size(); i++) {
                                    // Either sprite of a pair counts. hitEnemy() hides both, and
                                    // MIDP collision ignores hidden sprites, so each spawned pair
                                    // scores at most once.
                                    if (((Sprite) topEnemies.elementAt(i)).collidesWith(playerSprite, true) ||
                                            ((Sprite) topEnemiesAlt.elementAt(i)).collidesWith(playerSprite, true)) {

                                        hitEnemy(i, true);
                                    }
                                    //bottom enemy sprite collision with player
                                    if (((Sprite) bottomEnemies.elementAt(i)).collidesWith(playerSprite, true) ||
                                            ((Sprite) bottomEnemiesAlt.elementAt(i)).collidesWith(playerSprite, true)) {

                                        hitEnemy(i, false);
                                    }

                                }

                                //for levels where the player can use power attacks
                                if (level > 5) {

                                    // Above level 5 the player's look follows the active attack:
                                    // on the ground row the elephant, raised by jumpStep to y 100;
                                    // on the top row the bird; on the bottom row the frog, raised
                                    // to 182. The break statements leave the switch and skip the
                                    // rest of this tick, including the pendingTicks reset, so the
                                    // next pass runs the logic again at the new height.
                                    if (attacking) {
                                        if (playerSprite.getY() == groundY && attackGround) {
                                            playerSprite.setImage(elephantImage, elephantImage.getWidth() / 4, elephantImage.getHeight());
                                            playerSprite.setPosition(playerSprite.getX(), playerSprite.getY() - jumpStep);
                                            repaint();
                                            break;
                                        } else if (playerSprite.getY() == topY && attackTop) {
                                            playerSprite.setImage(birdImage, birdImage.getWidth() / 3, birdImage.getHeight());
                                            repaint();
                                        } else if (playerSprite.getY() == bottomY && attackBottom) {
                                            playerSprite.setImage(frogImage, frogImage.getWidth() / 2, frogImage.getHeight());
                                            playerSprite.setPosition(playerSprite.getX(), playerSprite.getY() - jumpStep);
                                            repaint();
                                            break;
                                        }

                                    } else {
                                        // Without an attack the normal form returns and the
                                        // 10-pixel lift is undone: y 100 goes back to 110 as the
                                        // man and 182 to 192 as the fish; on the top row the
                                        // butterfly is set again each tick.
                                        if (playerSprite.getY() == groundY - jumpStep) {
                                            playerSprite.setImage(manImage, manImage.getWidth() / 4, manImage.getHeight());
                                            playerSprite.setPosition(playerSprite.getX(), playerSprite.getY() + jumpStep);
                                        } else if (playerSprite.getY() == topY) {
                                            playerSprite.setImage(butterflyImage, butterflyImage.getWidth() / 2, butterflyImage.getHeight());
                                        } else if (playerSprite.getY() == bottomY - jumpStep) {
                                            playerSprite.setImage(fishImage, fishImage.getWidth() / 2, fishImage.getHeight());
                                            playerSprite.setPosition(playerSprite.getX(), playerSprite.getY() + jumpStep);
                                        }

                                    }

                                }

                                // Score can drop below zero through enemy hits and is clamped at
                                // zero here; the three power counts are clamped the same way.
                                if (score <= 0) {
                                    score = 0;
                                }

                                if (powCountB <= 0) {
                                    powCountB = 0;
                                }

                                if (powCountA <= 0) {
                                    powCountA = 0;
                                }

                                if (powCountC <= 0) {
                                    powCountC = 0;
                                }

                                // Level end below level 10: once the wraps reach levelLength, the
                                // score is kept as the new restart score, the level-complete image
                                // shows for 1.5 s while this thread sleeps, and the next level is
                                // built. A storyboard is set when the new level is 2, 3 or 6,
                                // which keeps the timer off inside initLevel() until the player
                                // dismisses it.
                                if (scrollCount >= levelLength && level < 10) {
                                    updateEnabled = false;
                                    scrollCount = 0;
                                    savedScore = score;
                                    inputReady = false;
                                    levelComplete = true;
                                    repaint();
                                    pause(1500);
                                    level++;
                                    levelComplete = false;
                                    clearSprites();
                                    if (level < 4 || level == 6) {
                                        showBoard = true;
                                    }
                                    initLevel();
                                    updateEnabled = true;
                                } else if (scrollCount >= levelLength && level >= 10) {
                                    // Finishing level 10 or above shows the level-complete image
                                    // for 1.5 s and the won image for 3 s, then records the high
                                    // score, empties savedData and returns to the menu with New
                                    // Game selected.
                                    scrollCount = 0;
                                    inputReady = false;

                                    // savedScore here adds the final score to the one kept from
                                    // the start of the level; only score itself is written as the
                                    // high score.
                                    savedScore += score;
                                    updateEnabled = false;
                                    levelComplete = true;
                                    repaint();
                                    pause(1500);
                                    levelComplete = false;
                                    inputReady = true;
                                    gameWon = true;
                                    repaint();
                                    pause(3000);
                                    gameWon = false;
                                    updateEnabled = true;
                                    menuSelection = 2;
                                    menuFresh = true;
                                    // High scores are stored as text with leading zeros: 7 becomes
                                    // 007, 45 becomes 0045, 450 becomes 0450, and 1000 or more is
                                    // stored as is.
                                    store.open("HighScore");
                                    if (score < 100) {
                                        store.addRecord("00" + String.valueOf(score));
                                    } else if (score > 99 && score < 1000) {
                                        store.addRecord("0" + String.valueOf(score));
                                    } else {
                                        store.addRecord(String.valueOf(score));
                                    }
                                    store.close();

                                    menuFresh = true;

                                    if (savedData != null) {
                                        savedData.removeAllElements();
                                    }

                                    repaint();

                                    clearSprites();
                                    gameState = 10;

                                }

                                // When a count is used up, its icon returns to frame 0.
                                if (level > 5) {

                                    if (powCountA <= 0) {
                                        powIconA.setFrame(0);
                                    }

                                    if (powCountB <= 0) {
                                        powIconB.setFrame(0);
                                    }

                                    if (powCountC <= 0) {
                                        powIconC.setFrame(0);
                                    }

                                }

                                // Attacks last while holdTimer is above zero; keyPressed() sets it
                                // to 20 and nothing in this class lowers it. hitObstacle() also
                                // clears attacking after destroying an obstacle.
                                if (holdTimer <= 0) {
                                    attacking = false;
                                    attackGround = false;
                                    attackBottom = false;
                                    attackTop = false;
                                }

                            }
                            // Pending ticks are cleared even while updateEnabled is false, so
                            // ticks that arrive during a pause or an overlay are dropped.
                            pendingTicks = 0;
                        }

                        break;

                    }

                    // The intro screens each last one second of sleep: logo (8), then splash (9),
                    // then story (11).
                    case 8: {

                        Thread.sleep(1000);
                        gameState = 9;
                    }
                    break;
                    case 9: {
                        Thread.sleep(1000);
                        gameState = 11;
                    }
                    break;

                    // Menu state: the cursor advances one of its four frames per 100 ms and hides
                    // itself on frame 3, so it plays once after each move.
                    case 10: {

                        pause(100);
                        cursorSprite.nextFrame();
                        if (cursorSprite.getFrame() == 3) {
                            cursorSprite.setVisible(false);
                        }
                        repaint();

                    }
                    break;
                    // The story screen waits for keyPressed() to switch to the menu; lostLife is
                    // cleared so no lost-life image carries over.
                    case 11: {
                        lostLife = false;
                        stopMenuMusic();
                    }
                    break;
                    default:
                }

            }

            catch (Exception e) {
                e.printStackTrace();
            }

            // Every pass ends with a repaint request; paint() runs on the UI thread and reads the
            // same fields without locking.
            repaint();
        }

    }

    /**
     * Handles the player touching obstacle slot i of set A (fromA) or set B. Without an active
     * attack it costs a life; with one it destroys the obstacle for 50 points. It runs on the game
     * thread and blocks it with pause() while the effects are shown.
     */
    private void hitObstacle(int i, boolean fromA) {

        if (!attacking) {
            // The 15-pixel push and the lostLife flag bring up the try-again or you-lost image;
            // updates and input stop before the life is taken.
            lostLife = true;
            playerSprite.move(15, 0);
            repaint();
            pause(50);
            updateEnabled = false;
            inputReady = false;
            repaint();

            // With lives left, the message stays for a second and the level is rebuilt from
            // scratch, so a lost life restarts the current level with a new layout.
            lives--;
            if (lives > 0) {
                pause(1000);
                lostLife = false;
                if (fromA) {
                    ((Sprite) obstaclesA.elementAt(i)).setVisible(false);
                } else {
                    ((Sprite) obstaclesB.elementAt(i)).setVisible(false);
                }
                clearSprites();
                initLevel();

            } else {
                // Out of lives: after a second the score goes to HighScore in the same padded form
                // as a win, the save is discarded, and the menu opens with New Game selected and
                // the cursor reset.
                updateEnabled = false;
                //display game over screen
                pause(1000);

                lostLife = false;
                menuFresh = true;
                updateEnabled = true;
                menuSelection = 2;
                store.open("HighScore");
                if (score < 100) {
                    store.addRecord("00" + String.valueOf(score));
                } else if (score > 99 && score < 1000) {
                    store.addRecord("0" + String.valueOf(score));
                } else {
                    store.addRecord(String.valueOf(score));
                }
                store.close();

                menuFresh = true;

                if (savedData != null) {
                    savedData.removeAllElements();
                }

                repaint();

                clearSprites();
                gameState = 10;
                inputReady = true;
                cursorSprite.setFrame(0);
                cursorSprite.setVisible(true);

                repaint();

            }
            // Score returns to its value at the start of the level, or 0 on level 1; this runs in
            // both cases, after the high score has been written on game over.
            if (level == 1) {
                score = 0;
            } else {
                score = savedScore;
            }
        } else {

            // A hit during an attack gives 50 points and plays frames 1 and 2 for 100 ms each,
            // then the obstacle is hidden and reset to frame 0 for reuse.
            score += 50;
            if (i == 1 || i == 0) {
                if (fromA) {
                    ((Sprite) obstaclesA.elementAt(i)).setFrame(1);
                    repaint();
                    pause(100);
                    ((Sprite) obstaclesA.elementAt(i)).setFrame(2);
                    repaint();
                    pause(100);
                } else {
                    ((Sprite) obstaclesB.elementAt(i)).setFrame(1);
                    repaint();
                    pause(100);
                    ((Sprite) obstaclesB.elementAt(i)).setFrame(2);
                    repaint();
                    pause(100);

                }

            }

            if (fromA) {

                ((Sprite) obstaclesA.elementAt(i)).setVisible(false);
                ((Sprite) obstaclesA.elementAt(i)).setFrame(0);
            } else {
                ((Sprite) obstaclesB.elementAt(i)).setVisible(false);
                ((Sprite) obstaclesB.elementAt(i)).setFrame(0);
            }
            // Clearing attacking ends the attack after one destroyed obstacle; run() has already
            // cleared the row flag that matched.
            pause(100);
            attacking = false;

        }
    }

    /**
     * Scores touching enemy slot i of the top (A) or bottom (B) set by the sprite's frame: 0 gives
     * +10, 2 gives +20, 4 gives +30, 6 a coin flip of +10 or -10, 8 gives -10, and 9, 10 and 11
     * add a power for the top, ground and bottom attacks (counts A, B and C). Frame 12 on levels 7
     * and 10 wipes all three counts; frames 1, 3, 5 and 7 only hide the enemy.
     */
    private void hitEnemy(int i, boolean top) {

        if (top) {
            ((Sprite) topEnemies.elementAt(i)).setVisible(false);
            ((Sprite) topEnemiesAlt.elementAt(i)).setVisible(false);
            repaint();

            // The power frames test both sprites of the pair; the plain frames further down test
            // only the primary sprite, which carries the same frame.
            if (((Sprite) topEnemies.elementAt(i)).getFrame() == 12 || ((Sprite) topEnemiesAlt.elementAt(i)).getFrame() == 12) {
                if (level == 7 || level == 10) {
                    powCountC = 0;
                    powCountB = 0;
                    powCountA = 0;
                    powIconA.setFrame(0);
                    powIconB.setFrame(0);
                    powIconC.setFrame(0);
                }
            } else if (((Sprite) topEnemies.elementAt(i)).getFrame() == 11 || ((Sprite) topEnemiesAlt.elementAt(i)).getFrame() == 11) {

                // Power rules depend on level: below 8 each pickup adds one and lights the icon;
                // on level 8 the count stops at 2 and the icon lights only at 2, since the attack
                // there needs exactly two; from 9 the player holds one kind at a time, so a pickup
                // raises its count to 1 if it was 0 and clears the others.
                if (level < 8) {
                    powCountC++;
                    powIconC.setFrame(1);
                } else if (level == 8) {
                    if (powCountC < 2) {
                        powCountC++;
                        if (powCountC == 2) {
                            powIconC.setFrame(1);
                        }

                    }
                } else {
                    if (powCountC == 0) {
                        powCountC++;
                    }
                    //set player power attribute
                    powCountB = 0;
                    powCountA = 0;
                    powIconC.setFrame(1);
                    powIconB.setFrame(0);
                    powIconA.setFrame(0);
                }
            } else if (((Sprite) topEnemies.elementAt(i)).getFrame() == 10 || ((Sprite) topEnemiesAlt.elementAt(i)).getFrame() == 10) {

                if (level < 8) {
                    powCountB++;
                    powIconB.setFrame(1);
                } else if (level == 8) {
                    if (powCountB < 2) {
                        powCountB++;
                        if (powCountB == 2) {
                            powIconB.setFrame(1);
                        }

                    }
                } else {
                    if (powCountB == 0) {
                        powCountB++;
                    }
                    //set player power attribute
                    powCountC = 0;
                    powCountA = 0;
                    powIconB.setFrame(1);
                    powIconC.setFrame(0);
                    powIconA.setFrame(0);
                }
            } else if (((Sprite) topEnemies.elementAt(i)).getFrame() == 9 || ((Sprite) topEnemiesAlt.elementAt(i)).getFrame() == 9) {

                if (level < 8) {
                    powCountA++;
                    powIconA.setFrame(1);
                } else if (level == 8) {
                    if (powCountA < 2) {
                        powCountA++;
                        if (powCountA == 2) {
                            powIconA.setFrame(1);
                        }

                    }
                } else {
                    if (powCountA == 0) {
                        powCountA++;
                    }
                    //set player power attribute
                    powCountC = 0;
                    powCountB = 0;
                    powIconA.setFrame(1);
                    powIconB.setFrame(0);
                    powIconC.setFrame(0);
                }
            } else if (((Sprite) topEnemies.elementAt(i)).getFrame() == 8) {
                score -= 10;
            } else if (((Sprite) topEnemies.elementAt(i)).getFrame() == 6) {

                // hitRoll is 0 or 1: the remainder keeps the sign of nextInt(), and Math.abs
                // removes it, so -7 % 2 = -1 gives 1.
                hitRoll = random.nextInt();
                hitRoll = Math.abs(hitRoll % 2);
                if (hitRoll == 1) {

                    score += 10;
                } else if (hitRoll == 0) {
                    score -= 10;
                }

            } else if (((Sprite) topEnemies.elementAt(i)).getFrame() == 4) {
                score += 30;

            } else if (((Sprite) topEnemies.elementAt(i)).getFrame() == 2) {
                score += 20;
            } else if (((Sprite) topEnemies.elementAt(i)).getFrame() == 0) {
                score += 10;
            }

        } else {
            ((Sprite) bottomEnemies.elementAt(i)).setVisible(false);
            ((Sprite) bottomEnemiesAlt.elementAt(i)).setVisible(false);
            repaint();
            // The bottom set follows the same table with its own sprites.
            if (((Sprite) bottomEnemies.elementAt(i)).getFrame() == 12 || ((Sprite) bottomEnemiesAlt.elementAt(i)).getFrame() == 12) {
                if (level == 7 || level == 10) {
                    powCountC = 0;
                    powCountB = 0;
                    powCountA = 0;
                    powIconA.setFrame(0);
                    powIconB.setFrame(0);
                    powIconC.setFrame(0);
                }

            } else if (((Sprite) bottomEnemies.elementAt(i)).getFrame() == 11 || ((Sprite) bottomEnemiesAlt.elementAt(i)).getFrame() == 11) {

                if (level < 8) {
                    powCountC++;
                    powIconC.setFrame(1);
                } else if (level == 8) {
                    if (powCountC < 2) {
                        powCountC++;
                        if (powCountC == 2) {
                            powIconC.setFrame(1);
                        }

                    }
                } else {
                    if (powCountC == 0) {
                        powCountC++;
                    }
                    //set player power attribute
                    powCountB = 0;
                    powCountA = 0;
                    powIconC.setFrame(1);
                    powIconB.setFrame(0);
                    powIconA.setFrame(0);
                }
            } else if (((Sprite) bottomEnemies.elementAt(i)).getFrame() == 10 || ((Sprite) bottomEnemiesAlt.elementAt(i)).getFrame() == 10) {

                if (level < 8) {
                    powCountB++;
                    powIconB.setFrame(1);
                } else if (level == 8) {
                    if (powCountB < 2) {
                        powCountB++;

                        if (powCountB == 2) {
                            powIconB.setFrame(1);
                        }

                    }
                } else {
                    if (powCountB == 0) {
                        powCountB++;
                    }
                    //set player power attribute
                    powCountC = 0;
                    powCountA = 0;
                    powIconB.setFrame(1);
                    powIconC.setFrame(0);
                    powIconA.setFrame(0);
                }
            } else if (((Sprite) bottomEnemies.elementAt(i)).getFrame() == 9 || ((Sprite) bottomEnemiesAlt.elementAt(i)).getFrame() == 9) {

                if (level < 8) {
                    powCountA++;
                    powIconA.setFrame(1);
                } else if (level == 8) {
                    if (powCountA < 2) {
                        powCountA++;
                        if (powCountA == 2) {
                            powIconA.setFrame(1);
                        }

                    }
                } else {
                    if (powCountA == 0) {
                        powCountA++;
                    }
                    //set player power attribute
                    powCountC = 0;
                    powCountB = 0;
                    powIconA.setFrame(1);
                    powIconB.setFrame(0);
                    powIconC.setFrame(0);
                }
            } else if (((Sprite) bottomEnemies.elementAt(i)).getFrame() == 8) {
                score -= 10;
            } else if (((Sprite) bottomEnemies.elementAt(i)).getFrame() == 6) {

                hitRoll = random.nextInt();
                hitRoll = Math.abs(hitRoll % 2);
                if (hitRoll == 1) {

                    score += 10;
                } else if (hitRoll == 0) {
                    score -= 10;
                }

            } else if (((Sprite) bottomEnemies.elementAt(i)).getFrame() == 4) {
                score += 30;

            } else if (((Sprite) bottomEnemies.elementAt(i)).getFrame() == 2) {
                score += 20;
            } else if (((Sprite) bottomEnemies.elementAt(i)).getFrame() == 0) {
                score += 10;
            }

        }
    }

    /**
     * This method controls all the display and flow of the game information and motion.
     * It controls the flow of the game levels, the motion of the Canvas screens, game information
     * and other controls.
     *
     * @param g The <code>Graphics</code> object which is initialized in the parent class.
     */
    public final void paint(Graphics g) {

        // paint() runs on the UI thread whenever a repaint is served; several states start music,
        // build a level or quit from here, so drawing a state can also act on it.
        switch (gameState) {
            case 1: {
                exitPrompt = false;
                paused = false;

                // Continue has two meanings. If updateEnabled is false, the game was left through
                // # and is resumed as it stands, with the timer and game music restarted;
                // otherwise the current level is built and the saved values are loaded.
                if (!updateEnabled) {
                    updateEnabled = true;
                    gameState = 2;
                    startTimer();

                    stopMenuMusic();
                    startGameMusic();

                } else {
                    updateEnabled = false;

                    // initLevel() builds the current level; on a fresh start that is the level the
                    // constructor read from this same save. The reads below then overwrite lives
                    // and score and, above level 5, the counts that initLevel() has just zeroed;
                    // records 3, 4 and 5 hold B, A and C.
                    initLevel();

                    if (savedData != null && savedData.size() > 0) {
                        level = Integer.parseInt(String.valueOf(savedData.elementAt(0)));
                        lives = Integer.parseInt(String.valueOf(savedData.elementAt(1)));
                        savedScore = Integer.parseInt(String.valueOf(savedData.elementAt(2)));
                        //restore saved data depending on level
                        if (level > 5) {
                            powCountB = Integer.parseInt(String.valueOf(savedData.elementAt(3)));
                            powCountA = Integer.parseInt(String.valueOf(savedData.elementAt(4)));
                            powCountC = Integer.parseInt(String.valueOf(savedData.elementAt(5)));
                        }

                        score = savedScore;

                        // Emptying savedData consumes the save, so it is not loaded a second time.
                        savedData.removeAllElements();
                    }

                    gameState = 2;
                    paused = false;
                    updateEnabled = true;

                    stopMenuMusic();
                    startGameMusic();
                }
            }
            break;

            case 2: {

                try {
                    // Scene drawing and movement both depend on updateEnabled; while it is false
                    // (pause, prompt, lost life) only the overlays below are drawn.
                    if (updateEnabled) {

                        drawHud(g);
                        // Movement happens here, once per tickReady, rather than in run():
                        // backgrounds, enemies and obstacles each go 30 pixels left and tickReady
                        // is cleared afterwards. An enemy starting at laneX0 = 240 reaches x 0
                        // after 8 ticks.
                        if (tickReady > 0) {

                            // bobCounter goes from 0 to 1 and back on every tick, so the player
                            // advances one frame per tick.
                            bobCounter++;

                            bgSpriteA.move(-scrollSpeed, 0);
                            bgSpriteB.move(-scrollSpeed, 0);

                            //animate obstacles depending on level
                            if (level == 2) {
                                // Level 2 animates the last B obstacle created in initLevel(),
                                // which on that level is its only B obstacle.
                                obstacleSpriteB.nextFrame();
                            }
                            // Level 3 animates the second B obstacle, level 4 the first, and
                            // levels above 4 both, one frame per tick.
                            if (level == 3) {
                                ((Sprite) obstaclesB.elementAt(1)).nextFrame();
                            }
                            if (level > 4) {
                                ((Sprite) obstaclesB.elementAt(1)).nextFrame();
                            }

                            // The ground layer creeps 1 pixel per tick below level 9 and stands
                            // still from level 9 on.
                            if (level < 9) {
                                groundSpriteA.move(-1, 0);
                                groundSpriteB.move(-1, 0);

                                repaint();
                            }

                            if (bobCounter > 0) {
                                playerSprite.nextFrame();

                                repaint();

                                bobCounter = 0;
                            }

                            if (level >= 4) {
                                ((Sprite) obstaclesB.elementAt(0)).nextFrame();
                            }

                            for (int i = 0; i < topEnemies.size(); i++) {

                                ((Sprite) topEnemies.elementAt(i)).move(-scrollSpeed, 0);
                                ((Sprite) bottomEnemies.elementAt(i)).move(-scrollSpeed, 0);

                                ((Sprite) topEnemiesAlt.elementAt(i)).move(-scrollSpeed, 0);
                                ((Sprite) bottomEnemiesAlt.elementAt(i)).move(-scrollSpeed, 0);
                            }

                            for (int i = 0; i < obstaclesA.size(); i++) {
                                ((Sprite) obstaclesA.elementAt(i)).move(-scrollSpeed, 0);
                                ((Sprite) obstaclesB.elementAt(i)).move(-scrollSpeed, 0);
                            }
                            tickReady = 0;

                        }

                        // Rain moves 30 pixels on every paint during play, not per tick, so its
                        // speed follows how often the screen is repainted.
                        if (level == 4 || level == 7 || level == 10) {

                            rainSpriteA.move(-30, 0);
                            rainSpriteB.move(-30, 0);
                        }
                    }

                    // Overlay images are decoded from resources on every paint; the lost-life
                    // image depends on whether any lives remain.
                    if (lostLife) {
                        try {
                            g.drawImage(lives > 0 ? Image.createImage("/tryagain.png") : Image.createImage("/you-lost.png"),
                                    getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // The storyboard appears for new games and for levels 2, 3 and 6; level 6 uses
                    // the lev4 caption image, and other levels draw only the board.
                    if (showBoard) {
                        try {
                            g.drawImage(Image.createImage("/board.png"), 50, 30, Graphics.LEFT | Graphics.TOP);

                            if (level == 1) {
                                g.drawImage(Image.createImage("/lev1.png"), 50, 30, Graphics.LEFT | Graphics.TOP);
                            } else if (level == 2) {
                                g.drawImage(Image.createImage("/lev2.png"), 50, 30, Graphics.LEFT | Graphics.TOP);

                            } else if (level == 3) {
                                g.drawImage(Image.createImage("/lev3.png"), 50, 30, Graphics.LEFT | Graphics.TOP);
                            } else if (level == 6) {
                                g.drawImage(Image.createImage("/lev4.png"), 50, 30, Graphics.LEFT | Graphics.TOP);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // On level 10 the you-won1 image replaces the level-complete image during the
                    // 1.5-second pause in run().
                    if (levelComplete) {
                        try {
                            g.drawImage(level < 10 ? Image.createImage("/levelcomp.png") : Image.createImage("/you-won1.png"),
                                    getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (gameWon) {
                        try {
                            g.drawImage(Image.createImage("/you-won.png"), getWidth() / 2,
                                    getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    if (paused) {
                        g.drawImage(Image.createImage("/pause.png"), getWidth() / 2,
                                getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    }
                    // The exit prompt takes over from the pause image: it redraws the scene and
                    // shows the yes (*) and no (#) choices at the bottom corners, which
                    // keyPressed() acts on.
                    if (exitPrompt) {
                        paused = false;
                        drawHud(g);
                        g.drawImage(Image.createImage("/exit.png"), getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                        g.drawImage(Image.createImage("/yes.png"), 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                        g.drawImage(Image.createImage("/no.png"), getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;

            case 3:
                try {
                    g.drawImage(Image.createImage("/menubg.png"), getWidth() / 2,
                            getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    g.drawImage(Image.createImage("/help.png"), getWidth() / 2,
                            getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);


                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 4:
                try {
                    g.drawImage(Image.createImage("/menubg.png"), getWidth() / 2,
                            getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    g.drawImage(Image.createImage("/sound.png"), getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);

                    // The volume bar: vol0 is drawn in full, then vol1 is drawn clipped to 10
                    // pixels per volume step starting 25 pixels left of centre, so level 3 shows
                    // 30 pixels of vol1. The clip stays set for the rest of this paint.
                    g.drawImage(Image.createImage("/vol0.png"), getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);

                    g.setClip(getWidth() / 2 - 25, getHeight() / 2 - 15, 10 * volumeLevel, 40);
                    g.drawImage(Image.createImage("/vol1.png"), getWidth() / 2, getHeight() / 2,
                            Graphics.VCENTER | Graphics.HCENTER);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 5:
                try {
                    g.setFont(boldFont);
                    g.setColor(0, 0, 0);
                    g.drawImage(Image.createImage("/menubg.png"), getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    Image high = Image.createImage("/highscore.png");
                    g.drawImage(high, getWidth() / 2, getHeight() / 2 - high.getHeight(), Graphics.VCENTER | Graphics.HCENTER);
                    String highScoreText;
                    // High scores are read afresh on each paint; only the first record returned is
                    // shown, and the vector is emptied afterwards.
                    store.open("HighScore");
                    highScores = store.getRecords();
                    store.close();
                    if (highScores.size() == 0) {
                        highScoreText = "No Records";
                        g.drawString(highScoreText, getWidth() / 2 - 55, getHeight() / 2, Graphics.TOP | Graphics.LEFT);

                    } else {
                        highScoreText = highScores.elementAt(0).toString();

                        g.drawString(highScoreText, getWidth() / 2 - 10, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
                    }

                    highScores.removeAllElements();

                } catch (Exception e) {
                    e.printStackTrace();

                }

                break;
            case 6:

                try {
                    g.drawImage(Image.createImage("/menubg.png"), getWidth() / 2,
                            getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    g.drawImage(Image.createImage("/about.png"), getWidth() / 2,
                            getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 7:
                // Choosing Exit quits from inside paint(); quitGame() saves progress and destroys
                // the MIDlet.
                quitGame();
                break;
            case 8: {

                try {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.drawImage(Image.createImage("/logo.png"), getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
            case 9: {

                try {

                    g.drawImage(Image.createImage("/bg32.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(Image.createImage("/bg31.png"), getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
                    g.drawImage(Image.createImage("/splash.png"), getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            break;
            case 10: {

                // Each menu paint stops the game music and, with sound on, calls start() on the
                // menu music; the repaint() at the end keeps the menu redrawing continuously.
                stopGameMusic();
                if (running && soundOn) {
                    try {
                        menuMusic.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                try {

                    g.drawImage(Image.createImage("/bg22.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(Image.createImage("/bg21.png"), getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                    g.drawImage(Image.createImage("/menutitle.png"), getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);

                    g.setColor(0, 0, 0);


                    // Continue (image 0) is left out on a fresh menu with no save, where
                    // navigation in keyPressed() also skips selection 1. Item i is drawn at
                    // menuTop + 25 i.
                    if (menuFresh && savedData.size() <= 0) {

                        for (int i = 1; i < menuItems.length; i++) {
                            g.drawImage(Image.createImage("/menu/img" + i + ".png"), getWidth() / 2, menuTop + menuSpacing * i,
                                    Graphics.VCENTER | Graphics.HCENTER);

                        }

                    } else {

                        for (int i = 0; i < menuItems.length; i++) {
                            g.drawImage(Image.createImage("/menu/img" + i + ".png"), getWidth() / 2, menuTop + menuSpacing * i,
                                    Graphics.VCENTER | Graphics.HCENTER);

                        }

                    }

                    // The highlight for selection s is image s + 6, drawn over item s - 1 at
                    // menuTop + 25 (s - 1); selection 2 draws img8 at menuTop + 25. The cursor's Y
                    // ignores menuTop and is 25 s + 25, so 75 for New Game.
                    g.drawImage(Image.createImage("/menu/img" + (menuSelection + 6) + ".png"), getWidth() / 2,
                            menuTop - menuSpacing + menuSpacing * menuSelection, Graphics.VCENTER | Graphics.HCENTER);
                    // place cursor on the selected menu entry
                    cursorSprite.setPosition(cursorSprite.getX(), menuSpacing * menuSelection + menuSpacing);
                    cursorSprite.paint(g);

                    repaint();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;


            case 11:
                try {
                    g.drawImage(Image.createImage("/menubg.png"), getWidth() / 2,
                            getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);

                    g.drawImage(Image.createImage("/story.png"), getWidth() / 2,
                            getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            default:

        }

    }

    /**
     * This method is called when the canvas is hidden.
     * It stops the sounds, pauses the game and saves the progress.
     */
    protected final void hideNotify() {

        try {

            // Called by MIDP when the canvas leaves the screen; the exit prompt is raised at once
            // and may be lowered below during play.
            exitPrompt = true;

            // The old save is removed before a new one may be written at the end of this method.
            if (store != null) {
                store.open("GameName");
                store.close();
                RecordStorage.delete("GameName");
            }

            if (gameState == 10) {
                if (menuMusic != null) {
                    if (soundOn) {
                        menuMusic.stop();
                    }

                }

            }

            if (gameState == 2) {
                // During a lost-life or level-complete message the game thread is sleeping inside
                // its own sequence, so no prompt is raised and the scene is redrawn; otherwise
                // play halts behind the exit prompt with the timer and music stopped.
                if (lostLife || levelComplete) {
                    exitPrompt = false;
                    updateEnabled = true;
                    levelComplete = false;
                    drawHud(this.getGraphics());
                    repaint();

                } else {

                    exitPrompt = true;
                    updateEnabled = false;
                    stopGameMusic();
                    paused = false;
                    stopTimer();
                }

            }

            // Progress is saved only past level 1 with lives left. Records go in the order the
            // constructor and Continue read them: level, lives, the score from the start of the
            // level, and above level 5 the counts B, A and C.
            if (level > 1 && lives > 0 && store != null) {
                store.open("GameName");

                store.addRecord(String.valueOf(level));
                store.addRecord(String.valueOf(lives));
                store.addRecord(String.valueOf(savedScore));
                if (level > 5) {
                    store.addRecord(String.valueOf(powCountB));
                    store.addRecord(String.valueOf(powCountA));
                    store.addRecord(String.valueOf(powCountC));
                }

                store.close();

            }

        } catch (MediaException me) {
            // A media failure while stopping music turns sound off for the rest of the session.
            soundOn = false;
            me.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * This method applies a time delay to the different states of the game in order for a particular animation
     * to be displayed.
     */
    private static void pause(int ms) {
        try {
            // Sleeps the calling thread; every caller in this class runs on the game loop thread
            // (run() and hitObstacle(), which run() calls), so play logic stops while paint()
            // keeps drawing the overlay.
            Thread.sleep(ms);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * This method stops the music, saves the game progress and exits the MIDlet.
     */
    private void quitGame() {

        try {
            // Stops the timer and both tracks, then replaces the save; here the save depends only
            // on the level being above 1, with no test of lives.
            stopTimer();

            stopMenuMusic();
            stopGameMusic();
            store.open("GameName");
            store.close();
            RecordStorage.delete("GameName");

            //check for level to allow saving
            if (level > 1) {
                store.open("GameName");

                store.addRecord(String.valueOf(level));
                store.addRecord(String.valueOf(lives));
                store.addRecord(String.valueOf(savedScore));
                if (level > 5) {
                    store.addRecord(String.valueOf(powCountB));
                    store.addRecord(String.valueOf(powCountA));
                    store.addRecord(String.valueOf(powCountC));
                }

                store.close();

            }

            // destroyApp(false) and notifyDestroyed() end the MIDlet; clearing running afterwards
            // lets run() leave its loop.
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
            running = false;

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * This method draws the game scene and the head-up display.
     * It displays the level, score and lives at the top of the screen and,
     * on later levels, the power icons with their counts.
     */
    private void drawHud(Graphics g) {

        try {

            // Drawing order sets the layers: ground, then the background over it, the transition
            // sprite, enemies, obstacles and the player, then HUD text, power icons and rain on
            // top. The HUD images are decoded on every call.
            g.setFont(smallFont);
            Image levelImage = Image.createImage("/level.png");
            Image scoreImage = Image.createImage("/score.png");
            Image lifeImage = Image.createImage("/life.png");

            groundSpriteA.paint(g);
            groundSpriteB.paint(g);

            bgSpriteA.paint(g);
            bgSpriteB.paint(g);

            transitionSprite.paint(g);

            // animFrame picks which sprite of each pair is drawn: the primary below 6, the Alt
            // from 6, and at 10 or more it wraps to 0. Nothing in this class raises animFrame.
            for (int i = 0; i < topEnemies.size(); i++) {
                //animate top enemy sprite
                if (animFrame < 6) {
                    ((Sprite) topEnemies.elementAt(i)).paint(g);
                    // repaint() during painting asks for another frame straight away, which keeps
                    // the scene redrawing.
                    repaint();
                    ((Sprite) bottomEnemies.elementAt(i)).paint(g);

                } else {

                    ((Sprite) topEnemiesAlt.elementAt(i)).paint(g);
                    ((Sprite) bottomEnemiesAlt.elementAt(i)).paint(g);
                    //reset animation frame
                    if (animFrame >= 10) {
                        animFrame = 0;
                    }
                }

            }

            for (int i = 0; i < obstaclesA.size(); i++) {
                ((Sprite) obstaclesA.elementAt(i)).paint(g);
                ((Sprite) obstaclesB.elementAt(i)).paint(g);

            }

            playerSprite.paint(g);

            // Level at the top left, score near the top right next to the score image, and lives
            // beside the life image at the top centre.
            g.drawImage(levelImage, 10, 0, Graphics.TOP | Graphics.LEFT);
            g.drawString(":" + this.level, 10 + levelImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);

            g.drawImage(scoreImage, this.getWidth() - scoreImage.getWidth() - 55, -10, Graphics.TOP | Graphics.LEFT);
            g.drawString(": " + this.score, this.getWidth() - scoreImage.getWidth() - 25, lifeImage.getHeight() / 2 - 10, Graphics.TOP | Graphics.LEFT);

            g.drawImage(lifeImage, getWidth() / 2 - 10, lifeImage.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            g.drawString("" + lives, getWidth() / 2 + 7, lifeImage.getHeight() / 2 - 5, Graphics.TOP | Graphics.LEFT);
            // Draw power icons & amounts
            if (this.level > 5) {
                // Each count is drawn at the top-left corner of its own icon: B by icon B, C by
                // icon C and A by icon A.
                powIconA.paint(g);
                g.drawString("" + powCountB, powIconB.getX(), getHeight() - powIconA.getHeight(), Graphics.TOP | Graphics.LEFT);
                powIconB.paint(g);
                g.drawString("" + powCountC, powIconC.getX(), getHeight() - powIconA.getHeight(), Graphics.TOP | Graphics.LEFT);
                powIconC.paint(g);
                g.drawString("" + powCountA, powIconA.getX(), getHeight() - powIconA.getHeight(), Graphics.TOP | Graphics.LEFT);

            }

            if (this.level == 4 || this.level == 7 || this.level == 10) {

                // Rain is drawn last so it covers everything else.
                rainSpriteA.paint(g);
                rainSpriteB.paint(g);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * This method determines the movement of the character depending on the input from the controller.
     * It directs the player to either move up, down, or back to the center row in the game.
     * It carries out different controls depending on the current state of the game.
     */
    protected final void keyPressed(int keyCode) {
        // Input is handled per state; game actions come from getGameAction(), while number keys
        // are compared as raw key codes.
        int gameAction = getGameAction(keyCode);

        switch (gameState) {

            case 2: {

                // No play input is taken during a lost-life message or while inputReady is false.
                if (!inputReady || lostLife) {
                    break;
                }
                // FIRE or 5 first dismisses a storyboard and starts the timer; otherwise it tries
                // an attack on the player's current row, where the ground uses count B, the top
                // count A and the bottom count C.
                if ((gameAction == Canvas.FIRE) || (keyCode == Canvas.KEY_NUM5)) {

                    if (showBoard) {
                        showBoard = false;
                        repaint();
                        startTimer();

                    } else {

                        // Levels 6 and 7 and level 9 on need a count above 0, while level 8 needs
                        // exactly 2. Starting an attack sets holdTimer to 20 and attacking, which
                        // run() reads; below level 6 the counts stay 0, so nothing starts.
                        if (level > 5 && level < 8) {
                            if (powCountB > 0 && playerSprite.getY() == groundY) {
                                attackGround = true;
                                holdTimer = 20;
                                attacking = true;
                            } else if (powCountA > 0 && playerSprite.getY() == topY) {
                                attackTop = true;
                                holdTimer = 20;
                                attacking = true;
                            } else if (powCountC > 0 && playerSprite.getY() == bottomY) {
                                attackBottom = true;
                                holdTimer = 20;
                                attacking = true;
                            }

                        } else if (level == 8) {

                            if (powCountB == 2 && playerSprite.getY() == groundY) {
                                attackGround = true;
                                holdTimer = 20;
                                attacking = true;
                            } else if (powCountA == 2 && playerSprite.getY() == topY) {
                                attackTop = true;
                                holdTimer = 20;
                                attacking = true;
                            } else if (powCountC == 2 && playerSprite.getY() == bottomY) {
                                attackBottom = true;
                                holdTimer = 20;
                                attacking = true;
                            }
                        } else {
                            if (powCountB > 0 && playerSprite.getY() == groundY) {
                                attackGround = true;
                                holdTimer = 20;
                                attacking = true;
                            } else if (powCountA > 0 && playerSprite.getY() == topY) {
                                attackTop = true;
                                holdTimer = 20;
                                attacking = true;
                            } else if (powCountC > 0 && playerSprite.getY() == bottomY) {
                                attackBottom = true;
                                holdTimer = 20;
                                attacking = true;
                            }

                        }

                        // The cost is taken after the attack starts, using the same row test: one
                        // unit on most levels, two on level 8. For example, on level 8 with count
                        // B at 2 on the ground row, the attack starts and the count drops to 0.
                        if (powCountB > 0 && playerSprite.getY() == groundY) {

                            if (level > 5 && level < 8) {
                                powCountB--;
                            } else if (level == 8) {

                                if (powCountB == 2) {
                                    powCountB -= 2;
                                }
                            } else {
                                powCountB--;
                            }

                        }

                        if (powCountC > 0 && playerSprite.getY() == bottomY) {

                            if (level > 5 && level < 8) {
                                powCountC--;
                            } else if (level == 8) {

                                if (powCountC == 2) {
                                    powCountC -= 2;
                                }
                            } else {
                                powCountC--;
                            }

                        }

                        if (powCountA > 0 && playerSprite.getY() == topY) {

                            if (level > 5 && level < 8) {
                                powCountA--;
                            } else if (level == 8) {

                                if (powCountA == 2) {
                                    powCountA -= 2;
                                }
                            } else {
                                powCountA--;
                            }

                        }

                    }
                }
                // Row changes are blocked during the exit prompt and the storyboard, and while the
                // player is hidden or a transition runs, so only one move is in flight at a time.
                if (!exitPrompt && !showBoard) {
                    if (gameAction == Canvas.UP) {
                        // Up is allowed from any row below the top, except on level 2, where only
                        // the bottom row can move up (to the ground). Starting a move ends any
                        // attack, hides the player, shows the transition sprite at frame 0 in its
                        // place and zeroes actionTicks so the first step waits for the next action
                        // tick.
                        if (level != 2) {
                            if (playerSprite.getY() > topY
                                    && playerSprite.isVisible()
                                    && !transitionSprite.isVisible() && !transitionDown
                                    && !transitionUp && !transitionDive) {
                                attacking = false;
                                transitionSprite.setPosition(playerSprite.getX(), playerSprite.getY());
                                transitionSprite.setFrame(0);
                                playerSprite.setVisible(false);
                                transitionSprite.setVisible(true);
                                transitionUp = true;
                                actionTicks = 0;
                            }
                        } else {

                            if (playerSprite.getY() > groundY
                                    && playerSprite.isVisible()
                                    && !transitionSprite.isVisible() && !transitionDown
                                    && !transitionUp && !transitionDive) {
                                attacking = false;
                                transitionSprite.setPosition(playerSprite.getX(), playerSprite.getY());
                                transitionSprite.setFrame(0);
                                playerSprite.setVisible(false);
                                transitionSprite.setVisible(true);
                                transitionUp = true;
                                actionTicks = 0;
                            }

                        }
                    }
                    if (gameAction == Canvas.DOWN) {

                        // Down is allowed on level 1 only from the top row, back to the ground,
                        // and from level 2 from any row above the bottom.
                        if (level < 2) {
                            if (playerSprite.getY() < groundY
                                    && playerSprite.isVisible()
                                    && !transitionSprite.isVisible() && !transitionDown
                                    && !transitionUp && !transitionDive) {
                                attacking = false;
                                transitionSprite.setPosition(playerSprite.getX(), playerSprite.getY());
                                transitionSprite.setFrame(0);
                                playerSprite.setVisible(false);
                                transitionSprite.setVisible(true);
                                transitionDown = true;
                                actionTicks = 0;
                            }
                        } else {
                            if (playerSprite.getY() < bottomY
                                    && playerSprite.isVisible()
                                    && !transitionSprite.isVisible() && !transitionDown
                                    && !transitionUp && !transitionDive) {
                                attacking = false;
                                transitionSprite.setPosition(playerSprite.getX(), playerSprite.getY());
                                transitionSprite.setFrame(0);
                                playerSprite.setVisible(false);
                                transitionSprite.setVisible(true);
                                transitionDown = true;
                                actionTicks = 0;
                            }
                        }
                    }
                    if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {

                        // RIGHT or 6 dives back to the ground row from the top or bottom row, from
                        // level 3 on.
                        if (level > 2) {
                            if (playerSprite.getY() != groundY
                                    && playerSprite.isVisible()
                                    && !transitionSprite.isVisible() && !transitionDown
                                    && !transitionUp && !transitionDive) {
                                attacking = false;
                                transitionSprite.setPosition(playerSprite.getX(), playerSprite.getY());
                                transitionSprite.setFrame(0);
                                playerSprite.setVisible(false);
                                transitionSprite.setVisible(true);
                                transitionDive = true;
                                actionTicks = 0;
                            }
                        }
                    }
                }

                // *: during the exit prompt it confirms quitting; otherwise it toggles pause,
                // stopping or restarting the timer and game music. Pausing is not possible while
                // the storyboard shows.
                if (keyCode == Canvas.KEY_STAR) {

                    try {
                        if (exitPrompt) {
                            paused = false;
                            exitPrompt = false;

                            quitGame();
                        } else if (!paused && !exitPrompt && !showBoard) {
                            paused = true;
                            updateEnabled = false;
                            stopGameMusic();
                            stopTimer();
                        } else if (paused && !exitPrompt && !showBoard) {
                            paused = false;
                            updateEnabled = true;
                            startGameMusic();
                            startTimer();
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }

                // #: during the exit prompt it cancels, deleting the save written when the canvas
                // was hidden and resuming play; otherwise it opens the menu with Continue shown
                // (menuFresh false), and because updateEnabled is now false, Continue later
                // resumes this game.
                if (keyCode == Canvas.KEY_POUND) {

                    try {
                        if (exitPrompt) {
                            store.open("GameName");
                            store.close();
                            RecordStorage.delete("GameName");
                            paused = false;

                            if (!showBoard) {
                                startTimer();
                            }

                            startGameMusic();
                            exitPrompt = false;
                            updateEnabled = true;
                        } else {

                            if (!showBoard) {

                                menuFresh = false;
                                stopTimer();
                                updateEnabled = false;
                                stopGameMusic();
                                gameState = 10;
                                cursorSprite.setFrame(0);
                                cursorSprite.setVisible(true);
                                repaint();

                            }

                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

            }
            break;

            case 3: {

                // The help screen returns to the menu on FIRE, 5 or #; the high score and about
                // screens below do the same.
                if (gameAction == Canvas.FIRE
                        || keyCode == Canvas.KEY_NUM5
                        || keyCode == Canvas.KEY_POUND) {

                    gameState = 10;

                }

            }

            break;

            case 4: {

                // Volume steps 0 to 5 map to 0 to 100 on both players; reaching 0 turns sound off
                // and any step up turns it back on.
                if (gameAction == Canvas.LEFT) {
                    if (volumeLevel > 0) {
                        volumeLevel--;
                        musicVolume.setLevel(volumeLevel * 20);
                        menuVolume.setLevel(volumeLevel * 20);
                    }
                    if (volumeLevel == 0) {
                        soundOn = false;
                    }
                    gameState = 4;
                    repaint(); // repaint the whole screen
                }
                if (gameAction == Canvas.RIGHT) {
                    if (volumeLevel < 5) {
                        soundOn = true;
                        volumeLevel++;
                        musicVolume.setLevel(volumeLevel * 20);
                        menuVolume.setLevel(volumeLevel * 20);
                    }
                    gameState = 4;
                    repaint(); // repaint the whole screen
                }

                if (gameAction == Canvas.FIRE) {
                    gameState = 10;
                }

            }
            break;

            case 5: {

                if (gameAction == Canvas.FIRE
                        || keyCode == Canvas.KEY_NUM5
                        || keyCode == Canvas.KEY_POUND) {

                    gameState = 10;

                }
            }

            break;

            case 6: {

                if (gameAction == Canvas.FIRE
                        || keyCode == Canvas.KEY_NUM5
                        || keyCode == Canvas.KEY_POUND) {

                    gameState = 10;

                }
            }

            break;

            case 10: {

                // Menu wrap: a fresh menu with no save cycles through 2 to 7, skipping Continue,
                // otherwise through 1 to 7. On the fresh menu, up from 2 goes to 7 and down from 7
                // goes back to 2.
                if (gameAction == Canvas.UP
                        || keyCode == Canvas.KEY_NUM2) {
                    cursorSprite.setFrame(0);
                    cursorSprite.setVisible(true);
                    if (menuFresh && savedData.size() <= 0) {
                        menuSelection--;
                        if (menuSelection < 2) {
                            menuSelection = 7;
                        }

                    } else {
                        menuSelection--;
                        if (menuSelection <= 0) {
                            menuSelection = 7;
                        }
                    }

                }

                if (gameAction == Canvas.DOWN
                        || keyCode == Canvas.KEY_NUM8) {
                    cursorSprite.setFrame(0);
                    cursorSprite.setVisible(true);
                    if (menuFresh && savedData.size() <= 0) {
                        if (menuSelection > 6) {
                            menuSelection = 2;
                        } else {
                            menuSelection++;
                        }
                    } else {

                        if (menuSelection > 6) {
                            menuSelection = 1;
                        } else {
                            menuSelection++;
                        }
                    }
                }

                // Selecting sets gameState to the selection, 1 to 7, which paint() and
                // keyPressed() treat as Continue, New Game, Help, Sound, High Score, About and
                // Exit.
                if ((gameAction == Canvas.FIRE)
                        || (keyCode == Canvas.KEY_NUM5)) {
                    gameState = menuSelection;

                    // New Game resets score, lives (15) and level, builds level 1 behind the
                    // storyboard so the timer stays off, and enters play.
                    if (menuSelection == 2) {

                        lostLife = false;
                        levelComplete = false;
                        updateEnabled = true;
                        tickReady = 0;
                        score = 0;
                        savedScore = 0;
                        lives = 15;
                        level = 1;

                        clearSprites();
                        showBoard = true;
                        initLevel();

                        gameState = 2;

                        stopMenuMusic();
                        startGameMusic();

                    }

                }

            }
            break;

            case 11: {

                // The story screen opens the menu on FIRE or #.
                if (gameAction == Canvas.FIRE
                        || keyCode == Canvas.KEY_POUND) {
                    gameState = 10;
                }

            }

            break;

            default:

        }

    }

    /**
     * This method starts the timer if it is not already running.
     * The timer drives the ticks of the gameplay action.
     */
    private void startTimer() {

        // At most one Timer runs, since a new one is made only when none exists. A cancelled
        // java.util.Timer cannot be scheduled again, so stopTimer() drops it and a new Timer and
        // task are made here.
        if (timer == null) {
            timer = new Timer();
            timerTask = new CounterTask(this);
            // The first run is immediate, then every 100 ms.
            timer.schedule(timerTask, 0L, 100L);

        }

    }

    /**
     * This method stops the timer if it is  running.
     */
    private void stopTimer() {
        if (timer != null) {
            // tickReady is cleared so a tick already flagged does not move sprites after stopping.
            tickReady = 0;
            timer.cancel();
            timer = null;
        }

    }

    /**
     * This method is called to clear the game sprites.
     * This is so that new sprites can be created for the next level.
     */
    private void clearSprites() {

        // The timer stops first, then every level sprite and vector is dropped. paint() and
        // drawHud() use them during play, and every call in this class either follows with
        // initLevel() or switches to the menu.
        stopTimer();

        if (bgSpriteA != null) {
            bgSpriteA = null;
        }

        if (bgSpriteB != null) {
            bgSpriteB = null;
        }

        if (groundSpriteA != null) {
            groundSpriteA = null;
        }

        if (groundSpriteB != null) {
            groundSpriteB = null;
        }

        if (playerSprite != null) {
            playerSprite = null;
        }
        // Vectors are emptied before their references are dropped.
        if (topEnemies != null) {
            topEnemies.removeAllElements();
            topEnemies = null;
        }
        if (bottomEnemies != null) {
            bottomEnemies.removeAllElements();
            bottomEnemies = null;
        }
        if (topEnemiesAlt != null) {
            topEnemiesAlt.removeAllElements();
            topEnemiesAlt = null;
        }
        if (bottomEnemiesAlt != null) {
            bottomEnemiesAlt.removeAllElements();
            bottomEnemiesAlt = null;
        }
        if (obstaclesA != null) {
            obstaclesA.removeAllElements();
            obstaclesA = null;
        }
        if (obstaclesB != null) {
            obstaclesB.removeAllElements();
            obstaclesB = null;
        }
        if (rainSpriteA != null) {
            rainSpriteA = null;
        }
        if (rainSpriteB != null) {
            rainSpriteB = null;
        }
        if (transitionSprite != null) {
            transitionSprite = null;
        }

        if (powIconA != null) {
            powIconA = null;
        }
        if (powIconB != null) {
            powIconB = null;
        }
        if (powIconC != null) {
            powIconC = null;
        }

    }

}
