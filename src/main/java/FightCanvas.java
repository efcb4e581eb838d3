/*
 * Drives one fight screen of a two-fighter game on a MIDP Canvas, where each paint call both
 * advances the game by one frame and draws it. The state byte picks between the fight, a score
 * table, a level-cleared picture, a final win picture and a game-over picture; inside the fight,
 * phase steps from a short intro to the fight and then to a win or loss step that adds to the
 * score. keyPressed and keyReleased mostly record intent in fields such as playerMove, playerState
 * and attackSet, which paint reads on later frames to move, animate, hit-test and damage both
 * fighters, while the opponent acts on timed random rolls. loadImages must run, through
 * showNotify, before fight frames are drawn, and releaseImages frees the sprites when control
 * passes back to the midlet's gameCanvas, whose fields and the shared currentScreen this class
 * also sets.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Keeps every piece of fight state in fields, so the three entry points (paint, keyPressed,
 * keyReleased) share data only through these fields; a key press takes effect on the next painted
 * frame.
 */
final class FightCanvas extends Canvas
{
    /**
     * Source of the screen size, the bitmap font, the Display and the gameCanvas whose images and
     * fields this class reads and writes.
     */
    private Wushu_N60 midlet;
    /**
     * Copied once in the constructor; movement limits elsewhere read midlet.screenWidth directly,
     * so the two are expected to hold the same value.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Guards loadImages so repeated showNotify calls do not reload; set to false again only by
     * releaseImages.
     */
    private boolean imagesLoaded = false;
    /**
     * Set by hideNotify and releaseImages, cleared by loadImages, toggled by the # key; while
     * true, paint draws just the PAUSED banner and advances no game state.
     */
    boolean paused;     // Game pause state
    /**
     * Values paint handles: 0 fight, 1 score table, 2 level cleared, 10 final win, 11 game over;
     * any other value draws only the black background.
     */
    byte state;         // Current game state
    private Random random;
    /**
     * Counts up by one per unpaused frame and wraps: 1000 is followed by 0.
     */
    private int tick;
    /**
     * Counts fight frames from 0 after initLevel; its remainders pace the time bonus (every 10
     * frames), the opponent's decisions (every attackPeriod frames) and the knockdown hand-off
     * (every 2 frames).
     */
    private int frameCounter;
    /**
     * Values used: 0 intro, 1 fighting, 2 player won, 4 player lost.
     */
    private int phase;          // Current fight phase
    /**
     * Counts intro frames in phase 0; also zeroed whenever the phase changes.
     */
    private int phaseTimer;     // Sub-timer for current phase
    private int attackSet;      // Attack set modifier toggled with 5: 0 or 10
    /**
     * Counts 0 to 10 while the modifier is on; on the frame it would pass 10 the modifier drops
     * back to 0, so one press of 5 gives about eleven frames of modified moves.
     */
    private int attackSetTimer;      // Frames the modifier stays active

    // -- Character positions --
    private int playerX;
    /**
     * World x of the opponent; its screen x is opponentX - cameraOffset, and every draw and hit
     * test uses that screen value.
     */
    private int opponentX;
    /**
     * Ground line for the player's bottom-anchored sprites; assigned outside this class, and jumps
     * draw at playerY - playerJumpHeight instead of changing it.
     */
    int playerY;
    int opponentY;

    // -- Scrolling --
    private int cameraOffset;            // Scroll offset applied to the opponent and the background
    /**
     * Changed only when the opponent's movement scrolls the scene; the player's own moves at a
     * screen edge change just cameraOffset, so the player stays put while the opponent and
     * background shift.
     */
    private int playerCameraOffset;    // Scroll offset applied to the player

    // -- Animation --
    private int playerAnim;
    private int opponentAnim;

    // -- Movement state --
    private int playerState;     // Player action state: 0=idle/walking, 29=hit, 30=defeated
    private int aiState;        // Opponent action state: 0=idle/deciding, 29=hit, 30=defeated
    private int playerMove;       // Player movement: 0=none, 4=left, 6=right
    private int aiMove;         // Opponent movement: 0=none, 4=left, 6=right

    // -- Timers --
    private int playerActionStep;      // Player action step
    private int opponentActionStep;    // Opponent action step
    /**
     * For jumps it alternates the two jump poses each frame; for wind-up attacks 0 shows the start
     * pose and 1 the strike pose.
     */
    private int playerActionFrame;      // Player animation frame
    private int opponentActionFrame;    // Opponent animation frame
    /**
     * Pixels the sprite is lifted above playerY; climbs and falls in steps of 10.
     */
    private int playerJumpHeight;     // Player height offset
    private int opponentJumpHeight;   // Opponent height offset

    // -- AI --
    private int aiRoll;         // AI decision random value

    // -- misc --
    private int unusedCounter;  // Only reset, never read
    /**
     * Used as a modulus with frameCounter, so it must be positive before phase 1 runs, since % by
     * zero throws ArithmeticException; it is not assigned in this class.
     */
    int attackPeriod;           // Frames between AI attack decisions
    /**
     * Grows by 2, 3 or 4 per hit depending on level and is clamped to 50, which ends the fight.
     */
    private int playerDamage;     // Damage taken by the player (0-50)
    /**
     * Grows by 4 per landed hit and is clamped to maxPower, which ends the fight in the player's
     * favour.
     */
    private int opponentDamage;      // Damage taken by the opponent
    /**
     * Also a divisor for the opponent's power bar width, so it must be non-zero while fight frames
     * are drawn; it is not assigned in this class.
     */
    int maxPower;               // Opponent health

    // -- Hit detection flags --
    private int playerAttackCooldown;    // Cooldown before the player's attacks register again
    /**
     * Mirror of playerAttackCooldown, set while the player is hurt so the opponent cannot chain
     * hits on consecutive frames.
     */
    private int opponentAttackCooldown;  // Cooldown before the opponent's attacks register again
    /**
     * Counts the frames of the hurt pose; damage is applied on the frame after it reaches 2.
     */
    private int playerHurtTimer;   // Player hit reaction timer
    private int opponentHurtTimer;       // Opponent hit reaction timer

    // -- Status --
    byte level;             // Current level
    /**
     * One point per hit landed on the opponent; becomes part of levelScore at the end of the
     * fight.
     */
    int skillPoints;
    /**
     * Move at half and a quarter of each camera step: a 4-pixel scroll changes them by 2 and 1, an
     * 8-pixel scroll by 4 and 2.
     */
    private int halfScroll;
    private int quarterScroll;
    /**
     * Result of the latest hit test against the player; acted on right away and overwritten by the
     * next test.
     */
    private boolean playerHit;
    private boolean opponentHit;
    /**
     * 0 when the opponent is to the right of the player, 1 otherwise; selects plain or mirrored
     * idle and walk sprites for both fighters.
     */
    private int facingDirection;

    //-- Images ---
    private Image playerIdle;
    private Image playerWalk;
    private Image playerKnockdown;
    private Image playerJumpA;
    private Image playerJumpB;
    private Image playerHurt;
    private Image playerAttack3;
    private Image playerAttack9;
    private Image playerAttack8;
    private Image playerAttack12;
    private Image playerAttack13;
    private Image playerAttack19;
    private Image playerAttack18;
    private Image playerAttack16;
    private Image playerAttack11;
    private Image playerAttack17;
    private Image playerStartA;
    private Image playerStartB;
    /**
     * Opponent sprites come from the "/level<n>/" folder of the current level; numbered images
     * match the aiState that draws them.
     */
    private Image opponentIdle;
    private Image opponentWalk;
    private Image opponentMirrorIdle; // Mirrored opponentIdle
    private Image opponentMirrorWalk;  // Mirrored opponentWalk
    private Image opponentKnockdown;
    private Image opponentJumpA;
    private Image opponentJumpB;
    private Image opponentHurt;
    private Image opponentAttack1;
    private Image opponentAttack7;
    private Image opponentAttack8;
    private Image opponentAttack12;
    private Image opponentAttack11;
    private Image opponentAttack17;
    private Image opponentAttack18;
    private Image opponentAttack14;
    private Image opponentAttack13;
    private Image opponentAttack19;
    private Image opponentStartB;
    private Image opponentStartA;

    /**
     * Shared by the level-cleared, final-win and game-over screens, each loading it only when it
     * is null; releaseImages clears it so the next result screen loads its own picture.
     */
    private Image resultImage;       // Current result screen image
    private Image opponentFace;      // Opponent face for side panel
    private Image powerBar;          // Power bar frame
    private Image panelBg;           // Panel background
    /**
     * Assigned outside this class; keyPressed clears bgFar when leaving the level-cleared screen.
     */
    Image bgFar;                     // Stage far background
    Image bgNear;                    // Stage near background
    /**
     * Indexed by digit value 0..9; drawScore picks the tens and units images from it.
     */
    private Image[] scoreDigits;     // Score digits
    /**
     * While true, the # key no longer toggles pause and the time bonus stops counting down; paint
     * on the final-win and game-over screens calls onWin or onGameOver once it is set.
     */
    boolean confirmed;     // Set when 5 is pressed on an end screen; also stops the timer

    // -- score tracking --
    int levelScore;             // Score of the last level
    int totalScore;             // Total cumulative score
    /**
     * Starts at 99 in initLevel and falls by 1 every 10 fight frames until 0 or until confirmed is
     * set.
     */
    int timeBonus;              // Remaining time countdown for bonus

    /**
     * Only copies references and screen size from the midlet; images are loaded later by
     * loadImages when the canvas is shown.
     */
    public FightCanvas(Wushu_N60 midlet1)
    {
        paused = false;
        random = new Random();
        skillPoints = 0;
        confirmed = false;
        midlet = midlet1;
        screenWidth = midlet1.screenWidth;
        screenHeight = midlet1.screenHeight;
    }

    /**
     * Loads the sprite and panel images for the current level, so level must already be set; does
     * nothing while imagesLoaded is true.
     */
    public final void loadImages()
    {
        if (!imagesLoaded)
        {
            // Frees the other canvas's images first so both sets are not held in memory at once.
            midlet.gameCanvas.releaseImages();
            try
            {
                try
                {
                	// Levels 2 and 4 use the "/hero_knife/" player set; every other level value
                	// falls to the "/left/" set through default.
                	switch (level)
                	{
                	case 2:
                	case 4:
                		playerIdle = Image.createImage("/hero_knife/nwk0.png");
                		playerWalk = Image.createImage("/hero_knife/nwk1.png");
                		playerKnockdown = Image.createImage("/hero_knife/ndd.png");
                		playerJumpA = Image.createImage("/hero_knife/nj0.png");
                		playerJumpB = Image.createImage("/hero_knife/nj1.png");
                		playerHurt = Image.createImage("/hero_knife/nht.png");
                		playerAttack3 = Image.createImage("/hero_knife/n03.png");
                		playerAttack9 = Image.createImage("/hero_knife/n09.png");
                		playerAttack8 = Image.createImage("/hero_knife/n08.png");
                		playerAttack12 = Image.createImage("/hero_knife/n52.png");
                		playerAttack13 = Image.createImage("/hero_knife/n53.png");
                		playerAttack19 = Image.createImage("/hero_knife/n59.png");
                		playerAttack18 = Image.createImage("/hero_knife/n58.png");
                		playerAttack16 = Image.createImage("/hero_knife/n56.png");
                		playerAttack11 = Image.createImage("/hero_knife/n51.png");
                		playerAttack17 = Image.createImage("/hero_knife/n57.png");
                		playerStartA = Image.createImage("/hero_knife/n5l.png");
                		playerStartB = Image.createImage("/hero_knife/n5r.png");
                		break;
                		
                	// default shares the level 1 and 3 branch, so a level of 0 or above 4 still
                	// loads a full player set.
                	default:
                	case 1:
                	case 3:
                		playerIdle = Image.createImage("/left/nwk0.png");
                		playerWalk = Image.createImage("/left/nwk1.png");
                		playerKnockdown = Image.createImage("/left/ndd.png");
                		playerJumpA = Image.createImage("/left/nj0.png");
                		playerJumpB = Image.createImage("/left/nj1.png");
                		playerHurt = Image.createImage("/left/nht.png");
                		playerAttack3 = Image.createImage("/left/n03.png");
                		playerAttack9 = Image.createImage("/left/n09.png");
                		playerAttack8 = Image.createImage("/left/n08.png");
                		playerAttack12 = Image.createImage("/left/n52.png");
                		playerAttack13 = Image.createImage("/left/n53.png");
                		playerAttack19 = Image.createImage("/left/n59.png");
                		playerAttack18 = Image.createImage("/left/n58.png");
                		playerAttack16 = Image.createImage("/left/n56.png");
                		playerAttack11 = Image.createImage("/left/n51.png");
                		playerAttack17 = Image.createImage("/left/n57.png");
                		playerStartA = Image.createImage("/left/n5l.png");
                		playerStartB = Image.createImage("/left/n5r.png");
                		break;
                	}

                    // Mirrors are built from the freshly loaded idle and walk images, so they must
                    // come after the switch; if loading above threw, these lines are skipped with
                    // it.
                    playerMirrorIdle = Image.createImage(playerIdle, 0, 0, playerIdle.getWidth(), playerIdle.getHeight(), Sprite.TRANS_MIRROR);
                    playerMirrorWalk = Image.createImage(playerWalk, 0, 0, playerWalk.getWidth(), playerWalk.getHeight(), Sprite.TRANS_MIRROR);
                }
                catch (Exception exception)
                {
                    // A failure here leaves some player images null but does not stop the opponent
                    // and panel images from loading.
                    System.out.println("Error in image loadingPPPP" + exception);
                }
                
                // Separate try so an opponent load failure still lets the panel images load below.
                try
                {
                    // Paths are built from level, e.g. level 3 reads "/level3/pwk0.png".
                    opponentIdle = Image.createImage("/level" + level + "/pwk0.png");
                    opponentWalk = Image.createImage("/level" + level + "/pwk1.png");
                    // Mirrored copies are made right after their sources so facingDirection 1 has
                    // sprites to draw.
                    opponentMirrorIdle = Image.createImage(opponentIdle, 0, 0, opponentIdle.getWidth(), opponentIdle.getHeight(), Sprite.TRANS_MIRROR);
                    opponentMirrorWalk = Image.createImage(opponentWalk, 0, 0, opponentWalk.getWidth(), opponentWalk.getHeight(), Sprite.TRANS_MIRROR);
                    opponentKnockdown = Image.createImage("/level" + level + "/pdd.png");
                    opponentJumpA = Image.createImage("/level" + level + "/pj0.png");
                    opponentJumpB = Image.createImage("/level" + level + "/pj1.png");
                    opponentHurt = Image.createImage("/level" + level + "/pht.png");
                    opponentAttack1 = Image.createImage("/level" + level + "/p01.png");
                    opponentAttack7 = Image.createImage("/level" + level + "/p07.png");
                    opponentAttack8 = Image.createImage("/level" + level + "/p08.png");
                    opponentAttack12 = Image.createImage("/level" + level + "/p52.png");
                    opponentAttack11 = Image.createImage("/level" + level + "/p51.png");
                    opponentAttack17 = Image.createImage("/level" + level + "/p57.png");
                    opponentAttack18 = Image.createImage("/level" + level + "/p58.png");
                    opponentAttack14 = Image.createImage("/level" + level + "/p54.png");
                    opponentAttack13 = Image.createImage("/level" + level + "/p53.png");
                    opponentAttack19 = Image.createImage("/level" + level + "/p59.png");
                    opponentStartB = Image.createImage("/level" + level + "/p5r.png");
                    opponentStartA = Image.createImage("/level" + level + "/p5l.png");
                }
                catch (Exception exception1)
                {
                    System.out.println("Error in image loadingNNNN" + exception1);
                }

                // The face file number is one above level, e.g. level 1 reads
                // "/panel/opponent_2.png".
                opponentFace = Image.createImage("/panel/opponent_" + (level + 1) + ".png");
                powerBar = Image.createImage("/panel/power.png");
                panelBg = Image.createImage("/panel/bg.png");
                // Ten digit images are read as "/panel/s0.png" to "/panel/s9.png"; a failure part
                // way leaves later entries null.
                scoreDigits = new Image[10];
                for (int i = 0; i < scoreDigits.length; i++)
                	scoreDigits[i] = Image.createImage("/panel/s" + i + ".png");
            }
            catch (Exception exception2)
            {
                // Catches failures in the panel images, which have no inner try of their own.
                System.out.println("Error in image loading" + exception2);
            }
            
            // Runs even after a caught failure, so a failed load is not retried until
            // releaseImages clears imagesLoaded.
            paused = false;
            imagesLoaded = true;
        }
    }

    /**
     * Drops the sprite and panel references so they can be collected, then marks the canvas
     * unloaded and paused; loadImages must run again before the fight is drawn.
     */
    public final void releaseImages()
    {
        try
        {
            opponentFace = null;
            playerIdle = null;
            playerWalk = null;
            playerKnockdown = null;
            playerJumpA = null;
            playerJumpB = null;
            playerHurt = null;
            playerAttack3 = null;
            playerAttack9 = null;
            playerAttack8 = null;
            playerAttack12 = null;
            playerAttack13 = null;
            playerAttack19 = null;
            playerAttack18 = null;
            playerAttack16 = null;
            playerAttack11 = null;
            playerAttack17 = null;
            playerStartA = null;
            playerStartB = null;
            opponentIdle = null;
            opponentWalk = null;
            opponentKnockdown = null;
            opponentJumpA = null;
            opponentJumpB = null;
            opponentHurt = null;
            opponentAttack1 = null;
            opponentAttack7 = null;
            opponentAttack8 = null;
            opponentAttack12 = null;
            opponentAttack11 = null;
            opponentAttack17 = null;
            opponentAttack18 = null;
            opponentAttack14 = null;
            opponentAttack13 = null;
            opponentAttack19 = null;
            opponentStartB = null;
            opponentStartA = null;
            panelBg = null;
            scoreDigits = null;
            resultImage = null;
            // Only a hint to the virtual machine; memory is returned whenever the collector runs.
            System.gc();
            imagesLoaded = false;
        }
        catch (Exception exception)
        {
            System.out.println("Error in image loading" + exception);
        }
        // Set outside the try so painting stops even if clearing threw.
        paused = true;
    }

    /**
     * Called by the platform when this canvas becomes visible; loads images on first show and
     * after each releaseImages.
     */
    public final void showNotify()
    {
        loadImages();
    }

    /**
     * Pauses the game when the canvas is hidden and requests a repaint so the PAUSED banner is
     * ready when it returns.
     */
    public final void hideNotify()
    {
        paused = true;
        repaint();
    }

    // Bounding box overlap test; images are anchored at bottom centre
    private static boolean hitTest(Image image1, Image image2, int x1, int y1, int x2, int y2)
    {
        // Only the image sizes are used, so any image of the right size can stand in for a
        // fighter's body box.
        int w1 = image1.getWidth();
        int h1 = image1.getHeight();
        int w2 = image2.getWidth();
        int h2 = image2.getHeight();
        // Converts the bottom-centre anchor to left edges by taking half the width.
        int left1 = x1 - w1 / 2;
        int left2 = x2 - w2 / 2;
        // Converts the bottom anchor to top edges by taking the full height.
        int top1 = y1 - h1;
        int top2 = y2 - h2;
        // Edges that merely touch count as overlap. Example: a 40x60 image at (100,200) spans x
        // 80..120, y 140..200; a 30x50 image at (125,200) spans x 110..140, y 150..200; all four
        // tests pass, so the result is true.
        return left1 + w1 >= left2 && left1 <= left2 + w2 && top2 + h2 >= top1 && top1 + h1 >= top2;
    }

    /**
     * Each unpaused call advances the game by one frame and draws it, so game speed depends on how
     * often repaints are requested.
     */
    public final void paint(Graphics gfx)
    {
        // Reset first because the fight branch narrows the clip for the power bars.
        gfx.setClip(0, 0, screenWidth, screenHeight);
        
        // While paused, nothing below runs, so timers, positions and the AI all stand still.
        if (!paused)
        {
            gfx.setColor(0, 0, 0);
            gfx.fillRect(0, 0, screenWidth, screenHeight);
            // Counts 0..1000 and then restarts from 0.
            if (tick < 1000)
                tick++;
            else
                tick = 0;
            // Each branch draws a complete screen; the fight branch also steps the fight state.
            switch (state)
            {
            case 0: // '\0'
                // Clamps before the backgrounds are drawn, so the scene can slide at most 60
                // pixels either way.
                if (cameraOffset > 60)
                    cameraOffset = 60;
                else
                if (cameraOffset < -60)
                    cameraOffset = -60;
                // The far image is anchored by its right edge and the near image by its left edge
                // at the same x, so they meet at a seam that moves opposite to cameraOffset.
                gfx.drawImage(bgFar, screenWidth / 2 - cameraOffset, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
                gfx.drawImage(bgNear, screenWidth / 2 - cameraOffset, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                // Fighter draws and logic depend on phase; the panel, power bars and labels after
                // this switch are drawn in every phase.
                switch (phase)
                {
                case 0:
                    // The first intro frame moves phaseTimer from 0 to 1 without drawing VS; from
                    // the next frame VS is shown.
                    if (phaseTimer == 0)
                        phaseTimer++;
                    else
                        midlet.font.drawString(gfx, "VS", screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                    gfx.drawImage(playerIdle, playerX, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                    gfx.drawImage(opponentIdle, opponentX, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                    // Trace: after the first frame phaseTimer is 2, it reaches 8 on the seventh
                    // frame, and on the eighth frame it is reset to 0 and the fight starts, so VS
                    // shows for seven frames.
                    if (phaseTimer < 8)
                    {
                        if (phaseTimer > 0)
                            phaseTimer++;
                    } else
                    {
                        phaseTimer = 0;
                        phase = 1;
                    }
                    break;

                // One fight frame: timers first, then the opponent's state machine, then the
                // player's, so a hit found in either half changes the other fighter's state for
                // the next frame.
                case 1: // '\001'
                    frameCounter++;
                    // Example: starting from 99, one point is lost every 10 frames, reaching 0
                    // after 990 frames; it stops dropping once confirmed is set.
                    if (frameCounter % 10 == 0 && timeBonus > 0 && !confirmed)
                        timeBonus--;
                    // The modifier times out on its own: after attackSetTimer reaches 10, the next
                    // frame sets attackSet back to 0.
                    if (attackSet == 10)
                        if (attackSetTimer < 10)
                        {
                            attackSetTimer++;
                        } else
                        {
                            attackSet = 0;
                            attackSetTimer = 0;
                        }
                    // A cooldown set to 1 climbs to 10 over nine frames and drops to 0 on the
                    // frame after, so attacks are ignored for about ten frames after a hit.
                    if (playerAttackCooldown > 0 && playerAttackCooldown < 10)
                        playerAttackCooldown++;
                    else
                        playerAttackCooldown = 0;
                    if (opponentAttackCooldown > 0 && opponentAttackCooldown < 10)
                        opponentAttackCooldown++;
                    else
                        opponentAttackCooldown = 0;
                    // aiState 0 walks toward the player or rolls a new move; every other value
                    // plays one move and then returns to 0.
                    switch (aiState)
                    {
                    case 0: // '\0'
                        // Compares screen positions: more than 25 pixels apart, the opponent walks
                        // toward the player; within 25 pixels it stops and may attack. Example:
                        // opponent at 132, player at 100, gap 32 gives aiMove 4 (left).
                        if (opponentX - cameraOffset - (playerX - playerCameraOffset) > 25)
                            aiMove = 4;
                        else
                        if (playerX - playerCameraOffset - (opponentX - cameraOffset) > 25)
                            aiMove = 6;
                        else
                        {
                            opponentAnim = 0;
                            aiMove = 0;
                            // Decisions happen only on frames where frameCounter is a multiple of
                            // attackPeriod, so a larger attackPeriod gives a slower opponent.
                            if (opponentX - cameraOffset > playerX - playerCameraOffset && frameCounter % attackPeriod == 0)
                            {
                                // nextInt may be negative, so the remainder lies in -9..9 and
                                // Math.abs folds it into 0..9.
                                aiRoll = Math.abs(random.nextInt() % 10);
                                opponentActionFrame = 0;
                                opponentActionStep = 0;
                                opponentJumpHeight = 0;
                                // With the opponent on the right, the roll picks evenly among ten
                                // moves: 1, 3, 7, 8, 9, 11, 12, 14, 17 or 18.
                                switch (aiRoll)
                                {
                                case 0: // '\0'
                                    aiState = 1;
                                    break;

                                case 1: // '\001'
                                    aiState = 3;
                                    break;

                                case 2: // '\002'
                                    aiState = 7;
                                    break;

                                case 3: // '\003'
                                    aiState = 8;
                                    break;

                                case 4: // '\004'
                                    aiState = 9;
                                    break;

                                case 5: // '\005'
                                    aiState = 11;
                                    break;

                                case 6: // '\006'
                                    aiState = 12;
                                    break;

                                case 7: // '\007'
                                    aiState = 14;
                                    break;

                                case 8: // '\b'
                                    aiState = 17;
                                    break;

                                case 9: // '\t'
                                    aiState = 18;
                                    break;
                                }
                            }
                            // With the opponent on the left, only the three moves 9, 13 and 19 can
                            // be chosen, each with one chance in three.
                            if (opponentX - cameraOffset < playerX - playerCameraOffset && frameCounter % attackPeriod == 0)
                            {
                                aiRoll = Math.abs(random.nextInt() % 3);
                                opponentActionFrame = 0;
                                opponentActionStep = 0;
                                opponentJumpHeight = 0;
                                switch (aiRoll)
                                {
                                case 0: // '\0'
                                    aiState = 9;
                                    break;

                                case 1: // '\001'
                                    aiState = 13;
                                    break;

                                case 2: // '\002'
                                    aiState = 19;
                                    break;
                                }
                            }
                            // When both stand at the same screen x, the player's half of the
                            // screen picks the table: right half uses the ten-move table, left
                            // half the three-move table.
                            if (opponentX - cameraOffset == playerX - playerCameraOffset)
                                if (playerX - playerCameraOffset >= screenWidth / 2)
                                {
                                    if (frameCounter % attackPeriod == 0)
                                    {
                                        aiRoll = Math.abs(random.nextInt() % 10);
                                        opponentActionFrame = 0;
                                        opponentActionStep = 0;
                                        opponentJumpHeight = 0;
                                        switch (aiRoll)
                                        {
                                        case 0: // '\0'
                                            aiState = 1;
                                            break;

                                        case 1: // '\001'
                                            aiState = 3;
                                            break;

                                        case 2: // '\002'
                                            aiState = 7;
                                            break;

                                        case 3: // '\003'
                                            aiState = 8;
                                            break;

                                        case 4: // '\004'
                                            aiState = 9;
                                            break;

                                        case 5: // '\005'
                                            aiState = 11;
                                            break;

                                        case 6: // '\006'
                                            aiState = 12;
                                            break;

                                        case 7: // '\007'
                                            aiState = 14;
                                            break;

                                        case 8: // '\b'
                                            aiState = 17;
                                            break;

                                        case 9: // '\t'
                                            aiState = 18;
                                            break;
                                        }
                                    }
                                } else
                                if (frameCounter % attackPeriod == 0)
                                {
                                    aiRoll = Math.abs(random.nextInt() % 3);
                                    opponentActionFrame = 0;
                                    opponentActionStep = 0;
                                    opponentJumpHeight = 0;
                                    switch (aiRoll)
                                    {
                                    case 0: // '\0'
                                        aiState = 9;
                                        break;

                                    case 1: // '\001'
                                        aiState = 13;
                                        break;

                                    case 2: // '\002'
                                        aiState = 19;
                                        break;
                                    }
                                }
                            
                        }
                        // Drawn only in aiState 0; aiMove keeps its last value between frames but
                        // is recomputed at the top of aiState 0 each frame.
                        switch (aiMove)
                        {
                        case 0: // '\0'
                            // facingDirection comes from the player's state block later in this
                            // frame, so the opponent uses the value set on the previous frame.
                            switch (facingDirection)
                            {
                            case 0: // '\0'
                                gfx.drawImage(opponentIdle, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                                break;

                            case 1: // '\001'
                                gfx.drawImage(opponentMirrorIdle, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                                break;
                            }
                            break;

                        case 4: // '\004'
                            switch (facingDirection)
                            {
                            case 0: // '\0'
                                switch (opponentAnim)
                                {
                                case 0: // '\0'
                                    gfx.drawImage(opponentWalk, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                                    break;

                                case 1: // '\001'
                                    gfx.drawImage(opponentIdle, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                                break;
                                } 
                                break;

                            case 1: // '\001'
                                switch (opponentAnim)
                                {
                                case 0: // '\0'
                                    gfx.drawImage(opponentMirrorWalk, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                                    break;

                                case 1: // '\001'
                                    gfx.drawImage(opponentMirrorIdle, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                                    break;
                                }
                                break;
                            }
                            // Alternates walk and idle poses on successive frames.
                            if (opponentAnim < 1)
                                opponentAnim++;
                            else
                                opponentAnim = 0;
                            // Above 20 pixels from the left edge the opponent steps 4 pixels left;
                            // at the edge the whole scene scrolls instead.
                            if (opponentX - cameraOffset > 20)
                                opponentX -= 4;
                            else
                            if (cameraOffset > -60)
                            {
                                // Lowering both offsets by 4 adds 4 to both screen positions, so
                                // the scene slides right rather than the opponent leaving the
                                // screen; skipped if the player is already within 20 pixels of the
                                // right edge.
                                if (playerX - playerCameraOffset < midlet.screenWidth - 20)
                                {
                                    playerCameraOffset -= 4;
                                    cameraOffset -= 4;
                                    halfScroll -= 2;
                                    quarterScroll--;
                                }
                                // Clamps after the step, e.g. -58 minus 4 gives -62, clamped back
                                // to -60.
                                if (cameraOffset < -60)
                                    cameraOffset = -60;
                            }
                            break;

                        case 6: // '\006'
                            switch (facingDirection)
                            {
                            case 0: // '\0'
                                switch (opponentAnim)
                                {
                                case 0: // '\0'
                                    gfx.drawImage(opponentWalk, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                                    break;

                                case 1: // '\001'
                                    gfx.drawImage(opponentIdle, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                                    break;
                                }
                                break;

                            case 1: // '\001'
                                switch (opponentAnim)
                                {
                                case 0: // '\0'
                                    gfx.drawImage(opponentMirrorWalk, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                                    break;

                                case 1: // '\001'
                                    gfx.drawImage(opponentMirrorIdle, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                                    break;
                                }
                                break;
                            }
                            if (opponentAnim < 1)
                                opponentAnim++;
                            else
                                opponentAnim = 0;
                            // Mirror of the left walk: steps 4 pixels right until 20 pixels from
                            // the right edge, then scrolls both offsets up by 4 if the player is
                            // more than 20 pixels from the left edge.
                            if (opponentX - cameraOffset < midlet.screenWidth - 20)
                                opponentX += 4;
                            else
                            if (cameraOffset < 60)
                            {
                                if (playerX - playerCameraOffset > 20)
                                {
                                    playerCameraOffset += 4;
                                    cameraOffset += 4;
                                    halfScroll += 2;
                                    quarterScroll++;
                                }
                                if (cameraOffset > 60)
                                    cameraOffset = 60;
                            }
                            break;
                        }
                        break;

                    // One-pose strike shown for three frames; it can land only while the player is
                    // not already hurt, the opponent's cooldown is 0 and the player stands at or
                    // left of the opponent.
                    case 1: // '\001'
                        gfx.drawImage(opponentAttack1, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                        if (playerState != 29 && opponentAttackCooldown == 0 && playerX - playerCameraOffset <= opponentX - cameraOffset)
                        {
                            // The player's box always takes its size from playerWalk, whatever
                            // pose the player is drawn in.
                            playerHit = hitTest(playerWalk, opponentAttack1, playerX - playerCameraOffset, playerY, opponentX - cameraOffset, opponentY);
                            if (playerHit)
                            {
                                playerHurtTimer = 0;
                                playerState = 29;
                            }
                        }
                        // Trace: step 0 becomes 1, then 2, and on the third frame the move ends
                        // and the opponent returns to aiState 0.
                        if (opponentActionStep < 2)
                        {
                            opponentActionStep++;
                        } else
                        {
                            aiState = 0;
                            opponentActionStep = 0;
                        }
                        break;

                    // Straight jump: rises by 10 to 50, then falls by 10 until 20, where the move
                    // ends; height is reset to 0 only when the next move is rolled.
                    case 2: // '\002'
                        switch (opponentActionFrame)
                        {
                        case 0: // '\0'
                            gfx.drawImage(opponentJumpA, opponentX - cameraOffset, opponentY - opponentJumpHeight, Graphics.BOTTOM | Graphics.HCENTER);
                            break;

                        case 1: // '\001'
                            gfx.drawImage(opponentJumpB, opponentX - cameraOffset, opponentY - opponentJumpHeight, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        }
                        if (opponentActionFrame < 1)
                            opponentActionFrame++;
                        else
                            opponentActionFrame = 0;
                        switch (opponentActionStep)
                        {
                        case 0: // '\0'
                            if (opponentJumpHeight < 50)
                                opponentJumpHeight += 10;
                            else
                                opponentActionStep = 1;
                            break;

                        case 1: // '\001'
                            if (opponentJumpHeight > 20)
                                opponentJumpHeight -= 10;
                            else
                            {
                                aiState = 0;
                                opponentActionStep = 0;
                            }
                            break;
                        }
                        break;

                    // Jump to the left: 8 pixels sideways per frame while rising by 10 to 60 and
                    // falling back to 0, scrolling the scene when the opponent is at the left
                    // margin.
                    case 3: // '\003'
                        switch (opponentActionFrame)
                        {
                        case 0: // '\0'
                            gfx.drawImage(opponentJumpA, opponentX - cameraOffset, opponentY - opponentJumpHeight, Graphics.BOTTOM | Graphics.HCENTER);
                            break;

                        case 1: // '\001'
                            gfx.drawImage(opponentJumpB, opponentX - cameraOffset, opponentY - opponentJumpHeight, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        }
                        if (opponentActionFrame < 1)
                            opponentActionFrame++;
                        else
                            opponentActionFrame = 0;
                        switch (opponentActionStep)
                        {
                        case 0: // '\0'
                            // Trace: height goes 10..60 in six frames, the seventh frame switches
                            // to falling, six more frames bring it to 0, and the next frame ends
                            // the move.
                            if (opponentJumpHeight < 60)
                            {
                                opponentJumpHeight += 10;
                                if (opponentX - cameraOffset > 20)
                                    opponentX -= 8;
                                else
                                if (cameraOffset > -60)
                                {
                                    if (playerX - playerCameraOffset < midlet.screenWidth - 20)
                                    {
                                        playerCameraOffset -= 8;
                                        cameraOffset -= 8;
                                        halfScroll -= 4;
                                        quarterScroll -= 2;
                                    }
                                    if (cameraOffset < -60)
                                        cameraOffset = -60;
                                }
                            } else
                            {
                                opponentActionStep = 1;
                            }
                            break;

                        case 1: // '\001'
                            if (opponentJumpHeight > 0)
                            {
                                opponentJumpHeight -= 10;
                                if (opponentX - cameraOffset > 20)
                                    opponentX -= 8;
                                else
                                if (cameraOffset > -60)
                                {
                                    if (playerX - playerCameraOffset < midlet.screenWidth - 20)
                                    {
                                        playerCameraOffset -= 8;
                                        cameraOffset -= 8;
                                        halfScroll -= 4;
                                        quarterScroll -= 2;
                                    }
                                    if (cameraOffset < -60)
                                        cameraOffset = -60;
                                }
                            } else
                            {
                                aiState = 0;
                                opponentActionStep = 0;
                            }
                            break;
                        }
                        break;

                    // Same three-frame strike as aiState 1 with the attack 7 image.
                    case 7: // '\007'
                        gfx.drawImage(opponentAttack7, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                        if (playerState != 29 && opponentAttackCooldown == 0 && playerX - playerCameraOffset <= opponentX - cameraOffset)
                        {
                            playerHit = hitTest(playerWalk, opponentAttack7, playerX - playerCameraOffset, playerY, opponentX - cameraOffset, opponentY);
                            if (playerHit)
                            {
                                playerHurtTimer = 0;
                                playerState = 29;
                            }
                        }
                        if (opponentActionStep < 2)
                        {
                            opponentActionStep++;
                        } else
                        {
                            aiState = 0;
                            opponentActionStep = 0;
                        }
                        break;

                    // Same three-frame strike as aiState 1 with the attack 8 image.
                    case 8: // '\b'
                        gfx.drawImage(opponentAttack8, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                        if (playerState != 29 && opponentAttackCooldown == 0 && playerX - playerCameraOffset <= opponentX - cameraOffset)
                        {
                            playerHit = hitTest(playerWalk, opponentAttack8, playerX - playerCameraOffset, playerY, opponentX - cameraOffset, opponentY);
                            if (playerHit)
                            {
                                playerHurtTimer = 0;
                                playerState = 29;
                            }
                        }
                        if (opponentActionStep < 2)
                        {
                            opponentActionStep++;
                        } else
                        {
                            aiState = 0;
                            opponentActionStep = 0;
                        }
                        break;

                    // Jump to the right: mirror of aiState 3, moving 8 pixels right per frame or
                    // scrolling the scene at the right margin.
                    case 9: // '\t'
                        switch (opponentActionFrame)
                        {
                        case 0: // '\0'
                            gfx.drawImage(opponentJumpA, opponentX - cameraOffset, opponentY - opponentJumpHeight, Graphics.BOTTOM | Graphics.HCENTER);
                            break;

                        case 1: // '\001'
                            gfx.drawImage(opponentJumpB, opponentX - cameraOffset, opponentY - opponentJumpHeight, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        }
                        if (opponentActionFrame < 1)
                            opponentActionFrame++;
                        else
                            opponentActionFrame = 0;
                        switch (opponentActionStep)
                        {
                        case 0: // '\0'
                            if (opponentJumpHeight < 60)
                            {
                                opponentJumpHeight += 10;
                                if (opponentX - cameraOffset < midlet.screenWidth - 20)
                                    opponentX += 8;
                                else
                                if (cameraOffset < 60)
                                {
                                    if (playerX - playerCameraOffset > 20)
                                    {
                                        playerCameraOffset += 8;
                                        cameraOffset += 8;
                                        halfScroll += 4;
                                        quarterScroll += 2;
                                    }
                                    if (cameraOffset > 60)
                                        cameraOffset = 60;
                                }
                            } else
                            {
                                opponentActionStep = 1;
                            }
                            break;

                        case 1: // '\001'
                            if (opponentJumpHeight > 0)
                            {
                                opponentJumpHeight -= 10;
                                if (opponentX - cameraOffset < midlet.screenWidth - 20)
                                    opponentX += 8;
                                else
                                if (cameraOffset < 60)
                                {
                                    if (playerX - playerCameraOffset > 20)
                                    {
                                        playerCameraOffset += 8;
                                        cameraOffset += 8;
                                        halfScroll += 4;
                                        quarterScroll += 2;
                                    }
                                    if (cameraOffset > 60)
                                        cameraOffset = 60;
                                }
                            } else
                            {
                                // Unlike aiState 2, this ending also zeroes the height, so the
                                // sprite lands at opponentY.
                                opponentActionStep = 0;
                                aiState = 0;
                                opponentJumpHeight = 0;
                            }
                            break;
                        }
                        break;

                    // Two-part move: one frame of the start pose, then the strike pose for three
                    // frames with the same hit rules as aiState 1.
                    case 11: // '\013'
                        switch (opponentActionFrame)
                        {
                        case 0: // '\0'
                            gfx.drawImage(opponentStartA, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                            // Setting the frame here makes the strike begin on the next frame, so
                            // the wind-up itself can never hit.
                            opponentActionFrame = 1;
                            break;

                        case 1: // '\001'
                            gfx.drawImage(opponentAttack11, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                            // The frame index is reset with the step when the move ends so the
                            // next wind-up starts from the start pose.
                            if (playerState != 29 && opponentAttackCooldown == 0 && playerX - playerCameraOffset <= opponentX - cameraOffset)
                            {
                                playerHit = hitTest(playerWalk, opponentAttack11, playerX - playerCameraOffset, playerY, opponentX - cameraOffset, opponentY);
                                if (playerHit)
                                {
                                    playerHurtTimer = 0;
                                    playerState = 29;
                                }
                            }
                            if (opponentActionStep < 2)
                            {
                                opponentActionStep++;
                            } else
                            {
                                aiState = 0;
                                opponentActionStep = 0;
                                opponentActionFrame = 0;
                            }
                            break;
                        }
                        break;

                    // Flying strike: drawn and hit-tested at the raised height while moving 4
                    // pixels left per frame.
                    case 12: // '\f'
                        gfx.drawImage(opponentAttack12, opponentX - cameraOffset, opponentY - opponentJumpHeight, Graphics.BOTTOM | Graphics.HCENTER);
                        if (playerState != 29 && opponentAttackCooldown == 0 && playerX - playerCameraOffset <= opponentX - cameraOffset)
                        {
                            playerHit = hitTest(playerWalk, opponentAttack12, playerX - playerCameraOffset, playerY, opponentX - cameraOffset, opponentY - opponentJumpHeight);
                            if (playerHit)
                            {
                                playerHurtTimer = 0;
                                playerState = 29;
                            }
                        }
                        if (opponentX - cameraOffset > 20)
                            opponentX -= 4;
                        else
                        if (cameraOffset > -60)
                        {
                            if (playerX - playerCameraOffset < midlet.screenWidth - 20)
                            {
                                playerCameraOffset -= 4;
                                cameraOffset -= 4;
                                halfScroll -= 2;
                                quarterScroll--;
                            }
                            if (cameraOffset < -60)
                                cameraOffset = -60;
                        }
                        // Rises by 10 to 40, then falls to 20 and snaps to the ground, so the move
                        // lasts about seven frames.
                        switch (opponentActionStep)
                        {
                        case 0: // '\0'
                            if (opponentJumpHeight < 40)
                                opponentJumpHeight += 10;
                            else
                                opponentActionStep = 1;
                            break;

                        case 1: // '\001'
                            if (opponentJumpHeight > 20)
                                opponentJumpHeight -= 10;
                            else
                            {
                                opponentJumpHeight = 0;
                                aiState = 0;
                                opponentActionStep = 0;
                            }
                            break;
                        }
                        break;

                    // Two-part move that faces right: it uses the B start pose and hits only a
                    // player at or right of the opponent.
                    case 13: // '\r'
                        switch (opponentActionFrame)
                        {
                        case 0: // '\0'
                            gfx.drawImage(opponentStartB, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                            opponentActionFrame = 1;
                            break;

                        case 1: // '\001'
                            gfx.drawImage(opponentAttack13, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                            // The >= test matches a strike aimed to the opponent's right, the
                            // opposite side from aiState 1.
                            if (playerState != 29 && opponentAttackCooldown == 0 && playerX - playerCameraOffset >= opponentX - cameraOffset)
                            {
                                playerHit = hitTest(playerWalk, opponentAttack13, playerX - playerCameraOffset, playerY, opponentX - cameraOffset, opponentY);
                                if (playerHit)
                                {
                                    playerHurtTimer = 0;
                                    playerState = 29;
                                }
                            }
                            if (opponentActionStep < 2)
                            {
                                opponentActionStep++;
                            } else
                            {
                                aiState = 0;
                                opponentActionStep = 0;
                                opponentActionFrame = 0;
                            }
                            break;
                        }
                        break;

                    // Two-part move like aiState 11 with the attack 14 strike image.
                    case 14: // '\016'
                        switch (opponentActionFrame)
                        {
                        case 0: // '\0'
                            gfx.drawImage(opponentStartA, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                            opponentActionFrame = 1;
                            break;

                        case 1: // '\001'
                            gfx.drawImage(opponentAttack14, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                            if (playerState != 29 && opponentAttackCooldown == 0 && playerX - playerCameraOffset <= opponentX - cameraOffset)
                            {
                                playerHit = hitTest(playerWalk, opponentAttack14, playerX - playerCameraOffset, playerY, opponentX - cameraOffset, opponentY);
                                if (playerHit)
                                {
                                    playerHurtTimer = 0;
                                    playerState = 29;
                                }
                            }
                            if (opponentActionStep < 2)
                            {
                                opponentActionStep++;
                            } else
                            {
                                aiState = 0;
                                opponentActionStep = 0;
                                opponentActionFrame = 0;
                            }
                            break;
                        }
                        break;

                    // Two-part move like aiState 11 with the attack 17 strike image.
                    case 17: // '\021'
                        switch (opponentActionFrame)
                        {
                        case 0: // '\0'
                            gfx.drawImage(opponentStartA, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                            opponentActionFrame = 1;
                            break;

                        case 1: // '\001'
                            gfx.drawImage(opponentAttack17, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                            if (playerState != 29 && opponentAttackCooldown == 0 && playerX - playerCameraOffset <= opponentX - cameraOffset)
                            {
                                playerHit = hitTest(playerWalk, opponentAttack17, playerX - playerCameraOffset, playerY, opponentX - cameraOffset, opponentY);
                                if (playerHit)
                                {
                                    playerHurtTimer = 0;
                                    playerState = 29;
                                }
                            }
                            if (opponentActionStep < 2)
                            {
                                opponentActionStep++;
                            } else
                            {
                                aiState = 0;
                                opponentActionStep = 0;
                                opponentActionFrame = 0;
                            }
                            break;
                        }
                        break;

                    // Low strike: the hit box is pushed down by half the image height, so only its
                    // lower half can reach the player.
                    case 18: // '\022'
                        gfx.drawImage(opponentAttack18, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                        if (playerState != 29 && opponentAttackCooldown == 0 && playerX - playerCameraOffset <= opponentX - cameraOffset)
                        {
                            // Example: a 40-pixel tall image tested at opponentY + 20 covers
                            // opponentY - 20 to opponentY + 20 instead of opponentY - 40 to
                            // opponentY.
                            playerHit = hitTest(playerWalk, opponentAttack18, playerX - playerCameraOffset, playerY, opponentX - cameraOffset, opponentY + opponentAttack18.getHeight() / 2);
                            if (playerHit)
                            {
                                playerHurtTimer = 0;
                                playerState = 29;
                            }
                        }
                        if (opponentActionStep < 2)
                        {
                            opponentActionStep++;
                        } else
                        {
                            aiState = 0;
                            opponentActionStep = 0;
                            opponentActionFrame = 0;
                        }
                        break;

                    // Low strike aimed right, combining the lowered box of aiState 18 with the >=
                    // side test of aiState 13.
                    case 19: // '\023'
                        gfx.drawImage(opponentAttack19, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                        if (playerState != 29 && opponentAttackCooldown == 0 && playerX - playerCameraOffset >= opponentX - cameraOffset)
                        {
                            playerHit = hitTest(playerWalk, opponentAttack19, playerX - playerCameraOffset, playerY, opponentX - cameraOffset, opponentY + opponentAttack19.getHeight() / 2);
                            if (playerHit)
                            {
                                playerHurtTimer = 0;
                                playerState = 29;
                            }
                        }
                        if (opponentActionStep < 2)
                        {
                            opponentActionStep++;
                        } else
                        {
                            aiState = 0;
                            opponentActionStep = 0;
                            opponentActionFrame = 0;
                        }
                        break;

                    // The opponent was hit by the player: two frames of the hurt pose, then damage
                    // and a return to 0, or a knockdown if health is used up.
                    case 29: // '\035'
                        gfx.drawImage(opponentHurt, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                        if (opponentHurtTimer < 2)
                        {
                            opponentHurtTimer++;
                            // Held at 1 while hurt so the player's cooldown cannot run out and
                            // land a second hit on the same stun.
                            playerAttackCooldown = 1;
                            break;
                        }
                        opponentActionStep = 0;
                        opponentActionFrame = 0;
                        opponentJumpHeight = 0;
                        // Clears the interrupted move so the next roll starts it from its
                        // beginning.
                        opponentDamage += 4;
                        skillPoints++;
                        // Example with maxPower 20: the fifth hit brings opponentDamage to 20, 20
                        // - 20 is not above 0, so the opponent is knocked down.
                        if (maxPower - opponentDamage > 0)
                        {
                            playerAttackCooldown = 1;
                            aiState = 0;
                        } else
                        {
                            opponentDamage = maxPower;
                            aiState = 30;
                        }
                        break;

                    // Opponent knocked down: on the first frame with an even frameCounter, at most
                    // one frame later, the fight moves to the win phase.
                    case 30: // '\036'
                        gfx.drawImage(opponentKnockdown, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                        if (frameCounter % 2 == 0)
                        {
                            phaseTimer = 0;
                            phase = 2;
                        }
                        break;
                    }
                    // The player's state machine runs after the opponent's, so the player's sprite
                    // is drawn on top of the opponent's.
                    switch (playerState)
                    {
                    case 0: // '\0'
                        // Recomputed only while the player is idle or walking, so during a move
                        // both fighters keep their earlier facing.
                        if (opponentX - cameraOffset > playerX - playerCameraOffset)
                            facingDirection = 0;
                        else
                            facingDirection = 1;
                        // playerMove is set by keyPressed and cleared by keyReleased; it is only
                        // acted on in playerState 0.
                        switch (playerMove)
                        {
                        case 0: // '\0'
                            switch (facingDirection)
                            {
                            case 0: // '\0'
                                gfx.drawImage(playerIdle, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                                break;

                            case 1: // '\001'
                                gfx.drawImage(playerMirrorIdle, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                                break;
                            }
                            break;

                        case 4: // '\004'
                            switch (facingDirection)
                            {
                            case 0: // '\0'
                                switch (playerAnim)
                                {
                                case 0: // '\0'
                                    gfx.drawImage(playerWalk, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                                    break;

                                case 1: // '\001'
                                    gfx.drawImage(playerIdle, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                                    break;
                                }
                                break;

                            case 1: // '\001'
                                switch (playerAnim)
                                {
                                case 0: // '\0'
                                    gfx.drawImage(playerMirrorWalk, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                                    break;

                                case 1: // '\001'
                                    gfx.drawImage(playerMirrorIdle, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                                    break;
                                }
                                break;
                            }
                            // Same two-frame walk cycle as the opponent uses.
                            if (playerAnim < 1)
                                playerAnim++;
                            else
                                playerAnim = 0;
                            // At the left margin only cameraOffset drops, so the opponent and
                            // background slide right while the player keeps its screen position;
                            // skipped if the opponent is already near the right edge.
                            if (playerX - playerCameraOffset > 20)
                                playerX -= 4;
                            else
                            if (cameraOffset > -60)
                            {
                                if (opponentX - cameraOffset < midlet.screenWidth - 20)
                                {
                                    cameraOffset -= 4;
                                    halfScroll -= 2;
                                    quarterScroll--;
                                }
                                if (cameraOffset < -60)
                                    cameraOffset = -60;
                            }
                            break;

                        case 6: // '\006'
                            switch (facingDirection)
                            {
                            case 0: // '\0'
                                switch (playerAnim)
                                {
                                case 0: // '\0'
                                    gfx.drawImage(playerWalk, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                                    break;

                                case 1: // '\001'
                                    gfx.drawImage(playerIdle, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                                    break;
                                }
                                break;

                            case 1: // '\001'
                                switch (playerAnim)
                                {
                                case 0: // '\0'
                                    gfx.drawImage(playerMirrorWalk, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                                    break;

                                case 1: // '\001'
                                    gfx.drawImage(playerMirrorIdle, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                                    break;
                                }
                                break;
                            }
                            if (playerAnim < 1)
                                playerAnim++;
                            else
                                playerAnim = 0;
                            if (playerX - playerCameraOffset < midlet.screenWidth - 20)
                                playerX += 4;
                            else
                            if (cameraOffset < 60)
                            {
                                if (opponentX - cameraOffset > 20)
                                {
                                    cameraOffset += 4;
                                    halfScroll += 2;
                                    quarterScroll++;
                                }
                                if (cameraOffset > 60)
                                    cameraOffset = 60;
                            }
                            break;
                        }
                        break;

                    // Forward jump to the right: 8 pixels per frame while rising to 60 and falling
                    // back to 0, scrolling the opponent side at the right margin.
                    case 1: // '\001'
                        switch (playerActionFrame)
                        {
                        case 0: // '\0'
                            gfx.drawImage(playerJumpA, playerX - playerCameraOffset, playerY - playerJumpHeight, Graphics.BOTTOM | Graphics.HCENTER);
                            break;

                        case 1: // '\001'
                            gfx.drawImage(playerJumpB, playerX - playerCameraOffset, playerY - playerJumpHeight, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        }
                        if (playerActionFrame < 1)
                            playerActionFrame++;
                        else
                            playerActionFrame = 0;
                        switch (playerActionStep)
                        {
                        case 0: // '\0'
                            // Trace: six rising frames, one turning frame, six falling frames and
                            // a landing frame, moving up to 96 pixels in total.
                            if (playerJumpHeight < 60)
                            {
                                playerJumpHeight += 10;
                                if (playerX - playerCameraOffset < midlet.screenWidth - 20)
                                    playerX += 8;
                                else
                                if (cameraOffset < 60)
                                {
                                    if (opponentX - cameraOffset > 20)
                                    {
                                        cameraOffset += 8;
                                        halfScroll += 4;
                                        quarterScroll += 2;
                                    }
                                    if (cameraOffset > 60)
                                        cameraOffset = 60;
                                }
                            } else
                            {
                                playerActionStep = 1;
                            }
                            break;

                        case 1: // '\001'
                            if (playerJumpHeight > 0)
                            {
                                playerJumpHeight -= 10;
                                if (playerX - playerCameraOffset < midlet.screenWidth - 20)
                                    playerX += 8;
                                else
                                if (cameraOffset < 60)
                                {
                                    if (opponentX - cameraOffset > 20)
                                    {
                                        cameraOffset += 8;
                                        halfScroll += 4;
                                        quarterScroll += 2;
                                    }
                                    if (cameraOffset > 60)
                                        cameraOffset = 60;
                                }
                            } else
                            {
                                playerJumpHeight = 0;
                                playerState = 0;
                                playerActionStep = 0;
                            }
                            break;
                        }
                        break;

                    // Straight jump: rises to 50, falls to 20 and then snaps to the ground.
                    case 2: // '\002'
                        switch (playerActionFrame)
                        {
                        case 0: // '\0'
                            gfx.drawImage(playerJumpA, playerX - playerCameraOffset, playerY - playerJumpHeight, Graphics.BOTTOM | Graphics.HCENTER);
                            break;

                        case 1: // '\001'
                            gfx.drawImage(playerJumpB, playerX - playerCameraOffset, playerY - playerJumpHeight, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        }
                        if (playerActionFrame < 1)
                            playerActionFrame++;
                        else
                            playerActionFrame = 0;
                        switch (playerActionStep)
                        {
                        case 0: // '\0'
                            if (playerJumpHeight < 50)
                                playerJumpHeight += 10;
                            else
                                playerActionStep = 1;
                            break;

                        case 1: // '\001'
                            if (playerJumpHeight > 20)
                                playerJumpHeight -= 10;
                            else
                            {
                                playerJumpHeight = 0;
                                playerState = 0;
                                playerActionStep = 0;
                            }
                            break;
                        }
                        break;

                    // One-pose strike shown for three frames; it can land only if the opponent is
                    // not already hurt, the player's cooldown is 0 and the player is at or left of
                    // the opponent.
                    case 3: // '\003'
                        gfx.drawImage(playerAttack3, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                        // The opponent's body box in these player tests is sized from playerWalk.
                        if (aiState != 29 && playerAttackCooldown == 0 && playerX - playerCameraOffset <= opponentX - cameraOffset)
                        {
                            opponentHit = hitTest(playerAttack3, playerWalk, playerX - playerCameraOffset, playerY, opponentX - cameraOffset, opponentY);
                            if (opponentHit)
                            {
                                opponentHurtTimer = 0;
                                aiState = 29;
                            }
                        }
                        // Same three-frame count as the opponent's strikes: steps 0, 1, 2, then
                        // back to idle.
                        if (playerActionStep < 2)
                        {
                            playerActionStep++;
                        } else
                        {
                            playerState = 0;
                            playerActionStep = 0;
                        }
                        break;

                    // Backward jump to the left: mirror of state 1, moving 8 pixels left per frame
                    // or scrolling at the left margin.
                    case 7: // '\007'
                        switch (playerActionFrame)
                        {
                        case 0: // '\0'
                            gfx.drawImage(playerJumpA, playerX - playerCameraOffset, playerY - playerJumpHeight, Graphics.BOTTOM | Graphics.HCENTER);
                            break;

                        case 1: // '\001'
                            gfx.drawImage(playerJumpB, playerX - playerCameraOffset, playerY - playerJumpHeight, Graphics.BOTTOM | Graphics.HCENTER);
                            break;
                        }
                        if (playerActionFrame < 1)
                            playerActionFrame++;
                        else
                            playerActionFrame = 0;
                        switch (playerActionStep)
                        {
                        case 0: // '\0'
                            if (playerJumpHeight < 60)
                            {
                                playerJumpHeight += 10;
                                if (playerX - playerCameraOffset > 20)
                                    playerX -= 8;
                                else
                                if (cameraOffset > -60)
                                {
                                    if (opponentX - cameraOffset < midlet.screenWidth - 20)
                                    {
                                        cameraOffset -= 8;
                                        halfScroll -= 4;
                                        quarterScroll -= 2;
                                    }
                                    if (cameraOffset < -60)
                                        cameraOffset = -60;
                                }
                            } else
                            {
                                playerActionStep = 1;
                            }
                            break;

                        case 1: // '\001'
                            if (playerJumpHeight > 0)
                            {
                                playerJumpHeight -= 10;
                                if (playerX - playerCameraOffset > 20)
                                    playerX -= 8;
                                else
                                if (cameraOffset > -60)
                                {
                                    if (opponentX - cameraOffset < midlet.screenWidth - 20)
                                    {
                                        cameraOffset -= 8;
                                        halfScroll -= 4;
                                        quarterScroll -= 2;
                                    }
                                    if (cameraOffset < -60)
                                        cameraOffset = -60;
                                }
                            } else
                            {
                                playerJumpHeight = 0;
                                playerState = 0;
                                playerActionStep = 0;
                            }
                            break;
                        }
                        break;

                    // Same three-frame strike as state 3 with the attack 8 image.
                    case 8: // '\b'
                        gfx.drawImage(playerAttack8, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                        if (aiState != 29 && playerAttackCooldown == 0 && playerX - playerCameraOffset <= opponentX - cameraOffset)
                        {
                            opponentHit = hitTest(playerAttack8, playerWalk, playerX - playerCameraOffset, playerY, opponentX - cameraOffset, opponentY);
                            if (opponentHit)
                            {
                                opponentHurtTimer = 0;
                                aiState = 29;
                            }
                        }
                        if (playerActionStep < 2)
                        {
                            playerActionStep++;
                        } else
                        {
                            playerState = 0;
                            playerActionStep = 0;
                        }
                        break;

                    // Same three-frame strike as state 3 with the attack 9 image.
                    case 9: // '\t'
                        gfx.drawImage(playerAttack9, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                        if (aiState != 29 && playerAttackCooldown == 0 && playerX - playerCameraOffset <= opponentX - cameraOffset)
                        {
                            opponentHit = hitTest(playerAttack9, playerWalk, playerX - playerCameraOffset, playerY, opponentX - cameraOffset, opponentY);
                            if (opponentHit)
                            {
                                opponentHurtTimer = 0;
                                aiState = 29;
                            }
                        }
                        if (playerActionStep < 2)
                        {
                            playerActionStep++;
                        } else
                        {
                            playerState = 0;
                            playerActionStep = 0;
                        }
                        break;

                    // Two-part move: one frame of the A start pose, then the strike for three
                    // frames; it hits only an opponent at or left of the player's screen x, the
                    // reverse side test from state 3.
                    case 11: // '\013'
                        switch (playerActionFrame)
                        {
                        case 0: // '\0'
                            gfx.drawImage(playerStartA, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                            playerActionFrame = 1;
                            break;

                        case 1: // '\001'
                            gfx.drawImage(playerAttack11, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                            // The frame index moved to 1 on the wind-up frame, so this test runs
                            // on the next three frames only.
                            if (aiState != 29 && playerAttackCooldown == 0 && playerX - playerCameraOffset >= opponentX - cameraOffset)
                            {
                                opponentHit = hitTest(playerAttack11, playerWalk, playerX - playerCameraOffset, playerY, opponentX - cameraOffset, opponentY);
                                if (opponentHit)
                                {
                                    opponentHurtTimer = 0;
                                    aiState = 29;
                                }
                            }
                            if (playerActionStep < 2)
                            {
                                playerActionStep++;
                            } else
                            {
                                playerState = 0;
                                playerActionStep = 0;
                                playerActionFrame = 0;
                            }
                            break;
                        }
                        break;

                    // Flying strike to the right: tested at the raised height while moving 4
                    // pixels per frame, rising to 40 and landing from 20.
                    case 12: // '\f'
                        gfx.drawImage(playerAttack12, playerX - playerCameraOffset, playerY - playerJumpHeight, Graphics.BOTTOM | Graphics.HCENTER);
                        if (aiState != 29 && playerAttackCooldown == 0 && playerX - playerCameraOffset <= opponentX - cameraOffset)
                        {
                            opponentHit = hitTest(playerAttack12, playerWalk, playerX - playerCameraOffset, playerY - playerJumpHeight, opponentX - cameraOffset, opponentY);
                            if (opponentHit)
                            {
                                opponentHurtTimer = 0;
                                aiState = 29;
                            }
                        }
                        // Moving the player right at the margin scrolls only cameraOffset, the
                        // same rule as walking.
                        if (playerX - playerCameraOffset < midlet.screenWidth - 20)
                            playerX += 4;
                        else
                        if (cameraOffset < 60)
                        {
                            if (opponentX - cameraOffset > 20)
                            {
                                cameraOffset += 4;
                                halfScroll += 2;
                                quarterScroll++;
                            }
                            if (cameraOffset > 60)
                                cameraOffset = 60;
                        }
                        switch (playerActionStep)
                        {
                        case 0: // '\0'
                            if (playerJumpHeight < 40)
                                playerJumpHeight += 10;
                            else
                                playerActionStep = 1;
                            break;

                        case 1: // '\001'
                            if (playerJumpHeight > 20)
                                playerJumpHeight -= 10;
                            else
                            {
                                playerJumpHeight = 0;
                                playerState = 0;
                                playerActionStep = 0;
                            }
                            break;
                        }
                        break;

                    // Two-part move like state 11 but starting from the B pose and hitting an
                    // opponent on the right.
                    case 13: // '\r'
                        switch (playerActionFrame)
                        {
                        case 0: // '\0'
                            gfx.drawImage(playerStartB, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                            playerActionFrame = 1;
                            break;

                        case 1: // '\001'
                            gfx.drawImage(playerAttack13, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                            if (aiState != 29 && playerAttackCooldown == 0 && playerX - playerCameraOffset <= opponentX - cameraOffset)
                            {
                                opponentHit = hitTest(playerAttack13, playerWalk, playerX - playerCameraOffset, playerY, opponentX - cameraOffset, opponentY);
                                if (opponentHit)
                                {
                                    opponentHurtTimer = 0;
                                    aiState = 29;
                                }
                            }
                            if (playerActionStep < 2)
                            {
                                playerActionStep++;
                            } else
                            {
                                playerState = 0;
                                playerActionStep = 0;
                                playerActionFrame = 0;
                            }
                            break;
                        }
                        break;

                    // Reached only through the modifier on key 6 (6 + 10); otherwise the same
                    // two-part pattern as state 13.
                    case 16: // '\020'
                        switch (playerActionFrame)
                        {
                        case 0: // '\0'
                            gfx.drawImage(playerStartB, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                            playerActionFrame = 1;
                            break;

                        case 1: // '\001'
                            gfx.drawImage(playerAttack16, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                            if (aiState != 29 && playerAttackCooldown == 0 && playerX - playerCameraOffset <= opponentX - cameraOffset)
                            {
                                opponentHit = hitTest(playerAttack16, playerWalk, playerX - playerCameraOffset, playerY, opponentX - cameraOffset, opponentY);
                                if (opponentHit)
                                {
                                    opponentHurtTimer = 0;
                                    aiState = 29;
                                }
                            }
                            if (playerActionStep < 2)
                            {
                                playerActionStep++;
                            } else
                            {
                                playerState = 0;
                                playerActionStep = 0;
                                playerActionFrame = 0;
                            }
                            break;
                        }
                        break;

                    // Low strike: the box is pushed down by half the image height and it hits only
                    // an opponent at or left of the player.
                    case 17: // '\021'
                        gfx.drawImage(playerAttack17, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                        if (aiState != 29 && playerAttackCooldown == 0 && playerX - playerCameraOffset >= opponentX - cameraOffset)
                        {
                            // Example: with a 40-pixel tall image the box spans playerY - 20 to
                            // playerY + 20.
                            opponentHit = hitTest(playerAttack17, playerWalk, playerX - playerCameraOffset, playerY + playerAttack17.getHeight() / 2, opponentX - cameraOffset, opponentY);
                            if (opponentHit)
                            {
                                opponentHurtTimer = 0;
                                aiState = 29;
                            }
                        }
                        if (playerActionStep < 2)
                        {
                            playerActionStep++;
                        } else
                        {
                            playerState = 0;
                            playerActionStep = 0;
                            playerActionFrame = 0;
                        }
                        break;

                    // Low strike like state 17 but aimed at an opponent on the right.
                    case 18: // '\022'
                        gfx.drawImage(playerAttack18, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                        if (aiState != 29 && playerAttackCooldown == 0 && playerX - playerCameraOffset <= opponentX - cameraOffset)
                        {
                            opponentHit = hitTest(playerAttack18, playerWalk, playerX - playerCameraOffset, playerY + playerAttack18.getHeight() / 2, opponentX - cameraOffset, opponentY);
                            if (opponentHit)
                            {
                                opponentHurtTimer = 0;
                                aiState = 29;
                            }
                        }
                        if (playerActionStep < 2)
                        {
                            playerActionStep++;
                        } else
                        {
                            playerState = 0;
                            playerActionStep = 0;
                            playerActionFrame = 0;
                        }
                        break;

                    // Two-part move like state 13 with the attack 19 image.
                    case 19: // '\023'
                        switch (playerActionFrame)
                        {
                        case 0: // '\0'
                            gfx.drawImage(playerStartB, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                            playerActionFrame = 1;
                            break;

                        case 1: // '\001'
                            gfx.drawImage(playerAttack19, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                            if (aiState != 29 && playerAttackCooldown == 0 && playerX - playerCameraOffset <= opponentX - cameraOffset)
                            {
                                opponentHit = hitTest(playerAttack19, playerWalk, playerX - playerCameraOffset, playerY, opponentX - cameraOffset, opponentY);
                                if (opponentHit)
                                {
                                    opponentHurtTimer = 0;
                                    aiState = 29;
                                }
                            }
                            if (playerActionStep < 2)
                            {
                                playerActionStep++;
                            } else
                            {
                                playerState = 0;
                                playerActionStep = 0;
                                playerActionFrame = 0;
                            }
                            break;
                        }
                        break;

                    // The player was hit: two frames of the hurt pose, then damage based on level
                    // and a return to idle, or a knockdown at 50.
                    case 29: // '\035'
                        gfx.drawImage(playerHurt, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                        if (playerHurtTimer < 2)
                        {
                            playerHurtTimer++;
                            opponentAttackCooldown = 1;
                            break;
                        }
                        playerJumpHeight = 0;
                        // Levels 1-3 take 2 per hit, 4-6 take 3 and 7-9 take 4; any other level
                        // value adds nothing.
                        switch (level)
                        {
                        case 1: // '\001'
                        case 2: // '\002'
                        case 3: // '\003'
                            playerDamage += 2;
                            break;

                        case 4: // '\004'
                        case 5: // '\005'
                        case 6: // '\006'
                            playerDamage += 3;
                            break;

                        case 7: // '\007'
                        case 8: // '\b'
                        case 9: // '\t'
                            playerDamage += 4;
                            break;
                        }
                        // Example on level 4: sixteen hits give 48, still above 0; the seventeenth
                        // gives 51, which is clamped to 50 and knocks the player down.
                        if (50 - playerDamage > 0)
                        {
                            opponentAttackCooldown = 1;
                            playerState = 0;
                        } else
                        {
                            playerDamage = 50;
                            playerState = 30;
                        }
                        break;

                    // Player knocked down: within at most two frames the fight moves to the loss
                    // phase.
                    case 30: // '\036'
                        gfx.drawImage(playerKnockdown, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                        if (frameCounter % 2 == 0)
                        {
                            phaseTimer = 0;
                            phase = 4;
                        }
                        break;
                    }
                    break;

                // Player won: this branch sets a new state on its first frame, so the next paint
                // shows a result screen instead of repeating the score.
                case 2: // '\002'
                    gfx.drawImage(opponentKnockdown, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                    gfx.drawImage(playerIdle, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                    // Example: 10 skill points, 60 time bonus and 20 damage taken give 10 + 60 +
                    // 30 = 100.
                    levelScore = skillPoints + timeBonus + (50 - playerDamage);
                    totalScore += levelScore;
                    // Levels 1-3 lead to the level-cleared screen with level already raised;
                    // winning on level 4 leads to the final win screen.
                    if (level < 4)
                    {
                        level++;
                        state = 2;
                    } else
                    {
                        state = 10;
                    }
                    break;

                // Player lost: only skill points count, and the game-over screen follows on the
                // next frame.
                case 4: // '\004'
                    gfx.drawImage(playerKnockdown, playerX - playerCameraOffset, playerY, Graphics.BOTTOM | Graphics.HCENTER);
                    gfx.drawImage(opponentIdle, opponentX - cameraOffset, opponentY, Graphics.BOTTOM | Graphics.HCENTER);
                    levelScore = skillPoints;
                    totalScore += levelScore;
                    state = 11;
                    break;
                }
                // The panel is drawn after the fighters so it stays on top in every phase.
                gfx.drawImage(panelBg, screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
                // The clip trims the bar to remaining health: with a 60-pixel bar and 20 damage,
                // (50 - 20) * 60 / 50 = 36 pixels are shown from x 18.
                gfx.setClip(18, 4, (50 - playerDamage) * powerBar.getWidth() / 50, 10);
                gfx.drawImage(powerBar, 18, 4, Graphics.TOP | Graphics.LEFT);
                gfx.setClip(0, 0, screenWidth, screenHeight);
                // The opponent's bar shrinks from its left end. Example: screenWidth 176, 60-pixel
                // bar, maxPower 40, damage 10: visible width 30 * 60 / 40 = 45, starting at 96 +
                // 15 = 111, ending at 156, the bar's right end.
                gfx.setClip((screenWidth - 20 - powerBar.getWidth()) + (powerBar.getWidth() - ((maxPower - opponentDamage) * powerBar.getWidth()) / maxPower), 4, ((maxPower - opponentDamage) * powerBar.getWidth()) / maxPower, 10);
                gfx.drawImage(powerBar, screenWidth - 20 - powerBar.getWidth(), 4, Graphics.TOP | Graphics.LEFT);
                gfx.setClip(0, 0, screenWidth, screenHeight);
                gfx.drawImage(opponentFace, screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
                drawScore(gfx);
                // Labels sit bottomMargin pixels above the bottom of the screen, a value taken
                // from gameCanvas.
                midlet.font.drawString(gfx, "Menu(*)", 0, screenHeight - midlet.gameCanvas.bottomMargin, Graphics.TOP | Graphics.LEFT);
                midlet.font.drawString(gfx, "Pause(#)", screenWidth, screenHeight - midlet.gameCanvas.bottomMargin, Graphics.TOP | Graphics.RIGHT);
                // Drawn only when the frame ends still in phase 0 with phaseTimer at 0; it reads
                // the height of the digit image at index level.
                if (phase == 0 && phaseTimer == 0)
                    midlet.font.drawString(gfx, "Press 5/joystick", midlet.screenWidth / 2, screenHeight / 2 + 5 + scoreDigits[level].getHeight() + 5, Graphics.TOP | Graphics.HCENTER);
                return;

            // Score table: loads its two pictures into gameCanvas fields on first use, then writes
            // the four score values beside their labels.
            case 1: // '\001'
                gfx.setColor(0);
                gfx.fillRect(0, 0, screenWidth, screenHeight);
                // Only levelImage is tested, so scoreBoxImage is assumed to be loaded together
                // with it.
                if (midlet.gameCanvas.levelImage == null)
                    try
                    {
                        midlet.gameCanvas.levelImage = Image.createImage("/choose/select_level.png");
                        midlet.gameCanvas.scoreBoxImage = Image.createImage("/sc_box.png");
                    }
                    catch (IOException ioexception)
                    {
                        ioexception.printStackTrace();
                    }
                gfx.drawImage(midlet.gameCanvas.levelImage, screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
                gfx.drawImage(midlet.gameCanvas.scoreBoxImage, 100, 37, Graphics.TOP | Graphics.HCENTER);
                gfx.drawImage(midlet.gameCanvas.scoreBoxImage, 100, 59, Graphics.TOP | Graphics.HCENTER);
                gfx.drawImage(midlet.gameCanvas.scoreBoxImage, 100, 81, Graphics.TOP | Graphics.HCENTER);
                gfx.drawImage(midlet.gameCanvas.scoreBoxImage, 100, 103, Graphics.TOP | Graphics.HCENTER);
                midlet.font.drawString(gfx, "SKILL POINTS:", 2, 42, Graphics.TOP | Graphics.LEFT);
                midlet.font.drawString(gfx, "TIME BONUS:", 2, 64, Graphics.TOP | Graphics.LEFT);
                midlet.font.drawString(gfx, "LEVEL SCORE:", 2, 86, Graphics.TOP | Graphics.LEFT);
                midlet.font.drawString(gfx, "TOTAL SCORE:", 2, 108, Graphics.TOP | Graphics.LEFT);
                midlet.font.drawString(gfx, "" + skillPoints, 95, 42, Graphics.TOP | Graphics.LEFT);
                midlet.font.drawString(gfx, "" + timeBonus, 95, 64, Graphics.TOP | Graphics.LEFT);
                midlet.font.drawString(gfx, "" + levelScore, 95, 86, Graphics.TOP | Graphics.LEFT);
                midlet.font.drawString(gfx, "" + totalScore, 95, 108, Graphics.TOP | Graphics.LEFT);
                return;

            // Level cleared: shows the win picture until 5 is pressed, which hands control to
            // gameCanvas.
            case 2: // '\002'
                gfx.setColor(0);
                gfx.fillRect(0, 0, screenWidth, screenHeight);
                if (resultImage == null)
                {
                    try
                    {
                        resultImage = Image.createImage("/go-win.png");
                    }
                    catch (IOException ioexception1)
                    {
                        ioexception1.printStackTrace();
                    }
                }
                gfx.drawImage(resultImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                midlet.font.drawString(gfx, "Press 5/joystick", midlet.screenWidth / 2, screenHeight - 10, Graphics.TOP | Graphics.HCENTER);
                return;

            // Final win screen; after 5 sets confirmed, the next paint calls onWin, which switches
            // the display.
            case 10: // '\n'
                gfx.setColor(0);
                gfx.fillRect(0, 0, screenWidth, screenHeight);
                if (resultImage == null)
                {
                    try
                    {
                        resultImage = Image.createImage("/go-win2.png");
                    }
                    catch (IOException ioexception2)
                    {
                        ioexception2.printStackTrace();
                    }
                }
                gfx.drawImage(resultImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                // The picture is drawn before the switch, so the last frame still shows it.
                if (confirmed)
                    onWin();
                midlet.font.drawString(gfx, "Press 5/joystick", midlet.screenWidth / 2, screenHeight - 10, Graphics.TOP | Graphics.HCENTER);
                return;

            // Game over screen; after 5 sets confirmed, the next paint calls onGameOver.
            case 11: // '\013'
                gfx.setColor(0);
                gfx.fillRect(0, 0, screenWidth, screenHeight);
                if (resultImage == null)
                {
                    try
                    {
                        resultImage = Image.createImage("/game-over.png");
                    }
                    catch (IOException ioexception3)
                    {
                        ioexception3.printStackTrace();
                    }
                }
                gfx.drawImage(resultImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                if (confirmed)
                    onGameOver();
                midlet.font.drawString(gfx, "Press 5/joystick", midlet.screenWidth / 2, screenHeight - 10, Graphics.TOP | Graphics.HCENTER);
                return;
            }
        } else
        {
            // Only a 20-pixel band across the middle is cleared for the banner.
            gfx.setColor(0, 0, 0);
            gfx.fillRect(0, screenHeight / 2 - 10, screenWidth, 20);
            midlet.font.drawString(gfx, "PAUSED", screenWidth / 2, screenHeight / 2 - 6, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Key codes from -7 to -1 are handled exactly like the keypad constant paired with them in
     * each case.
     */
    public final void keyPressed(int keyCode)
    {
        // Every break label0 jumps past the end of this block, which ends the method.
        label0:
        {
            switch (keyCode)
            {
            // # toggles pause, except once an end screen has been confirmed.
            case -7: // '\uFFF9'
            case KEY_POUND:
            	if (!confirmed)
                    paused = !paused;
            	break;

            // * returns to gameCanvas with currentScreen 15, except while paused or on the
            // final-win and game-over screens.
            case -6: // '\uFFFA'
            case KEY_STAR:
            	if (!paused && (state != 10 && state != 11))
                {
                    Wushu_N60.currentScreen = 15;
                    midlet.display.setCurrent(midlet.gameCanvas);
                }
            	break;

            // 5 is the confirm key on every screen and the modifier toggle during the fight.
            case -5: // '\uFFFB'
            case KEY_NUM5:
            	if (!paused)
                {
            		switch (state) {
            		case 0: // '\0'
            			// In the intro, 5 starts the VS countdown only if it has not started.
            			switch (phase) {
            			case 0: // '\0'
            				if (phaseTimer == 0)
            					phaseTimer = 1;
            				break;

            			// Each press restarts the modifier window: the timer is zeroed, then
            			// attackSet flips between 0 and 10.
            			case 1: // '\001'
            				attackSetTimer = 0;
            				switch (attackSet) {
            				case 0: // '\0'
            					attackSetTimer = 0;
            					attackSet = 10;
            					break;

            				case 10: // '\n'
            					attackSet = 0;
            					break;
            				}
            				break;
            			}
            			break;
            		// Leaving the score table: sets currentScreen 14, resets
            		// gameCanvas.screenState and frees this canvas's images before showing
            		// gameCanvas.
            		case 1: // '\001'
            			if (level < 5)
            			{
            				Wushu_N60.currentScreen = 14;
            				midlet.gameCanvas.screenState = 0;
            				releaseImages();
            				midlet.display.setCurrent(midlet.gameCanvas);
            			}
            			break;

            		// Same as leaving the score table, but also drops bgFar.
            		case 2: // '\002'
            			if (level < 5)
            			{
            				Wushu_N60.currentScreen = 14;
            				midlet.gameCanvas.screenState = 0;
            				releaseImages();
            				bgFar = null;
            				midlet.display.setCurrent(midlet.gameCanvas);
            			}
            			break;
            		// Only records the confirmation; paint performs the screen change on its next
            		// call.
            		case 10: // '\n'
            		case 11: // '\013'
            			if (!confirmed)
            				confirmed = true;
            			break;
            		}
            		
            		// Runs on every unpaused 5 press whatever the screen. Example: after clearing
            		// level 3, level is 4, so startLevel 2 becomes 3 and the score form is saved.
            		if (level - 1 > midlet.gameCanvas.startLevel)
                    {
                        midlet.gameCanvas.startLevel = level - 1;
                        midlet.scoreForm.sortAndSave();
                    }
            	}
            	break;

            // 6 walks right, or with the modifier starts move 16; both need an unpaused fight in
            // phase 1 and, for the move, an idle player.
            case -4: // '\uFFFC'
            case KEY_NUM6:
            	if (paused)
            	{
            		break label0;
            	}
            	
            	switch (state) {
            	default:
            		break label0;
            	case 0: // '\0'
            		switch (phase) {
            		default:
            			break label0;
            		case 1: // '\001'
            			switch (attackSet) {
            			default:
            				break label0;

            			// No break follows, so control continues into case 0; playerState is now
            			// 16, so the walk test there fails and no movement is set.
            			case 10: // '\n'
            				if (playerState != 0)
            					break label0;
            				playerActionStep = 0;
            				playerActionFrame = 0;
            				playerState = 6 + attackSet;

            			case 0: // '\0'
            				if (playerState == 0)
            					playerMove = 6;
            				break label0;
            			}
            		}
            	}

            // 4 walks left only without the modifier; with attackSet 10 the key does nothing.
            case -3: // '\uFFFD'
            case KEY_NUM4:
            	if (paused)
            	{
            		break label0;
            	}
            	switch (state) {
            	default:
            		break label0;
            	case 0: // '\0'
            		switch (phase) {
            		default:
            			break label0;

            		case 1: // '\001'
            			switch (attackSet) {
            			default:
            				break label0;

            			case 0: // '\0'
            				if (playerState == 0)
            					playerMove = 4;
            				break label0;
            			}
            		}
            	}

            // 8 starts move 8, or 18 with the modifier, from an idle player during the fight.
            case -2: // '\uFFFE'
            case KEY_NUM8:
            	if (paused)
                    break label0;
            	
            	switch (state) {
            	default:
            		break label0;
            	case 0: // '\0'
            		switch (phase) {
            		default:
            			break label0;

            		case 1: // '\001'
            			if (playerState != 0)
            				break label0;
            			
            			playerActionStep = 0;
                        playerActionFrame = 0;
                        playerState = 8 + attackSet;
            			break label0;
            		}
            	}

            // 2 starts the straight jump, or the flying strike 12 with the modifier.
            case -1: // '\uFFFF'
            case KEY_NUM2:
            	if (paused) {
            		break label0;
            	}

            	switch (state) {
            	default:
            		break label0;
            	case 0: // '\0'
            		switch (phase) {
            		default:
            			break label0;

            		case 1: // '\001'
            			if (playerState != 0)
            				break label0;
            			
            			playerActionStep = 0;
                        playerActionFrame = 0;
            			playerState = attackSet + 2;
            			break label0;
            		}
            	}

            // Key 0 has no action in any state.
            case KEY_NUM0:
            	if (paused) {
            		break label0;
            	}
            	break;

            // 1 starts the forward jump, or the two-part move 11 with the modifier.
            case KEY_NUM1:
            	if (paused) {
            		break label0;
            	}

            	switch (state) {
            	default:
            		break label0;
            	case 0: // '\0'
            		switch (phase) {
            		default:
            			break label0;

            		case 1: // '\001'
            			if (playerState != 0)
            				break label0;
            			
            			playerActionStep = 0;
                        playerActionFrame = 0;
           			 	playerState = attackSet + 1;
            			break label0;
            		}
            	}

            // 3 starts strike 3, or the two-part move 13 with the modifier.
            case KEY_NUM3:
            	if (paused) {
            		break label0;
            	}
            	
                switch (state) {
                default:
                	break label0;
                case 0: // '\0'
                	switch (phase) {
                	default:
                		break label0;

                	case 1: // '\001'
                		if (playerState != 0)
                			break label0;

                		playerActionStep = 0;
                		playerActionFrame = 0;
                		playerState = attackSet + 3;
                		break label0;
                	}
                }

            // 7 starts the backward jump, or the low strike 17 with the modifier.
            case KEY_NUM7:
            	if (paused) {
            		break label0;
            	}

                switch (state) {
                default:
                	break label0;
                case 0: // '\0'
                	switch (phase) {
                	default:
                		break label0;

                	case 1: // '\001'
                		if (playerState != 0) {
                			break label0;
                		}

                		playerActionStep = 0;
                		playerActionFrame = 0;
                		playerState = attackSet + 7;
                		break label0;
                	}
                }

            // 9 starts strike 9, or the two-part move 19 with the modifier; like the other move
            // keys, step and frame are zeroed so the move begins from its first frame.
            case KEY_NUM9:
            	if (paused) {
            		break label0;
            	}

            	switch (state) {
                default:
                	break label0;
                case 0: // '\0'
                	switch (phase) {
                	default:
                		break label0;
                	case 1:
                		if (playerState != 0) {
                			break label0;
                		}
                		
                		playerActionStep = 0;
                		playerActionFrame = 0;
                		playerState = attackSet + 9;
                		break label0;
                	}
                }
            }
            // Reached when a case ends with a plain break instead of break label0; either way the
            // method returns.
            return;
        }
    }

    /**
     * Stops walking when 4 or 6 is released during the fight; releases of other keys change
     * nothing.
     */
    public final void keyReleased(int keyCode)
    {
        switch (keyCode)
        {
        case -4: // '\uFFFC'
        case KEY_NUM6:
            if (!paused)
            {
                switch (state)
                {
                case 0: // '\0'
                    // With attackSet at 10 when the key is released, playerMove keeps its value.
                    switch (attackSet)
                    {
                    default:
                        break;

                    case 0: // '\0'
                        playerMove = 0;
                        playerAnim = 0;
                        break;
                    }
                    break;

                default:
                    break;
                }
                return;
            }
            break;

        case -3: // '\uFFFD'
        case KEY_NUM4:
            if (!paused)
            {
                switch (state)
                {
                case 0: // '\0'
                    switch (attackSet)
                    {
                    default:
                        break;

                    case 0: // '\0'
                        playerMove = 0;
                        playerAnim = 0;
                        break;
                    }
                    break;

                default:
                    break;
                }
                return;
            }
            break;

        // Releasing 8 or 2 changes nothing in either branch.
        case -2: // '\uFFFE'
        case KEY_NUM8:
            if (!paused)
                return;
            break;

        case -1: // '\uFFFF'
        case KEY_NUM2:
            if (!paused)
                return;
            break;
        }
    }

    /**
     * Draws timeBonus as two digits meeting at the screen centre, tens anchored by their right
     * edge and units by their left.
     */
    private void drawScore(Graphics graphics)
    {
        // Values 0..9 get a leading zero, e.g. 7 draws as 0 and 7; values outside 0..99 draw
        // nothing.
        if (timeBonus >= 0 && timeBonus <= 9)
        {
            graphics.drawImage(scoreDigits[0], screenWidth / 2, 4, Graphics.TOP | Graphics.RIGHT);
            graphics.drawImage(scoreDigits[timeBonus], screenWidth / 2, 4, Graphics.TOP | Graphics.LEFT);
        
        }else if (timeBonus >= 10 && timeBonus <= 99)
        {
        	// Example: 47 gives tens 47 / 10 = 4 and units 47 - 40 = 7.
        	graphics.drawImage(scoreDigits[timeBonus / 10], screenWidth / 2, 4, Graphics.TOP | Graphics.RIGHT);
            graphics.drawImage(scoreDigits[timeBonus - (timeBonus / 10) * 10], screenWidth / 2, 4, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Resets level and time bonus, then hands the display back to gameCanvas with currentScreen
     * 9999; confirmed is left as it is.
     */
    private void onGameOver()
    {
        level = 1;
        timeBonus = 0;
        
        Wushu_N60.currentScreen = 9999;
        midlet.display.setCurrent(midlet.gameCanvas);
    }

    /**
     * Same hand-off as onGameOver but keeps timeBonus.
     */
    private void onWin()
    {
        level = 1;
        
        Wushu_N60.currentScreen = 9999;
        midlet.display.setCurrent(midlet.gameCanvas);
    }

    /**
     * Resets the fighters, timers, damage and per-level score for a new fight; level, totalScore,
     * maxPower and attackPeriod carry over and must be set by the caller.
     */
    public final void initLevel()
    {
        // Player starts at a quarter of the width and the opponent at three quarters, e.g. 44 and
        // 132 on a 176-pixel screen, with both offsets at 0.
        playerX = screenWidth / 4;
        opponentX = screenWidth / 4 + screenWidth / 2;
        aiState = 0;
        playerState = 0;
        phase = 0;
        attackSet = 0;
        cameraOffset = 0;
        playerCameraOffset = 0;
        playerMove = 0;
        aiMove = 0;
        phaseTimer = 0;
        playerActionStep = 0;
        opponentActionStep = 0;
        playerAnim = 0;
        opponentAnim = 0;
        playerActionFrame = 0;
        opponentActionFrame = 0;
        playerJumpHeight = 0;
        opponentJumpHeight = 0;
        aiRoll = 0;
        frameCounter = 0;
        unusedCounter = 0;
        playerDamage = 0;
        opponentDamage = 0;
        opponentAttackCooldown = 0;
        playerAttackCooldown = 0;
        playerHurtTimer = 0;
        opponentHurtTimer = 0;
        halfScroll = 0;
        quarterScroll = 0;
        // Starting value for the countdown shown by drawScore; 99 is the largest two-digit value
        // it can draw.
        timeBonus = 99;
        skillPoints = 0;
        levelScore = 0;
        facingDirection = 0;
    }

	/**
	 * Built in loadImages from playerIdle and playerWalk and drawn when facingDirection is 1.
	 */
	private Image playerMirrorIdle;  // Mirrored playerIdle
	private Image playerMirrorWalk; // Mirrored playerWalk

}
