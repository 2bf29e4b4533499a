/*
 * Runs a two-on-two basketball match on a sideways-scrolling court, with playerOne and playerTwo
 * as the home team and playerThree and playerFour as the away team. Each frame, updateMainPlayer
 * and handleInput drive playerOne from key flags on the GameCanvas, and updatePlayer drives the
 * computer players. updateBall moves a shot or blocked ball through its ballState steps, and
 * animateMainPlayer or animatePlayer draw each player while firing the timed effects of its
 * action. Action changes go through setAction and player moves through setPlayerX or setPlayerY.
 * resetRound must run first, because it sets the indices that partnerOf and opponentOf read.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * 比赛主画面类 - 球员动画、移动、传球与投篮逻辑
 */
public class FootballScreen implements GameConstants {
    // 游戏对象
    public Actor playerOne;
    /**
     * The four actors are addressed by index through actorAt: 0 is playerOne, 1 playerTwo, 2
     * playerThree and 3 playerFour. partnerIndex and opponentIndex hold these indices.
     */
    public Actor playerTwo;
    public Actor playerThree;
    public Actor playerFour;
    /**
     * ballSprite is drawn at ballX and ballY, by drawPlayerSprite when ballInHand is set and by
     * drawOverlay for a loose ball. goalSprite takes its place during ballState 3 of a made shot.
     */
    public AnimatedSprite ballSprite;
    public AnimatedSprite goalSprite;
    public AnimatedSprite ballShadowSprite;
    public AnimatedSprite threePointLineSprite;
    /**
     * drawPlayerSprite puts homeShadowSprite under playerOne and playerTwo and awayShadowSprite
     * under the other two.
     */
    public AnimatedSprite homeShadowSprite;
    public AnimatedSprite awayShadowSprite;
    public AnimatedSprite overlaySprite = null;

    // 游戏状态变量
    public int facingDir;
    /**
     * handleInput sets these while a horizontal or vertical key is held. playerOne's dribble uses
     * the diagonal run frames only when both are true, and the side-on frames otherwise.
     * facingDir, declared above, is 1 for right (unmirrored sprite) and 0 for left.
     */
    public boolean movingHorizontally = false;
    public boolean movingVertically = false;
    /**
     * Ball and shadow coordinates are screen positions. scrollPitch shifts them together with the
     * computer players, and court landmarks such as the hoop appear as a constant minus
     * pitchOffset.
     */
    public int ballX;
    public int ballY;
    public int ballShadowX;
    public int ballShadowY;
    public int counterY;
    /**
     * ballState steps the ball: 1 rising and 2 falling toward the hoop, 3 arriving, 11 rising off
     * the rim after a miss, 5 dropping, 4 and 7 to 12 the floor bounces, and 6 lying still where
     * chaseBall and checkCatch can take it.
     */
    public int ballState;
    /**
     * phase is 1 while the ball is held or after a pass lands, 0 from a shot's release through its
     * bounces, 3 while a blocked ball bounces, and 4 during a pass. updateBall moves the ball only
     * in phases 0 and 3.
     */
    public int phase;
    /**
     * frameCounter counts ball frames from startShot. flyToHoop uses its first ten values, and
     * dropBall and raiseBall keep counting it to space out sideways drift.
     */
    public int frameCounter = 0;
    /**
     * passStep counts stepPass calls since startPass zeroed it.
     */
    public int passStep = 0;
    /**
     * startShot sets dirSign to -1 or 1, and it is added to ballX on drift frames while a shot's
     * ball bounces. missOffset is -5 or 5 pixels added to a missed shot's target.
     */
    public int dirSign;
    public int missOffset;
    public int speedLimit;
    /**
     * startX and startY are the shot's release point, the shooter's position plus 25 on each axis,
     * and flyToHoop measures its arc from them.
     */
    public int startX = 0;
    public int startY = 0;
    /**
     * startPass computes these, and both pass animations hand them to stepPass.
     */
    int passDx = 0;
    int passDy = 0;
    public boolean ballContested = false;
    /**
     * threePointer is only read when shotGoesIn is true, so its value after a miss has no effect.
     */
    public boolean threePointer = false;
    /**
     * startTime is stamped on every tick that key 5 is held while handleInput runs. Once playerOne
     * enters the jump state 3, handleInput is skipped, so the stamp stays at the press and
     * updateMeter measures from it.
     */
    public long startTime = 0L;
    public int tickCount;
    /**
     * meterValue is the shot power from updateMeter, from 0 to 100. It is zeroed by resetRound,
     * when a shot reaches the hoop, and in playerOne's blocked and stolen animations.
     */
    public int meterValue = 0;
    public int elapsedTicks = 0;
    /**
     * attackSide 0 means the home team attacks and its points go to homeScore. 1 means the away
     * team and awayScore. gainBall flips it when the other team gets the ball.
     */
    public int attackSide;
    /**
     * teamMode 0 makes setAction refuse the pass action and disables the random holder and
     * defender swaps. The pass key, the computer's pass on reaching its target and the partner
     * checks in collides all need exactly 1.
     */
    public int teamMode = 1;
    /**
     * moveStep is the number of pixels a computer player moves per axis each tick, copied from
     * playerOne in resetRound. Twice its value is the collision distance in collides. dragStep is
     * playerOne's step per key tick.
     */
    public int moveStep = 4;
    public int dragStep = 5;
    /**
     * onBlock sets reboundY to the floor line for a blocked ball, and updateRebound uses it as the
     * base for its bounce heights.
     */
    public int reboundY = 0;
    public int spareFlag = 0;
    public int level = 0;
    /**
     * dunkFacingX keeps a computer dunker's starting x, so its facing test does not flip as
     * stepDunk carries it across the facing threshold.
     */
    public int dunkFacingX = 0;
    /**
     * pushDirection is 0 to push left and 1 to push right. handleInput picks it at random, and the
     * second half of a push moves the other way.
     */
    public int pushDirection = 0;
    public int difficulty = 0;
    /**
     * startShot decides shotGoesIn at release, and it steers the flight target, the hoop graphic
     * and the scoring in updateShotFlight.
     */
    public boolean shotGoesIn = false;
    /**
     * ballInHand tells drawPlayerSprite to paint the ball with the player. The pickup animations
     * set it.
     */
    public boolean ballInHand = false;
    /**
     * rimBounceY is the height a missed shot climbs to after the rim, and the base for the apex of
     * the first floor bounce.
     */
    public int rimBounceY = 0;
    /**
     * dunkStartX and dunkStartY are the holder's position when the dunk began. stepDunk divides
     * the path to the hoop from here.
     */
    public int dunkStartX = 0;
    public int dunkStartY = 0;
    /**
     * passX and passY record where the passer stood when startPass ran.
     */
    public int passX = 0;
    public int passY = 0;
    public int pitchOffset = 0;       // 球场横向滚动偏移 (0 到 340 - 屏幕宽度)
    /**
     * startShot sets scorerIndex on a made shot, and updateShotFlight reads it through actorAt to
     * credit the points.
     */
    public int scorerIndex = -1;
    private final Random random = new Random();

    /**
     * 构造函数 - 初始化四名球员
     */
    public FootballScreen() {
        // The constructor does not set the partner and opponent indices; resetRound does. It must
        // therefore run before any method that calls partnerOf or opponentOf.
        this.playerOne = new Actor();
        this.playerTwo = new Actor();
        this.playerThree = new Actor();
        this.playerFour = new Actor();
    }

    /**
     * 重置回合 - 进球后重新开始
     */
    public void resetRound(int mode) {
        try {
            // mode 0 picks the attacking side at random. Any other mode hands the ball to the side
            // that was not attacking, and modes other than 0 and 1 leave subState and the
            // countdown alone.
            int swap = this.randomInt(0, 1);
            int side;
            if (mode == 0) {
                side = this.randomInt(0, 1);
            } else if (this.attackSide == 0) {
                side = 1;
            } else {
                side = 0;
            }
            // partnerIndex holds each player's partner index and opponentIndex holds the opponent's
            // index, both read through actorAt. playerOne pairs with playerTwo and playerThree
            // with playerFour, and each player faces the same-numbered slot on the other team.
            this.playerOne.partnerIndex = 1;
            this.playerTwo.partnerIndex = 0;
            this.playerThree.partnerIndex = 3;
            this.playerFour.partnerIndex = 2;
            this.playerOne.opponentIndex = 2;
            this.playerTwo.opponentIndex = 3;
            this.playerThree.opponentIndex = 0;
            this.playerFour.opponentIndex = 1;
            // ticksSincePush counts update ticks, and a push needs more than 60. Starting at 60
            // makes a push available after one tick.
            this.playerFour.ticksSincePush = 60;
            this.playerThree.ticksSincePush = 60;
            this.playerTwo.ticksSincePush = 60;
            this.playerOne.ticksSincePush = 60;

            // shadowX and shadowY both zero mean the shadow is drawn at the default foot offset
            // rather than at a dunk position.
            this.playerOne.shadowY = 0;
            this.playerOne.shadowX = 0;

            this.playerTwo.shadowY = 0;
            this.playerTwo.shadowX = 0;

            this.playerThree.shadowY = 0;
            this.playerThree.shadowX = 0;

            this.playerFour.shadowY = 0;
            this.playerFour.shadowX = 0;

            // pitchOffset starts at its largest value, the same bound handleInput clamps to, so
            // the fixed coordinates in arrangePlayers mark the same court spots every round.
            pitchOffset = COURT_WIDTH - GameCanvas.screenWidth;
            // side picks the attacking team: random on a fresh match (mode 0), otherwise the side
            // that did not just attack. swap picks which teammate starts with the ball, but only in
            // team mode.
            if (side == 0) {
                this.attackSide = 0;
                if (swap != 0 && this.teamMode != 0) {
                    this.arrangePlayers(this.playerTwo, this.playerOne, this.playerThree, this.playerFour);
                } else {
                    this.arrangePlayers(this.playerOne, this.playerTwo, this.playerThree, this.playerFour);
                }
            } else {
                this.attackSide = 1;
                if (swap != 0 && this.teamMode != 0) {
                    this.arrangePlayers(this.playerFour, this.playerThree, this.playerOne, this.playerTwo);
                } else {
                    this.arrangePlayers(this.playerThree, this.playerFour, this.playerOne, this.playerTwo);
                }
            }
            // Shot and ball state go back to a held ball: an empty meter, no pending make, no
            // loose ball, facing right and not contested.
            this.meterValue = 0;
            this.shotGoesIn = false;
            this.ballState = 0;
            this.facingDir = 1;
            this.phase = 1;
            this.ballContested = false;
            // The movement step for all computer players follows playerOne's move step.
            this.moveStep = this.playerOne.getMoveStep();
            this.getGame().possessionTicks = 0;
            // mode 0 starts a new match: it clears all per-player tallies and hands over to
            // subState 3. mode 1 resumes play after a 40-frame countdown.
            if (mode == 0) {
                this.getGame().setSubState(3);
                this.getGame().loadMode = 1;
                this.clearStats();
                return;
            }
            if (mode == 1) {
                this.getGame().subState = 1;
                this.getGame().countdownFrames = 40;
            }
        } catch (Exception ex) {
            // Any exception is printed and swallowed, leaving whatever fields were already set.
            ex.printStackTrace();
        }
    }

    /**
     * 排列球员位置
     */
    private void arrangePlayers(final Actor actor, final Actor actor2, final Actor actor3, final Actor actor4) {
        try {
            // swap only matters in team mode. It puts the fourth argument rather than the third at
            // (150, 100), the spot nearer the holder's (180, 150), and the other at (70, 90).
            final int swap = this.randomInt(0, 1);
            // The first actor holds the ball and the second runs to a target. The other two start
            // defending in state 7 with inPosition set, which means they are already in position.
            this.placePlayer(actor, 180, 150);
            this.placePlayer(actor2, 90, 130);
            if (swap != 0 && this.teamMode != 0) {
                this.placePlayer(actor4, 150, 100);
                this.placePlayer(actor3, 70, 90);
            } else {
                this.placePlayer(actor3, 150, 100);
                this.placePlayer(actor4, 70, 90);
            }
            this.setAction(1, actor);
            this.setAction(1, actor2);
            this.setAction(7, actor3);
            this.setAction(7, actor4);
            actor3.inPosition = true;
            actor4.inPosition = true;
            actor.hasBall = true;
            actor2.hasBall = false;
            actor3.hasBall = false;
            actor4.hasBall = false;
            // The runner needs a target at once, because moveToTarget steers toward actor.targetX
            // and actor.targetY.
            this.resetTarget(actor2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * placePlayer goes through setPlayerX and setPlayerY, so their collision rule also applies to
     * spawn positions.
     */
    private void placePlayer(final Actor actor, final int x, final int y) {
        this.setPlayerX(x, actor);
        this.setPlayerY(y, actor);
    }

    /**
     * Zeroes the tallies that gainBall, onBlock and the scoring code add to. resetRound calls it
     * only for a new match.
     */
    public void clearStats() {
        final Actor[] array = {this.playerOne, this.playerTwo, this.playerThree, this.playerFour};
        for (int i = 0; i < 4; ++i) {
            array[i].rebounds = 0;
            array[i].steals = 0;
            array[i].blocks = 0;
            array[i].points = 0;
        }
    }

    /**
     * 主角动画：帧计数取 playerOne，图片取传入的球员
     */
    public void animateMainPlayer(Graphics graphics, Actor actor, boolean advance) {
        // Every frame choice reads playerOne's action and counter, while the images come from the
        // actor passed in. The moduli 4 to 16 are the cycle lengths of the different animations.
        AnimatedSprite animatedSprite = null;
        long tick4 = playerOne.animationTick % 4;
        long tick6 = playerOne.animationTick % 6;
        long tick8 = playerOne.animationTick % 8;
        long tick10 = playerOne.animationTick % 10;
        long tick12 = playerOne.animationTick % 12;
        long tick16 = playerOne.animationTick % 16;
        // Each case picks a frame from a short cycle, usually two ticks per frame. Some cases end
        // their cycle by setting a new action for playerOne.
        switch (playerOne.action) {
            case 1:
                if (playerOne.hasBall) {
                    if (tick6 < 2L && tick6 >= 0L) {
                        animatedSprite = actor.frames[FRAME_STAND_1];
                    } else if (tick6 < 4L && tick6 >= 2L) {
                        // With GameCanvas.debugMode set, many branches draw a neighbouring frame
                        // instead, while the timing and effects stay the same.
                        if (GameCanvas.debugMode) {
                            animatedSprite = actor.frames[FRAME_STAND_1];
                        } else {
                            animatedSprite = actor.frames[FRAME_STAND_2];
                        }
                    } else if (tick6 < 6L && tick6 >= 4L) {
                        animatedSprite = actor.frames[FRAME_STAND_3];
                    }
                    break;
                } else {
                    // Without the ball, playerOne shows the defensive stance when the actor's
                    // opponent holds the ball and playerOne is level with it or above it on
                    // screen.
                    if (opponentOf(actor).hasBall && playerOne.y <= opponentOf(actor).y) {
                        animatedSprite = actor.frames[FRAME_DEF_STAND_1];
                        break;
                    } else {
                        animatedSprite = actor.frames[FRAME_NB_STAND];
                        break;
                    }
                }
            case 2:
                if (playerOne.hasBall) {
                    if (tick12 < 2L && tick12 >= 0L) {
                        if (GameCanvas.debugMode) {
                            animatedSprite = actor.frames[FRAME_RUN_3];
                        } else if (movingHorizontally && movingVertically) {
                            animatedSprite = actor.frames[FRAME_RUN_1];
                        } else {
                            animatedSprite = actor.frames[FRAME_RUN_LR_1];
                        }
                    } else if (tick12 < 4L && tick12 >= 2L) {
                        if (GameCanvas.debugMode) {
                            animatedSprite = actor.frames[FRAME_RUN_5];
                        } else if (movingHorizontally && movingVertically) {
                            animatedSprite = actor.frames[FRAME_RUN_2];
                        } else {
                            animatedSprite = actor.frames[FRAME_RUN_LR_2];
                        }
                    } else if (tick12 < 6L && tick12 >= 4L) {
                        if (GameCanvas.debugMode) {
                            animatedSprite = actor.frames[FRAME_RUN_6];
                        } else if (movingHorizontally && movingVertically) {
                            animatedSprite = actor.frames[FRAME_RUN_3];
                        } else {
                            animatedSprite = actor.frames[FRAME_RUN_LR_3];
                        }
                    } else if (tick12 < 8L && tick12 >= 6L) {
                        if (GameCanvas.debugMode) {
                            animatedSprite = actor.frames[FRAME_RUN_2];
                        } else if (movingHorizontally && movingVertically) {
                            animatedSprite = actor.frames[FRAME_RUN_4];
                        } else {
                            animatedSprite = actor.frames[FRAME_RUN_LR_1];
                        }
                    } else if (tick12 < 10L && tick12 >= 8L) {
                        if (GameCanvas.debugMode) {
                            animatedSprite = actor.frames[FRAME_RUN_3];
                        } else if (movingHorizontally && movingVertically) {
                            animatedSprite = actor.frames[FRAME_RUN_5];
                        } else {
                            animatedSprite = actor.frames[FRAME_RUN_LR_2];
                        }
                    } else if (tick12 < 12L && tick12 >= 10L) {
                        if (GameCanvas.debugMode) {
                            animatedSprite = actor.frames[FRAME_RUN_5];
                        } else if (movingHorizontally && movingVertically) {
                            animatedSprite = actor.frames[FRAME_RUN_6];
                        } else {
                            animatedSprite = actor.frames[FRAME_RUN_LR_3];
                        }
                    }
                    break;
                } else {
                    // The defensive run is used when playerOne is level with or above (smaller or
                    // equal y) any other player who holds the ball. Otherwise the plain run cycle
                    // plays.
                    if (playerOne.y <= partnerOf(playerOne).y && partnerOf(playerOne).hasBall || playerOne.y <= opponentOf(playerOne).y && opponentOf(playerOne).hasBall
                            || playerOne.y <= partnerOfOpponent(playerOne).y && partnerOfOpponent(playerOne).hasBall) {
                        if (tick6 < 2L && tick6 >= 0L) {
                            animatedSprite = actor.frames[FRAME_DEF_RUN_1];
                        } else if (tick6 < 4L && tick6 >= 2L) {
                            animatedSprite = actor.frames[FRAME_DEF_RUN_2];
                        } else if (tick6 < 6L && tick6 >= 4L) {
                            animatedSprite = actor.frames[FRAME_DEF_STAND_1];
                        }
                    } else if (GameCanvas.debugMode) {
                        if (tick12 < 2L && tick12 >= 0L) {
                            animatedSprite = actor.frames[FRAME_NB_RUN_3];
                        } else if (tick12 < 4L && tick12 >= 2L) {
                            animatedSprite = actor.frames[FRAME_NB_RUN_5];
                        } else if (tick12 < 6L && tick12 >= 4L) {
                            animatedSprite = actor.frames[FRAME_NB_RUN_6];
                        } else if (tick12 < 8L && tick12 >= 6L) {
                            animatedSprite = actor.frames[FRAME_NB_RUN_2];
                        } else if (tick12 < 10L && tick12 >= 8L) {
                            animatedSprite = actor.frames[FRAME_NB_RUN_3];
                        } else if (tick12 < 12L && tick12 >= 10L) {
                            animatedSprite = actor.frames[FRAME_NB_RUN_5];
                        }
                    } else if (tick12 < 2L && tick12 >= 0L) {
                        animatedSprite = actor.frames[FRAME_NB_RUN_1];
                    } else if (tick12 < 4L && tick12 >= 2L) {
                        animatedSprite = actor.frames[FRAME_NB_RUN_2];
                    } else if (tick12 < 6L && tick12 >= 4L) {
                        animatedSprite = actor.frames[FRAME_NB_RUN_3];
                    } else if (tick12 < 8L && tick12 >= 6L) {
                        animatedSprite = actor.frames[FRAME_NB_RUN_4];
                    } else if (tick12 < 10L && tick12 >= 8L) {
                        animatedSprite = actor.frames[FRAME_NB_RUN_5];
                    } else if (tick12 < 12L && tick12 >= 10L) {
                        animatedSprite = actor.frames[FRAME_NB_RUN_6];
                    }
                    break;
                }
            case 3:
                // The jump shot spans 16 ticks, with the frame changing at ticks 2, 6 and 12. On
                // tick 15 it becomes action 4, which updateMainPlayer turns into startShot, and
                // updateMeter runs throughout while key 5 is held.
                if (tick16 < 2L && tick16 >= 0L) {
                    if (GameCanvas.debugMode) {
                        animatedSprite = actor.frames[FRAME_SHOT_2];
                    } else {
                        animatedSprite = actor.frames[FRAME_SHOT_1];
                    }
                } else if (tick16 < 6L && tick16 >= 2L) {
                    animatedSprite = actor.frames[FRAME_SHOT_2];
                } else if (tick16 < 12L && tick16 >= 6L) {
                    animatedSprite = actor.frames[FRAME_SHOT_3];
                } else if (tick16 < 16L && tick16 >= 12L) {
                    animatedSprite = actor.frames[FRAME_SHOT_4];
                    if (tick16 == 15L) {
                        this.setAction(4, playerOne);
                    }
                }
                break;
            case 4:
                animatedSprite = actor.frames[FRAME_SHOT_4];
                break;
            case 5:
                // Rebound pickup runs over 8 ticks. Ticks 2 and 3 call checkPickup, ticks 4 to 7
                // carry a won ball in the hands, and tick 7 returns to standing, restoring phase 1
                // only if the ball was won.
                if (tick8 < 2L && tick8 >= 0L) {
                    if (GameCanvas.debugMode) {
                        animatedSprite = actor.frames[FRAME_BAN_2];
                    } else {
                        animatedSprite = actor.frames[FRAME_BAN_1];
                    }
                } else if (tick8 < 4L && tick8 >= 2L) {
                    animatedSprite = actor.frames[FRAME_BAN_2];
                    this.checkPickup(actor);
                } else if (tick8 < 6L && tick8 >= 4L) {
                    animatedSprite = actor.frames[FRAME_BAN_3];
                    if (actor.hasBall) {
                        if (facingDir == 1) {
                            // 13 and 27 add up to 40, as do 35 and 5, so the left-facing hand
                            // position mirrors the right-facing one about actor.x + 20.
                            this.setBallX(13 + actor.x);
                        } else {
                            this.setBallX(27 + actor.x);
                        }
                        this.setBallY(6 + actor.y);
                        ballInHand = true;
                    }
                } else if (tick8 < 8L && tick8 >= 6L) {
                    animatedSprite = actor.frames[FRAME_BAN_4];
                    if (actor.hasBall) {
                        if (facingDir == 1) {
                            this.setBallX(35 + actor.x);
                        } else {
                            this.setBallX(5 + actor.x);
                        }
                        this.setBallY(32 + actor.y);
                        ballInHand = true;
                    }
                    if (tick8 == 7L) {
                        this.setAction(1, playerOne);
                        if (actor.hasBall) {
                            phase = 1;
                        }
                    }
                }
                break;
            case 6:
                // The block reaches for the ball with checkMainBlock on ticks 2 to 5 and ends
                // standing on tick 7.
                if (tick8 < 2L && tick8 >= 0L) {
                    if (GameCanvas.debugMode) {
                        animatedSprite = actor.frames[FRAME_MAO_2];
                    } else {
                        animatedSprite = actor.frames[FRAME_MAO_1];
                    }
                } else if (tick8 < 4L && tick8 >= 2L) {
                    animatedSprite = actor.frames[FRAME_MAO_2];
                    this.checkMainBlock(actor);
                } else if (tick8 < 6L && tick8 >= 4L) {
                    animatedSprite = actor.frames[FRAME_MAO_3];
                    this.checkMainBlock(actor);
                } else if (tick8 < 8L && tick8 >= 6L) {
                    if (GameCanvas.debugMode) {
                        animatedSprite = actor.frames[FRAME_MAO_3];
                    } else {
                        animatedSprite = actor.frames[FRAME_MAO_4];
                    }
                    if (tick8 == 7L) {
                        this.setAction(1, playerOne);
                    }
                }
                break;
            case 7:
                animatedSprite = actor.frames[FRAME_DEF_STAND_1];
                break;
            case 8:
                // The dunk runs over 10 ticks. Ticks 0 to 3 call stepDunk four times, ticks 4 and
                // 5 snap the player to the rim spot and vibrate, and tick 9 drops the ball and
                // scores.
                if (tick10 < 2L && tick10 >= 0L) {
                    stepDunk(actor);
                    if (GameCanvas.debugMode) {
                        animatedSprite = actor.frames[FRAME_KOU_2];
                    } else {
                        animatedSprite = actor.frames[FRAME_KOU_1];
                    }
                } else if (tick10 < 4L && tick10 >= 2L) {
                    stepDunk(actor);
                    animatedSprite = actor.frames[FRAME_KOU_2];
                } else if (tick10 < 6L && tick10 >= 4L) {
                    animatedSprite = actor.frames[FRAME_KOU_3];
                    playerOne.shadowX = 0;
                    playerOne.shadowY = 0;
                    // In setPlayerX, a collision only blocks playerOne when its action is not 8,
                    // so this snap lands. Because stepDunk ran only four of its five steps, the
                    // snap also covers the last one.
                    this.setPlayerX(149 - pitchOffset, actor);
                    this.setPlayerY(38, actor);
                    vibrate();
                } else if (tick10 < 8L && tick10 >= 6L) {
                    animatedSprite = actor.frames[FRAME_KOU_4];
                    vibrate();
                } else if (tick10 < 10L && tick10 >= 8L) {
                    if (GameCanvas.debugMode) {
                        animatedSprite = actor.frames[FRAME_KOU_4];
                    } else {
                        animatedSprite = actor.frames[FRAME_KOU_5];
                    }
                    if (tick10 == 9L) {
                        this.setBallX(24 + playerOne.x);
                        this.setBallY(12 + playerOne.y);
                        this.setBallShadowX(24 + playerOne.x);
                        this.setBallShadowY(140);
                        phase = 0;
                        playerOne.hasBall = false;
                        ballState = 7;
                        this.getGame().goalPauseFrames = 10;
                        this.getGame().goalShowCharacter = actor.characterType;
                        this.setAction(1, playerOne);
                        // 主角进球，加 2 分
                        this.getGame().homeScore += 2;
                        actor.points += 2;
                        System.out.println("" + actor.characterType + " score=" + actor.points);
                    }
                }
                break;
            case 9:
                // After a block, playerOne's dunk shadow and meter are cleared. The frames cover
                // ticks 0 to 3, 4 to 6, 7 to 12 and 13 to 15, and the player returns to standing
                // on tick 15.
                actor.shadowX = 0;
                actor.shadowY = 0;
                meterValue = 0;
                if (tick16 < 4L && tick16 >= 0L) {
                    animatedSprite = actor.frames[FRAME_BREAK];
                } else if (tick16 <= 6L && tick16 >= 4L) {
                    animatedSprite = actor.frames[FRAME_BREAK_2];
                } else if (tick16 <= 12L && tick16 > 6L) {
                    animatedSprite = actor.frames[FRAME_BREAK_3];
                } else if (tick16 < 16L && tick16 > 12L) {
                    animatedSprite = actor.frames[FRAME_BREAK_2];
                    if (tick16 == 15L) {
                        this.setAction(1, playerOne);
                    }
                }
                break;
            case 10:
                // The catch animation runs over 8 ticks and ends standing on tick 7. gainBall has
                // already given the ball before it starts.
                if (tick8 < 2L && tick8 >= 0L) {
                    if (GameCanvas.debugMode) {
                        animatedSprite = actor.frames[FRAME_PICKUP_2];
                    } else {
                        animatedSprite = actor.frames[FRAME_PICKUP_1];
                    }
                } else if (tick8 < 4L && tick8 >= 2L) {
                    animatedSprite = actor.frames[FRAME_PICKUP_2];
                } else if (tick8 < 6L && tick8 >= 4L) {
                    animatedSprite = actor.frames[FRAME_PICKUP_3];
                } else if (tick8 < 8L && tick8 >= 6L) {
                    if (GameCanvas.debugMode) {
                        animatedSprite = actor.frames[FRAME_PICKUP_3];
                    } else {
                        animatedSprite = actor.frames[FRAME_PICKUP_4];
                    }
                    if (tick8 == 7L) {
                        this.setAction(1, playerOne);
                    }
                }
                break;
            case 11:
                // The pass runs over ticks 0 to 4. Tick 0 releases the ball, ticks 1 to 3 each
                // move it a third of the way, and tick 4 hands it over and returns the passer to
                // standing.
                animatedSprite = actor.frames[FRAME_CHUAN];
                if (tick6 == 0L) {
                    this.startPass(actor);
                } else if (tick6 < 4L && tick6 > 0L) {
                    this.stepPass(actor, passDx, passDy);
                } else if (tick6 >= 4L) {
                    this.setAction(1, playerOne);
                    // The partner receives hasBall directly, without gainBall or the catch
                    // animation, so attackSide, ballContested and the tallies stay as they were.
                    partnerOf(actor).hasBall = true;
                    phase = 1;
                }
                break;
            case 12:
                // tryMainSteal runs on both tick 2 and tick 3, so one steal press gets two rolls.
                if (tick8 < 2L && tick8 >= 0L) {
                    if (GameCanvas.debugMode) {
                        animatedSprite = actor.frames[FRAME_CUT_2];
                    } else {
                        animatedSprite = actor.frames[FRAME_CUT_1];
                    }
                } else if (tick8 < 4L && tick8 >= 2L) {
                    animatedSprite = actor.frames[FRAME_CUT_2];
                    tryMainSteal(actor);
                } else if (tick8 < 6L && tick8 >= 4L) {
                    animatedSprite = actor.frames[FRAME_CUT_3];
                } else if (tick8 < 8L && tick8 >= 6L) {
                    if (GameCanvas.debugMode) {
                        animatedSprite = actor.frames[FRAME_CUT_3];
                    } else {
                        animatedSprite = actor.frames[FRAME_CUT_4];
                    }
                    if (tick8 == 7L) {
                        this.setAction(1, playerOne);
                    }
                }
                break;
            case 14:
                // The case is chosen by playerOne's action, but pushPlayer and the push counter
                // act on the passed actor. The timing is traced in animatePlayer.
                animatedSprite = actor.frames[FRAME_SHAN];
                actor.ticksSincePush = 0;
                pushPlayer(actor, pushDirection);
                if (tick4 == 3L) {
                    this.setAction(15, actor);
                }
                break;
            case 15:
                animatedSprite = actor.frames[FRAME_SHAN];
                pushPlayer(actor, 1 - pushDirection);
                if (tick4 == 3L) {
                    this.setAction(1, actor);
                }
                break;
            case 16:
                actor.shadowX = 0;
                actor.shadowY = 0;
                meterValue = 0;
                animatedSprite = actor.frames[FRAME_BREAK];
                if (tick12 == 11L) {
                    this.setAction(1, actor);
                }
                break;
            default:
                break;
        }
        // Sprites face right untransformed and are mirrored otherwise. The pass and push
        // cases face by partner position and push direction.
        if ((facingDir == 1 && playerOne.action != 11) || (actor.action == 11 && actor.x <= partnerOf(actor).x) || (actor.action == 14 && pushDirection == 1)
                || (actor.action == 15 && pushDirection == 1)) {
            drawPlayerSprite(playerOne.x, playerOne.y, graphics, animatedSprite, Sprite.TRANS_NONE, ballInHand, playerOne);
        } else {
            drawPlayerSprite(playerOne.x, playerOne.y, graphics, animatedSprite, Sprite.TRANS_MIRROR, ballInHand, playerOne);
        }
        // The switch's effects run on every call, so a call with advance false repeats them
        // without moving the animation on.
        if (advance) {
            ++playerOne.animationTick;
        }
    }

    /**
     * 统一的球员动画逻辑
     */
    public void animatePlayer(Graphics graphics, Actor player, boolean advance) {
        // Follows the same frame scheme as animateMainPlayer but reads the player's own action and
        // counter. Pickup and catch end in dribbling (2), while block and steal end in defending
        // (7).
        AnimatedSprite sprite = null;

        long tick16 = player.animationTick % 16;
        long tick12 = player.animationTick % 12;
        long tick10 = player.animationTick % 10;
        long tick8 = player.animationTick % 8;
        long tick6 = player.animationTick % 6;
        long tick4 = player.animationTick % 4;

        // 根据球员状态选择动画帧
        switch (player.action) {
            // A computer player stands with the no-ball frame whether or not it holds the ball.
            case 1: // 站立
                sprite = player.frames[FRAME_NB_STAND];
                break;

            case 2: { // 带球移动
                if (GameCanvas.debugMode) {
                    if (tick12 < 2 && tick12 >= 0) {
                        sprite = player.frames[FRAME_RUN_3];
                    } else if (tick12 < 4 && tick12 >= 2) {
                        sprite = player.frames[FRAME_RUN_5];
                    } else if (tick12 < 6 && tick12 >= 4) {
                        sprite = player.frames[FRAME_RUN_6];
                    } else if (tick12 < 8 && tick12 >= 6) {
                        sprite = player.frames[FRAME_RUN_2];
                    } else if (tick12 < 10 && tick12 >= 8) {
                        sprite = player.frames[FRAME_RUN_3];
                    } else if (tick12 < 12 && tick12 >= 10) {
                        sprite = player.frames[FRAME_RUN_5];
                    }
                } else if (tick12 < 2 && tick12 >= 0) {
                    sprite = player.frames[FRAME_RUN_1];
                } else if (tick12 < 4 && tick12 >= 2) {
                    sprite = player.frames[FRAME_RUN_2];
                } else if (tick12 < 6 && tick12 >= 4) {
                    sprite = player.frames[FRAME_RUN_3];
                } else if (tick12 < 8 && tick12 >= 6) {
                    sprite = player.frames[FRAME_RUN_4];
                } else if (tick12 < 10 && tick12 >= 8) {
                    sprite = player.frames[FRAME_RUN_5];
                } else if (tick12 < 12 && tick12 >= 10) {
                    sprite = player.frames[FRAME_RUN_6];
                }
                break;
            }

            case 3: // 投篮起跳
                // The computer's jump shot is an 8-tick cycle, half the length of playerOne's. It
                // switches to action 4 on tick 7, which updatePlayer turns into startShot.
                if (tick8 < 2 && tick8 >= 0) {
                    if (GameCanvas.debugMode) {
                        sprite = player.frames[FRAME_SHOT_2];
                    } else {
                        sprite = player.frames[FRAME_SHOT_1];
                    }
                } else if (tick8 < 4 && tick8 >= 2) {
                    sprite = player.frames[FRAME_SHOT_2];
                } else if (tick8 < 6 && tick8 >= 4) {
                    sprite = player.frames[FRAME_SHOT_3];
                } else if (tick8 < 8 && tick8 >= 6) {
                    sprite = player.frames[FRAME_SHOT_4];
                    if (tick8 == 7) {
                        this.setAction(4, player);
                    }
                }
                break;

            case 4: // 出手
                sprite = player.frames[FRAME_SHOT_4];
                break;

            case 5: { // 拾球
                if (tick8 < 2 && tick8 >= 0) {
                    if (GameCanvas.debugMode) {
                        sprite = player.frames[FRAME_BAN_2];
                    } else {
                        sprite = player.frames[FRAME_BAN_1];
                    }
                } else if (tick8 < 4 && tick8 >= 2) {
                    sprite = player.frames[FRAME_BAN_2];
                    this.checkPickup(player);
                } else if (tick8 < 6 && tick8 >= 4) {
                    sprite = player.frames[FRAME_BAN_3];
                    if (player.hasBall) {
                        // The ball goes to the hand chosen by the player's position against HOOP_X
                        // - pitchOffset, not by facingDir.
                        if (player.x <= HOOP_X - pitchOffset) {
                            this.setBallX(13 + player.x);
                        } else {
                            this.setBallX(27 + player.x);
                        }
                        this.setBallY(6 + player.y);
                        ballInHand = true;
                    }
                } else if (tick8 < 8 && tick8 >= 6) {
                    sprite = player.frames[FRAME_BAN_4];
                    if (player.hasBall) {
                        if (player.x <= HOOP_X - pitchOffset) {
                            this.setBallX(35 + player.x);
                        } else {
                            this.setBallX(5 + player.x);
                        }
                        this.setBallY(32 + player.y);
                        ballInHand = true;
                    }
                    if (tick8 == 7) {
                        this.setAction(2, player);
                        if (player.hasBall) {
                            phase = 1;
                        }
                    }
                }
                break;
            }

            case 6: // 盖帽
                if (tick8 < 2 && tick8 >= 0) {
                    if (GameCanvas.debugMode) {
                        sprite = player.frames[FRAME_MAO_2];
                    } else {
                        sprite = player.frames[FRAME_MAO_1];
                    }
                } else if (tick8 < 4 && tick8 >= 2) {
                    sprite = player.frames[FRAME_MAO_2];
                } else if (tick8 < 6 && tick8 >= 4) {
                    sprite = player.frames[FRAME_MAO_3];
                } else if (tick8 < 8 && tick8 >= 6) {
                    if (GameCanvas.debugMode) {
                        sprite = player.frames[FRAME_MAO_3];
                    } else {
                        sprite = player.frames[FRAME_MAO_4];
                    }
                    // checkBlock runs on ticks 6 and 7 and only accepts a shooter whose own tick
                    // modulo 8 is 6 or 7, so the blocker and the shooter must be in step.
                    this.checkBlock(player);
                    if (tick8 == 7) {
                        this.setAction(7, player);
                    }
                }
                break;

            case 7: // 防守站位
                // inPosition, kept by chaseDefender, separates the settled stance from the
                // shuffling run.
                if (!player.inPosition) {
                    if (tick6 < 2 && tick6 >= 0) {
                        sprite = player.frames[FRAME_DEF_RUN_1];
                    } else if (tick6 < 4 && tick6 >= 2) {
                        sprite = player.frames[FRAME_DEF_RUN_2];
                    } else if (tick6 < 6 && tick6 >= 4) {
                        sprite = player.frames[FRAME_DEF_STAND_1];
                    }
                } else {
                    sprite = player.frames[FRAME_DEF_STAND_1];
                }
                break;

            case 8: { // 扣篮
                if (tick10 < 2 && tick10 >= 0) {
                    // dunkFacingX is set before stepDunk moves the player, so the facing test at
                    // the end keeps the starting side.
                    dunkFacingX = player.x;
                    this.stepDunk(player);
                    if (GameCanvas.debugMode) {
                        sprite = player.frames[FRAME_KOU_2];
                    } else {
                        sprite = player.frames[FRAME_KOU_1];
                    }
                } else if (tick10 < 4 && tick10 >= 2) {
                    this.stepDunk(player);
                    sprite = player.frames[FRAME_KOU_2];
                } else if (tick10 < 6 && tick10 >= 4) {
                    sprite = player.frames[FRAME_KOU_3];
                    player.shadowX = 0;
                    player.shadowY = 0;
                    this.setPlayerX(149 - pitchOffset, player);
                    this.setPlayerY(38, player);
                    this.vibrate();
                } else if (tick10 < 8 && tick10 >= 6) {
                    sprite = player.frames[FRAME_KOU_4];
                    this.vibrate();
                } else if (tick10 < 10 && tick10 >= 8) {
                    if (GameCanvas.debugMode) {
                        sprite = player.frames[FRAME_KOU_4];
                    } else {
                        sprite = player.frames[FRAME_KOU_5];
                    }
                    if (tick10 == 9) {
                        this.setBallX(24 + player.x);
                        this.setBallY(12 + player.y); // 进球后球的位置
                        this.setBallShadowX(24 + player.x);
                        this.setBallShadowY(140);
                        phase = 0;
                        player.hasBall = false;
                        ballState = 7;
                        this.setAction(1, player);
                        // A computer dunk scores for the attacking side, and the dunker's own
                        // tally rises as well.
                        if (attackSide == 0) {
                            this.getGame().homeScore += 2;
                        } else {
                            this.getGame().awayScore += 2;
                        }
                        player.points += 2;
                        System.out.println("" + player.characterType + " score=" + player.points);
                        // 进球画面停顿并显示进球球员
                        this.getGame().goalPauseFrames = 10;
                        this.getGame().goalShowCharacter = player.characterType;
                    }
                }
                break;
            }

            case 9: // 被盖帽
                player.shadowX = 0;
                player.shadowY = 0;
                if (tick16 < 4 && tick16 >= 0) {
                    sprite = player.frames[FRAME_BREAK];
                } else if (tick16 <= 6 && tick16 >= 4) {
                    sprite = player.frames[FRAME_BREAK_2];
                } else if (tick16 <= 12 && tick16 > 6) {
                    sprite = player.frames[FRAME_BREAK_3];
                } else if (tick16 <= 16 && tick16 > 12) {
                    sprite = player.frames[FRAME_BREAK_2];
                    if (tick16 == 15) {
                        this.setAction(1, player);
                    }
                }
                break;

            case 10: // 接球
                if (tick8 < 2 && tick8 >= 0) {
                    if (GameCanvas.debugMode) {
                        sprite = player.frames[FRAME_PICKUP_2];
                    } else {
                        sprite = player.frames[FRAME_PICKUP_1];
                    }
                } else if (tick8 < 4 && tick8 >= 2) {
                    sprite = player.frames[FRAME_PICKUP_2];
                } else if (tick8 < 6 && tick8 >= 4) {
                    sprite = player.frames[FRAME_PICKUP_3];
                } else if (tick8 < 8 && tick8 >= 6) {
                    if (GameCanvas.debugMode) {
                        sprite = player.frames[FRAME_PICKUP_3];
                    } else {
                        sprite = player.frames[FRAME_PICKUP_4];
                    }
                    if (tick8 == 7) {
                        this.setAction(2, player);
                    }
                }
                break;

            case 11: // 传球
                sprite = player.frames[FRAME_CHUAN];
                if (tick6 == 0) {
                    this.startPass(player);
                } else if (tick6 < 4 && tick6 > 0) {
                    this.stepPass(player, passDx, passDy);
                } else if (tick6 >= 4) {
                    this.setAction(1, player);
                    partnerOf(player).hasBall = true;
                    phase = 1;
                }
                break;

            case 12: { // 抢断
                if (tick8 < 2 && tick8 >= 0) {
                    if (GameCanvas.debugMode) {
                        sprite = player.frames[FRAME_CUT_2];
                    } else {
                        sprite = player.frames[FRAME_CUT_1];
                    }
                } else if (tick8 < 4 && tick8 >= 2) {
                    sprite = player.frames[FRAME_CUT_2];
                    // A computer steal rolls against getStealRate. The victim loses the ball and
                    // plays the stolen animation (16).
                    if (this.randomInt(0, 100) <= player.getStealRate()) {
                        this.setAction(16, opponentOf(player));
                        opponentOf(player).shadowX = 0;
                        opponentOf(player).shadowY = 0;
                        opponentOf(player).hasBall = false;
                        // gainBall with type 1 counts the steal and flips attackSide when the ball
                        // changes team.
                        gainBall(player, 1);
                        phase = 1;
                    }
                } else if (tick8 < 6 && tick8 >= 4) {
                    sprite = player.frames[FRAME_CUT_3];
                } else if (tick8 < 8 && tick8 >= 6) {
                    if (GameCanvas.debugMode) {
                        sprite = player.frames[FRAME_CUT_3];
                    } else {
                        sprite = player.frames[FRAME_CUT_4];
                    }
                    if (tick8 == 7) {
                        this.setAction(7, player);
                    }
                }
                break;
            }

            // The player runs without the ball, and the facing rules below depend on who holds it.
            case 13: // 跑位
                if (GameCanvas.debugMode) {
                    if (tick12 < 2 && tick12 >= 0) {
                        sprite = player.frames[FRAME_NB_RUN_3];
                    } else if (tick12 < 4 && tick12 >= 2) {
                        sprite = player.frames[FRAME_NB_RUN_5];
                    } else if (tick12 < 6 && tick12 >= 4) {
                        sprite = player.frames[FRAME_NB_RUN_6];
                    } else if (tick12 < 8 && tick12 >= 6) {
                        sprite = player.frames[FRAME_NB_RUN_2];
                    } else if (tick12 < 10 && tick12 >= 8) {
                        sprite = player.frames[FRAME_NB_RUN_3];
                    } else if (tick12 < 12 && tick12 >= 10) {
                        sprite = player.frames[FRAME_NB_RUN_5];
                    }
                } else if (tick12 < 2 && tick12 >= 0) {
                    sprite = player.frames[FRAME_NB_RUN_1];
                } else if (tick12 < 4 && tick12 >= 2) {
                    sprite = player.frames[FRAME_NB_RUN_2];
                } else if (tick12 < 6 && tick12 >= 4) {
                    sprite = player.frames[FRAME_NB_RUN_3];
                } else if (tick12 < 8 && tick12 >= 6) {
                    sprite = player.frames[FRAME_NB_RUN_4];
                } else if (tick12 < 10 && tick12 >= 8) {
                    sprite = player.frames[FRAME_NB_RUN_5];
                } else if (tick12 < 12 && tick12 >= 10) {
                    sprite = player.frames[FRAME_NB_RUN_6];
                }
                break;

            // With advance set on each draw, this case runs on ticks 0 to 3, moving 8 pixels
            // toward pushDirection and 8 pixels up each time. The switch to 15 restarts the
            // counter, which advances to 1 before the next draw.
            case 14: // 推人-前半
                sprite = player.frames[FRAME_SHAN];
                player.ticksSincePush = 0;
                this.pushPlayer(player, pushDirection);
                if (tick4 == 3) {
                    this.setAction(15, player);
                }
                break;

            // This half runs on ticks 1 to 3 and moves back 8 pixels a tick. A whole push
            // therefore nets 8 pixels toward pushDirection and 56 up, subject to pushPlayer's
            // clamps and its subState 1 check.
            case 15: // 推人-后半
                sprite = player.frames[FRAME_SHAN];
                this.pushPlayer(player, 1 - pushDirection);
                if (tick4 == 3) {
                    this.setAction(1, player);
                }
                break;

            // The stolen-from player shows one frame for 12 ticks and stands again on tick 11.
            case 16: // 被抢断
                player.shadowX = 0;
                player.shadowY = 0;
                sprite = player.frames[FRAME_BREAK];
                if (tick12 == 11) {
                    this.setAction(1, player);
                }
                break;

            default:
                break;
        }
        // Facing rules per state: toward the opponent when defending, toward the hoop when
        // shooting or idle, along the movement when dribbling, and toward the hoop at the dunk
        // start (dunkFacingX).
        if ((player.action == 7 && player.x - opponentOf(player).x < 0)
                || ((player.action == 3 || player.action == 4 || player.action == 5 || player.action == 1) && player.x <= HOOP_X - pitchOffset - 25)
                || (player.action == 2 && player.targetX - player.x >= 0)
                || (player.action == 13 && partnerOf(player).hasBall && player.targetX - player.x >= 0)
                || (player.action == 13 && opponentOf(player).hasBall && opponentOf(player).x - player.x >= 0)
                || (player.action == 13 && (phase == 3 || ballState == 6) && ballX - (player.x + 25) >= 0)
                || (player.action == 13 && (phase == 0 || ballState != 6) && player.x <= HOOP_X - pitchOffset - 25)
                || (player.action == 12 && opponentOf(player).x - player.x >= 0)
                || (player.action == 11 && player.x <= partnerOf(player).x)
                || (player.action == 14 && pushDirection == 1)
                || (player.action == 15 && pushDirection == 1)
                || (player.action == 6 && opponentOf(player).x - player.x >= 0)
                || (player.action == 8 && dunkFacingX <= HOOP_X - pitchOffset - 25)) {
            this.drawPlayerSprite(player.x, player.y, graphics, sprite, Sprite.TRANS_NONE, ballInHand, player);
        } else {
            // All other combinations, including actions not listed, are drawn mirrored.
            this.drawPlayerSprite(player.x, player.y, graphics, sprite, Sprite.TRANS_MIRROR, ballInHand, player);
        }

        // 更新动画计数器
        if (advance) {
            ++player.animationTick;
        }
    }

    /**
     * 绘制球员精灵
     */
    private void drawPlayerSprite(int tmpX, int tmpY, Graphics g, AnimatedSprite sprite, int transform, boolean showBall, Actor player) {
        try {
            // The held ball is painted first, so the shadow and the player are drawn over it.
            if (showBall) {
                ballSprite.setPosition(ballX, ballY);
                ballSprite.paint(g);
            }

            AnimatedSprite shadow;
            // The first team's players use homeShadowSprite as their shadow and the others use
            // awayShadowSprite.
            if (player != playerOne && player != this.playerTwo) {
                shadow = this.awayShadowSprite;
            } else {
                shadow = this.homeShadowSprite;
            }

            // When both shadow fields are zero, the default spot 95 pixels below the sprite origin
            // is used. For example, a player at y 60 gets its shadow at y 155.
            if (player.shadowX == 0 && player.shadowY == 0) {
                shadow.setPosition(tmpX, tmpY + 120 - 25);
            } else {
                shadow.setPosition(player.shadowX, player.shadowY);
            }

            shadow.paint(g);
            sprite.setPosition(tmpX, tmpY);
            sprite.setTransform(transform);
            sprite.paint(g);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("s_paint_player_ball error");
        }
    }

    /**
     * 绘制覆盖层
     */
    public void drawOverlay(Graphics g, boolean showBall) {
        try {
            // Paints the loose ball and its shadow. For a made shot in ballState 3, goalSprite is
            // drawn at a fixed court point instead of the ball.
            if (showBall) {
                ballShadowSprite.setPosition(ballShadowX, ballShadowY);
                ballShadowSprite.paint(g);
                if (ballState == 3 && shotGoesIn) {
                    goalSprite.setPosition(167 - pitchOffset, 46);
                    goalSprite.paint(g);
                } else {
                    ballSprite.setPosition(ballX, ballY);
                    ballSprite.paint(g);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("s_paint_player_ball error");
        }
    }

    /**
     * 更新电脑球员逻辑
     */
    public void updatePlayer(Actor player) {
        // Decisions are made only in the resting and moving actions 1, 2, 7 and 13 and in the
        // release action 4. Animation actions wait for their own cycle to end.
        switch (player.action) {
            case 1:
            case 2:
            case 7:
            case 13:
                // Here hasBall means holding the ball. Without the ball, phases 0 (shot in
                // flight) and 3 (blocked ball) send the player after the ball; otherwise it
                // supports the holder or defends.
                if (player.hasBall) {
                    updateHolder(player);
                    break;
                }
                if (phase != 0 && phase != 3) {
                    if (partnerOf(player).hasBall) { // 队友持球 - 跑位
                        this.moveToTarget(player);
                    } else { // 对方持球 - 防守
                        this.chaseDefender(player);
                    }
                    // The steal and block checks run on the same tick as the movement above. A
                    // steal needs the opponent standing or dribbling, and a block needs it in the
                    // jump state 3.
                    if (opponentOf(player).hasBall && (opponentOf(player).action == 2 || opponentOf(player).action == 1)) {
                        this.trySteal(player);
                    }
                    if (opponentOf(player).hasBall && opponentOf(player).action == 3) {
                        this.tryBlock(player);
                    }
                    break;
                }
                this.chaseBall(player);
                break;

            case 4: // 出手
                this.startShot(player);
                break;

            default:
                break;
        }
        // ticksSincePush counts update ticks for every state and gates the push in updateHolder and
        // handleInput.
        ++player.ticksSincePush;
    }

    /**
     * 追球逻辑
     */
    private void chaseBall(Actor player) {
        // A resting ball (state 6) is chased to a point 25 left of it and 80 above it. Otherwise
        // the player heads for the hoop column at the top line, since moveTowards raises any y
        // below 32 to 32.
        if (ballState == 6) {
            this.moveTowards(ballX - 25, ballY - 80, player);
        } else {
            this.moveTowards(HOOP_X - pitchOffset - 25, 20, player);
        }

        // 检查是否接住球
        if (player.x <= ballX - 25 + 5 && player.x >= ballX - 25 - 5 && player.y <= ballY - 80 + 5 && player.y >= ballY - 80 - 5
                && phase != 4 && ballState == 6 && isUnclaimed(player)) {
            // The catch window is 5 pixels either side of that point on each axis. For example, a
            // ball at (120, 140) accepts x 90 to 100 and y 55 to 65, and only when no pass is in
            // flight and nobody else holds the ball.
            this.setAction(10, player);
            gainBall(player, 2);
            phase = 1;
            this.resetTarget(player);
        }

        // In the box from 76 to 179 minus pitchOffset across and 6 to 62 down, a ball dropping
        // from the rim (state 5) starts the pickup animation, and checkPickup then decides.
        if (player.x <= 179 - pitchOffset && player.x >= 76 - pitchOffset && player.y <= 62 && player.y >= 6 && ballState == 5) {
            this.setAction(5, player);
        }
    }

    /**
     * 电脑持球者逻辑：跑位、传球、推人或投篮
     */
    private void updateHolder(final Actor actor) {
        // The holder steps toward its target every tick before any decision, so it keeps moving
        // while it waits to shoot.
        this.moveTowards(actor.targetX, actor.targetY, actor);
        // While the ball is contested, the holder passes once its partner stands beyond the
        // three-point distance.
        if (ballContested && isBeyondArc(this.partnerOf(actor), this.partnerOf(actor).x, this.partnerOf(actor).y)) {
            this.setAction(11, actor);
        }
        // The computer pushes roughly one tick in twenty, and only after more than 60 update ticks
        // since the last reset or push. State 14 sets ticksSincePush back to 0.
        if (!ballContested && this.randomInt(1, 20) == 2 && actor.ticksSincePush > 60) {
            this.setAction(14, actor);
        }
        // The computer shoots only when it is uncovered or in dunk range, not contested, at least
        // 50 frames into the possession, and it passes a roll against getShotRate. In dunk range it
        // dunks; otherwise it jump-shoots.
        if ((this.isSafe(actor) || this.isNearGoal(actor)) && !ballContested && getGame().possessionTicks >= 50
                && this.randomInt(0, 100) <= actor.getShotRate()) {
            if (this.isNearGoal(actor)) {
                // The shadow starts at the foot point, y + 120 - 25, and the dunk path in
                // stepDunk is measured from dunkStartX and dunkStartY.
                actor.shadowX = actor.x;
                actor.shadowY = actor.y + 120 - 25;
                this.dunkStartX = actor.x;
                this.dunkStartY = actor.y;
                actor.dunkStep = 0;
                this.setAction(8, actor);
            } else {
                this.setAction(3, actor);
            }
        } else if (actor.x == actor.targetX && actor.y == actor.targetY) {
            if (this.teamMode == 1) {
                this.setAction(11, actor);
            } else {
                this.resetTarget(actor);
            }
        }
    }

    /**
     * 移动到目标位置
     */
    private void moveTowards(int x, int y, Actor actor) {
        // Each axis steps moveStep toward the target and stops on it instead of overshooting. For
        // example, x 100 moving toward 102 with step 4 goes to 104 and is pulled back to 102. Both
        // the requested y and the stored targetY are floored at 32.
        if (y <= 32) {
            y = 32;
        }
        if (actor.targetY <= 32) {
            actor.targetY = 32;
        }
        if (actor.x < x) {
            this.setPlayerX(actor.x + moveStep, actor);
            if (actor.x > x) {
                this.setPlayerX(x, actor);
            }
        }
        if (actor.x > x) {
            this.setPlayerX(actor.x - moveStep, actor);
            if (actor.x < x) {
                this.setPlayerX(x, actor);
            }
        }
        if (actor.y < y) {
            this.setPlayerY(actor.y + moveStep, actor);
            if (actor.y > y) {
                this.setPlayerY(y, actor);
            }
        }
        if (actor.y > y) {
            this.setPlayerY(actor.y - moveStep, actor);
            if (actor.y < y) {
                this.setPlayerY(y, actor);
            }
        }
        // The action is set to dribbling or running even when the actor is already at the target.
        if (actor.hasBall) {
            this.setAction(2, actor);
        } else {
            this.setAction(13, actor);
        }
    }

    /**
     * 防守到位时尝试抢断
     */
    private void trySteal(final Actor actor) {
        // A steal is tried only once chaseDefender has settled the defender on both axes.
        if (actor.inPosition) {
            this.setAction(12, actor);
        }
    }

    /**
     * 对手起跳投篮时尝试盖帽
     */
    private void tryBlock(final Actor actor) {
        // The block starts when the shooter is within 30 pixels across and 0 to 80 pixels lower on
        // screen than the blocker.
        if (Math.abs(opponentOf(actor).x - actor.x) <= 30 && opponentOf(actor).y - actor.y >= 0 && opponentOf(actor).y - actor.y <= 80) {
            this.setAction(6, actor);
        }
    }

    /**
     * 重置移动目标
     */
    private void resetTarget(final Actor actor) {
        // While the away team holds the ball, each away player's target stays on its own side of
        // its partner, left or right of (screenWidth - 50) / 2. With a 240-pixel screen the halves
        // are 0 to 95 and 95 to 190.
        int minX;
        int maxX;
        if ((actor == this.playerThree || actor == this.playerFour) && (this.playerThree.hasBall || this.playerFour.hasBall)) {
            if (actor.x < this.partnerOf(actor).x) {
                minX = 0;
                maxX = (GameCanvas.screenWidth - 50) / 2;
            } else {
                minX = (GameCanvas.screenWidth - 50) / 2;
                maxX = GameCanvas.screenWidth - 50;
            }
        } else {
            minX = 0;
            maxX = GameCanvas.screenWidth - 50;
        }
        actor.targetX = this.randomInt(minX, maxX);
        actor.targetY = this.randomInt(32, GameCanvas.screenHeight - 120);
    }

    /**
     * 紧跟对手防守
     */
    private void chaseDefender(Actor actor) {
        boolean xSettled = false;
        boolean ySettled = false;
        // The defender closes in horizontally until within 20 pixels. Vertically it always steps
        // up while at or below the opponent and steps down only when more than 20 pixels above.
        // inPosition becomes true only once both axes have stopped, and trySteal needs that before
        // trying a steal.
        if (actor.x - opponentOf(actor).x >= 20) {
            this.setPlayerX(actor.x - moveStep, actor);
            actor.inPosition = false;
        } else if (opponentOf(actor).x - actor.x >= 20) {
            this.setPlayerX(actor.x + moveStep, actor);
            actor.inPosition = false;
        } else {
            xSettled = true;
        }
        if (actor.y >= opponentOf(actor).y) {
            this.setPlayerY(actor.y - moveStep, actor);
            actor.inPosition = false;
        } else if (opponentOf(actor).y - actor.y >= 20) {
            this.setPlayerY(actor.y + moveStep, actor);
            actor.inPosition = false;
        } else {
            ySettled = true;
        }
        if (xSettled && ySettled) {
            actor.inPosition = true;
        }
        // The defensive stance shows while the opponent is no more than 10 pixels above the
        // defender, and the running frames show otherwise.
        if (opponentOf(actor).y >= actor.y - 10) {
            this.setAction(7, actor);
        } else {
            this.setAction(13, actor);
        }
    }

    /**
     * 移动到目标点
     */
    private void moveToTarget(final Actor actor) {
        // Running to a target and picking a new one on arrival keeps a supporting player moving
        // about.
        this.moveTowards(actor.targetX, actor.targetY, actor);
        if (actor.x == actor.targetX && actor.y == actor.targetY) {
            this.resetTarget(actor);
        }
    }

    /**
     * 主角更新逻辑
     */
    public void updateMainPlayer() {
        // Handles playerOne's logic apart from input: catching a resting ball while idle,
        // dribbling or defending, the power meter during the jump, and the shot release in action
        // 4.
        switch (playerOne.action) {
            case 1:
            case 2:
            case 7:
                this.checkCatch(0);
                break;
            case 3:
                this.updateMeter();
                break;
            case 4:
                this.startShot(playerOne);
                break;
            default:
                break;
        }
        ++playerOne.ticksSincePush;
    }

    /**
     * 更新投篮力度计
     */
    public void updateMeter() {
        // The meter rises one point per 4 ms, up to 100 at 400 ms, and then falls back. For
        // example, 500 ms gives 125 ticks and a meter of 75, and from 800 ms on it stays at 0.
        // After the key is released, the last value is kept.
        if (getGame().key5Down) {
            this.elapsedTicks = (int) (System.currentTimeMillis() - this.startTime) / 4;
            if (this.elapsedTicks <= 100) {
                this.meterValue = this.elapsedTicks;
            } else {
                this.meterValue = 100 - (this.elapsedTicks - 100);
            }
            if (this.meterValue < 0) {
                this.meterValue = 0;
            }
        }
    }

    /**
     * 处理用户输入
     */
    public void handleInput() {
        // Input is ignored while playerOne shoots, releases, dunks, blocks, picks up, passes or is
        // stolen from. Keys 4, 1 and 7 go left, 6, 3 and 9 right, 2, 1 and 3 up, and 8, 7 and 9
        // down.
        if (playerOne.action != 3 && playerOne.action != 8 && playerOne.action != 6
                && playerOne.action != 5 && playerOne.action != 11 && playerOne.action != 4 && playerOne.action != 16) {

            if (!getGame().key4Down && !getGame().key6Down && !getGame().key2Down && !getGame().key8Down
                    && !getGame().key1Down && !getGame().key3Down && !getGame().key7Down && !getGame().key9Down && playerOne.action == 2) {
                // Letting go of every direction key while dribbling returns playerOne to standing.
                this.setAction(1, playerOne);
            }
            if (!getGame().key4Down && !getGame().key6Down) {
                this.movingHorizontally = false;
            }
            if (!getGame().key2Down && !getGame().key8Down) {
                this.movingVertically = false;
            }
            // A direction key starts dribbling from standing or defending. The position changes
            // below need action 2 or 7.
            if ((getGame().key4Down || getGame().key6Down || getGame().key2Down || getGame().key8Down
                    || getGame().key1Down || getGame().key3Down || getGame().key7Down || getGame().key9Down)
                    && (playerOne.action == 1 || playerOne.action == 7)) {
                this.setAction(2, playerOne);
            }
            if (getGame().key4Down || getGame().key1Down || getGame().key7Down) {
                this.movingHorizontally = true;
                facingDir = 0;
                // Moving left shifts playerOne while the step keeps x at 0 or more. At the edge
                // the court scrolls instead, with pitchOffset clamped at 0.
                if (playerOne.x - dragStep >= 0) {
                    if (playerOne.action == 2 || playerOne.action == 7) {
                        this.setPlayerX(playerOne.x - dragStep, playerOne);
                    }
                } else {
                    if (pitchOffset > 0) {
                        scrollPitch(0, dragStep);
                        if (pitchOffset < 0) pitchOffset = 0;
                    }
                    else if (playerOne.x - dragStep >= 0) {
                        if (playerOne.action == 2 || playerOne.action == 7) {
                            this.setPlayerX(playerOne.x - dragStep, playerOne);
                        }
                    }
                }
            }

            if (getGame().key6Down || getGame().key3Down || getGame().key9Down) {
                this.movingHorizontally = true;
                facingDir = 1;
                // On the right, x stops at screenWidth - 50, and further presses scroll until
                // pitchOffset reaches COURT_WIDTH - screenWidth.
                if (playerOne.x + dragStep <= GameCanvas.screenWidth - 50 - 0) {
                    if (playerOne.action == 2 || playerOne.action == 7) {
                        this.setPlayerX(playerOne.x + dragStep, playerOne);
                    }
                } else {
                    if (pitchOffset < COURT_WIDTH - GameCanvas.screenWidth) {
                        scrollPitch(1, dragStep);
                        if (pitchOffset >= COURT_WIDTH - GameCanvas.screenWidth) pitchOffset = COURT_WIDTH - GameCanvas.screenWidth;
                    } else if (playerOne.x + dragStep <= GameCanvas.screenWidth - 50) {
                        if (playerOne.action == 2 || playerOne.action == 7) {
                            this.setPlayerX(playerOne.x + dragStep, playerOne);
                        }
                    }
                }
            }

            if (getGame().key2Down || getGame().key1Down || getGame().key3Down) {
                this.movingVertically = true;
                if (playerOne.y - dragStep >= 32 && (playerOne.action == 2 || playerOne.action == 7)) {
                    this.setPlayerY(playerOne.y - dragStep, playerOne);
                }
            }
            if (getGame().key8Down || getGame().key7Down || getGame().key9Down) {
                this.movingVertically = true;
                // A step down is taken only while y + 103 + dragStep stays on screen. For example,
                // with screenHeight 320 and dragStep 5, a player at y 212 or less may still step
                // down.
                if (playerOne.y + 120 - 17 + dragStep <= GameCanvas.screenHeight && (playerOne.action == 2 || playerOne.action == 7)) {
                    this.setPlayerY(playerOne.y + dragStep, playerOne);
                }
            }
            // Key 5 depends on the situation. With the ball, it dunks or shoots unless the ball is
            // contested. When an opponent holds the ball, it blocks a jumper or tries a steal.
            // Otherwise it starts the pickup animation, unless a pass is in flight or ballState is
            // 0.
            if (getGame().key5Down) {
                this.startTime = System.currentTimeMillis();
                if (playerOne.hasBall) {
                    if (!ballContested) {
                        if (this.isNearGoal(playerOne)) {
                            playerOne.shadowX = playerOne.x;
                            playerOne.shadowY = playerOne.y + 120 - 25;
                            this.dunkStartX = playerOne.x;
                            this.dunkStartY = playerOne.y;
                            playerOne.dunkStep = 0;
                            this.setAction(8, playerOne);
                        } else {
                            this.setAction(3, playerOne);
                        }
                    }
                } else if (opponentOf(playerOne).hasBall || partnerOfOpponent(playerOne).hasBall) {
                    if (opponentOf(playerOne).action == 3 || partnerOfOpponent(playerOne).action == 3) {
                        this.setAction(6, playerOne);
                    } else {
                        this.setAction(12, playerOne);
                    }
                } else if (phase != 4 && ballState > 0) {
                    this.setAction(5, playerOne);
                }
                if (playerOne.hasBall) {
                    // When shooting, the player turns to face the hoop at 169 - pitchOffset,
                    // measured from the sprite centre at x + 25.
                    if (playerOne.x + 25 < HOOP_X - pitchOffset) {
                        facingDir = 1;
                    } else {
                        facingDir = 0;
                    }
                }
            }
            // Clearing key0Down makes one press give one pass.
            if (getGame().key0Down && playerOne.hasBall && this.teamMode == 1) {
                getGame().key0Down = false;
                this.setAction(11, playerOne);
            }
            // The key flag is consumed so one press gives one push. pushDirection picks the push
            // direction for the two push halves.
            if (getGame().keyHashDown && playerOne.hasBall && playerOne.ticksSincePush > 60) {
                getGame().keyHashDown = false;
                pushDirection = this.randomInt(0, 1);
                this.setAction(14, playerOne);
            }
        }
    }

    /**
     * 扣篮时球员分 5 步移向篮筐
     */
    public void stepDunk(Actor actor) {
        // The dunk path is split into 5 frames, counted by dunkStep, which startShot's callers
        // zero before entering state 8. Integer division loses the remainder, so the first |rest|
        // frames each take one extra pixel. For example, dx 23 moves 5, 5, 5, 4, 4.
        int dy = this.dunkStartY - 25;
        // Over five steps the player climbs dunkStartY - 25, its shadow climbs dunkStartY - 38,
        // and both move HOOP_X - pitchOffset - dunkStartX across. For example, dunkStartY 60 gives
        // 7 pixels up per step.
        int dyRest = dy % 5;
        int shadowDy = this.dunkStartY - 38;
        int shadowRest = shadowDy % 5;
        int step = 0;
        int dx = HOOP_X - pitchOffset - this.dunkStartX;
        int dxRest = dx % 5;
        if (actor.dunkStep < 5) {
            int extraY;
            if (actor.dunkStep < dyRest) {
                extraY = 1;
            } else {
                extraY = 0;
            }
            int extraShadow;
            if (actor.dunkStep < shadowRest) {
                extraShadow = 1;
            } else {
                extraShadow = 0;
            }
            if (actor.dunkStep < Math.abs(dxRest)) {
                if (dx > 0) {
                    step = 1;
                } else if (dx < 0) {
                    step = -1;
                } else {
                    step = 0;
                }
            }
            this.setPlayerX(actor.x + dx / 5 + step, actor);
            // shadowX and shadowY hold the shadow position while they are non-zero, so the shadow
            // slides toward the hoop in step with the player. drawPlayerSprite uses them instead
            // of the default foot offset.
            actor.shadowX = actor.shadowX + dx / 5 + step;
            actor.shadowY = actor.shadowY - shadowDy / 5 - extraShadow;
            this.setPlayerY(actor.y - dy / 5 - extraY, actor);
        }
        // dunkStep keeps counting past 5, so later calls no longer move the player. The dunk
        // animation calls this for its first four ticks only.
        actor.dunkStep++;
    }

    /**
     * 是否在可扣篮的篮下区域
     */
    public boolean isNearGoal(Actor actor) {
        // Three boxes count as dunk range. The first two need the actor to be dribbling and
        // playerOne to hold the ball. The third, x 110 to 190 minus pitchOffset and y up to 68,
        // applies in any action.
        if (actor.x >= 92 - pitchOffset && actor.x <= 218 - pitchOffset && actor.y <= 72 && actor.action == 2 && playerOne.hasBall
                || actor.x >= 126 - pitchOffset && actor.x <= 195 - pitchOffset && actor.y <= 87 && actor.action == 2 && playerOne.hasBall
                || actor.x >= 110 - pitchOffset && actor.x <= 190 - pitchOffset && actor.y <= 68) {
            return true;
        }
        return false;
    }

    private void pushPlayer(Actor actor, int direction) {
        // Moves only the pushing actor, and only while subState is 1. The result is clamped to y
        // 32 or more and x from 0 to screenWidth - 50.
        if (getGame().subState == 1) {
            if (direction == 0) {
                this.setPlayerX(actor.x - 8, actor);
            } else {
                this.setPlayerX(actor.x + 8, actor);
            }
            this.setPlayerY(actor.y - 8, actor);
            if (actor.y < 32) {
                actor.y = 32;
            }
            if (actor.x < 0) {
                actor.x = 0;
            }
            if (actor.x > GameCanvas.screenWidth - 50) {
                actor.x = GameCanvas.screenWidth - 50;
            }
        }
    }

    /**
     * 开始传球：记录起点及到队友的位移
     */
    private void startPass(Actor actor) {
        actor.hasBall = false;
        // phase 4 keeps computer players from chasing the ball and stops key 5 from starting a
        // pickup while the ball flies.
        phase = 4;
        passX = actor.x;
        passY = actor.y;
        if (actor.x <= partnerOf(actor).x) {
            this.setBallX(passX + 42);
            this.setBallShadowX(actor.x + 42);
        } else {
            this.setBallX(passX);
            this.setBallShadowX(actor.x);
        }
        // The ball starts 62 below the passer's origin and its shadow 103 below, the foot line
        // that handleInput also uses.
        this.setBallY(passY + 62);
        this.setBallShadowY(actor.y + 120 - 17);
        passStep = 0;
        // passDx and passDy are the offset from the passer to the partner. The ball already starts
        // 42 pixels to the side when the partner is to the right, so dx is shortened by 42 toward
        // zero to avoid overshooting. For example, passX 150 and partner 60 give 90 - 42 = 48.
        passDy = passY - partnerOf(actor).y;
        passDx = passX - partnerOf(actor).x;
        if (passDx > 0) {
            passDx -= 42;
            return;
        }
        if (passDx < 0) {
            passDx += 42;
        }
    }

    /**
     * 传球途中分 3 步移动球
     */
    public void stepPass(Actor actor, int dx, int dy) {
        // The ball covers dx and dy in three equal integer steps. For example, dx 48 moves 16 per
        // frame. passStep still advances after the third step, but the ball no longer moves.
        int steps = 3;
        // Subtracting the passer-minus-partner offsets moves the ball and its shadow toward the
        // partner by the same amounts.
        if (passStep < 3) {
            this.setBallX(ballX - dx / steps);
            this.setBallY(ballY - dy / steps);
            this.setBallShadowX(ballShadowX - dx / steps);
            this.setBallShadowY(ballShadowY - dy / steps);
        }
        passStep++;
    }

    public void resetPossession(boolean flag) {
        // While a player holds the ball, the loose-ball and shadow positions are parked off screen
        // at -10.
        if (phase == 1) {
            this.setBallX(-10);
            this.setBallY(-10);
            this.setBallShadowX(-10);
            this.setBallShadowY(-10);
        }
        // When more than one player has hasBall set, the earliest in this order keeps it. Each
        // call clears the three others, so playerOne wins over all, then playerTwo, and so on.
        clearOtherHolders(playerOne);
        clearOtherHolders(playerTwo);
        clearOtherHolders(playerThree);
        clearOtherHolders(playerFour);
    }

    /**
     * 持球者之外的球员都不持球
     */
    public void clearOtherHolders(Actor actor) {
        if (actor.hasBall) {
            partnerOf(actor).hasBall = false;
            opponentOf(actor).hasBall = false;
            partnerOfOpponent(actor).hasBall = false;
        }
    }

    /**
     * 出手：决定是否命中并开始球的飞行
     */
    private void startShot(Actor actor) {
        ballState = 1;
        // The ball starts at the shooter's origin plus 25 on each axis, with its shadow 80 lower.
        // frameCounter restarts for flyToHoop's ten frames.
        startX = actor.x + 25;
        startY = actor.y + 25;
        this.setBallX(startX);
        this.setBallY(startY);
        this.setBallShadowX(startX);
        this.setBallShadowY(startY + 120 - 40);
        frameCounter = 0;
        // The make roll uses the three-point rate outside 140 pixels and the two-point rate
        // inside. threePointer records three points and is only set on a made far shot.
        if (isBeyondArc(actor, actor.x, actor.y)) {
            // randomInt(0, 100) has 101 outcomes, so a rate of 40 passes on 41 of them.
            if (this.randomInt(0, 100) <= actor.getThreePointRate(actor)) {
                shotGoesIn = true;
                threePointer = true;
            } else {
                shotGoesIn = false;
            }
        } else if (this.randomInt(0, 100) <= actor.getTwoPointRate(actor)) {
            shotGoesIn = true;
            threePointer = false;
        } else {
            shotGoesIn = false;
        }
        if (shotGoesIn) {
            scorerIndex = indexOf(actor);
        }
        // dirSign and missOffset give a missed shot its random sideways drift and miss offset. A
        // made shot ignores missOffset in flyToHoop.
        dirSign = this.randomInt(0, 1);
        if (dirSign == 0) {
            dirSign = -1;
        }
        missOffset = this.randomInt(1, 2) == 1 ? -5 : 5;
        // The shooter stands and drops the ball, phase 0 hands control to updateShotFlight, and
        // possessionTicks restarts.
        this.setAction(1, actor);
        phase = 0;
        actor.hasBall = false;
        getGame().possessionTicks = 0;
    }

    public void updateBall() {
        // The ball moves here only for a shot (phase 0) or a blocked ball (phase 3). Held or
        // passed balls are placed by the animation code.
        if (phase == 0) {
            updateShotFlight();
            return;
        }
        if (phase == 3) {
            updateRebound(reboundY);
        }
    }

    /**
     * 投篮后球的飞行、进球计分与落地弹跳
     */
    private void updateShotFlight() {
        int stepEvery = 1;
        int points = 2;
        int offset;
        // offset is 1 only for a missed shot. It pushes each floor bounce's target 1 to 4 pixels
        // lower as the bounces go on.
        if (dirSign != 1 && dirSign != -1 || shotGoesIn) {
            offset = 0;
        } else {
            offset = 1;
        }
        if (ballState != 1 && ballState != 2) {
            // A made shot runs states 3, 5 and 4 and then sets subState 2. A miss runs 3, 11, 5,
            // 4, 7, 8, 9, 10 and 12 before resting in 6.
            if (ballState == 3) {
                meterValue = 0;
                if (shotGoesIn) {
                    ballState = 5;
                    rimBounceY = 40;
                    this.setBallX(HOOP_X - pitchOffset);
                    this.setBallY(50);
                    vibrate();
                    // Points go to the attacking side's score and to the actor stored in
                    // scorerIndex.
                    if (threePointer) {
                        points = 3;
                    }
                    if (attackSide == 0) {
                        getGame().homeScore += points;
                    } else {
                        getGame().awayScore += points;
                    }
                    actorAt(scorerIndex).points = actorAt(scorerIndex).points + points;
                    System.out.println("" + actorAt(scorerIndex).characterType + " score=" + actorAt(scorerIndex).points);
                    return;
                }
                // A miss first rises to rimBounceY (15) as the rim bounce, then moves to state 5
                // to fall.
                ballState = 11;
                rimBounceY = 15;
                return;
            }
            if (ballState == 11) {
                raiseBall(rimBounceY, 5, stepEvery, dirSign);
                return;
            }
            if (ballState == 5) {
                int every;
                if (shotGoesIn) {
                    vibrate();
                    // A made ball drifts away from the shooter's side, one pixel every 5 frames. A
                    // missed ball drifts every frame in its random direction.
                    if (startX <= HOOP_X - pitchOffset) {
                        dirSign = 1;
                    } else {
                        dirSign = -1;
                    }
                    every = 5;
                } else {
                    every = 1;
                }
                dropBall(140 + offset, 4, every, dirSign);
                return;
            }
            if (ballState == 4) {
                if (shotGoesIn) {
                    getGame().subState = 2;
                    return;
                }
                // The rebound apex is three quarters of the way from rimBounceY down to the floor
                // at 140. For example, rimBounceY 15 gives 15 + 93 = 108.
                raiseBall(rimBounceY + (140 - rimBounceY) * 3 / 4 + offset, 7, stepEvery, dirSign);
                return;
            }
            if (ballState == 7) {
                // The later bounces shrink: from the floor the ball rises to 134 and then to 138
                // before settling.
                dropBall(140 + (offset << 1), 8, stepEvery, dirSign);
                return;
            }
            if (ballState == 8) {
                raiseBall(134 + (offset << 1), 9, stepEvery, dirSign);
                return;
            }
            if (ballState == 9) {
                dropBall(140 + offset * 3, 10, stepEvery, dirSign);
                return;
            }
            if (ballState == 10) {
                raiseBall(138 + offset * 3, 12, stepEvery, dirSign);
                return;
            }
            if (ballState == 12) {
                dropBall(140 + (offset << 2), 6, stepEvery, dirSign);
            }
            return;
        }
        flyToHoop();
    }

    /**
     * 盖帽后球的落地弹跳
     */
    private void updateRebound(int groundY) {
        // A blocked ball bounces around groundY with no sideways drift: down to +2, up to -30,
        // down to +8, up to -10, down to +12, and then it rests in state 6.
        if (ballState == 7) {
            dropBall(groundY + 2, 8, 1, 0);
            return;
        }
        if (ballState == 8) {
            raiseBall(groundY - 30, 9, 1, 0);
            return;
        }
        if (ballState == 9) {
            dropBall(groundY + 8, 10, 1, 0);
            return;
        }
        if (ballState == 10) {
            raiseBall(groundY - 10, 12, 1, 0);
            return;
        }
        if (ballState == 12) {
            dropBall(groundY + 12, 6, 1, 0);
        }
    }

    /**
     * 球下落到 limit 后切换到 newState
     */
    private void dropBall(int limit, int newState, int every, int dx) {
        // The ball falls 16 pixels a frame and snaps to limit on the frame that would pass it. For
        // example, from 120 toward 140 it goes to 136 and then to 140, switching state there. The
        // shadow stays on the limit line.
        if (ballY + 16 <= limit) {
            this.setBallY(ballY + 16);
        } else {
            this.setBallY(limit);
            this.ballState = newState;
        }
        this.setBallShadowY(limit);
        frameCounter++;
        // dx moves the ball sideways only on frames where frameCounter is a multiple of every.
        if (frameCounter % every == 0) {
            this.setBallX(ballX + dx);
        }
        this.setBallShadowX(ballX);
    }

    /**
     * 球上升到 limit 后切换到 newState
     */
    private void raiseBall(int limit, int newState, int every, int dx) {
        // Works like dropBall in the upward direction but leaves the shadow's y where it is.
        if (ballY - 16 >= limit) {
            this.setBallY(ballY - 16);
        } else {
            this.setBallY(limit);
            this.ballState = newState;
        }
        frameCounter++;
        if (frameCounter % every == 0) {
            this.setBallX(ballX + dx);
        }
        this.setBallShadowX(ballX);
    }

    /**
     * 投篮弧线：10 步飞向篮筐
     */
    private void flyToHoop() {
        // Ten frames carry the ball from its start to the hoop, with x covering dx in tenths and
        // the remainder spread over the first frames. The shadow climbs startY - 60 in total: for
        // startY 100 it moves from 180 up 4 a frame to 140.
        int rise = startY - 20 + 40;
        int riseRest = rise % 10;
        int shadowDy = startY + 120 - 40 - 140;
        int shadowRest = shadowDy % 10;
        int step = 0;
        int dx;
        if (shotGoesIn) {
            dx = HOOP_X - pitchOffset - startX;
        } else {
            dx = HOOP_X - pitchOffset - startX + missOffset;
        }
        int dxRest = dx % 10;
        if (frameCounter < 10) {
            int extraY;
            if (frameCounter < riseRest) {
                extraY = 1;
            } else {
                extraY = 0;
            }
            int extraShadow;
            if (frameCounter < shadowRest) {
                extraShadow = 1;
            } else {
                extraShadow = 0;
            }
            if (frameCounter < Math.abs(dxRest)) {
                if (dx > 0) {
                    step = 1;
                } else if (dx < 0) {
                    step = -1;
                } else {
                    step = 0;
                }
            }
            this.setBallX(ballX + dx / 10 + step);
            this.setBallShadowX(ballX + dx / 10 + step);
            this.setBallShadowY(ballShadowY - shadowDy / 10 - extraShadow);
            // While rising, the ball climbs rise/10 per frame and bounces off y 10 into the
            // falling state. For example, startY 100 gives 12 per frame and reaches 16 after seven
            // frames. On the eighth it becomes 10 + (12 - 6) = 16, then 28 and 40 on the last two.
            if (ballState == 1) {
                int nextY;
                if ((nextY = ballY - (rise / 10 + extraY)) < 10) {
                    this.setBallY(10 + (rise / 10 - (ballY - 10)));
                    ballState = 2;
                } else if (nextY == 10) {
                    this.setBallY(10);
                    ballState = 2;
                } else {
                    this.setBallY(nextY);
                }
            } else if (ballState == 2) {
                this.setBallY(ballY + rise / 10);
            }
            frameCounter++;
            return;
        }
        // After the tenth frame, ballState 3 lets updateShotFlight choose between scoring and the
        // rim bounce.
        ballState = 3;
    }

    /**
     * 距篮筐是否在 140 像素以外（三分）
     */
    public boolean isBeyondArc(Actor actor, int x, int y) {
        // Compares the squared distance from the sprite centre (x + 25) and foot line (y + 103) to
        // the point (173 - pitchOffset, 140) with 140 squared. For example, offsets of 100 and 100
        // give 20000, which counts as beyond.
        int abs = Math.abs(173 - pitchOffset - (x + 25));
        int abs1 = Math.abs(140 - (y + 120 - 17));
        if (abs * abs + abs1 * abs1 >= 19600) {
            return true;
        }
        return false;
    }

    private void checkBlock(Actor actor) {
        // The shooter must be in the jump state on tick 6 or 7 of its 8-tick cycle, within 20
        // pixels across and 2 to 30 pixels lower. Switching it away from 3 means it does not reach
        // the release in action 4 from this jump.
        if (opponentOf(actor).action == 3 && opponentOf(actor).animationTick % 8 >= 6 && opponentOf(actor).animationTick % 8 < 8 && opponentOf(actor).x - actor.x >= -20
                && opponentOf(actor).x - actor.x <= 20 && opponentOf(actor).y - actor.y >= 2 && opponentOf(actor).y - actor.y <= 30) {
            if (GameCanvas.debugMode) {
                this.setAction(16, opponentOf(actor));
            } else {
                this.setAction(9, opponentOf(actor));
            }
            onBlock(actor);
        }
    }

    /**
     * 盖帽成功：球弹出
     */
    private void onBlock(Actor actor) {
        opponentOf(actor).hasBall = false;
        actor.blocks++;
        System.out.println("" + actor.characterType + " mao=" + actor.blocks);
        phase = 3;
        // The ball pops out at the shooter's foot level. updateRebound bounces it relative to
        // reboundY.
        reboundY = opponentOf(actor).y + 120 - 17;
        this.setBallX(opponentOf(actor).x + 25);
        this.setBallY(reboundY);
        ballState = 7;
        getGame().possessionTicks = 0;
        // A computer blocker is moved to the shooter's row, while playerOne keeps its position.
        if (actor != playerOne) {
            this.setPlayerY(opponentOf(actor).y, actor);
        }
    }

    private void checkMainBlock(Actor actor) {
        if (opponentOf(actor).action == 3 && opponentOf(actor).animationTick % 8 >= 6 && opponentOf(actor).animationTick % 8 < 8 && opponentOf(actor).x - actor.x >= -20
                && opponentOf(actor).x - actor.x <= 20 && opponentOf(actor).y - actor.y >= 2 && opponentOf(actor).y - actor.y <= 30) {
            if (GameCanvas.debugMode) {
                // This path writes action directly, so the shooter's animation counter is not
                // reset, unlike checkBlock's setState.
                opponentOf(actor).action = 16;
            } else {
                opponentOf(actor).action = 9;
            }
            onBlock(actor);
        }
    }

    private void checkPickup(Actor actor) {
        // The ball must be in a box around the hands, x + 14 to x + 40 and y - 5 to y + 31,
        // falling off the rim after a miss, with nobody else holding it. Type 0 counts a rebound.
        if (ballX >= actor.x + 19 - 5 && ballX <= actor.x + 35 + 5 && ballY >= actor.y - 5 && ballY <= actor.y + 26 + 5 && isUnclaimed(actor) && !shotGoesIn
                && ballState == 5) {
            gainBall(actor, 0);
        }
    }

    /**
     * 除自己外无人持球
     */
    public boolean isUnclaimed(Actor actor) {
        // opponentOf(partnerOf) is the partner's opponent, so the three checks cover every other
        // player.
        if (!partnerOf(actor).hasBall && !opponentOf(actor).hasBall && !opponentOf(partnerOf(actor)).hasBall) {
            return true;
        }
        return false;
    }

    private void tryMainSteal(Actor actor) {
        // One roll decides both attempts. Results 0 to 80 of the 101 outcomes let playerOne try
        // the opponent and then the opponent's partner.
        if (this.randomInt(0, 100) <= 80) {
            tryStealFrom(opponentOf(actor));
            tryStealFrom(partnerOfOpponent(actor));
        }
    }

    private void tryStealFrom(Actor actor) {
        // A steal needs the holder standing or dribbling, close by isClose, and playerOne facing
        // it: facing left with the holder at or left of it, or facing right with the holder at or
        // right of it.
        if (actor.hasBall && isClose(playerOne, actor) && (actor.action == 2 || actor.action == 1) && (playerOne.x >= actor.x && facingDir == 0 || playerOne.x <= actor.x && facingDir == 1)) {
            this.setAction(16, actor);
            actor.hasBall = false;
            gainBall(playerOne, 1);
            phase = 1;
        }
    }

    private boolean isClose(Actor actor, Actor other) {
        // True when other is within 40 pixels across and 1 to 40 pixels lower on screen than
        // actor.
        if (Math.abs(actor.x - other.x) <= 40 && other.y - actor.y <= 40 && actor.y < other.y) {
            return true;
        }
        return false;
    }

    /**
     * 两名对手都不在 60 像素以内
     */
    private boolean isSafe(Actor actor) {
        // An opponent counts as covering when it is within 60 pixels on both axes, and either one
        // covering makes the actor unsafe.
        if (Math.abs(actor.x - opponentOf(actor).x) <= 60 && Math.abs(actor.y - opponentOf(actor).y) <= 60
                || Math.abs(actor.x - partnerOfOpponent(actor).x) <= 60 && Math.abs(actor.y - partnerOfOpponent(actor).y) <= 60) {
            return false;
        }
        return true;
    }

    /**
     * 主角移动是否会与其他球员重叠
     */
    private boolean collides(int x, int y, Actor actor) {
        // Only playerOne's moves are checked. A hit means the new spot is less than 2 * moveStep
        // away on both axes, for example under 8 pixels with moveStep 4. Outside team mode only
        // the direct opponent counts.
        boolean hit = false;
        if (actor != playerOne) {
            return false;
        }
        try {
            if (Math.abs(x - opponentOf(actor).x) < moveStep << 1 && Math.abs(y - opponentOf(actor).y) < moveStep << 1) {
                hit = true;
            }
            if (teamMode == 1) {
                if (Math.abs(x - partnerOf(actor).x) < moveStep << 1 && Math.abs(y - partnerOf(actor).y) < moveStep << 1) {
                    hit = true;
                }
                if (Math.abs(x - opponentOf(partnerOf(actor)).x) < moveStep << 1 && Math.abs(y - opponentOf(partnerOf(actor)).y) < moveStep << 1) {
                    hit = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hit;
    }

    private boolean ballInBox(int x, int y, int minX, int maxX, int minY, int maxY) {
        // The ball's offsets from (x, y) are tested inclusively against the min and max bounds.
        if (ballX - x >= minX && ballX - x <= maxX && ballY - y >= minY && ballY - y <= maxY) {
            return true;
        }
        return false;
    }

    /**
     * 主角接住空中的球
     */
    private void checkCatch(int mode) {
        // playerOne catches a resting ball from a shot or a block when no computer player is
        // passing and the ball lies 0 to 50 pixels right of x and 90 to 100 below y. For example,
        // with y 50 the ball must be at y 140 to 150.
        if (mode == 0 && playerTwo.action != 11 && playerThree.action != 11 && playerFour.action != 11 && ballState == 6 && (phase == 0 || phase == 3)
                && ballInBox(playerOne.x, playerOne.y + 90, 0, 50, 0, 10)) {
            gainBall(playerOne, 2);
            phase = 1;
            this.setAction(10, playerOne);
        }
    }

    /**
     * 球员得球：0 拾球，1 抢断，其余为接球
     */
    private void gainBall(Actor actor, int type) {
        // Possession changing sides flips attackSide and sets ballContested. ballContested blocks
        // shooting and pushing until releaseContest sees the holder beyond the three-point line.
        // possessionTicks restarts because the computer's shot delay in updateHolder waits for 50
        // frames.
        if (actor != playerOne && actor != playerTwo || attackSide != 1) {
            // The outer test is false only for a home actor while the away side attacks, which
            // flips attackSide to 0. Here an away actor while the home side attacks flips it to 1,
            // and a ball kept within a team changes neither.
            if ((actor == playerThree || actor == playerFour) && attackSide == 0) {
                ballContested = true;
                attackSide = 1;
                getGame().possessionTicks = 0;
            }
        } else {
            ballContested = true;
            attackSide = 0;
            getGame().possessionTicks = 0;
        }
        if (type == 0) {
            actor.rebounds++;
            System.out.println("" + actor.characterType + " ban=" + actor.rebounds);
        } else if (type == 1) {
            actor.steals++;
            System.out.println("" + actor.characterType + " cut=" + actor.steals);
        }
        // The ball is always given to the actor last, after the side and tallies are updated. type
        // 0 counts toward rebounds, type 1 toward steals, and any other type adds to neither.
        actor.hasBall = true;
    }

    public void drawExtras(Graphics graphics) {}

    /**
     * 滚动球场并同步其他球员与球的位置
     */
    private void scrollPitch(int direction, int amount) {
        // No scrolling happens in phase 0, so the court holds still from a shot's release through
        // its bounces.
        if (phase != 0) {
            if (direction == 0) {
                // playerOne keeps its screen x while everyone else and the ball shift the other
                // way by amount, so their court positions stay the same.
                pitchOffset -= amount;
                this.setPlayerX(playerTwo.x + amount, playerTwo);
                this.setPlayerX(playerThree.x + amount, playerThree);
                this.setPlayerX(playerFour.x + amount, playerFour);
                this.setBallX(ballX + amount);
                this.setBallShadowX(ballShadowX + amount);
                return;
            }
            pitchOffset += amount;
            this.setPlayerX(playerTwo.x - amount, playerTwo);
            this.setPlayerX(playerThree.x - amount, playerThree);
            this.setPlayerX(playerFour.x - amount, playerFour);
            this.setBallX(ballX - amount);
            this.setBallShadowX(ballShadowX - amount);
        }
    }

    private int indexOf(Actor actor) {
        if (actor == playerOne) {
            return 0;
        }
        if (actor == playerTwo) {
            return 1;
        }
        if (actor == playerThree) {
            return 2;
        }
        if (actor == playerFour) {
            return 3;
        }
        // Unknown actors give 9, which actorAt maps to null.
        return 9;
    }

    private Actor actorAt(int index) {
        if (index == 0) {
            return playerOne;
        }
        if (index == 1) {
            return playerTwo;
        }
        if (index == 2) {
            return playerThree;
        }
        if (index == 3) {
            return playerFour;
        }
        return null;
    }

    private Actor partnerOf(Actor actor) {
        return actorAt(actor.partnerIndex);
    }

    private Actor opponentOf(Actor actor) {
        return actorAt(actor.opponentIndex);
    }

    private Actor findHolder() {
        // Returns the first holder in index order, or null when nobody has the ball.
        if (playerOne.hasBall) {
            return playerOne;
        }
        if (playerTwo.hasBall) {
            return playerTwo;
        }
        if (playerThree.hasBall) {
            return playerThree;
        }
        if (playerFour.hasBall) {
            return playerFour;
        }
        return null;
    }

    private Actor partnerOfOpponent(Actor actor) {
        return partnerOf(opponentOf(actor));
    }

    public void releaseContest() {
        Actor holder;
        // The contest ends once the holder stands beyond the three-point distance. With no holder,
        // it stays as it is.
        if ((holder = findHolder()) != null && isBeyondArc(holder, holder.x, holder.y)) {
            ballContested = false;
        }
    }

    private void setAction(int newAction, Actor actor) {
        // animationTick is the per-action animation tick counter. It is reset only on a real
        // change of action, so setting the current action again does not restart the animation.
        // The pass action 11 is refused outright when teamMode is 0.
        if (actor.action != newAction && (newAction != 11 || teamMode != 0)) {
            actor.animationTick = 0;
            actor.action = newAction;
        }
    }

    private GameCanvas getGame() {
        // Scores, key flags, subState and possessionTicks all live on the canvas held by
        // Midlet.instance.
        return Midlet.instance.canvas;
    }

    private void setBallX(int ballX) {
        this.ballX = ballX;
    }

    private void setBallY(int ballY) {
        this.ballY = ballY;
    }

    private void setBallShadowX(int ballShadowX) {
        this.ballShadowX = ballShadowX;
    }

    private void setBallShadowY(int ballShadowY) {
        this.ballShadowY = ballShadowY;
    }

    private void setPlayerX(int x, Actor actor) {
        // A move is refused only for playerOne, when collides reports a hit, it is not dunking,
        // subState is not 2 and its opponent is not in the blocked action 9. A refused move keeps
        // the position and picks a new random target.
        if (collides(x, actor.y, actor) && actor.action != 8 && getGame().subState != 2 && opponentOf(actor).action != 9) {
            resetTarget(actor);
            return;
        }
        actor.x = x;
    }

    private void setPlayerY(int y, Actor actor) {
        // Applies the same refusal rule as setPlayerX to the y change.
        if (collides(actor.x, y, actor) && actor.action != 8 && getGame().subState != 2 && opponentOf(actor).action != 9) {
            resetTarget(actor);
            return;
        }
        actor.y = y;
    }

    /**
     * For example, randomInt(1, 20) takes the absolute random value modulo 20 and adds 1.
     */
    public int randomInt(int min, int max) {
        // The result lies in min to max inclusive.
        return Math.abs(random.nextInt()) % (max - min + 1) + min;
    }

    public void vibrate() {
        // Vibrates for 200 ms only when the canvas has vibration on and play is in subState 1 or
        // screenState is 7.
        if (getGame().vibrationOn && (getGame().subState == 1 || getGame().screenState == 7)) {
            Midlet.display.vibrate(200);
        }
    }

    public void tick() {}
}
