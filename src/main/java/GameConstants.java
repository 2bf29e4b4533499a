/**
 * Shared integer constants that classes implement so they can use the names unqualified. They
 * cover screen states, movement directions, teams, ball states, actions, court layout, ranges,
 * menu ids, speeds and the FRAME_* slots that index Actor.frames. The interface also holds the
 * on-screen message texts, the level-to-difficulty table and the sound file list. Every field in
 * an interface is implicitly public, static and final, including fields declared without these
 * words, so none of them can change at run time.
 */
public interface GameConstants {
	/**
	 * Screen states, numbered 1 to 12 without gaps; zero is not a state.
	 */
	public static final int STATE_LOGO = 1;
	public static final int STATE_SOUND_QUERY = 2;
	public static final int STATE_MENU = 3;
	public static final int STATE_HELP = 4;
	public static final int STATE_ABOUT = 5;
	public static final int STATE_SELECT_MODE = 6;
	public static final int STATE_SELECT_TEAM = 7;
	public static final int STATE_SELECT_PLAYER = 8;
	public static final int STATE_LOADING = 9;
	public static final int STATE_PLAYING = 10;
	public static final int STATE_PAUSED = 11;
	public static final int STATE_RESULT = 12;
	
	/**
	 * Eight move directions, 1 to 8: four straight, then the four diagonals; zero is not a
	 * direction.
	 */
	public static final int MOVE_UP = 1;
	public static final int MOVE_DOWN = 2;
	public static final int MOVE_LEFT = 3;
	public static final int MOVE_RIGHT = 4;
	public static final int MOVE_UP_LEFT = 5;
	public static final int MOVE_UP_RIGHT = 6;
	public static final int MOVE_DOWN_LEFT = 7;
	public static final int MOVE_DOWN_RIGHT = 8;
	public static final int TEAM_HOME = 0;
	public static final int TEAM_AWAY = 1;
	public static final int CONTROL_HUMAN = 0;
	public static final int CONTROL_AI = 1;
	/**
	 * Ball states 0 to 2. These share values with the team, control and half constants, so a value
	 * alone does not show which set it comes from.
	 */
	public static final int BALL_LOOSE = 0;
	public static final int BALL_HELD = 1;
	public static final int BALL_IN_AIR = 2;
	public static final int HALF_FIRST = 0;
	public static final int HALF_SECOND = 1;
	public static final int SOUND_OFF = 0;
	public static final int SOUND_ON = 1;
	public static final int QUARTER_FIRST = 0;
	public static final int QUARTER_SECOND = 1;
	public static final int QUARTER_THIRD = 2;
	public static final int QUARTER_FOURTH = 3;
	/**
	 * Difficulty levels 0 to 2, the same values that Actor's rate getters switch on; any other
	 * value makes those getters return 0.
	 */
	public static final int LEVEL_EASY = 0;
	public static final int LEVEL_NORMAL = 1;
	public static final int LEVEL_HARD = 2;
	public static final int POS_POINT_GUARD = 0;
	public static final int POS_SHOOTING_GUARD = 1;
	public static final int POS_SMALL_FORWARD = 2;
	public static final int POS_POWER_FORWARD = 3;
	public static final int POS_CENTER = 4;
	/**
	 * Shot kinds 0, 1, 3 and 4; no shot kind has the value 2.
	 */
	public static final int SHOT_LAYUP = 0;
	public static final int SHOT_JUMP = 1;
	public static final int SHOT_THREE = 3;
	public static final int SHOT_DUNK = 4;
	public static final int RESULT_WIN = 0;
	public static final int RESULT_LOSE = 1;
	public static final int RESULT_DRAW = 2;
	/**
	 * Size of Actor.frames; the FRAME_* slots run from 0 to 51, so 52 of the 55 entries have a
	 * slot constant.
	 */
	public static final int FRAME_COUNT = 55;
	/**
	 * Action ids 1 to 16, with no gaps.
	 */
	public static final int ACTION_RUN = 1;
	public static final int ACTION_STAND = 2;
	public static final int ACTION_NO_BALL_RUN = 3;
	public static final int ACTION_NO_BALL_STAND = 4;
	public static final int ACTION_SIDE_RUN = 5;
	public static final int ACTION_DEFEND_RUN = 6;
	public static final int ACTION_DEFEND_STAND = 7;
	public static final int ACTION_SHOOT = 8;
	public static final int ACTION_DUNK = 9;
	public static final int ACTION_CUT = 10;
	public static final int ACTION_BREAK = 11;
	public static final int ACTION_BLOCK = 12;
	public static final int ACTION_PICKUP = 13;
	public static final int ACTION_GRAB = 14;
	public static final int ACTION_PASS = 15;
	public static final int ACTION_DODGE = 16;
	/**
	 * Key and dialog states are two-valued flags, 0 for off and 1 for on.
	 */
	public static final int KEY_RELEASED = 0;
	public static final int KEY_PRESSED = 1;
	public static final int DIALOG_HIDDEN = 0;
	public static final int DIALOG_SHOWN = 1;
	/**
	 * The court starts at COURT_TOP and spans COURT_WIDTH by COURT_HEIGHT; HOOP_X at 169 sits near
	 * the middle of the 340-wide court.
	 */
	public static final int COURT_TOP = 50;
	public static final int COURT_HEIGHT = 120;
	public static final int COURT_WIDTH = 340;
	public static final int FONT_HEIGHT = 17;
	public static final int TEXT_MARGIN = 10;
	public static final int LINE_SPACING = 5;
	public static final int BORDER_WIDTH = 4;
	public static final int ARROW_SIZE = 8;
	public static final int SCREEN_LEFT = 0;
	public static final int HOOP_X = 169;
	public static final int HOOP_Y = 40;
	public static final int HOOP_WIDTH = 10;
	public static final int THREE_POINT_RADIUS = 140;
	public static final int BOARD_WIDTH = 32;
	public static final int HUD_Y = 173;
	public static final int DIALOG_WIDTH = 140;
	public static final int MENU_Y = 140;
	public static final int PLAYER_WIDTH = 25;
	public static final int PLAYER_HEIGHT = 25;
	public static final int DIALOG_HEIGHT = 80;
	public static final int MENU_ITEM_HEIGHT = 20;
	public static final int LOGO_X = 42;
	public static final int LOGO_Y = 62;
	public static final int BALL_SIZE = 13;
	public static final int SHADOW_HEIGHT = 6;
	public static final int PORTRAIT_WIDTH = 35;
	public static final int PORTRAIT_HEIGHT = 32;
	/**
	 * Normal time is three times overtime: 1800 against 600.
	 */
	public static final int GAME_DURATION = 1800;
	public static final int OVERTIME_DURATION = 600;
	public static final int PASS_RANGE = 60;
	public static final int SHOOT_RANGE = 80;
	public static final int STEAL_RANGE = 60;
	public static final int PICKUP_RANGE = 20;
	/**
	 * Upper bound for the percentage rates that Actor returns, which lie between 0 and 100.
	 */
	public static final int MAX_PERCENT = 100;
	public static final int BLOCK_RANGE = 50;
	public static final int DUNK_RANGE = 80;
	public static final int CATCH_RANGE = 10;
	/**
	 * Menu item ids 1 to 12; 11 and 12 are declared out of order, and every id is distinct.
	 */
	public static final int MENU_NEW_GAME = 1;
	public static final int MENU_CONTINUE = 2;
	public static final int MENU_SOUND = 3;
	public static final int MENU_HELP = 4;
	public static final int MENU_ABOUT = 5;
	public static final int MENU_EXIT = 6;
	public static final int MENU_RESUME = 7;
	public static final int MENU_RESTART = 8;
	public static final int MENU_MAIN = 9;
	public static final int MENU_RANKING = 10;
	public static final int MENU_BACK = 12;
	public static final int MENU_CONFIRM = 11;
	/**
	 * Speeds rise by 2, from 2 to 16.
	 */
	public static final int SPEED_SLOWEST = 2;
	public static final int SPEED_SLOWER = 4;
	public static final int SPEED_SLOW = 6;
	public static final int SPEED_NORMAL = 8;
	public static final int SPEED_FAST = 10;
	public static final int SPEED_FASTER = 12;
	public static final int SPEED_FASTEST = 14;
	public static final int SPEED_DASH = 16;
	// frame slots of an actor's images
	public static final int FRAME_RUN_1 = 0;
	public static final int FRAME_RUN_2 = 1;
	public static final int FRAME_RUN_3 = 2;
	public static final int FRAME_RUN_4 = 3;
	public static final int FRAME_RUN_5 = 4;
	public static final int FRAME_RUN_6 = 5;
	public static final int FRAME_NB_RUN_1 = 6;
	public static final int FRAME_NB_RUN_2 = 7;
	public static final int FRAME_NB_RUN_3 = 8;
	public static final int FRAME_NB_RUN_4 = 9;
	public static final int FRAME_NB_RUN_5 = 10;
	public static final int FRAME_NB_RUN_6 = 11;
	public static final int FRAME_NB_STAND = 12;
	public static final int FRAME_STAND_1 = 13;
	public static final int FRAME_STAND_2 = 14;
	public static final int FRAME_STAND_3 = 15;
	public static final int FRAME_SHOT_1 = 16;
	public static final int FRAME_SHOT_2 = 17;
	public static final int FRAME_SHOT_3 = 18;
	public static final int FRAME_SHOT_4 = 19;
	public static final int FRAME_KOU_1 = 20;
	public static final int FRAME_KOU_2 = 21;
	public static final int FRAME_KOU_3 = 22;
	public static final int FRAME_KOU_4 = 23;
	public static final int FRAME_KOU_5 = 24;
	public static final int FRAME_CUT_1 = 25;
	public static final int FRAME_CUT_2 = 26;
	public static final int FRAME_CUT_3 = 27;
	public static final int FRAME_CUT_4 = 28;
	public static final int FRAME_BREAK = 29;
	public static final int FRAME_MAO_1 = 30;
	public static final int FRAME_MAO_2 = 31;
	public static final int FRAME_MAO_3 = 32;
	public static final int FRAME_MAO_4 = 33;
	public static final int FRAME_PICKUP_1 = 34;
	public static final int FRAME_PICKUP_2 = 35;
	public static final int FRAME_PICKUP_3 = 36;
	public static final int FRAME_PICKUP_4 = 37;
	public static final int FRAME_RUN_LR_1 = 38;
	public static final int FRAME_RUN_LR_2 = 39;
	public static final int FRAME_RUN_LR_3 = 40;
	public static final int FRAME_DEF_RUN_1 = 41;
	public static final int FRAME_DEF_RUN_2 = 42;
	public static final int FRAME_DEF_STAND_1 = 43;
	public static final int FRAME_BAN_1 = 44;
	public static final int FRAME_BAN_2 = 45;
	public static final int FRAME_BAN_3 = 46;
	public static final int FRAME_BAN_4 = 47;
	public static final int FRAME_CHUAN = 48;
	public static final int FRAME_SHAN = 49;
	public static final int FRAME_BREAK_2 = 50;
	public static final int FRAME_BREAK_3 = 51;
	/**
	 * Row indexes into MESSAGES: a shot clock violation, a lost game, and a tied game with a
	 * one-minute overtime.
	 */
	public static final int MSG_SHOT_CLOCK = 0;
	public static final int MSG_LOST = 1;
	public static final int MSG_OVERTIME = 2;
	/**
	 * Each row holds two display lines; the second row tells the player to press 1 to restart or 2
	 * to exit.
	 */
	public final static String[][] MESSAGES = {
		{"24秒进攻违例","-_-!"},
		{"输掉了!按1键重新","开始.按2键退出"},
		{"两队实力相当","加时1分钟!"}
	};
	
	/**
	 * This has 9 entries, each giving a difficulty from 0 to 2, so indexes must stay below 9.
	 */
	public final static int[] LEVEL_DIFFICULTIES = {0, 0, 1, 1, 1, 2, 2, 2, 2};

	public final static int[] FLAGS = {0, 1};
	
	public final static String[] SOUND_FILES =
		{"/begin.wav", "/dialog.wav", "/loading.wav"};
	/**
	 * Indexes into SOUND_FILES: 0 for begin.wav, 1 for dialog.wav and 2 for loading.wav. Although
	 * declared without static or final, they are constants.
	 */
	public int SOUND_BEGIN = 0;
	public int SOUND_DIALOG = 1;
	public int SOUND_LOADING = 2;
	/**
	 * MIME type for playing the .wav resources above.
	 */
	public final static String WAV_TYPE = "audio/x-wav";

	/**
	 * Both flags are implicitly static and final, so they stay false, and no code can switch sound
	 * or music on through them.
	 */
	boolean soundEnabled = false;

	boolean musicEnabled = false;
}
