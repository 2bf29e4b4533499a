/*
 * Runs the game's screens and match loop on one full-screen canvas. screenState picks what paint
 * draws, which handler keyPressed calls and which timer tick advances. While screenState is 2,
 * subState steps a match through stage build, dialog, live play, result message and stats.
 * setScreen and setSubState set the soft-key commands and music before storing the new state, so
 * direct assignments to subState skip those effects. The FootballScreen in match holds the actors
 * and ball and is drawn from drawMatchField. Progress, vibration and a four-row ranking live in
 * two records of one record store.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * run is empty and nothing in this class calls tick, so each frame's logic advances only when tick
 * is called from outside. paint and keyPressed dispatch on the same screenState values that tick
 * reads.
 */
public class GameCanvas extends Canvas implements GameConstants, Runnable {

    /**
     * Read from the static Midlet.instance when this object is built, so that instance has to be
     * set before the canvas is created. It is used only by the quit item of the main menu.
     */
    public Midlet midlet = Midlet.instance;
    public static GameCanvas instance;
    /**
     * Screen values as dispatched by paint: 1 splash logo, 2 match, 3 title, 4 main menu, 5 pause
     * over the frozen field, 6 help, 7 options, 8 about, 9 high scores, 10 music prompt, 11
     * all-levels-cleared, 12 cover. Change it through setScreen so that commands and music follow.
     */
    public int screenState;
    /**
     * Meaningful only while screenState is 2: 1 live play, 2 round reset through match.resetRound,
     * 3 pre-match dialog, 4 stage build, 5 message dialog chosen by resultKind, 6 post-win dialog,
     * 7 stats screen, 8 idle.
     */
    public int subState;
    /**
     * Static defaults for a 240x320 display. Centered and edge-anchored positions are computed
     * from these two fields, and this class never asks the canvas for its real size.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * Raw key codes, compared before any getGameAction conversion. handleMatchKey and the pause
     * menu test the Alt pair instead, and with these defaults each Alt code equals its main code.
     */
    public int leftSoftKeyCode = -6;
    public int rightSoftKeyCode = -7;
    public int leftSoftKeyAltCode = -6;
    public int rightSoftKeyAltCode = -7;
    /**
     * The match model: actors, ball, level, difficulty and team mode. This canvas owns the clock,
     * scores and screens around it.
     */
    public FootballScreen match;
    public AnimatedSprite background;
    /**
     * Set to 1 once the ninth level is won, and stored by saveGame in bytes 4..7 of record 1.
     */
    public int maxLevel = 0;
    /**
     * Held-key flags for the match. setKeyState folds arrow actions into the digit flags, so UP
     * sets key2Down and FIRE sets key5Down. Releasing a key clears its flag.
     */
    public boolean key2Down = false;
    public boolean key8Down = false;
    public boolean key6Down = false;
    public boolean key4Down = false;
    public boolean key5Down = false;
    public boolean key1Down = false;
    public boolean key3Down = false;
    public boolean key7Down = false;
    public boolean key9Down = false;
    /**
     * key0Down and keyHashDown are set only by handleMatchKey. Every key release clears both,
     * whichever key it was.
     */
    public boolean key0Down = false;
    public boolean keyHashDown = false;
    /**
     * Shared by the main menu (0..7) and the pause menu (0..4). It is not reset when switching
     * between them, and each menu draw routine draws no item for an index outside its own range.
     */
    public int menuIndex = 0;
    /**
     * Holds 0 after a main-menu key and 1 after a pause-menu key. Help and options read it to
     * return to the menu they were opened from.
     */
    public int menuMode = 0;
    /**
     * 0 selects the sound row and 1 the vibration row. UP, DOWN, '2' and '8' flip it.
     */
    public int optionCursor = 0;
    /**
     * Play ticks in the current possession. updateGame ends play once this passes 240, and
     * drawMatchField shows the last 30 as a countdown.
     */
    public int possessionTicks = 0;
    /**
     * Ticks played, and play ends when it reaches matchDuration. drawTimer shows matchDuration
     * minus matchTimer at 600 ticks per minute and 10 per second.
     */
    public int matchTimer = 0;
    public int matchDuration = 0;
    /**
     * Pre-play countdown, set to 40 when the pre-match dialog closes. Play is frozen while it is
     * positive, and drawCountdownDigit shows one image per 10-frame band.
     */
    public int countdownFrames = 0;
    /**
     * While this is positive, play is frozen and drawShowScreen covers the field. When updateGame
     * counts it down to 0, the match moves to subState 2.
     */
    public int goalPauseFrames = 0;
    /**
     * Character id 0..3 whose image drawShowScreen shows during the goal pause. Other values keep
     * the last image.
     */
    public int goalShowCharacter = 0;
    /**
     * Digit strips that drawDigits cuts into 12x19 glyph slots. The rightmost glyph of a strip is
     * used as the separator that drawDigits and drawTimer place between groups.
     */
    public Image scoreDigitsImage1;
    public Image scoreDigitsImage2;
    public Image tipImage;
    public Image energyImage;
    public Image countdown1Image;
    public Image countdown2Image;
    public Image countdown3Image;
    public Image countdown4Image;
    public Image scoreBgImage;
    public Image scorePaiImage;
    public Image hostImage;
    public Image clientImage;
    public Image attackImage;
    public Image defenceImage;
    public Image dialogImage;
    public Image aliceFace1Image;
    public Image aliceFace2Image;
    public Image aliceFace3Image;
    public Image awuFace1Image;
    public Image awuFace2Image;
    public Image awuFace3Image;
    public Image francisFace1Image;
    public Image francisFace2Image;
    public Image francisFace3Image;
    public Image blackFace1Image;
    public Image blackFace2Image;
    public Image blackFace3Image;
    public Image resultImage;
    public Image spareImageA;
    public Image bgImage;
    public Image logoImage;
    public Image logoAliceImage;
    public Image spareImageB;
    public Image selectBarImage;
    public Image newGameImage;
    public Image resumeImage;
    public Image helpImage;
    public Image aboutImage;
    public Image aboutSmallImage;
    public Image loadImage;
    public Image quickGameImage;
    public Image optionImage;
    public Image highscoreImage;
    public Image quitImage;
    public Image restartImage;
    public Image keyPadImage;
    public Image soundImage;
    public Image highscoreLanImage;
    public Image viberImage;
    public Image aliceLoadImage;
    public Image spareImageC;
    public Image showCharacterImage;
    public Image showBgImage;
    /**
     * Reset to 0 by startMatch and compared when matchTimer reaches matchDuration: more home goals
     * wins, and equal goals leads to overtime.
     */
    public int homeScore = 0;
    public int awayScore = 0;
    /**
     * Passed to drawMatchInfo as the loading step. setSubState(4) sets it back to 0.
     */
    public int loadProgress = 0;
    /**
     * 0 for story matches and 1 for quick games. startMatch sets it, and it is passed to
     * match.resetRound.
     */
    public int loadMode = 0;
    /**
     * 0 after the possession cap, 1 for a story loss, 2 for a draw. It picks the MESSAGES row that
     * drawMessageDialog shows, and which keys handleGameKey accepts in subState 5.
     */
    public int resultKind = 0;
    /**
     * Chosen on the music prompt and flipped in options. saveGame does not store it, so each run
     * starts from this true value until the prompt is answered.
     */
    public boolean soundOn = true;
    public boolean quickGame = false;
    /**
     * Stored by saveGame as 1 or 0 in bytes 12..15 of record 1, and read back by loadSaveData.
     */
    public boolean vibrationOn = true;
    /**
     * Gates the '*' skip in handleMatchKey. The constructor sets it false.
     */
    private boolean canSkip;
    public long startTime;
    public static boolean debugMode = false;
    public int lastKey = 0;
    /**
     * Set by hideNotify when focus is lost during a stage build. updateGame opens the pause screen
     * on the next live tick, setSubState skips the dialog music while it is set, and setScreen(2)
     * clears it.
     */
    public boolean pendingPause = false;
    public int[][] scriptLengths;
    /**
     * One row per level 1..9, read at index level - 1. The slots give the character id for
     * playerOne, playerTwo, playerThree and playerFour. A 4 in slot 1 makes the level 1v1, and
     * loadCharacterImage returns null for 4.
     */
    public int[][] stageLayouts;
    /**
     * Character ids used by quick games, which are always 2v2.
     */
    public int[] defaultLayout;
    /**
     * Lines of the current dialog script. drawDialog rewrites the shown entry in place to strip
     * its speaker tag, so each tag is parsed once.
     */
    String[] textLines;
    public int lineIndex = 0;
    /**
     * Set only when a line carries a tag, so untagged lines keep the previous speaker's face.
     */
    String speakerName = null;
    public RecordStore recordStore;
    public String saveStoreName = "freestyle";
    /**
     * Ranking table in the first 24 bytes, as four rows of six: character id, rebounds, blocks,
     * steals, points and weighted total. loadSaveData replaces the array with record 2, so its
     * length then follows the stored record.
     */
    public byte[] saveData = new byte[48];
    public static final String midiMimeType = "audio/midi";
    public static final String midiExtension = ".mid";
    public Player player = null;
    /**
     * Command ids double as indexes into softKeyLabels. -1 draws nothing, 0 and 1 draw the cmd
     * images, and higher ids draw a text label.
     */
    public int leftCommandId = 0;
    public int rightCommandId = 1;
    public int noCommandId = -1;
    public int cmdSelectId = 0;
    public int cmdBackId = 1;
    public int cmdSkipId = 2;
    public int cmdToggleId = 3;
    public int cmdOnId = 4;
    public int cmdOffId = 5;
    public Image leftCommandImage;
    public Image rightCommandImage;
    public String[] softKeyLabels = {"确定", "返回", "跳过", "开关", "开启", "关闭"};

    /**
     * Builds match first, because loadImages and loadSaveData write into it or its sprites. The
     * splash starts on screen 1, and its 3-second clock is match.startTime.
     */
    public GameCanvas() {
        setFullScreenMode(true);
        match = new FootballScreen();
        match.startTime = System.currentTimeMillis();
        startTime = System.currentTimeMillis();
        setScreen(1);
        loadImages();
        canSkip = false;
        // Restores level, maxLevel, vibration and the ranking table. With an empty store, level
        // becomes 1 and the table is zeroed.
        loadSaveData();
        debugMode = false;
        scriptLengths = new int[][]{{589, 317}, {634, 541}, {779, 588}, {435, 557}, {2101, 1020}, {635, 1359}, {861, 323}, {664, 570}, {367, 1202}};
        // Level 1 row {0, 4, 1, 4} gives a 1v1 between character 0 and character 1. Level 3 row
        // {2, 0, 3, 3} gives a 2v2.
        stageLayouts = new int[][]{{0, 4, 1, 4}, {0, 4, 2, 4}, {2, 0, 3, 3}, {0, 2, 3, 3}, {1, 4, 0, 4}, {2, 4, 1, 4}, {2, 4, 3, 4}, {1, 2, 3, 3}, {1, 4, 2, 4}};
        defaultLayout = new int[]{1, 0, 2, 3};
    }

    /**
     * Only the splash, cover and match screens have time-driven logic. Every other screen changes
     * only on keys.
     */
    public void tick() {
        switch (screenState) {
            case 1:
                updateSplashTimer();
                return;
            case 2:
                updateGame();
                return;
            case 12:
                updateCoverTimer();
                return;
            default:
                return;
        }
    }

    public void run() {
    }

    /**
     * The pause screen redraws the field with showBall false under the menu. Soft keys are drawn
     * last, over every screen.
     */
    protected void paint(Graphics graphics) {
        switch (screenState) {
            case 1:
                drawLogo(graphics);
                break;
            case 2:
                drawMatchScreen(graphics);
                break;
            case 3:
                drawTitleScreen(graphics);
                break;
            case 4:
                drawMainMenu(graphics);
                break;
            case 5:
                drawMatchField(graphics, false);
                drawPauseMenu(graphics);
                break;
            case 6:
                drawHelpScreen(graphics);
                break;
            case 7:
                drawOptionScreen(graphics);
                break;
            case 8:
                drawAboutScreen(graphics);
                break;
            case 9:
                drawHighscoreScreen(graphics);
                break;
            case 10:
                drawMusicPrompt(graphics);
                break;
            case 11:
                drawStageClear(graphics);
                break;
            case 12:
                drawCover(graphics);
                break;
        }
        drawSoftKeys(graphics);
    }

    /**
     * lastKey keeps the raw code before conversion. After the conversion, keyCode holds either a
     * raw code or a getGameAction result, which is 0 for keys with no game action.
     */
    protected void keyPressed(int keyCode) {
        lastKey = keyCode;
        // Soft keys, digits, '*' and '#' keep their raw codes; other keys become game actions
        if (keyCode != leftSoftKeyCode && keyCode != rightSoftKeyCode && keyCode != '0' && keyCode != '1' && keyCode != '2' && keyCode != '3' && keyCode != '4' && keyCode != '5' && keyCode != '6' && keyCode != '7' && keyCode != '8' && keyCode != '9' && keyCode != '*' && keyCode != '#') {
            keyCode = getGameAction(keyCode);
        }
        switch (screenState) {
            case 1:
                handleIntroKey(keyCode);
                return;
            case 2:
                handleGameKey(keyCode);
                return;
            // Any key leaves the title screen for the main menu.
            case 3:
                setScreen(4);
                return;
            case 4:
                handleMenuKey(keyCode, 0);
                break;
            case 5:
                handleMenuKey(keyCode, 1);
                return;
            case 6:
                handleHelpKey(keyCode);
                return;
            case 7:
                handleOptionKey(keyCode);
                return;
            case 8:
                // About and high scores leave only on the right soft key, which their back command
                // labels.
                if (keyCode == rightSoftKeyCode) {
                    setScreen(4);
                    return;
                }
                break;
            case 9:
                if (keyCode == rightSoftKeyCode) {
                    setScreen(4);
                    return;
                }
                break;
            case 10:
                // Left soft turns music on and right soft turns it off. Both continue to the
                // title, where setScreen(3) starts the menu track only if soundOn is true.
                if (keyCode == leftSoftKeyCode) {
                    soundOn = true;
                    setScreen(3);
                    return;
                }
                if (keyCode == rightSoftKeyCode) {
                    soundOn = false;
                    setScreen(3);
                    return;
                }
                break;
            case 11:
                // FIRE and the '5' key both confirm.
                if (keyCode == '5' || keyCode == FIRE) {
                    setScreen(3);
                    return;
                }
                break;
            case 12:
                // The cover ignores keys, and updateCoverTimer moves on after 3 seconds.
                return;
        }
    }

    /**
     * Right soft leaves options and saves. Select keys toggle the row under the cursor, and up and
     * down keys move the cursor.
     */
    private void handleOptionKey(int keyCode) {
        if (keyCode == rightSoftKeyCode) {
            if (menuMode == 1) {
                setScreen(5);
            } else {
                setScreen(4);
            }
            // Saved on leaving so the vibration choice survives a restart. Sound is not part of
            // the record.
            saveGame();
            return;
        }
        if ((keyCode == '5' || keyCode == FIRE || keyCode == leftSoftKeyCode) && optionCursor == 0) {
            // Turning sound off stops the current tune. Turning it on starts nothing, and music
            // returns with the next playMusic call.
            soundOn = !soundOn;
            if (!soundOn) {
                stopMusic();
                return;
            }
            return;
        }
        if ((keyCode == '5' || keyCode == FIRE || keyCode == leftSoftKeyCode) && optionCursor == 1) {
            vibrationOn = !vibrationOn;
            if (vibrationOn) {
                // A short vibration confirms that vibration was turned on.
                match.vibrate();
                return;
            }
        } else if (keyCode == UP || keyCode == DOWN || keyCode == '2' || keyCode == '8') {
            // With two rows, 1 - optionCursor flips between 0 and 1.
            optionCursor = 1 - optionCursor;
        }
    }

    private void handleHelpKey(int keyCode) {
        if (keyCode == rightSoftKeyCode) {
            if (menuMode == 1) {
                setScreen(5);
            } else {
                setScreen(4);
            }
        }
    }

    /**
     * Menu 0 is the main menu with items 0..7, and menu 1 the pause menu with items 0..4. Select
     * keys run the highlighted item, and left and right keys move the highlight with wraparound.
     */
    private void handleMenuKey(int keyCode, int menu) {
        // Recorded on every key, so help and options know which menu to go back to.
        menuMode = menu;
        int maxIndex = 0;
        if (menu == 0) {
            maxIndex = 7;
        } else if (menu == 1) {
            maxIndex = 4;
        }
        if (keyCode == FIRE || keyCode == '5' || keyCode == leftSoftKeyCode) {
            if (menu == 0) {
                switch (menuIndex) {
                    case 0:
                        // New game starts at level 1. The saved level is overwritten only at the
                        // next saveGame.
                        match.level = 1;
                        quickGame = false;
                        setSubState(4);
                        // setSubState(4) releases menu images and starts track 2 before
                        // setScreen(2) enters the match. updateGame builds the stage on the next
                        // tick.
                        setScreen(2);
                        return;
                    case 1:
                        // "Load" reads the saved level into match.level before the stage is
                        // built in subState 4.
                        loadSaveData();
                        quickGame = false;
                        setSubState(4);
                        setScreen(2);
                        return;
                    case 2:
                        // Quick game also reloads save data, which refreshes ranking and
                        // vibration. The level it reads is not used, since quick games build from
                        // defaultLayout.
                        loadSaveData();
                        quickGame = true;
                        setSubState(4);
                        setScreen(2);
                        return;
                    case 3:
                        setScreen(6);
                        return;
                    case 4:
                        setScreen(7);
                        return;
                    case 5:
                        // Reloaded so the table shows what is stored.
                        loadSaveData();
                        setScreen(9);
                        return;
                    case 6:
                        setScreen(8);
                        return;
                    case 7:
                        midlet.destroyApp(false);
                        return;
                    default:
                        return;
                }
            }
            if (menu == 1) {
                switch (menuIndex) {
                    case 0:
                        setScreen(2);
                        return;
                    case 1:
                        // Restart resets scores and clock through startMatch on the stage already
                        // loaded, then resumes.
                        startMatch();
                        setScreen(2);
                        return;
                    case 2:
                        setScreen(6);
                        return;
                    case 3:
                        setScreen(7);
                        return;
                    case 4:
                        // Back to the main menu. Stage sprites are released after the screen
                        // switch.
                        setScreen(4);
                        releaseStageData();
                        return;
                    default:
                        return;
                }
            }
        } else {
            // In the pause menu, the alternate right soft key also resumes.
            if (menu == 1 && (keyCode == rightSoftKeyAltCode)) {
                setScreen(2);
                return;
            }
            // Example in the main menu: index 0 with LEFT gives -1, which wraps to 7. Index 7 with
            // RIGHT wraps to 0.
            if (keyCode == '4' || keyCode == LEFT) {
                menuIndex--;
                if (menuIndex < 0) {
                    menuIndex = maxIndex;
                    return;
                }
                return;
            }
            if (keyCode == '6' || keyCode == RIGHT) {
                menuIndex++;
                if (menuIndex > maxIndex) {
                    menuIndex = 0;
                    return;
                }
                return;
            }
        }
    }

    public void keyReleased(int keyCode) {
        // Same conversion as keyPressed, so a release clears the flag its press set.
        if (keyCode != leftSoftKeyCode && keyCode != rightSoftKeyCode && keyCode != '0' && keyCode != '1' && keyCode != '2' && keyCode != '3' && keyCode != '4' && keyCode != '5' && keyCode != '6' && keyCode != '7' && keyCode != '8' && keyCode != '9' && keyCode != '*' && keyCode != '#') {
            keyCode = getGameAction(keyCode);
        }
        setKeyState(keyCode, false);
        key0Down = false;
        keyHashDown = false;
    }

    /**
     * Any key skips the splash. The clock restarts so the cover still shows for its full 3
     * seconds.
     */
    public void handleIntroKey(int keyCode) {
        setScreen(12);
        match.startTime = System.currentTimeMillis();
    }

    /**
     * Moves to the music prompt; keyCode is ignored.
     */
    public void goToMusicPrompt(int keyCode) {
        setScreen(10);
    }

    /**
     * Handles keys for live play, both dialogs, the result message and the stats screen. Stage
     * build and round reset fall to the default and ignore keys.
     */
    public void handleGameKey(int keyCode) {
        switch (subState) {
            case 1:
                handleMatchKey(keyCode);
                return;
            case 3:
                if (lineIndex < textLines.length - 1 && keyCode != rightSoftKeyCode) {
                    lineIndex++;
                    return;
                } else {
                    // The script is dropped before play. Entering subState 6 later needs a fresh
                    // loadTextScript, which both of its callers do first.
                    textLines = null;
                    System.gc();
                    setSubState(1);
                    // Play starts after a 40-frame countdown made of four bands of 10.
                    countdownFrames = 40;
                    return;
                }
            case 5:
                // After a story loss, only '1' (replay) and '2' (menu) do anything.
                if (resultKind == 1) {
                    if (keyCode == '1') {
                        startMatch();
                        return;
                    } else if (keyCode == '2') {
                        setScreen(4);
                        releaseStageData();
                        return;
                    } else {
                        return;
                    }
                }
                if (keyCode == FIRE || keyCode == '5') {
                    // Assigned directly, so music and commands stay as they are, and the next tick
                    // runs match.resetRound. After a draw, overtime also restarts the clock with
                    // OVERTIME_DURATION. After the possession cap, the clock carries on.
                    subState = 2;
                    if (resultKind == 2) {
                        matchTimer = 0;
                        matchDuration = OVERTIME_DURATION;
                        return;
                    }
                    return;
                }
                return;
            case 6:
                if (lineIndex < textLines.length - 1 && keyCode != rightSoftKeyCode) {
                    lineIndex++;
                    return;
                } else {
                    // After the last line of the win dialog, the stats screen follows.
                    setSubState(7);
                    return;
                }
            case 7:
                if (keyCode == leftSoftKeyCode) {
                    if (!quickGame) {
                        // Levels 1..8 advance: the ranking and the new level are saved, then
                        // setSubState(4) builds the next stage.
                        if (match.level < 9) {
                            match.level++;
                            savePlayerRanking();
                            saveGame();
                            setSubState(4);
                            return;
                        }
                        // Winning level 9 sets maxLevel and shows the cleared screen. match.level
                        // stays 9.
                        maxLevel = 1;
                        savePlayerRanking();
                        saveGame();
                        setScreen(11);
                        return;
                    }
                    // Quick games go back to the title and clear the flag, so the next menu pick
                    // chooses the mode again.
                    quickGame = false;
                    savePlayerRanking();
                    saveGame();
                    setScreen(3);
                    return;
                }
                return;
            case 8:
                return;
            default:
                return;
        }
    }

    /**
     * Resets the clock and scores for a new match and sets subState 2 directly, so no command or
     * music change happens. Story mode loads the intro script for the level, and quick mode clears
     * the actor stats.
     */
    public void startMatch() {
        subState = 2;
        if (!quickGame) {
            loadMode = 0;
            matchDuration = GAME_DURATION;
            // The intro script id is level times 10, so level 4 loads script 40, and its win
            // script is 41.
            loadTextScript(match.level * 10);
        } else {
            loadMode = 1;
            // 3000 ticks, which drawTimer shows as 05 minutes 00 seconds at 600 ticks per minute.
            matchDuration = 3000;
            match.clearStats();
        }
        awayScore = 0;
        homeScore = 0;
        matchTimer = 0;
        countdownFrames = 0;
        goalPauseFrames = 0;
    }

    /**
     * '*' skips to the win, the alternate left soft key pauses, and every other key becomes a
     * held-key flag.
     */
    private void handleMatchKey(int key) {
        if (key == leftSoftKeyAltCode) {
            setScreen(5);
            return;
        }
        if (key == '*') {
            // With canSkip set, story mode jumps to the win dialog and quick mode to the stats.
            // Without it, '*' does nothing.
            if (canSkip) {
                if (!quickGame) {
                    loadTextScript(match.level * 10 + 1);
                    setSubState(6);
                    return;
                } else {
                    setSubState(7);
                    return;
                }
            }
        } else {
            if (key == '0') {
                key0Down = true;
            }
            if (key == '#') {
                keyHashDown = true;
            }
            setKeyState(key, true);
        }
    }

    /**
     * Folds UP, LEFT, RIGHT, DOWN and FIRE into '2', '4', '6', '8' and '5', so the arrow pad and
     * the number pad drive the same flags.
     */
    public void setKeyState(int keyCode, boolean isDown) {
        // Soft key codes skip the fold, so a soft key whose code equals a game action constant is
        // not taken for an arrow.
        if (keyCode != leftSoftKeyCode && keyCode != rightSoftKeyCode) {
            switch (keyCode) {
                case UP:
                    keyCode = '2';
                    break;
                case LEFT:
                    keyCode = '4';
                    break;
                case RIGHT:
                    keyCode = '6';
                    break;
                case DOWN:
                    keyCode = '8';
                    break;
                case FIRE:
                    keyCode = '5';
                    break;
            }
        }
        // '0', '*', '#' and unknown codes fall through with no flag change.
        switch (keyCode) {
            case '1':
                key1Down = isDown;
                return;
            case '2':
                key2Down = isDown;
                return;
            case '3':
                key3Down = isDown;
                return;
            case '4':
                key4Down = isDown;
                return;
            case '5':
                key5Down = isDown;
                return;
            case '6':
                key6Down = isDown;
                return;
            case '7':
                key7Down = isDown;
                return;
            case '8':
                key8Down = isDown;
                return;
            case '9':
                key9Down = isDown;
                return;
            default:
        }
    }

    /**
     * Clears the nine digit flags but not key0Down or keyHashDown.
     */
    public void clearKeyStates() {
        key5Down = false;
        key6Down = false;
        key4Down = false;
        key2Down = false;
        key8Down = false;
        key1Down = false;
        key3Down = false;
        key7Down = false;
        key9Down = false;
    }

    /**
     * After 3000 ms the cover follows. startTime is reset here because updateCoverTimer measures
     * from it.
     */
    public void updateSplashTimer() {
        long now = System.currentTimeMillis();
        if (now - match.startTime >= 3000) {
            setScreen(12);
            match.startTime = now;
        }
    }

    /**
     * After 3000 ms the music prompt follows. startTime is left as is, since screen 10 has no
     * timer.
     */
    public void updateCoverTimer() {
        long now = System.currentTimeMillis();
        if (now - match.startTime >= 3000) {
            setScreen(10);
        }
    }

    /**
     * One tick of match logic: live play in subState 1, round reset in 2, stage build in 4. Other
     * subStates wait for keys.
     */
    public void updateGame() {
        switch (subState) {
            case 1:
                // The pause screen opens here, but the rest of this tick still runs.
                if (pendingPause) {
                    setScreen(5);
                }
                // Priority each tick: goal pause first, then countdown, then play.
                if (goalPauseFrames <= 0) {
                    if (countdownFrames <= 0) {
                        // possessionTicks caps play at 240 ticks. Past that the result dialog opens
                        // with resultKind 0, whatever the clock shows.
                        if (possessionTicks <= 240) {
                            updateMatchPlay();
                        } else {
                            subState = 5;
                            resultKind = 0;
                        }
                        // Example at full time: 2-1 wins, and 1-1 opens the draw message. 0-1
                        // opens the loss message in story mode and the stats in quick mode.
                        if (matchTimer >= matchDuration) {
                            if (homeScore > awayScore) {
                                if (!quickGame) {
                                    loadTextScript(match.level * 10 + 1);
                                    setSubState(6);
                                } else {
                                    setSubState(7);
                                }
                            } else if (homeScore == awayScore) {
                                subState = 5;
                                resultKind = 2;
                            } else if (!quickGame) {
                                subState = 5;
                                resultKind = 1;
                            } else {
                                setSubState(7);
                            }
                        }
                        // Both counters step after the full-time check, so the result fires on the
                        // tick where matchTimer has reached matchDuration.
                        matchTimer++;
                        possessionTicks++;
                        return;
                    }
                    countdownFrames--;
                    return;
                }
                goalPauseFrames--;
                // A finished goal pause hands over to subState 2 for a new round.
                if (goalPauseFrames == 0) {
                    subState = 2;
                    return;
                }
                return;
            case 2:
                // Nothing in this class leaves subState 2. Each tick in it calls resetRound with
                // the current mode.
                match.resetRound(loadMode);
                return;
            case 4:
                if (!quickGame) {
                    // A 4 in slot 1 means 1v1. For example, level 1 row {0, 4, 1, 4} gives
                    // teamMode 0, and level 3 row {2, 0, 3, 3} gives teamMode 1.
                    if (stageLayouts[match.level - 1][1] == 4) {
                        match.teamMode = 0;
                    } else {
                        match.teamMode = 1;
                    }
                    // LEVEL_DIFFICULTIES and stageLayouts are both indexed by level-1, so levels
                    // must stay in 1..9.
                    match.difficulty = LEVEL_DIFFICULTIES[match.level - 1];
                    // The whole build runs within one tick. startMatch then puts the match in
                    // subState 2.
                    loadStage(stageLayouts[match.level - 1], match.teamMode);
                    startMatch();
                    return;
                }
                // Quick games are always 2v2 at difficulty 1, built from defaultLayout.
                match.teamMode = 1;
                match.difficulty = 1;
                loadStage(defaultLayout, match.teamMode);
                startMatch();
                return;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            default:
                return;
        }
    }

    /**
     * Input and AI only run while no shot is in progress and no actor has action 8. Otherwise the
     * ball and the step logic run alone.
     */
    private void updateMatchPlay() {
        // Possession and contest state are reset and the ball moves before any actor acts this
        // tick.
        match.resetPossession(false);
        match.releaseContest();
        match.updateBall();
        if ((!match.shotGoesIn || match.ballState < 3)
                && match.playerOne.action != 8
                && match.playerTwo.action != 8
                && match.playerThree.action != 8
                && match.playerFour.action != 8) {
            match.handleInput();
            match.updateMainPlayer();
            match.updatePlayer(match.playerThree);
            if (match.teamMode == 1) {
                match.updatePlayer(match.playerTwo);
                match.updatePlayer(match.playerFour);
            }
        }
    }

    /**
     * Losing focus during play pauses the game. During a stage build it defers the pause through
     * pendingPause, because setScreen(5) there would interrupt loading.
     */
    protected void hideNotify() {
        // Music stops on any focus loss, whatever the screen.
        stopMusic();
        if (screenState == 2) {
            if (subState == 1) {
                setScreen(5);
                return;
            }
            if (subState == 4) {
                pendingPause = true;
            }
        }
    }

    /**
     * Only the dialog music resumes. Other music stays off until the next playMusic call.
     */
    protected void showNotify() {
        if (screenState == 2 && (subState == 3 || subState == 6)) {
            playMusic(1, -1);
        }
    }

    /**
     * Shown after level 9; FIRE or '5' goes back to the title.
     */
    public void drawStageClear(Graphics g) {
        drawBackground(g);
        drawShadowText(g, "恭喜通关!", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP, 0, 0xffffff);
        drawShadowText(g, "主菜单", screenWidth / 2, screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM, 0, 0xffffff);
    }

    /**
     * Loads bg.png again after releaseImages has dropped it.
     */
    private void drawBackground(Graphics g) {
        bgImage = loadImageIfNull(bgImage, "/bg.png");
        g.drawImage(bgImage, 0, 0, 0);
    }

    public void drawMusicPrompt(Graphics g) {
        drawBackground(g);
        drawShadowText(g, "是否开启音乐?", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP, 0, 0xffffff);
    }

    /**
     * Creates the splash image on every paint and keeps no reference to it. A failed load prints
     * the error and draws nothing.
     */
    public void drawLogo(Graphics g) {
        try {
            Image img = Image.createImage("/monternet.png");
            g.setColor(0xffffff);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(img, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as drawLogo, with the cover image.
     */
    public void drawCover(Graphics g) {
        try {
            Image img = Image.createImage("/c.png");
            g.setColor(0xffffff);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(img, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The header band is 40 px plus the title image's height. A line in the same color sits 2 px
     * below it.
     */
    public void drawHelpScreen(Graphics g) {
        drawBackground(g);
        helpImage = loadImageIfNull(helpImage, "/help.png");
        g.setColor(0x0f2c45);
        g.fillRect(0, 0, screenWidth, 20 + 20 + helpImage.getHeight());
        g.drawLine(0, 20 + 20 + helpImage.getHeight() + 2, screenWidth, 20 + 20 + helpImage.getHeight() + 2);
        g.drawImage(helpImage, screenWidth / 2, 20, Graphics.HCENTER | Graphics.TOP);
        keyPadImage = loadImageIfNull(keyPadImage, "/key_pad.png");
        g.drawImage(keyPadImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Each switch image is shown through a 40-px-wide clip, and the clip offset picks the half
     * that matches the setting.
     */
    public void drawOptionScreen(Graphics g) {
        drawBackground(g);
        int itemHeight = 40;
        int y1 = screenHeight / 2 - 40;
        int y2 = screenHeight / 2;
        int centerX = screenWidth / 2 - 40;
        boolean showVibration = true;
        optionImage = loadImageIfNull(optionImage, "/option.png");
        g.setColor(0x0f2c45);
        g.fillRect(0, 0, screenWidth, 20 + 20 + optionImage.getHeight());
        g.drawLine(0, 20 + 20 + optionImage.getHeight() + 2, screenWidth, 20 + 20 + optionImage.getHeight() + 2);
        g.drawImage(optionImage, screenWidth / 2, 20, Graphics.HCENTER | Graphics.TOP);
        soundImage = loadImageIfNull(soundImage, "/sound.png");
        if (soundOn) {
            // Sound on: the image is drawn at centerX + 40 and clipped there, so its left 40 px
            // show. Sound off: the image is drawn 40 px left of centerX and clipped at centerX, so
            // its columns 40..79 show.
            g.setClip(centerX + itemHeight, y1, itemHeight, soundImage.getHeight());
            g.drawImage(soundImage, centerX + itemHeight, y1, Graphics.LEFT | Graphics.TOP);
        } else {
            g.setClip(centerX, y1, itemHeight, soundImage.getHeight());
            g.drawImage(soundImage, centerX - itemHeight, y1, Graphics.LEFT | Graphics.TOP);
        }
        if (showVibration) {
            viberImage = loadImageIfNull(viberImage, "/viber.png");
            // The vibration image stays at x2 and only the clip moves: on shows columns 40..79,
            // and off shows columns 0..39.
            int x2 = screenWidth / 2 - viberImage.getWidth() / 2;
            if (vibrationOn) {
                g.setClip(x2 + itemHeight, y2, itemHeight, viberImage.getHeight());
            } else {
                g.setClip(x2, y2, itemHeight, viberImage.getHeight());
            }
            g.drawImage(viberImage, x2, y2, Graphics.LEFT | Graphics.TOP);
        }
        g.setColor(0xffffff);
        // The full clip is restored before the underline, or the last image clip would hide it.
        g.setClip(0, 0, screenWidth, screenHeight);
        // Cursor 0 puts the 80-px underline at y2, 40 px below the sound row's top. Cursor 1 puts
        // it 40 px lower.
        if (optionCursor == 0) {
            g.fillRect((screenWidth - 80) / 2, y2, 80, 2);
        } else {
            g.fillRect((screenWidth - 80) / 2, y2 + itemHeight, 80, 2);
        }
    }

    /**
     * Draws the four stored ranking rows: a portrait from each row's character id, then the row's
     * four stats. Any exception is printed and the rest of the frame is skipped.
     */
    public void drawHighscoreScreen(Graphics g) {
        try {
            drawBackground(g);
            highscoreImage = loadImageIfNull(highscoreImage, "/highscore.png");
            g.setColor(0x0f2c45);
            g.fillRect(0, 0, screenWidth, 20 + 20 + highscoreImage.getHeight());
            g.drawLine(0, 20 + 20 + highscoreImage.getHeight() + 2, screenWidth, 20 + 20 + highscoreImage.getHeight() + 2);
            g.drawImage(highscoreImage, screenWidth / 2, 20, Graphics.HCENTER | Graphics.TOP);
            highscoreLanImage = loadImageIfNull(highscoreLanImage, "/highscore_lan.png");
            g.drawImage(highscoreLanImage, (screenWidth << 1) / 3 - 10, 20 + 20 + highscoreImage.getHeight() + 10, Graphics.HCENTER | Graphics.TOP);
            Image[] playerPortraits = new Image[4];
            int startY = 20 + 20 + highscoreImage.getHeight() + 45;
            int drawX = 5;
            int drawY = startY;
            // Rows split the space below startY into four equal bands.
            int rowHeight = (screenHeight - startY) / 4;
            for (int i = 0; i < 4; i++) {
                playerPortraits[i] = loadCharacterImage(saveData[i * 6]);
            }
            g.drawImage(playerPortraits[0], drawX, drawY, Graphics.LEFT | Graphics.TOP);
            g.drawImage(playerPortraits[1], drawX, drawY + rowHeight, Graphics.LEFT | Graphics.TOP);
            g.drawImage(playerPortraits[2], drawX, drawY + (rowHeight << 1), Graphics.LEFT | Graphics.TOP);
            g.drawImage(playerPortraits[3], drawX, drawY + rowHeight * 3, Graphics.LEFT | Graphics.TOP);
            int labelOffsetX = 80;
            int columnSpacing = 50;
            // Offsets 1, 7, 13 and 19 are the stat bytes of rows 0..3, since each row is 6 bytes.
            drawPlayerScores(g, 1, labelOffsetX, columnSpacing, startY + 10);
            drawPlayerScores(g, 7, labelOffsetX, columnSpacing, startY + rowHeight + 10);
            drawPlayerScores(g, 13, labelOffsetX, columnSpacing, startY + (rowHeight << 1) + 10);
            drawPlayerScores(g, 19, labelOffsetX, columnSpacing, startY + rowHeight * 3 + 10);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void drawAboutScreen(Graphics g) {
        drawBackground(g);
        aboutImage = loadImageIfNull(aboutImage, "/about.png");
        g.setColor(0x0f2c45);
        g.fillRect(0, 0, screenWidth, 20 + 20 + aboutImage.getHeight());
        g.drawLine(0, 20 + 20 + aboutImage.getHeight() + 2, screenWidth, 20 + 20 + aboutImage.getHeight() + 2);
        g.drawImage(aboutImage, screenWidth / 2, 20, Graphics.HCENTER | Graphics.TOP);
        aboutSmallImage = loadImageIfNull(aboutSmallImage, "/about_s.png");
        g.drawImage(aboutSmallImage, screenWidth / 2, screenHeight / 2 - aboutSmallImage.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
    }

    public void drawTitleScreen(Graphics g) {
        drawBackground(g);
        logoImage = loadImageIfNull(logoImage, "/LOGO.png");
        g.drawImage(logoImage, screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
        logoAliceImage = loadImageIfNull(logoAliceImage, "/logo_alice.png");
        g.drawImage(logoAliceImage, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * Drawn over the frozen field: the bar, a centered pause label, and the image of the
     * highlighted pause item.
     */
    public void drawPauseMenu(Graphics g) {
        int centerX = screenWidth / 2;
        selectBarImage = loadImageIfNull(selectBarImage, "/select_bar.png");
        // The bar is bottom-anchored, so barY is its vertical center, where the item image is
        // centered.
        int barY = screenHeight - selectBarImage.getHeight() / 2;
        g.drawImage(selectBarImage, centerX, screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
        drawShadowText(g, "暂停", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP, 0, 0xffffff);
        switch (menuIndex) {
            case 0:
                resumeImage = loadImageIfNull(resumeImage, "/resume.png");
                g.drawImage(resumeImage, centerX, barY, Graphics.HCENTER | Graphics.VCENTER);
                return;
            case 1:
                restartImage = loadImageIfNull(restartImage, "/restart.png");
                g.drawImage(restartImage, centerX, barY, Graphics.HCENTER | Graphics.VCENTER);
                return;
            case 2:
                helpImage = loadImageIfNull(helpImage, "/help.png");
                g.drawImage(helpImage, centerX, barY, Graphics.HCENTER | Graphics.VCENTER);
                return;
            case 3:
                optionImage = loadImageIfNull(optionImage, "/option.png");
                g.drawImage(optionImage, centerX, barY, Graphics.HCENTER | Graphics.VCENTER);
                return;
            case 4:
                quitImage = loadImageIfNull(quitImage, "/quit.png");
                g.drawImage(quitImage, centerX, barY, Graphics.HCENTER | Graphics.VCENTER);
                return;
            default:
                return;
        }
    }

    /**
     * Loads the bar image first so barY can use its height. Indexes beyond 7 draw no item.
     */
    public void drawMainMenu(Graphics g) {
        logoImage = loadImageIfNull(logoImage, "/LOGO.png");
        selectBarImage = loadImageIfNull(selectBarImage, "/select_bar.png");
        int centerX = screenWidth / 2;
        int barY = screenHeight - selectBarImage.getHeight() / 2;
        drawBackground(g);
        g.drawImage(logoImage, centerX, 0, Graphics.HCENTER | Graphics.TOP);
        logoAliceImage = loadImageIfNull(logoAliceImage, "/logo_alice.png");
        g.drawImage(logoAliceImage, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
        g.drawImage(selectBarImage, centerX, screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
        switch (menuIndex) {
            case 0:
                newGameImage = loadImageIfNull(newGameImage, "/newgame.png");
                g.drawImage(newGameImage, centerX, barY, Graphics.HCENTER | Graphics.VCENTER);
                return;
            case 1:
                loadImage = loadImageIfNull(loadImage, "/load.png");
                g.drawImage(loadImage, centerX, barY, Graphics.HCENTER | Graphics.VCENTER);
                return;
            case 2:
                quickGameImage = loadImageIfNull(quickGameImage, "/quickgame.png");
                g.drawImage(quickGameImage, centerX, barY, Graphics.HCENTER | Graphics.VCENTER);
                return;
            case 3:
                helpImage = loadImageIfNull(helpImage, "/help.png");
                g.drawImage(helpImage, centerX, barY, Graphics.HCENTER | Graphics.VCENTER);
                return;
            case 4:
                optionImage = loadImageIfNull(optionImage, "/option.png");
                g.drawImage(optionImage, centerX, barY, Graphics.HCENTER | Graphics.VCENTER);
                return;
            case 5:
                highscoreImage = loadImageIfNull(highscoreImage, "/highscore.png");
                g.drawImage(highscoreImage, centerX, barY, Graphics.HCENTER | Graphics.VCENTER);
                return;
            case 6:
                aboutImage = loadImageIfNull(aboutImage, "/about.png");
                g.drawImage(aboutImage, centerX, barY, Graphics.HCENTER | Graphics.VCENTER);
                return;
            case 7:
                quitImage = loadImageIfNull(quitImage, "/quit.png");
                g.drawImage(quitImage, centerX, barY, Graphics.HCENTER | Graphics.VCENTER);
                return;
            default:
                return;
        }
    }

    /**
     * loadStep is the loading progress. It fills in 27 steps for 1v1 and 55 for 2v2. In 1v1, step
     * 13 gives 100*13/27 = 48%, and values past the total are capped at 100%.
     */
    public void drawMatchInfo(Graphics g, int loadStep) {
        int margin = 5;
        int totalSteps = 27;
        int lineHeight = Font.getDefaultFont().getHeight();
        String difficultyName = "简单";
        if (match.difficulty == 1) {
            difficultyName = "中等";
        } else if (match.difficulty == 2) {
            difficultyName = "困难";
        }
        String modeName = "1v1";
        if (match.teamMode == 1) {
            modeName = "2v2";
            // 2v2 loads in 55 steps instead of 27.
            totalSteps = 55;
        }
        g.setColor(0xFF9228);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        // A black band holds the three tip lines plus margins, and the progress bar sits just
        // above it.
        int barY = screenHeight - lineHeight * 3 - margin * 2;
        g.fillRect(0, barY, screenWidth, screenHeight);
        aliceLoadImage = loadImageIfNull(aliceLoadImage, "/alice_load.png");
        int imageY = 0;
        g.drawImage(aliceLoadImage, screenWidth / 2, imageY, Graphics.LEFT | Graphics.TOP);
        if (!quickGame) {
            drawShadowText(g, "第" + match.level + "关", margin, margin, 0, 0, 0xffffff);
        } else {
            drawShadowText(g, "快速游戏模式", margin, margin, 0, 0, 0xffffff);
        }
        drawShadowText(g, "难度:" + difficultyName, margin, margin + lineHeight, 0, 0, 0xffffff);
        drawShadowText(g, "模式:" + modeName, margin, margin + lineHeight * 2, 0, 0, 0xffffff);
        drawShadowText(g, "小提示:", margin, screenHeight - lineHeight * 3 - margin, 0, 0, 0xffffff);
        drawShadowText(g, "#键闪身甩对手", margin, screenHeight - lineHeight * 2 - margin, 0, 0, 0xffffff);
        if (match.teamMode == 1) {
            drawShadowText(g, "0键是传球哦!", margin, screenHeight - lineHeight * 1 - margin, 0, 0, 0xffffff);
        }
        // Example for 2v2 at 240 px: barWidth is 192. Step 60 gives 109 percent, shown as 100, and
        // a fill of 60 * 190 / 55 = 207, capped at 192.
        int barWidth = screenWidth * 4 / 5;
        int progress = 100 * loadStep / totalSteps;
        if (progress > 100) {
            progress = 100;
        }
        g.setColor(0);
        g.drawRect(margin, barY - margin * 2, barWidth, margin);
        g.setColor(0x15FF52);
        int filledWidth = (loadStep * (barWidth - 2)) / totalSteps;
        if (filledWidth > barWidth) {
            filledWidth = barWidth;
        }
        g.fillRect(margin + 1, barY - margin * 2 + 1, filledWidth, margin - 2);
        drawShadowText(g, "" + progress + "%", margin + barWidth + margin, barY - margin * 2 - margin, 0, 0, 0xffffff);
    }

    /**
     * subStates 2 and 8 draw nothing here; only the soft keys are painted for them.
     */
    public void drawMatchScreen(Graphics g) {
        switch (subState) {
            case 1:
                drawMatchField(g, true);
                return;
            case 2:
                return;
            case 3:
            case 6:
                drawMatchField(g, false);
                drawDialog(g);
                return;
            case 4:
                drawMatchInfo(g, loadProgress);
                return;
            case 5:
                drawMatchField(g, false);
                drawMessageDialog(g, resultKind);
                return;
            case 7:
                drawResultScreen(g);
                return;
            case 8:
                return;
            default:
                return;
        }
    }

    /**
     * Portraits sit in a left column with four stats each. At 320 px height the rows are (320 -
     * 60) / 4 = 65 px apart.
     */
    private void drawResultScreen(Graphics g) {
        Image[] playerImages = new Image[4];
        int drawY = 60;
        int drawX2 = 5;
        int drawY2 = drawY;
        int rowHeight = (screenHeight - drawY) / 4;
        resultImage = loadImageIfNull(resultImage, "/result.png");
        g.drawImage(resultImage, 0, 0, 0);
        for (int i = 0; i < 4; i++) {
            if (!quickGame) {
                // Portraits follow the stage layout, so portrait i belongs to the actor that
                // layout slot i loaded.
                playerImages[i] = loadCharacterImage(stageLayouts[match.level - 1][i]);
            } else {
                playerImages[i] = loadCharacterImage(defaultLayout[i]);
            }
        }
        g.drawImage(playerImages[0], drawX2, drawY2, Graphics.LEFT | Graphics.TOP);
        // 1v1 shows only slots 0 and 2, for playerOne and playerThree. Slots 1 and 3 hold 4 in
        // every 1v1 row and give null images.
        if (match.teamMode == 0) {
            g.drawImage(playerImages[2], drawX2, drawY2 + rowHeight, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawImage(playerImages[1], drawX2, drawY2 + rowHeight, Graphics.LEFT | Graphics.TOP);
            g.drawImage(playerImages[2], drawX2, drawY2 + (rowHeight << 1), Graphics.LEFT | Graphics.TOP);
            g.drawImage(playerImages[3], drawX2, drawY2 + rowHeight * 3, Graphics.LEFT | Graphics.TOP);
        }
        int labelOffsetX = 80;
        int columnSpacing = 50;
        if (match.teamMode == 1) {
            drawPlayerStats(g, match.playerOne, labelOffsetX, columnSpacing, drawY);
            drawPlayerStats(g, match.playerTwo, labelOffsetX, columnSpacing, drawY + rowHeight);
            drawPlayerStats(g, match.playerThree, labelOffsetX, columnSpacing, drawY + (rowHeight << 1));
            drawPlayerStats(g, match.playerFour, labelOffsetX, columnSpacing, drawY + rowHeight * 3);
            return;
        }
        if (match.teamMode == 0) {
            drawPlayerStats(g, match.playerOne, labelOffsetX, columnSpacing, drawY);
            drawPlayerStats(g, match.playerThree, labelOffsetX, columnSpacing, drawY + rowHeight);
        }
    }

    /**
     * Ids 0..3 give a portrait. Any other id, such as the empty-slot 4, or a failed load returns
     * null.
     */
    public Image loadCharacterImage(int characterId) {
        Image result = null;
        try {
            if (characterId == 0) {
                result = Image.createImage("/a0.png");
            } else if (characterId == 1) {
                result = Image.createImage("/b0.png");
            } else if (characterId == 2) {
                result = Image.createImage("/c0.png");
            } else if (characterId == 3) {
                result = Image.createImage("/d0.png");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Draws four stored stat bytes from saveData starting at startIndex, in columns 50 px apart.
     */
    public void drawPlayerScores(Graphics g, int startIndex, int labelOffsetX, int columnSpacing, int drawY) {
        drawDigits(g, labelOffsetX, drawY, saveData[startIndex], scoreDigitsImage1);
        drawDigits(g, labelOffsetX + columnSpacing, drawY, saveData[startIndex + 1], scoreDigitsImage1);
        drawDigits(g, labelOffsetX + (columnSpacing << 1), drawY, saveData[startIndex + 2], scoreDigitsImage1);
        drawDigits(g, labelOffsetX + columnSpacing * 3, drawY, saveData[startIndex + 3], scoreDigitsImage1);
    }

    /**
     * Same columns as drawPlayerScores, taken from the live actor's stats.
     */
    public void drawPlayerStats(Graphics g, Actor player, int labelOffsetX, int columnSpacing, int drawY) {
        drawDigits(g, labelOffsetX, drawY, player.rebounds, scoreDigitsImage1);
        drawDigits(g, labelOffsetX + columnSpacing, drawY, player.blocks, scoreDigitsImage1);
        drawDigits(g, labelOffsetX + (columnSpacing << 1), drawY, player.steals, scoreDigitsImage1);
        drawDigits(g, labelOffsetX + columnSpacing * 3, drawY, player.points, scoreDigitsImage1);
    }

    /**
     * Draws a match frame in fixed layers: ground, overlay, actors sorted by y, score board,
     * contest tip, countdowns, goal show screen and match extras.
     */
    private void drawMatchField(Graphics g, boolean showBall) {
        drawGroundLayer(g);
        Actor[] sortedActors = sortPlayersByPosition();
        // The overlay is drawn only in phases 0, 3 and 4, not during a goal pause, and at most
        // once per frame. ballInHand is then cleared so another drawer can set it again.
        if ((match.phase == 0 || match.phase == 3 || match.phase == 4)
                && goalPauseFrames <= 0
                && !match.ballInHand) {
            match.drawOverlay(g, true);
        }
        match.ballInHand = false;
        // In 1v1 only playerOne and playerThree are drawn. In 2v2, every actor other than
        // playerOne goes through animatePlayer.
        for (int i = 0; i < 4; i++) {
            if (sortedActors[i] == match.playerOne) {
                match.animateMainPlayer(g, match.playerOne, showBall);
            } else if (match.teamMode == 1
                    || match.teamMode == 0 && sortedActors[i] == match.playerThree) {
                match.animatePlayer(g, sortedActors[i], showBall);
            }
        }
        drawScoreBoard(g);
        drawContestTip(g);
        // Countdowns are hidden while the pause menu is on top. Example: possessionTicks 215
        // leaves 25, shown with countdown3Image. Past 240 the value is negative and nothing is
        // drawn.
        if (screenState != 5) {
            if (240 - possessionTicks <= 30) {
                drawCountdownDigit(g, 240 - possessionTicks);
            }
            if (countdownFrames > 0) {
                drawCountdownDigit(g, countdownFrames);
            }
        }
        // The goal show screen covers the field and countdowns for the whole goal pause.
        if (goalPauseFrames > 0) {
            drawShowScreen(g, goalShowCharacter);
        }
        match.drawExtras(g);
    }

    /**
     * Clears to a solid color, then paints the pitch scrolled left by pitchOffset. With no stage
     * loaded, only the color shows.
     */
    private void drawGroundLayer(Graphics g) {
        long time = System.currentTimeMillis();
        g.setColor(0x1B6364);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (background != null) {
            background.setPosition(-match.pitchOffset, 0);
            background.paint(g);
            // The three-point line blinks on and off depending on whether the current millisecond
            // is even or odd.
            if (match.ballContested && time % 2L == 0L) {
                match.threePointLineSprite.setPosition(-match.pitchOffset + 31, 137);
                match.threePointLineSprite.paint(g);
            }
        }
    }

    /**
     * Flashes a tip bar at the bottom on frames where the millisecond clock is a multiple of 3.
     * This happens only while the ball is contested and playerOne holds it.
     */
    private void drawContestTip(Graphics g) {
        int flashHeight = 20;
        long time = System.currentTimeMillis();
        if (match.ballContested && time % 3L == 0L && match.playerOne.hasBall) {
            g.setColor(0);
            g.fillRect(0, screenHeight - flashHeight, screenWidth, flashHeight);
            g.drawImage(tipImage, screenWidth / 2, screenHeight - flashHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Runs the collector twice, then sleeps for sleepTime ms. An interrupt is printed and ends the
     * sleep early.
     */
    static void gcAndSleep(int sleepTime) {
        System.gc();
        Runtime.getRuntime().gc();
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops menu and screen images, and loadImageIfNull loads each one again the next time it is
     * drawn. Match images from loadImages are kept.
     */
    public void releaseImages() {
        viberImage = null;
        spareImageC = null;
        aliceLoadImage = null;
        soundImage = null;
        keyPadImage = null;
        restartImage = null;
        quitImage = null;
        highscoreImage = null;
        optionImage = null;
        loadImage = null;
        aboutImage = null;
        helpImage = null;
        resumeImage = null;
        newGameImage = null;
        selectBarImage = null;
        spareImageB = null;
        logoAliceImage = null;
        logoImage = null;
        bgImage = null;
        spareImageA = null;
        resultImage = null;
        System.gc();
    }

    /**
     * Drops the pitch and the frame entries of all four actors, indexed by playerOne's frame
     * count. drawGroundLayer skips a null pitch, and the actors need loadStage again before the
     * next match.
     */
    public void releaseStageData() {
        background = null;
        for (int i = 0; i < match.playerOne.frames.length; i++) {
            match.playerOne.frames[i] = null;
            match.playerTwo.frames[i] = null;
            match.playerThree.frames[i] = null;
            match.playerFour.frames[i] = null;
        }
        System.gc();
    }

    /**
     * Loads the pitch and the characters for the layout; in 1v1, playerTwo and playerFour are not
     * loaded. Any exception is printed, and the stage stays as far as it got.
     */
    public void loadStage(int[] layout, int teamMode) {
        try {
            Image mapImage = Image.createImage("/ground_0.png");
            background = new AnimatedSprite(mapImage, mapImage.getWidth(), mapImage.getHeight());
            match.playerOne.loadCharacter(layout[0], match.playerOne);
            match.playerThree.loadCharacter(layout[2], match.playerThree);
            if (teamMode == 1) {
                match.playerTwo.loadCharacter(layout[1], match.playerTwo);
                match.playerFour.loadCharacter(layout[3], match.playerFour);
            }
        } catch (Exception ex) {
            System.out.println("load_ground_and_character error");
            ex.printStackTrace();
        }
    }

    /**
     * Loaded once, from the constructor. All loads share one try, so a missing resource leaves
     * that image and every later one null.
     */
    private void loadImages() {
        try {
            loadFaceImages();
            countdown1Image = Image.createImage("/num1.png");
            countdown2Image = Image.createImage("/num2.png");
            countdown3Image = Image.createImage("/num3.png");
            countdown4Image = Image.createImage("/num4.png");
            scoreBgImage = Image.createImage("/score_bg.png");
            scorePaiImage = Image.createImage("/score_pai.png");
            hostImage = Image.createImage("/host.png");
            clientImage = Image.createImage("/client.png");
            attackImage = Image.createImage("/attack.png");
            defenceImage = Image.createImage("/defence.png");
            tipImage = Image.createImage("/tip.png");
            Image threePointLineImage = Image.createImage("/line3.png");
            match.threePointLineSprite = new AnimatedSprite(threePointLineImage, threePointLineImage.getWidth(), threePointLineImage.getHeight());
            dialogImage = Image.createImage("/dialog.png");
            scoreDigitsImage1 = Image.createImage("/score_num1.png");
            scoreDigitsImage2 = Image.createImage("/score_num2.png");
            energyImage = Image.createImage("/energy.png");
            Image awayShadowImage = Image.createImage("/player_shadow.png");
            match.awayShadowSprite = new AnimatedSprite(awayShadowImage, awayShadowImage.getWidth(), awayShadowImage.getHeight());
            Image homeShadowImage = Image.createImage("/player_shadow2.png");
            match.homeShadowSprite = new AnimatedSprite(homeShadowImage, homeShadowImage.getWidth(), homeShadowImage.getHeight());
            Image ballShadowImage = Image.createImage("/ball_shadow.png");
            match.ballShadowSprite = new AnimatedSprite(ballShadowImage, ballShadowImage.getWidth(), ballShadowImage.getHeight());
            Image ballImage = Image.createImage("/b1.png");
            match.ballSprite = new AnimatedSprite(ballImage, ballImage.getWidth(), ballImage.getHeight());
            Image goalImage = Image.createImage("/goal.png");
            match.goalSprite = new AnimatedSprite(goalImage, goalImage.getWidth(), goalImage.getHeight());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads twelve dialog faces, three expressions for each of four characters, matched by
     * getSpeakerFace. One try covers them all, so a failure leaves the rest null.
     */
    public void loadFaceImages() {
        try {
            aliceFace1Image = Image.createImage("/f/alice_face_1.png");
            aliceFace2Image = Image.createImage("/f/alice_face_2.png");
            aliceFace3Image = Image.createImage("/f/alice_face_3.png");
            awuFace1Image = Image.createImage("/f/awu_face_1.png");
            awuFace2Image = Image.createImage("/f/awu_face_2.png");
            awuFace3Image = Image.createImage("/f/awu_face_3.png");
            francisFace1Image = Image.createImage("/f/francis_face_1.png");
            francisFace2Image = Image.createImage("/f/francis_face_2.png");
            francisFace3Image = Image.createImage("/f/francis_face_3.png");
            blackFace1Image = Image.createImage("/f/black_face_1.png");
            blackFace2Image = Image.createImage("/f/black_face_2.png");
            blackFace3Image = Image.createImage("/f/black_face_3.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Actors are sorted by ascending y field and drawn in that order, so later actors paint
     * over earlier ones. The sort always covers all four, even in 1v1.
     */
    public Actor[] sortPlayersByPosition() {
        Actor[] actors = {match.playerOne, match.playerTwo, match.playerThree, match.playerFour};
        for (int i = 0; i < 4; i++) {
            for (int j = i + 1; j < 4; j++) {
                if (actors[j].y < actors[i].y) {
                    Actor temp = actors[j];
                    actors[j] = actors[i];
                    actors[i] = temp;
                }
            }
        }
        return actors;
    }

    /**
     * Sorts the eight rows by the weighted total in column 5, largest first, swapping whole rows
     * in place.
     */
    public byte[][] sortRowsByScore(byte[][] rows) {
        for (int i = 0; i < 8; i++) {
            for (int j = i + 1; j < 8; j++) {
                if (rows[j][5] > rows[i][5]) {
                    byte[] temp = rows[j];
                    rows[j] = rows[i];
                    rows[i] = temp;
                }
            }
        }
        return rows;
    }

    /**
     * Every switch first clears both commands, then sets those of the new screen. Screens 3 and 4
     * start the menu track. Screen 2 clears the pending pause and held keys, and in quick games
     * starts track 2.
     */
    public void setScreen(int screen) {
        loadCommandImages(noCommandId, noCommandId);
        switch (screen) {
            case 2:
                if (quickGame) {
                    playMusic(2, -1);
                }
                pendingPause = false;
                // A key held down on a menu does not carry into play.
                clearKeyStates();
                System.gc();
                break;
            case 3:
            case 4:
                playMusic(0, -1);
                break;
            case 5:
                break;
            case 6:
            case 8:
            case 9:
                loadCommandImages(noCommandId, cmdBackId);
                break;
            case 7:
                loadCommandImages(cmdSelectId, cmdBackId);
                break;
            case 10:
                loadCommandImages(cmdOnId, cmdOffId);
                break;
            case 11:
                break;
            default:
                break;
        }
        screenState = screen;
    }

    /**
     * Clears the commands, applies this subState's music and command effects, then stores the
     * value.
     */
    public void setSubState(int subState) {
        loadCommandImages(noCommandId, noCommandId);
        switch (subState) {
            case 1:
                // Live play is silent.
                stopMusic();
                break;
            case 2:
                break;
            case 3:
            case 6:
                loadCommandImages(noCommandId, cmdSkipId);
                if (!pendingPause) {
                    playMusic(1, -1);
                }
                break;
            case 4:
                loadProgress = 0;
                // Menu images are dropped before the stage loads, and they reload when a menu is
                // drawn again.
                releaseImages();
                playMusic(2, -1);
                break;
            case 5:
                break;
            case 7:
                // The stats screen needs no pitch or actor frames, so they are released. Select on
                // the left continues.
                releaseStageData();
                loadCommandImages(cmdSelectId, noCommandId);
                break;
        }
        this.subState = subState;
    }

    /**
     * Draws the remaining time right-aligned at drawX as a leading zero, the minute digit, a
     * separator and two second digits. Example: 1234 ticks left gives minute 1234 / 600 = 2 and
     * seconds 1234 % 600 / 10 = 3, shown as 02, separator, 03.
     */
    private void drawTimer(Graphics g, int drawX, int drawY) {
        int digitWidth = 12;
        drawDigits(g, drawX - digitWidth * 3, drawY,
                (matchDuration - matchTimer) / 600,
                scoreDigitsImage1);
        drawDigits(g, drawX - digitWidth * 4, drawY, 0L, scoreDigitsImage1);
        // The strip's rightmost glyph, right-aligned in the slot between minutes and seconds, is
        // the separator.
        g.setClip(drawX - digitWidth * 3, drawY, digitWidth, 19);
        g.drawImage(scoreDigitsImage1, drawX - digitWidth * 2, drawY, Graphics.RIGHT | Graphics.TOP);
        int seconds = (matchDuration - matchTimer) % 600 / 10;
        // Seconds 0..9 get a zero in the tens slot.
        if (seconds <= 9) {
            drawDigits(g, drawX - digitWidth, drawY, 0L, scoreDigitsImage1);
        }
        drawDigits(g, drawX, drawY, seconds, scoreDigitsImage1);
    }

    /**
     * Draws the top bar: background, plates, attack and defence icons swapped by attackSide, team
     * labels, clock, two-digit scores and the energy meter.
     */
    private void drawScoreBoard(Graphics g) {
        int teamOffset = 80;
        int teamNameOffset = 90;
        int scoreSidePadding = 4;
        int scoreVerticalOffset = 8;
        int digitGap = 12;
        g.drawImage(scoreBgImage, 0, 0, 0);
        g.drawImage(scorePaiImage, screenWidth / 2 + 40, scoreSidePadding, 0);
        g.drawImage(scorePaiImage, screenWidth / 2 - 40 - scorePaiImage.getWidth(), scoreSidePadding, 0);
        if (match.attackSide == 0) {
            g.drawImage(defenceImage, screenWidth / 2 + teamOffset, scoreVerticalOffset, 0);
            g.drawImage(attackImage, screenWidth / 2 - teamOffset - attackImage.getWidth(), scoreVerticalOffset, 0);
        } else {
            g.drawImage(attackImage, screenWidth / 2 + teamOffset, scoreVerticalOffset, 0);
            g.drawImage(defenceImage, screenWidth / 2 - teamOffset - defenceImage.getWidth(), scoreVerticalOffset, 0);
        }
        g.drawImage(clientImage, screenWidth / 2 + teamNameOffset, scoreVerticalOffset, 0);
        g.drawImage(hostImage, screenWidth / 2 - teamNameOffset - hostImage.getWidth(), scoreVerticalOffset, 0);
        drawTimer(g, screenWidth / 2 + 30, scoreSidePadding + 2);
        // Scores under 10 get a leading zero, so 7 shows as 07.
        drawDigits(g, screenWidth / 2 - 45, scoreSidePadding + 2, homeScore, scoreDigitsImage2);
        if (homeScore < 10) {
            drawDigits(g, screenWidth / 2 - 45 - digitGap, scoreSidePadding + 2, 0L, scoreDigitsImage2);
        }
        drawDigits(g, screenWidth / 2 + 68, scoreSidePadding + 2, awayScore, scoreDigitsImage2);
        if (awayScore < 10) {
            drawDigits(g, screenWidth / 2 + 68 - digitGap, scoreSidePadding + 2, 0L, scoreDigitsImage2);
        }
        int meterX = 3;
        int meterY = 35;
        // Clipping the meter image to meterValue px shows that much of it. The clip is then reset
        // for later layers.
        g.setClip(meterX, meterY, match.meterValue, energyImage.getHeight());
        g.drawImage(energyImage, meterX, meterY, Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    // Draws the number right-aligned at drawX, cutting 12x19 glyphs out of a digit strip image
    public void drawDigits(Graphics g, int drawX, int drawY, long value, Image digitImage) {
        int digitWidth = 12;
        int digitCount = countDigits(value);
        // The slot count is the digits plus one separator slot per three digits. Example 1234:
        // four digits and five slots. Slots 0..2 draw 4, 3 and 2, slot 3 the separator, and slot 4
        // the 1.
        for (int i = 0; i < digitCount + (digitCount / 3); i++) {
            if (i % 4 == 3) {
                // No separator is drawn in the last slot. For 123 there are four slots, and slot 3
                // stays empty, so no leading separator appears.
                if (i < digitCount + (digitCount / 3) - 1) {
                    g.setClip(drawX - digitWidth * (i + 1), drawY, digitWidth, 19);
                    g.drawImage(digitImage, drawX - digitWidth * (i + 1) + digitWidth, drawY, Graphics.RIGHT | Graphics.TOP);
                    g.setClip(0, 0, screenWidth, screenHeight);
                }
            } else {
                // The digit strip is drawn with its right edge anchored (anchored TOP|RIGHT),
                // so shifting it right by (11 - digit) glyph widths brings the glyph for the digit
                // into the clipped slot. Digit 0 shifts by 11 widths and digit 9 by 2.
                int digit = (int) value % 10;
                value /= 10L;
                g.setClip(drawX - digitWidth * (i + 1), drawY, digitWidth, 19);
                g.drawImage(digitImage, drawX - digitWidth * (i + 1) + (11 - digit) * digitWidth, drawY, Graphics.RIGHT | Graphics.TOP);
                g.setClip(0, 0, screenWidth, screenHeight);
            }
        }
    }

    /**
     * Counts decimal digits by dividing by 10 while the value is over 9. 0 and negative values
     * give 1.
     */
    public int countDigits(long value) {
        int digitCount = 1;
        while (value > 9L) {
            value /= 10L;
            digitCount++;
        }
        return digitCount;
    }

    /**
     * Draws the text in shadowColor at the eight one-pixel neighbours and at (-2, +2), then in
     * outlineColor on top. This gives an outline with a drop shadow.
     */
    public void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int shadowColor, int outlineColor) {
        g.setColor(shadowColor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x - 2, y + 2, anchor);
        g.setColor(outlineColor);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Picks an image by 10-frame band: 31..40 countdown4Image, 21..30 countdown3Image, 11..20
     * countdown2Image, 1..10 countdown1Image. 0, negatives and values over 40 draw nothing.
     */
    public void drawCountdownDigit(Graphics g, int frames) {
        if (frames <= 40 && frames > 30) {
            g.drawImage(countdown4Image, screenWidth / 2 - countdown4Image.getWidth() / 2, screenHeight / 2, 0);
            return;
        }
        if (frames <= 30 && frames > 20) {
            g.drawImage(countdown3Image, screenWidth / 2 - countdown3Image.getWidth() / 2, screenHeight / 2, 0);
            return;
        }
        if (frames <= 20 && frames > 10) {
            g.drawImage(countdown2Image, screenWidth / 2 - countdown2Image.getWidth() / 2, screenHeight / 2, 0);
            return;
        }
        if (frames <= 10 && frames > 0) {
            g.drawImage(countdown1Image, screenWidth / 2 - countdown1Image.getWidth() / 2, screenHeight / 2, 0);
        }
    }

    /**
     * Text version of the same bands; the first band shows a label instead of a number.
     */
    public void drawCountdownText(Graphics g, int frames) {
        if (frames <= 40 && frames > 30) {
            drawShadowText(g, "准备!", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP, 0, 0xffffff);
            return;
        }
        if (frames <= 30 && frames > 20) {
            drawShadowText(g, "3", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP, 0, 0xffffff);
            return;
        }
        if (frames <= 20 && frames > 10) {
            drawShadowText(g, "2", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP, 0, 0xffffff);
            return;
        }
        if (frames <= 10 && frames > 0) {
            drawShadowText(g, "1", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.TOP, 0, 0xffffff);
        }
    }

    /**
     * The background loads once, but the character image is created again on every call.
     */
    public void drawShowScreen(Graphics g, int characterId) {
        try {
            showBgImage = loadImageIfNull(showBgImage, "/s/show_bg1.png");
            if (characterId == 0) {
                showCharacterImage = Image.createImage("/s/show_alice.png");
            } else if (characterId == 1) {
                showCharacterImage = Image.createImage("/s/show_awu.png");
            } else if (characterId == 2) {
                showCharacterImage = Image.createImage("/s/show_francis.png");
            } else if (characterId == 3) {
                showCharacterImage = Image.createImage("/s/show_black.png");
            }
            g.drawImage(showBgImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(showCharacterImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void loadTextScript(int scriptId) {
        TextLoader loader = new TextLoader();
        loader.setScriptId(scriptId);
        lineIndex = 0;
        int lineCount = loader.splitText(14).length;
        textLines = new String[lineCount];
        System.arraycopy(loader.splitText(14), 0, textLines, 0, lineCount);
    }

    /**
     * Draws the current line in a dialog box. Any speaker tag is stripped and a face is picked,
     * then up to 7 characters go on the first row and the rest on the second.
     */
    private void drawDialog(Graphics g) {
        int margin = 5;
        char[] emptyChars = new char[0];
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        try {
            // A line may begin with a speaker tag terminated by '|'; the tag picks the face image
            char[] chars = textLines[lineIndex].toCharArray();
            if (chars.length > 4 && chars[4] == '|') {
                speakerName = "" + chars[2] + chars[3];
                textLines[lineIndex] = "";
                for (int i = 5; i < chars.length; i++) {
                    textLines[lineIndex] = textLines[lineIndex] + chars[i];
                }
            }
            // Common case: "a1|text" has '|' at index 2, so speakerName becomes "a1" and the line
            // becomes "text". A line that starts with '|' clears the speaker.
            if (chars.length > 3 && chars[3] == '|') {
                speakerName = "" + chars[1] + chars[2];
                textLines[lineIndex] = "";
                for (int i = 4; i < chars.length; i++) {
                    textLines[lineIndex] = textLines[lineIndex] + chars[i];
                }
            } else if (chars.length > 2 && chars[2] == '|') {
                speakerName = "" + chars[0] + chars[1];
                textLines[lineIndex] = "";
                for (int i = 3; i < chars.length; i++) {
                    textLines[lineIndex] = textLines[lineIndex] + chars[i];
                }
            } else if (chars.length > 1 && chars[1] == '|') {
                speakerName = "" + chars[0];
                textLines[lineIndex] = "";
                for (int i = 2; i < chars.length; i++) {
                    textLines[lineIndex] = textLines[lineIndex] + chars[i];
                }
            } else if (chars.length > 0 && chars[0] == '|') {
                speakerName = "";
                textLines[lineIndex] = "";
                for (int i = 1; i < chars.length; i++) {
                    textLines[lineIndex] = textLines[lineIndex] + chars[i];
                }
            }
            // Reads the line again after any tag was removed.
            chars = textLines[lineIndex].toCharArray();
            String lineOne = "";
            String lineTwo = "";
            // The first row is characters 0..6, and the second row everything from index 7.
            for (int i = 0; i < 7; i++) {
                if (i < chars.length) {
                    lineOne = lineOne + chars[i];
                }
            }
            for (int i = 7; i < chars.length; i++) {
                if (i < chars.length) {
                    lineTwo = lineTwo + chars[i];
                }
            }
            int fontHeight = Font.getDefaultFont().getHeight();
            int drawY = screenHeight - dialogImage.getHeight() - margin;
            g.drawImage(dialogImage, screenWidth - margin * 2, drawY, Graphics.RIGHT | Graphics.TOP);
            Image speakerImage = getSpeakerFace();
            int textX = 30;
            // Text starts after the face, or at x 35 with no face.
            if (speakerImage != null) {
                textX = speakerImage.getWidth();
                g.drawImage(speakerImage, margin, screenHeight - speakerImage.getHeight() - margin, 0);
            }
            drawShadowText(g, lineOne, margin + textX, drawY, Graphics.LEFT | Graphics.TOP, 0x180F09, 0xE3D2A5);
            drawShadowText(g, lineTwo, margin + textX, drawY + fontHeight, Graphics.LEFT | Graphics.TOP, 0x180F09, 0xE3D2A5);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Letter a..d picks the character and digit 1..3 the expression. Any other name gives null.
     */
    private Image getSpeakerFace() {
        Image faceImage = null;
        if (speakerName.equals("a1")) {
            faceImage = aliceFace1Image;
        } else if (speakerName.equals("b1")) {
            faceImage = awuFace1Image;
        } else if (speakerName.equals("c1")) {
            faceImage = francisFace1Image;
        } else if (speakerName.equals("d1")) {
            faceImage = blackFace1Image;
        } else if (speakerName.equals("a2")) {
            faceImage = aliceFace2Image;
        } else if (speakerName.equals("b2")) {
            faceImage = awuFace2Image;
        } else if (speakerName.equals("c2")) {
            faceImage = francisFace2Image;
        } else if (speakerName.equals("d2")) {
            faceImage = blackFace2Image;
        } else if (speakerName.equals("a3")) {
            faceImage = aliceFace3Image;
        } else if (speakerName.equals("b3")) {
            faceImage = awuFace3Image;
        } else if (speakerName.equals("c3")) {
            faceImage = francisFace3Image;
        } else if (speakerName.equals("d3")) {
            faceImage = blackFace3Image;
        }
        return faceImage;
    }

    /**
     * resultKind picks the row of MESSAGES, and the face is always aliceFace1Image.
     */
    private void drawMessageDialog(Graphics g, int messageId) {
        // Row resultKind of MESSAGES holds the two lines shown.
        String lineOne = MESSAGES[messageId][0];
        String lineTwo = MESSAGES[messageId][1];
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        try {
            int fontHeight = Font.getDefaultFont().getHeight();
            int drawY = screenHeight - dialogImage.getHeight() - 5;
            g.drawImage(dialogImage, screenWidth - 5 * 2, drawY, Graphics.RIGHT | Graphics.TOP);
            int textX = aliceFace1Image.getWidth();
            g.drawImage(aliceFace1Image, 5, screenHeight - aliceFace1Image.getHeight() - 5, 0);
            drawShadowText(g, lineOne, 5 + textX, drawY, Graphics.LEFT | Graphics.TOP, 0x180F09, 0xE3D2A5);
            drawShadowText(g, lineTwo, 5 + textX, drawY + fontHeight, Graphics.LEFT | Graphics.TOP, 0x180F09, 0xE3D2A5);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks playerOne and playerThree, then in 2v2 playerTwo and playerFour. A later match
     * replaces an earlier one, so the last match in that order is returned, or null.
     */
    public Actor findPlayerById(int characterId) {
        Actor player = null;
        if (match.playerOne.characterType == characterId) {
            player = match.playerOne;
        }
        if (match.playerThree.characterType == characterId) {
            player = match.playerThree;
        }
        if (match.teamMode == 1) {
            if (match.playerTwo.characterType == characterId) {
                player = match.playerTwo;
            }
            if (match.playerFour.characterType == characterId) {
                player = match.playerFour;
            }
        }
        return player;
    }

    /**
     * Returns the given image if it is already loaded, otherwise loads it. On failure it returns
     * null, which the caller stores back into its field.
     */
    public Image loadImageIfNull(Image image, String resourcePath) {
        try {
            if (image == null) {
                image = Image.createImage(resourcePath);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return image;
    }

    /**
     * Splits text into lines no wider than maxWidth, breaking at the segment's last space when
     * there is one. On reaching the last character, the rest becomes the final line. Any exception
     * yields an empty array.
     */
    public static String[] wrapText(String text, int maxWidth, Font font) {
        Vector lines = new Vector();
        int length = text.length();
        int lastSpaceIndex = -1;
        int segmentStart = 0;
        int lineCount = 0;
        String[] wrapped = new String[0];
        try {
            for (int i = 0; i < length; i++) {
                if (text.charAt(i) == ' ') {
                    lastSpaceIndex = i;
                }
                if (font.stringWidth(text.substring(segmentStart, i)) > maxWidth || i == length - 1) {
                    // With no space in the segment, the cut is at i, so the character at i starts
                    // the next line.
                    if (lastSpaceIndex < 0 || lastSpaceIndex > i || i >= length - 1) {
                        if (i == length - 1) {
                            i = length;
                        }
                    } else {
                        i = lastSpaceIndex;
                    }
                    lines.addElement(text.substring(segmentStart, i));
                    lineCount++;
                    // After a space break, the next line starts at that space.
                    segmentStart = i;
                    lastSpaceIndex = -1;
                }
            }
            wrapped = new String[lineCount];
            for (int i = 0; i < lineCount; i++) {
                wrapped[i] = (String) lines.elementAt(i);
            }
        } catch (Exception ex) {
        }
        return wrapped;
    }

    /**
     * Same shadow pattern as drawOutlinedText; the screens in this class use it for their text.
     */
    public void drawShadowText(Graphics g, String text, int x, int y, int anchor, int shadowColor, int textColor) {
        g.setColor(shadowColor);
        g.drawString(text, x - 1, y - 1, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x + 1, y - 1, anchor);
        g.drawString(text, x - 1, y + 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x - 2, y + 2, anchor);
        g.setColor(textColor);
        g.drawString(text, x, y, anchor);
    }

    // Record 1: current level, cleared flag and vibration setting; record 2: ranking table
    private void loadSaveData() {
        try {
            // Opens the store, creating it if needed. A new store leaves level 1 and a zeroed
            // table. Otherwise record 1 gives level, maxLevel and vibration, and record 2 becomes
            // saveData. Record store errors are ignored and leave the fields as read so far.
            recordStore = RecordStore.openRecordStore(saveStoreName, true);
            if (recordStore.getNumRecords() < 1) {
                match.level = 1;
                for (int i = saveData.length - 1; i >= 0; i--) {
                    saveData[i] = 0;
                }
            } else {
                byte[] headerData = recordStore.getRecord(1);
                match.level = readInt(headerData, 0);
                maxLevel = readInt(headerData, 4);
                vibrationOn = readInt(headerData, 12) == 1;
                saveData = recordStore.getRecord(2);
            }
            recordStore.closeRecordStore();
        } catch (RecordStoreException ex) {
        }
    }

    /**
     * Reads a big-endian int from four bytes; masking each byte with 0xFF stops sign extension.
     * Example: bytes 0, 0, 1, 44 give 256 + 44 = 300.
     */
    private int readInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | data[offset + 3] & 0xFF;
    }

    /**
     * Inverse of readInt: 300 is written as 0, 0, 1, 44.
     */
    private void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 24 & 0xFF);
        data[offset + 1] = (byte) (value >> 16 & 0xFF);
        data[offset + 2] = (byte) (value >> 8 & 0xFF);
        data[offset + 3] = (byte) (value & 0xFF);
    }

    /**
     * Writes record 1 (the header) and record 2 (saveData). On a new store both are added first,
     * so they get ids 1 and 2 before being set.
     */
    private void saveGame() {
        try {
            recordStore = RecordStore.openRecordStore(saveStoreName, true);
            // Header layout: level at bytes 0..3, maxLevel at 4..7, vibration at 12..15. The other
            // bytes stay 0.
            byte[] header = new byte[52];
            writeInt(header, 0, match.level);
            writeInt(header, 4, maxLevel);
            if (vibrationOn) {
                writeInt(header, 12, 1);
            } else {
                writeInt(header, 12, 0);
            }
            if (recordStore.getNumRecords() < 1) {
                recordStore.addRecord(header, 0, header.length);
                recordStore.addRecord(saveData, 0, saveData.length);
            }
            recordStore.setRecord(1, header, 0, header.length);
            recordStore.setRecord(2, saveData, 0, saveData.length);
            recordStore.closeRecordStore();
        } catch (RecordStoreException ex) {
            // On error the store is closed if possible, and the save is not retried.
            System.out.println("Error caught save stage: " + ex.toString());
            try {
                recordStore.closeRecordStore();
            } catch (Exception closeEx) {
            }
        }
    }

    /**
     * Merges the four current actors with the four stored rows, sorts all eight by weighted total,
     * and stores the top four back into saveData. All four actors are entered, whatever teamMode
     * is.
     */
    private void savePlayerRanking() {
        byte[][] ranking = new byte[8][9];
        Actor[] players = {match.playerOne, match.playerTwo, match.playerThree, match.playerFour};
        for (int i = 0; i < 4; i++) {
            ranking[i][0] = (byte) players[i].characterType;
            ranking[i][1] = (byte) players[i].rebounds;
            ranking[i][2] = (byte) players[i].blocks;
            ranking[i][3] = (byte) players[i].steals;
            ranking[i][4] = (byte) players[i].points;
            // Weighted total = 2*rebounds + 3*blocks + 2*steals + points. For rebounds 3, blocks
            // 2, steals 1 and points 4 the total is 6 + 6 + 2 + 4 = 18. The cast keeps only the
            // low 8 bits, so totals of 128 or more turn negative and sort below small totals.
            ranking[i][5] = (byte) ((players[i].rebounds << 1) + players[i].blocks * 3 + (players[i].steals << 1) + players[i].points);
        }
        // Rows 4..7 copy the stored rows, 6 bytes each.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 6; j++) {
                ranking[i + 4][j] = saveData[j + i * 6];
            }
        }
        sortRowsByScore(ranking);
        // Only the top four rows are written back; the rest are dropped.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 6; j++) {
                saveData[j + i * 6] = ranking[i][j];
            }
        }
    }

    /**
     * Returns the last of the eight rows whose column equals value. With no match it returns 0,
     * the same result as a match in row 0 only.
     */
    public int findRowIndex(byte[][] rows, int column, int value) {
        int index = 0;
        for (int i = 0; i < 8; i++) {
            if (rows[i][column] == value) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Does nothing while sound is off, and the tune is not remembered for later.
     */
    public void playMusic(int musicId, int loopCount) {
        if (soundOn) {
            startMusic(musicId, loopCount);
        }
    }

    /**
     * An existing player that is not CLOSED is reused as is, whatever musicId asks for.
     * startMusic calls stopMusic first, so a new tune is loaded in practice.
     */
    public boolean loadMusic(int musicId) {
        if (player != null && player.getState() != Player.CLOSED) {
            return true;
        }
        try {
            // Tunes live at /<id>.mid, so id 2 loads /2.mid. A missing resource returns false.
            InputStream audioStream = getClass().getResourceAsStream("/" + musicId + midiExtension);
            if (audioStream == null) {
                return false;
            }
            player = Manager.createPlayer(audioStream, midiMimeType);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Stops any tune, loads musicId and starts it with loopCount. Any error leaves it silent.
     */
    public void startMusic(int musicId, int loopCount) {
        stopMusic();
        if (loadMusic(musicId)) {
            try {
                player.setLoopCount(loopCount);
                // The player moves from UNREALIZED or REALIZED up to PREFETCHED before
                // start. A loop count of -1 repeats it forever.
                if (player.getState() == Player.UNREALIZED) {
                    player.realize();
                    player.prefetch();
                } else if (player.getState() == Player.REALIZED) {
                    player.prefetch();
                }
                player.start();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns true when a player existed and was dropped, and false when there was no player or an
     * exception occurred.
     */
    public boolean stopMusic() {
        try {
            if (player != null) {
                // A STARTED player is stopped before it is closed. A PREFETCHED player
                // is only closed. The reference is dropped in all cases, so the next play creates
                // a new player.
                if (player.getState() == Player.STARTED) {
                    player.stop();
                    player.close();
                } else if (player.getState() == Player.PREFETCHED) {
                    player.close();
                }
                player = null;
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Stores both command ids and loads icons only for select and back, from /cmd0.png and
     * /cmd1.png. Other ids keep whatever icon was last loaded, since drawSoftKeys uses text for
     * them.
     */
    public void loadCommandImages(int leftCommand, int rightCommand) {
        leftCommandId = leftCommand;
        rightCommandId = rightCommand;
        try {
            if ((leftCommandId == cmdSelectId || leftCommandId == cmdBackId) && leftCommandId != noCommandId) {
                leftCommandImage = Image.createImage("/cmd" + leftCommandId + ".png");
            }
            if ((rightCommandId == cmdSelectId || rightCommandId == cmdBackId) && rightCommandId != noCommandId) {
                rightCommandImage = Image.createImage("/cmd" + rightCommandId + ".png");
            }
        } catch (IOException ex) {
            System.out.println("error on load command");
        }
    }

    /**
     * The left label is anchored BOTTOM|LEFT and the right label BOTTOM|RIGHT, so both sit in the
     * bottom corners.
     */
    public void drawSoftKeys(Graphics g) {
        // At 320 px height the icons sit at y 304, 2 px from the bottom edge. At 240 px width the
        // right icon sits at x 222.
        int iconSize = 16;
        int iconHeight = iconSize - 2;
        int margin = 2;
        if (leftCommandId != noCommandId) {
            if (leftCommandId == cmdSelectId || leftCommandId == cmdBackId) {
                g.drawImage(leftCommandImage, margin, screenHeight - margin - iconHeight, 0);
            } else {
                drawShadowText(g, softKeyLabels[leftCommandId], margin, screenHeight - margin, Graphics.LEFT | Graphics.BOTTOM, 0, 0xffffff);
            }
        }
        if (rightCommandId != noCommandId) {
            if (rightCommandId == cmdSelectId || rightCommandId == cmdBackId) {
                g.drawImage(rightCommandImage, screenWidth - margin - iconSize, screenHeight - margin - iconHeight, 0);
            } else {
                drawShadowText(g, softKeyLabels[rightCommandId], screenWidth - margin, screenHeight - margin, Graphics.RIGHT | Graphics.BOTTOM, 0, 0xffffff);
            }
        }
    }
}
