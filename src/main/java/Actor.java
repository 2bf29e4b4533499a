/*
 * Holds one court player's position, animation state, ball possession and match stats, and loads
 * that player's sprite images. loadCharacter maps a character index to a file prefix and calls
 * loadImage once per PNG under /p/. Each image goes into the frames slot named by a FRAME_*
 * constant, and each load advances the canvas loading progress. The rate and step getters read
 * difficulty and meterValue from the match reached through Midlet.instance.canvas, so that canvas
 * and its match must exist before any of them runs.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Actor implements GameConstants {

	public int x;
	public int y;
	public int targetX;
	public int targetY;
	public int shadowY = 0;
	/**
	 * One sprite per FRAME_* slot; any slot that a load skips stays null.
	 */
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
	/**
	 * Counts the images this object has loaded, across all calls, and drives the
	 * every-fourth-image progress step.
	 */
	int loadCount = 0;

	public Actor() {
		this.animationTick = 0;
		this.dunkStep = 0;
		this.inPosition = false;
		this.hasBall = false;
	}

	/**
	 * Images go into this object's frames, while characterType is set on the actor argument. An
	 * index outside 0 to 3 leaves prefix null, so every path starts with "/p/null". Outside debug
	 * mode all 52 images load. In debug mode the middle block is skipped and only player one gets
	 * the two stand images, so player one loads 32 images and any other actor 30, and the skipped
	 * slots stay null.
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
		// The first IOException ends the whole sequence: later images are not loaded, and the ones
		// already loaded stay in their slots.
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

			// In debug mode only player one gets these two stand frames.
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
	 * Each file becomes a single-frame sprite, because the frame size passed is the whole image.
	 */
	private void loadImage(final String filename, final int frameIndex) throws IOException {
		final Image image = Image.createImage(filename);
		frames[frameIndex] = new AnimatedSprite(image, image.getWidth(), image.getHeight());

		loadCount++;
		// advance the loading progress every fourth image
		if (loadCount % 4 == 1) {
			// Counts 1, 5, 9 and so on step the progress, so a full 52-image load raises it 13
			// times.
			getCanvas().loadProgress++;
		}
		// Repaints after every image so the loading screen can show progress while the loads run.
		getCanvas().repaint();
	}

	private GameCanvas getCanvas() {
		return Midlet.instance.canvas;
	}

	/**
	 * difficulty 0, 1 or 2 gives 20, 30 or 40. Any other value gives 0.
	 */
	public int getStealRate() {
		int rate = 0;
		switch (getCanvas().match.difficulty) {
			case 0:
				rate = 20;
				break;
			case 1:
				rate = 30;
				break;
			case 2:
				rate = 40;
				break;
		}
		return rate;
	}

	/**
	 * Against player one the rate is the meter rate, either 0 or 100. Against anyone else it is
	 * 20, 35 or 50 by difficulty.
	 */
	public int getTwoPointRate(Actor other) {
		int rate = 0;
		// Player one's chance depends only on the meter; every other shooter uses the fixed
		// difficulty table, where an unknown difficulty gives 0.
		if (other != getCanvas().match.playerOne) {
			if (getCanvas().match.difficulty == 0) {
				rate = 20;
			} else if (getCanvas().match.difficulty == 1) {
				rate = 35;
			} else if (getCanvas().match.difficulty == 2) {
				rate = 50;
			}
		} else {
			rate = getMeterRate(2);
		}
		return rate;
	}

	/**
	 * Gives either 0 or 100. Two points need a meter of 70 or more, and any other value needs 90
	 * or more.
	 */
	public int getMeterRate(int points) {
		// Example: a meter of 80 gives 100 for two points but 0 for three.
		int percent = 0;
		if (points == 2) {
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
	 * Against player one this uses the three-point meter rate, which needs a meter of 90.
	 */
	public int getThreePointRate(Actor other) {
		int rate = 0;
		// Other shooters get 10, 25 or 40 for difficulty 0, 1 or 2, and 0 for any other value.
		if (other != getCanvas().match.playerOne) {
			if (getCanvas().match.difficulty == 0) {
				rate = 10;
			} else if (getCanvas().match.difficulty == 1) {
				rate = 25;
			} else if (getCanvas().match.difficulty == 2) {
				rate = 40;
			}
		} else {
			rate = getMeterRate(3);
		}
		return rate;
	}

	/**
	 * difficulty 1 and 2 both give 4.
	 */
	public int getMoveStep() {
		// Difficulty 0 gives 3, and any value outside 0 to 2 gives 0.
		int step = 0;
		if (getCanvas().match.difficulty == 0) {
			step = 3;
		} else if (getCanvas().match.difficulty == 1) {
			step = 4;
		} else if (getCanvas().match.difficulty == 2) {
			step = 4;
		}
		return step;
	}

	public int getShotRate() {
		// Difficulty 0, 1 or 2 gives 40, 60 or 80; any other value gives 0.
		int rate = 0;
		if (getCanvas().match.difficulty == 0) {
			rate = 40;
		} else if (getCanvas().match.difficulty == 1) {
			rate = 60;
		} else if (getCanvas().match.difficulty == 2) {
			rate = 80;
		}

		return rate;
	}

	public int shadowX = 0;
}
