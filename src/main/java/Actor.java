import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * An actor's frames are indexed by the FRAME_* slots. Each slot holds one whole image as a
 * single-frame sprite.
 */
public class Actor implements GameConstants {

	public int x;
	public int y;
	public int targetX;
	public int targetY;
	public int shadowY = 0;
	public AnimatedSprite frames[] = new AnimatedSprite[FRAME_COUNT];
	public int action;
	public int animationTick;
	public int dunkStep;
	public int partnerIndex;
	public int opponentIndex;
	public boolean inPosition;
	public boolean hasBall;
	public int characterType;
	public int ticksSincePush = 1;
	public int rebounds = 0;
	public int blocks = 0;
	public int steals = 0;
	public int points = 0;
	int loadCount = 0;

	public Actor() {
		this.animationTick = 0;
		this.dunkStep = 0;
		this.inPosition = false;
		this.hasBall = false;
	}

	/**
	 * Only indices 0 to 3 choose a file prefix.
	 */
	public void loadCharacter(final int characterIndex, final Actor actor) {
		String prefix = null;
		if (characterIndex == 0) {
			prefix = "alice_";
			actor.characterType = 0;
		} else if (characterIndex == 1) {
			prefix = "awu_";
			actor.characterType = 1;
		} else if (characterIndex == 2) {
			prefix = "francis_";
			actor.characterType = 2;
		} else if (characterIndex == 3) {
			prefix = "black_";
			actor.characterType = 3;
		}
		// The first image that fails to load ends the loading, and every slot after it stays null.
		try {
			loadImage("/p/" + prefix + "def_run_1.png", FRAME_DEF_RUN_1);
			loadImage("/p/" + prefix + "def_run_2.png", FRAME_DEF_RUN_2);
			loadImage("/p/" + prefix + "def_stand_1.png", FRAME_DEF_STAND_1);

			loadImage("/p/" + prefix + "run_2.png", FRAME_RUN_2);
			loadImage("/p/" + prefix + "run_3.png", FRAME_RUN_3);
			loadImage("/p/" + prefix + "run_5.png", FRAME_RUN_5);
			loadImage("/p/" + prefix + "run_6.png", FRAME_RUN_6);

			loadImage("/p/" + prefix + "nb_run_2.png", FRAME_NB_RUN_2);
			loadImage("/p/" + prefix + "nb_run_3.png", FRAME_NB_RUN_3);
			loadImage("/p/" + prefix + "nb_run_5.png", FRAME_NB_RUN_5);
			loadImage("/p/" + prefix + "nb_run_6.png", FRAME_NB_RUN_6);
			loadImage("/p/" + prefix + "nb_stand.png", FRAME_NB_STAND);

			// In debug mode only a subset of images is loaded, and stand_1 and stand_3 go to
			// player one only. Code that draws the other slots has to allow for null frames.
			if (!GameCanvas.debugMode || actor == getCanvas().match.playerOne) {
				loadImage("/p/" + prefix + "stand_1.png", FRAME_STAND_1);
				loadImage("/p/" + prefix + "stand_3.png", FRAME_STAND_3);
			}

			if (!GameCanvas.debugMode) {
				loadImage("/p/" + prefix + "run_1.png", FRAME_RUN_1);
				loadImage("/p/" + prefix + "run_4.png", FRAME_RUN_4);
				loadImage("/p/" + prefix + "nb_run_1.png", FRAME_NB_RUN_1);
				loadImage("/p/" + prefix + "nb_run_4.png", FRAME_NB_RUN_4);
				loadImage("/p/" + prefix + "stand_2.png", FRAME_STAND_2);
				loadImage("/p/" + prefix + "run_lr_1.png", FRAME_RUN_LR_1);
				loadImage("/p/" + prefix + "run_lr_2.png", FRAME_RUN_LR_2);
				loadImage("/p/" + prefix + "run_lr_3.png", FRAME_RUN_LR_3);

				loadImage("/p/" + prefix + "break_2.png", FRAME_BREAK_2);
				loadImage("/p/" + prefix + "break_3.png", FRAME_BREAK_3);
				loadImage("/p/" + prefix + "mao_1.png", FRAME_MAO_1);
				loadImage("/p/" + prefix + "mao_4.png", FRAME_MAO_4);
				loadImage("/p/" + prefix + "pickup_4.png", FRAME_PICKUP_4);
				loadImage("/p/" + prefix + "pickup_1.png", FRAME_PICKUP_1);
				loadImage("/p/" + prefix + "kou_5.png", FRAME_KOU_5);
				loadImage("/p/" + prefix + "kou_1.png", FRAME_KOU_1);
				loadImage("/p/" + prefix + "shot_1.png", FRAME_SHOT_1);
				loadImage("/p/" + prefix + "cut_1.png", FRAME_CUT_1);
				loadImage("/p/" + prefix + "cut_4.png", FRAME_CUT_4);
				loadImage("/p/" + prefix + "ban_1.png", FRAME_BAN_1);
			}

			loadImage("/p/" + prefix + "cut_2.png", FRAME_CUT_2);
			loadImage("/p/" + prefix + "cut_3.png", FRAME_CUT_3);
			loadImage("/p/" + prefix + "pickup_2.png", FRAME_PICKUP_2);
			loadImage("/p/" + prefix + "pickup_3.png", FRAME_PICKUP_3);
			loadImage("/p/" + prefix + "mao_2.png", FRAME_MAO_2);
			loadImage("/p/" + prefix + "mao_3.png", FRAME_MAO_3);
			loadImage("/p/" + prefix + "shot_2.png", FRAME_SHOT_2);
			loadImage("/p/" + prefix + "shot_3.png", FRAME_SHOT_3);
			loadImage("/p/" + prefix + "shot_4.png", FRAME_SHOT_4);
			loadImage("/p/" + prefix + "kou_2.png", FRAME_KOU_2);
			loadImage("/p/" + prefix + "kou_3.png", FRAME_KOU_3);
			loadImage("/p/" + prefix + "kou_4.png", FRAME_KOU_4);
			loadImage("/p/" + prefix + "ban_2.png", FRAME_BAN_2);
			loadImage("/p/" + prefix + "ban_3.png", FRAME_BAN_3);
			loadImage("/p/" + prefix + "ban_4.png", FRAME_BAN_4);
			loadImage("/p/" + prefix + "break.png", FRAME_BREAK);
			loadImage("/p/" + prefix + "chuan.png", FRAME_CHUAN);
			loadImage("/p/" + prefix + "shan.png", FRAME_SHAN);

		} catch (final IOException e) {
			e.printStackTrace();
			System.out.println("load error");

		}
	}

	/**
	 * The frame size is the image size, so each sprite has exactly one frame.
	 */
	private void loadImage(final String filename, final int frameIndex) throws IOException {
		final Image image = Image.createImage(filename);
		frames[frameIndex] = new AnimatedSprite(image, image.getWidth(), image.getHeight());

		loadCount++;
		// advance the loading progress every fourth image
		if (loadCount % 4 == 1) {
			getCanvas().stageIndex++;
		}
		getCanvas().repaint();
	}

	private GameCanvas getCanvas() {
		return Midlet.instance.canvas;
	}

	/**
	 * spareIndex 0, 1 or 2 gives 20, 30 or 40. Any other value gives 0.
	 */
	public int getJumpSpeed() {
		int spd = 0;
		switch (getCanvas().match.spareIndex) {
			case 0:
				spd = 20;
				break;
			case 1:
				spd = 30;
				break;
			case 2:
				spd = 40;
				break;
		}
		return spd;
	}

	/**
	 * Against player one the damage is the completion bonus, either 0 or 100. Against anyone else
	 * it is 20, 35 or 50 by spareIndex.
	 */
	public int getDamageFrom(Actor other) {
		int dmg = 0;
		if (other != getCanvas().match.playerOne) {
			if (getCanvas().match.spareIndex == 0) {
				dmg = 20;
			} else if (getCanvas().match.spareIndex == 1) {
				dmg = 35;
			} else if (getCanvas().match.spareIndex == 2) {
				dmg = 50;
			}
		} else {
			dmg = getCompletionBonus(2);
		}
		return dmg;
	}

	/**
	 * Gives either 0 or 100. Group 2 needs a meter of 70 or more, and every other group needs 90
	 * or more.
	 */
	public int getCompletionBonus(int groupIdx) {
		int percent = 0;
		if (groupIdx == 2) {
			if (getCanvas().match.meterValue >= 70) {
				percent = 100;
			}
		} else {

			if (getCanvas().match.meterValue >= 90) {
				percent = 100;
			}
		}
		return percent;
	}

	/**
	 * Against player one this uses the group-3 bonus, which needs a meter of 90.
	 */
	public int getScoreFrom(Actor other) {
		int sc = 0;
		if (other != getCanvas().match.playerOne) {
			if (getCanvas().match.spareIndex == 0) {
				sc = 10;
			} else if (getCanvas().match.spareIndex == 1) {
				sc = 25;
			} else if (getCanvas().match.spareIndex == 2) {
				sc = 40;
			}
		} else {
			sc = getCompletionBonus(3);
		}
		return sc;
	}

	/**
	 * spareIndex 1 and 2 both give 4.
	 */
	public int getArmor() {
		int max = 0;
		if (getCanvas().match.spareIndex == 0) {
			max = 3;
		} else if (getCanvas().match.spareIndex == 1) {
			max = 4;
		} else if (getCanvas().match.spareIndex == 2) {
			max = 4;
		}
		return max;
	}

	public int getHealth() {
		int maxHealth = 0;
		if (getCanvas().match.spareIndex == 0) {
			maxHealth = 40;
		} else if (getCanvas().match.spareIndex == 1) {
			maxHealth = 60;
		} else if (getCanvas().match.spareIndex == 2) {
			maxHealth = 80;
		}

		return maxHealth;
	}

	public int shadowX = 0;
}
