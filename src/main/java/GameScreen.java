/*
 * Runs the game's non-fight screens as a state machine keyed on the shared static
 * Wushu_N60.currentScreen. paint draws the screen for the current code, and many of its cases also
 * change that code, load or release images, or hand the display to the MIDlet's gameCanvas,
 * fightCanvas or scoreForm, so the flow moves on over later repaints. keyPressed turns keys into
 * several kinds of action: menu moves, volume and level changes, page scrolling and soft-key
 * answers. Confirm actions go to handleSelect, which picks the next screen code and resets or
 * resumes the fight canvas. Images come in three groups: a few loaded in the constructor, a menu
 * set loaded by loadImages, and per-level images loaded lazily by the level intro. releaseImages
 * and the fight canvas's own release call swap menu and fight images at the transitions.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

/**
 *
 * This is the class that we will use for Wushu's main menus and instructions
 * screen
 *
 */
public final class GameScreen extends Canvas {

    /**
     * Level index copied into levelNumber whenever a game is started from the main menu or
     * restarted there; nothing in this class assigns it, so it keeps its default of 0 unless set
     * from outside.
     */
    int startLevel;
    private int pageCount;
    /**
     * Logo for the second loading bar (screen 99). It is loaded once in the constructor and is not
     * cleared by releaseImages.
     */
    private Image logoImage;
    /**
     * This holds the application's intro image
     */
    private Image introImage;
    /**
     * This holds the image shown when the user selects a menu button
     */
    private Image selectedButtonImage;
    /**
     * This holds the main menu background image
     */
    Image menuBackgroundImage;
    /**
     * This holds the loading screen image
     */
    private Image loadingImage;
    /**
     * The image of the stage
     */
    private Image stageImage;
    /**
     * This holds the up arrow image
     */
    private Image arrowUpImage;
    /**
     * This holds the down arrow image
     */
    private Image arrowDownImage;
    /**
     * This should hold the image of the volume off button
     */
    private Image volumeOffImage;
    /**
     * This should hold the image of the sound on button
     */
    private Image volumeOnImage;
    /**
     * This holds the menu title image
     */
    private Image titleImage;
    /**
     * The image shown when a level is loaded
     */
    Image levelImage;
    /**
     * The image that masks the level intro screen
     */
    private Image maskImage;
    /**
     * This image holds the score box image used on the score card
     */
    Image scoreBoxImage;
    /**
     * This image holds the first set of instructions
     */
    private Image instruction1Image;
    /**
     * This image holds the second set of instructions
     */
    private Image instruction2Image;
    /**
     * the sound setting message image
     */
    private Image soundImage;
    /**
     * This holds the unselected button image
     */
    private Image unselectedButtonImage;
    /**
     * This is the index of the current page of paged text
     */
    private int currentPage;
    /**
     * This holds the instruction page that we are using
     */
    private int instructionPage;

    /**
     * Width in pixels of the red progress fill. Screens 0 and 99 both grow it by 5 on each paint
     * and reset it to 0 once it reaches 120, the bar's full width. 120 fits in a byte, whose
     * maximum is 127, so the reset happens before the value could wrap.
     */
    private byte loadProgress;

    /**
     * Decides what screens 20 and 210 do. False sends them to the level intro (2100); true hands
     * the display straight to the fight canvas. It is set true only on screen 15 and false on the
     * start, restart and next-level paths.
     */
    private boolean isNewGame;

    /**
     * Six names paired by index with scoreTable. Slot 5 receives the current player's name on
     * screen 16 just before the table is sorted and saved.
     */
    String[] scoreNames = {"A", "B", "C", "D",
        "E", "F"};

    /**
     * Six scores. The Top Score screen lists only indexes 0 to 4, so slot 5 is the spare place
     * where the finished game's total is put before scoreForm.sortAndSave() runs.
     */
    int[] scoreTable = new int[6];

    /**
     * This is the array of strings containing the main menu items.
     */
    private String[] mainMenuItems = {
        "Start Game",
        "Instructions",
        "Sound Off",
        "Top Score",
        "Global Scorecard",
        "About",
        "Exit"
    };
    /**
     * Pause menu labels. handleSelect acts on pauseMenuIndex 0 to 3 in this same order, so
     * reordering these strings means reordering the switch cases there.
     */
    private String[] pauseMenuItems = {
        "Continue",
        "New Game",
        "Main Menu",
        "Exit"
    };
    /**
     * The lines of text shown on the current text page
     */
    private String[] textLines;
    /**
     * This is the selected main menu item
     */
    private int menuIndex;
    /**
     * Selected pause menu row. The up and down keys wrap it at both ends, and screen 15 resets it
     * to 0 each time it opens the pause menu.
     */
    private int pauseMenuIndex;
    /**
     * this is the current screen state
     */
    int screenState;

    /**
     * This holds the screen width
     */
    private int screenWidth;
    /**
     * This holds the screen height
     */
    private int screenHeight;
    /**
     * This holds the size of the menu bottom margin
     */
    int bottomMargin = 20;
    int tickCounter = 0;
    /**
     * Owning MIDlet. It supplies the screen size, the bitmap font, the music player, the volume
     * control, the sound flag and the other displayables this class switches to, and this class
     * reads and writes several of those fields directly.
     */
    Wushu_N60 midlet;
    /**
     * This is the initial position of the menu top
     */
    private int menuTop = 36;

    /**
     * This holds the current level number
     */
    private int levelNumber;

    /**
     * Keeps the MIDlet reference, copies its screen size and loads only the five images needed
     * before the menu set exists: intro, sound prompt, menu background, loading and logo. All five
     * share one try block, so a failed load is printed and leaves that image and every later one
     * in the block null.
     */
    public GameScreen(Wushu_N60 wushuMIDlet) {
        int[] pageFlags = {1, 1, 1, 1, 1, 1};
        String[] levelNames = {
            "level 1",
            "level 2",
            "level 3",
            "level 4"
        };
        final String
                [][] opponentStats = {
                    {
                        "Origin: Jamaica",
                        "Height: 6'1\"",
                        "Record: 18 kills (24%)",
                        "Style: Fist fighter",
                        "Special: Rapid Punches"
                    },
                    {
                        "Origin: US",
                        "Height: 6'4\"",
                        "Record: 24 kills (32%)",
                        "Style: Freestyle",
                        "Special: Speed"
                    },
                    {
                        "Origin: Unknown",
                        "Height: 6'3\"",
                        "Record: 29 kills (44%)",
                        "Style: Wushu",
                        "Special: Tornado Kick"
                    },
                    {
                        "Origin: Former USSR",
                        "Height: 6'9\"",
                        "Record: 75 kills (88%)",
                        "Style: KGB assault",
                        "Special: Slaughterhouse"
                    }};
        final String[] opponentName = {
            "Switchblade",
            "Rampage Jackson",
            "Kamal the Turk",
            "Boris Sloterov"
        };
        this.midlet = wushuMIDlet;

        screenWidth = midlet.screenWidth;
        screenHeight = midlet.screenHeight;

        try {
            introImage = Image.createImage("/intro.png");
            soundImage = Image.createImage("/sound.png");
            menuBackgroundImage = Image.createImage("/mbg.png");
            loadingImage = Image.createImage("/loading.png");
            logoImage = Image.createImage("/fugulogo.png");

        } catch (Exception e) {

            e.printStackTrace();
        }
 
    }

    /**
     * This method is used to release the images
     */
    public final void releaseImages() {



        // Drops the menu, instruction, volume, level-intro and score-card images.
        // menuBackgroundImage, loadingImage and logoImage are kept, so loading screens and menu
        // backgrounds can still be drawn afterwards. introImage and soundImage are not among those
        // loadImages recreates, so once cleared here they stay null.
        titleImage = null;
        introImage = null;
        selectedButtonImage = null;
        unselectedButtonImage = null;



        instruction1Image = null;
        instruction2Image = null;
        soundImage = null;
        volumeOffImage = null;
        volumeOnImage = null;

        levelImage = null;
        stageImage = null;
        maskImage = null;
        scoreBoxImage = null;


        arrowUpImage = null;
        arrowDownImage = null;
        // Asks the VM to collect the dropped images now, before the next image set is created.
        System.gc();
    }

    /***
     * Loads the necessary images used
     */
    private void loadImages() {




        // The fight canvas releases its images first, which frees its memory before the nine menu
        // images are created. All nine loads share one try block, so a failure prints the error
        // and skips the remaining loads, leaving those fields as they were.
        midlet.fightCanvas.releaseImages();
        try {
            arrowUpImage = Image.createImage("/aru.png");
            arrowDownImage = Image.createImage("/ard.png");
            titleImage = Image.createImage("/mtitle.png");
            selectedButtonImage = Image.createImage("/mbtn_1.png");
            unselectedButtonImage = Image.createImage("/mbtn_0.png");
            instruction1Image = Image.createImage("/inst1.png");
            instruction2Image = Image.createImage("/inst2.png");
            volumeOffImage = Image.createImage("/vol0.png");
            volumeOnImage = Image.createImage("/vol1.png");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is the one that renders the menu ...
     *
     */
    public final void paint(Graphics g) {

        // The 250 by 250 area is cleared to black before any case draws. A screen code with no
        // case here, or a case that draws nothing, therefore shows a black frame.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 250, 250);
        // Each case handles one screen code. Many cases also rewrite Wushu_N60.currentScreen or
        // switch the display, so the next repaint shows the following step; cases 9999, 14 to 19
        // and 7778 are one-paint transition steps of this kind.
        switch (Wushu_N60.currentScreen) {

            // First loading screen: white background, centred loading image and a 120-pixel bar.
            // The bar is drawn as a white base, then a red fill loadProgress pixels wide, then a
            // black outline.
            case 0: {



                g.setColor(0xffffff);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

                g.drawImage(loadingImage, midlet.screenWidth / 2,
                        midlet.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);



                g.setColor(0xffffff);

                g.fillRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 10,
                        120, 5);


                g.setColor(0xff0000);
                /**
                 * increments the loading progress
                 */
                loadProgress += 5;

                // At 5 pixels per paint the fill reaches 120 after 24 paints. After the tenth
                // paint, for example, it is 50 pixels wide.
                g.fillRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 10,
                        loadProgress, 5);

                g.setColor(0x000000);
                g.drawRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 10,
                        120, 5);

                // Once full, the bar is reset to 0 so the logo screen (99) can run its own bar
                // from empty with the same field.
                if (loadProgress >= 120) {
                    loadProgress = 0;

                    Wushu_N60.currentScreen = 99;

                }
            }
            break;
            case 1: {
                // Music is started on each paint while soundOff is 0. Any exception from the
                // player is swallowed so the drawing below still happens.
                if (midlet.soundOff == 0) {

                    try {
                        midlet.musicPlayer.start();
                    } catch (Exception e) {
                    }
                }

                // Intro picture at top centre. A select on this screen sends handleSelect to
                // 11112, which loads the menu images and opens the main menu.
                g.drawImage(introImage, midlet.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);

            }
            break;
            // Main menu.
            case 2: {
                // The first paint that still finds the intro image drops it, collects it and draws
                // nothing else. Later paints find it null and fall through to draw the menu.
                if (introImage != null) {



                    introImage = null;

                    System.gc();
                    break;
                }
                // Coming back to the menu resets the instructions so they reopen on their first
                // page.
                if (instructionPage != 0) {

                    instructionPage = 0;
                }
                if (midlet.soundOff == 0) {

                    try {
                        midlet.musicPlayer.start();
                    } catch (Exception e) {
                    }
                }
                g.setColor(0x000000);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

                // draw the menu background image 
                g.drawImage(menuBackgroundImage, midlet.screenWidth / 2, 0,
                        Graphics.TOP | Graphics.HCENTER);
                // draw the menu items
                for (int i = 0; i < mainMenuItems.length; i++) {
                    // Rows are 17 pixels apart from menuTop, with the label 2 pixels below its
                    // button's top. With menuTop 36 the seventh row, Exit, sits at y 138. Only the
                    // button image differs between the selected row and the others.
                    if (i != menuIndex) {

                        g.drawImage(unselectedButtonImage, midlet.screenWidth / 2,
                                menuTop + i * 17, Graphics.TOP | Graphics.HCENTER);
                        midlet.font.drawString(g, mainMenuItems[i], screenWidth / 2,
                                menuTop + i * 17 + 2, Graphics.TOP | Graphics.HCENTER);

                    } else {

                        g.drawImage(selectedButtonImage, midlet.screenWidth / 2,
                                menuTop + i * 17, Graphics.TOP | Graphics.HCENTER);

                        midlet.font.drawString(g, mainMenuItems[i], screenWidth / 2,
                                menuTop + i * 17 + 2, Graphics.TOP | Graphics.HCENTER);


                    }
                }
                // if the item being navigated is the sound image,
                // we also draw the calm and loud images, so that the user
                // knows that he or she can change the level of music
                if (midlet.soundOff == 0 && menuIndex == 2) {

                    // The volume bar appears only while the sound row is selected and sound is on.
                    // vol0 is drawn whole, then a clip 5 pixels wide per volume step exposes part
                    // of vol1 on top; volumeLevel 3, for instance, reveals 15 pixels of it.
                    g.drawImage(volumeOffImage, midlet.screenWidth / 2 + 30,
                            menuTop + menuIndex * 17 + 2, Graphics.LEFT | Graphics.TOP);

                    g.setClip(midlet.screenWidth / 2 + 30 + 9,
                            menuTop + menuIndex * 17 + 1 + 2,
                            5 * midlet.volumeLevel, 15);

                    g.drawImage(volumeOnImage, midlet.screenWidth / 2 + 30 + 9,
                            menuTop + menuIndex * 17 + 1 + 2,
                            Graphics.LEFT | Graphics.TOP);

                    // The clip is reset to the full screen so the title image drawn next, and
                    // everything after it, is not cut to the volume bar.
                    g.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);

                }



                // The title is drawn last so it sits above the background and the buttons.
                g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }

            break;
            // Loss screen. keyPressed turns a select here into screen 9999, which reloads the menu
            // images and shows the score card.
            case 9: {
                g.drawImage(menuBackgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                midlet.font.drawString(g, "GAME LOSE",
                        screenWidth / 2, screenHeight / 2,
                        Graphics.TOP | Graphics.HCENTER);



                midlet.font.drawString(g, "Press 5/joystick", midlet.screenWidth / 2, screenHeight - this.bottomMargin,
                        Graphics.TOP | Graphics.HCENTER);
            }

            break;

            // Win screen, handled by keyPressed in the same way as the loss screen.
            case 10: {
                g.drawImage(menuBackgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                midlet.font.drawString(g, "GAME WIN",
                        screenWidth / 2, screenHeight / 2,
                        Graphics.TOP | Graphics.HCENTER);



                midlet.font.drawString(g, "Press 5/joystick", midlet.screenWidth / 2, screenHeight - this.bottomMargin,
                        Graphics.TOP | Graphics.HCENTER);
            }
            break;
            // Score-submission prompt. Its seven lines fill one seven-line page, so no arrows
            // appear. * opens scoreForm and # jumps straight to the save step (16).
            case 13: {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);


                textLines = new String[]{
                    "Submit your score",
                    "to compete with gamers",
                    "all round the globe.",
                    "(This feature will",
                    "depend on carrier",
                    "networks and handset",
                    "compatibility.)"
                };
                drawPagedText(g, textLines,
                        15, 7, 16);



                midlet.font.drawString(g, "No(#)", screenWidth, screenHeight - this.bottomMargin,
                        Graphics.TOP | Graphics.RIGHT);
                midlet.font.drawString(g, "Yes(*)", 0, screenHeight - this.bottomMargin,
                        Graphics.TOP | Graphics.LEFT);
            }

            break;
            // Between-level step. It shows Loading, restarts music and swaps in the menu images,
            // then moves to 210 with levelNumber raised by one. isNewGame is set false so 210
            // routes to the level intro on a later paint.
            case 14: {
                drawLoading(g);
                if (midlet.soundOff == 0) {

                    try {
                        midlet.musicPlayer.start();
                    } catch (Exception e) {
                    }
                }
                loadImages();
                Wushu_N60.currentScreen = 210;
                screenState = 0;
                levelNumber += 1;
                isNewGame = false;
                midlet.display.setCurrent(midlet.gameCanvas);
            }

            break;

            // Opens the pause menu. It reloads the menu images, relabels the first main menu entry
            // New Game, selects the pause menu's first row and moves to screen 100.
            case 15: {
                if (midlet.soundOff == 0) {

                    try {
                        midlet.musicPlayer.start();
                    } catch (Exception e) {
                    }
                }
                drawLoading(g);
                loadImages();
                mainMenuItems[0] = "New Game";
                // True makes a later pass through screen 20 or 210 resume the fight canvas
                // directly instead of showing the level intro.
                isNewGame = true;
                pauseMenuIndex = 0;

                Wushu_N60.currentScreen = 100;


                screenState = 0;
                midlet.display.setCurrent(midlet.gameCanvas);

            }
            break;
            // End-of-game save step. The final total and the player's name go into the spare sixth
            // slot, and scoreForm sorts and saves the table. Then the menu images are reloaded and
            // the main menu reopens with its first entry back to Start Game.
            case 16: {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);

                scoreTable[5] = midlet.fightCanvas.totalScore;
                scoreNames[5] = midlet.scoreForm.playerName;
                midlet.scoreForm.sortAndSave();
                drawLoading(g);
                // we must ensure that we release the memory we use during the game
                loadImages();
                mainMenuItems[0] = "Start Game";
                Wushu_N60.currentScreen = 2;

                screenState = 0;
                midlet.display.setCurrent(midlet.gameCanvas);

            }
            break;
            // Reloads the menu images and shows the loss screen (9), with the first menu entry
            // relabelled New Game.
            case 17: {
                loadImages();

                drawLoading(g);
                mainMenuItems[0] = "New Game";

                screenState = 0;
                Wushu_N60.currentScreen = 9;

                midlet.display.setCurrent(midlet.gameCanvas);
            }
            break;

            // Same as the step before but leads to the win screen (10).
            case 18: {
                drawLoading(g);
                // we must ensure that we release the memory we use during the game
                loadImages();
                mainMenuItems[0] = "New Game";

                screenState = 0;
                Wushu_N60.currentScreen = 10;

                midlet.display.setCurrent(midlet.gameCanvas);

            }
            break;
            // Same pattern, leading to the score-submission prompt (13).
            case 19: {
                // we must ensure that we release the memory we use during the game
                drawLoading(g);
                loadImages();
                mainMenuItems[0] = "New Game";

                screenState = 0;
                Wushu_N60.currentScreen = 13;

                midlet.display.setCurrent(midlet.gameCanvas);

            }
            break;
            // Game-start screen, reached from the main menu (20) or after a level (210).
            case 20:
            case 210: {

                // When not resuming, a black frame is drawn and the state moves to the level intro
                // (2100). That screen loads and shows the level's images on the next paint.
                if (!isNewGame) {


                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

                    Wushu_N60.currentScreen = 2100;
                    break;
                }


                // When resuming, screenState 2 marks the fight as active and the fight canvas is
                // shown directly.
                screenState = 2;
                midlet.display.setCurrent(midlet.fightCanvas);

            }
            break;

            // Instructions. instructionPage 0 or 1 picks the picture, and the arrow points toward
            // the other page. The up and down keys change the page only while the code is 21.
            case 21:
            case 211: {
                if (midlet.soundOff == 0) {

                    try {
                        midlet.musicPlayer.start();
                    } catch (Exception e) {
                    }
                }


                g.setColor(0x0);
                g.fillRect(0, 0, screenWidth, screenHeight);

                switch (instructionPage) {
                    case 0: {

                        g.drawImage(instruction1Image, midlet.screenWidth / 2, 5, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(arrowDownImage, midlet.screenWidth / 2, screenHeight,
                                Graphics.BOTTOM | Graphics.RIGHT);
                    }
                    break;
                    case 1: {


                        g.drawImage(instruction2Image, midlet.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(arrowUpImage, midlet.screenWidth / 2, screenHeight,
                                Graphics.BOTTOM | Graphics.RIGHT);
                    }
                    break;
                }
                midlet.font.drawString(g, "Back(*)", 0, screenHeight - this.bottomMargin, Graphics.TOP | Graphics.LEFT);

            }
            break;
            // Top Score page. It is drawn only while screenState is 0, which every path back to
            // the menus sets; the heading is the menu's fourth label.
            case 23: {
                if (screenState == 0) {

                    if (midlet.soundOff == 0) {

                        try {
                            midlet.musicPlayer.start();
                        } catch (Exception e) {
                        }
                    }

                    g.setColor(0x0);
                    g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

                    // draw the menu background image 
                    g.drawImage(menuBackgroundImage, midlet.screenWidth / 2, 0,
                            Graphics.TOP | Graphics.HCENTER);

                    midlet.font.drawString(g, mainMenuItems[3],
                            screenWidth / 2, menuTop + 5,
                            Graphics.TOP | Graphics.HCENTER);


                    // Only the first five of the six scores are listed, 15 pixels apart starting
                    // one row below the heading. For rank 1 (i 0) the text is at 36 + 15 + 6 = 57
                    // and its divider line at 56.
                    for (int i = 0; i < scoreTable.length - 1; i++) {
                        g.setColor(0xffffff);

                        midlet.font.drawString(g, "" + (i + 1), 20,
                                menuTop + (i + 1) * 15 + 1 + 5, Graphics.TOP | Graphics.LEFT);
                        midlet.font.drawString(g, "" + scoreTable[i], screenWidth / 2, menuTop + (i + 1) * 15 + 1 + 5, Graphics.TOP | Graphics.LEFT);

                        g.drawLine(8, menuTop + (i + 1) * 15 + 5,
                                midlet.screenWidth - 8,
                                menuTop + (i + 1) * 15 + 5);
                    }



                    g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                    midlet.font.drawString(g, "Back(*)", 0, screenHeight - this.bottomMargin, Graphics.TOP | Graphics.LEFT);
                }

            }
            break;
            // Global scorecard notice; its four lines fit one ten-line page. * sets screenState 1,
            // shows highScoreCanvas and fetches scores on a new thread, and # goes back to the
            // main menu.
            case 24: {



                textLines = new String[]{
                    "Retrieval of Global",
                    "Scorecard will depend ",
                    "on carrier networks",
                    "and handset compatibility"
                };

                g.setColor(0x0);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

                // draw the menu background image 
                g.drawImage(menuBackgroundImage, midlet.screenWidth / 2, 0,
                        Graphics.TOP | Graphics.HCENTER);


                drawPagedText(g, textLines, menuTop + 30, 10, 16);




                g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                midlet.font.drawString(g,
                        "Global Scorecard",
                        midlet.screenWidth / 2,
                        menuTop + 10,
                        Graphics.TOP | Graphics.HCENTER);
                midlet.font.drawString(g, "(#)Back",
                        midlet.screenWidth,
                        screenHeight - this.bottomMargin,
                        Graphics.TOP | Graphics.RIGHT);

                midlet.font.drawString(g, "Continue(*)", 0, screenHeight - this.bottomMargin,
                        Graphics.TOP | Graphics.LEFT);



            }
            break;

            // About page. Fifteen lines at six per page make three pages. The vertical keys change
            // currentPage on this screen and drawPagedText clamps it to 1 to 3.
            case 25: {
                if (midlet.soundOff == 0) {

                    try {
                        midlet.musicPlayer.start();
                    } catch (Exception e) {
                    }
                }

                textLines = new String[]{
                    "Example Play ",
                    "Works, a part ",
                    "of Example Group",
                    "Holdings ",
                    "Limited, is ",
                    "India's first ",
                    "gaming studio ",
                    "which aggregates,",
                    "develops and ",
                    "publishes gaming ",
                    "content across",
                    "multiple digital ",
                    "screens-Mobile, ",
                    "PC and Television.",
                    "www.exampleplay.example"
                };

                g.setColor(0x0);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

                // draw the menu background image 
                g.drawImage(menuBackgroundImage, midlet.screenWidth / 2, 0,
                        Graphics.TOP | Graphics.HCENTER);

                midlet.font.drawString(g, mainMenuItems[5],
                        screenWidth / 2, menuTop,
                        Graphics.TOP | Graphics.HCENTER);

                drawPagedText(g, textLines, menuTop + 20, 6, 14);

                g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);

                midlet.font.drawString(g, "Back(*)", 0, screenHeight - this.bottomMargin,
                        Graphics.TOP | Graphics.LEFT);
            }
            break;

            // Exit. destroyApp(false) followed by notifyDestroyed ends the MIDlet; this is reached
            // from the main menu's last row or the pause menu's Exit.
            case 26:
                midlet.destroyApp(false);
                midlet.notifyDestroyed();
                break;






            // Second loading bar, drawn over the logo. It uses the same 24-paint timing as screen
            // 0 and then moves to the sound prompt (101).
            case 99: {
                g.setColor(0xffffff);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

                g.drawImage(logoImage, midlet.screenWidth / 2,
                        midlet.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);



                g.setColor(0xffffff);

                g.fillRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 10,
                        120, 5);


                g.setColor(0xff0000);
                /**
                 * increments the loading progress
                 */
                loadProgress += 5;

                g.fillRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 10,
                        loadProgress, 5);

                g.setColor(0x000000);
                g.drawRect(midlet.screenWidth / 2 - 60, midlet.screenHeight - 10,
                        120, 5);

                if (loadProgress >= 120) {
                    loadProgress = 0;

                    Wushu_N60.currentScreen = 101;

                }


            }
            break;


            // Pause menu. Rows are 18 pixels apart with labels 3 pixels lower, and music is
            // restarted while sound is on.
            case 100: {

                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

                // draw the menu background image 
                g.drawImage(menuBackgroundImage, midlet.screenWidth / 2, 0,
                        Graphics.TOP | Graphics.HCENTER);

                if (midlet.soundOff == 0) {

                    try {
                        midlet.musicPlayer.start();
                    } catch (Exception e) {
                    }
                }
                for (int i = 0; i < pauseMenuItems.length; i++) {

                    if (i == pauseMenuIndex) {

                        g.drawImage(selectedButtonImage, midlet.screenWidth / 2,
                                menuTop + i * 18, Graphics.TOP | Graphics.HCENTER);


                        midlet.font.drawString(g, pauseMenuItems[i],
                                screenWidth / 2,
                                menuTop + i * 18 + 3,
                                Graphics.TOP | Graphics.HCENTER);

                    } else {

                        g.drawImage(unselectedButtonImage, midlet.screenWidth / 2,
                                menuTop + i * 18, Graphics.TOP | Graphics.HCENTER);


                        midlet.font.drawString(g, pauseMenuItems[i],
                                screenWidth / 2,
                                menuTop + i * 18 + 3,
                                Graphics.TOP | Graphics.HCENTER);
                    }

                }

            }

            break;

            // Sound question centred on white above a black soft-key strip bottomMargin pixels
            // tall. # turns sound off and * only relabels the sound row to Sound On; both then
            // continue to the intro (1).
            case 101: {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, screenWidth, 320);

                // draw the sound prompt image
                int imageStartingX = screenWidth / 2;
                int imageStartingY = screenHeight / 2;

                g.drawImage(soundImage, imageStartingX, imageStartingY, Graphics.VCENTER | Graphics.HCENTER);



                g.setColor(0x0);
                g.fillRect(0, screenHeight - this.bottomMargin, screenWidth, this.bottomMargin);
                midlet.font.drawString(g, "Yes(*)", 0, screenHeight - this.bottomMargin, Graphics.TOP | Graphics.LEFT);
                midlet.font.drawString(g, "No(#)", screenWidth, screenHeight - this.bottomMargin, Graphics.TOP | Graphics.RIGHT);



            }

            break;
            // Leaving the intro. All clearable images are dropped, including introImage, then the
            // menu set is loaded and the main menu opens; case 2 then finds introImage already
            // null.
            case 11112: {
                releaseImages();
                loadImages();
                Wushu_N60.currentScreen = 2;
            }
            break;
            // Starts a fight. It stops the music, drops the menu images and gives the fight canvas
            // each level's positions, attack period and power cap before initLevel. Level 4, for
            // example, gets attackPeriod 2 and maxPower 65. A level outside 1 to 4 keeps the fight
            // canvas's previous values and skips initLevel.
            case 7778: {

                drawLoading(g);

                if (midlet.soundOff == 0) {

                    try {
                        midlet.musicPlayer.stop();
                    } catch (Exception e) {
                    }
                }


                // release the menu images before the fight starts
                this.releaseImages();
                int level = midlet.fightCanvas.level;
                switch (level) {
                    case 1:
                        midlet.fightCanvas.playerY = 150;
                        midlet.fightCanvas.opponentY = 150;
                        midlet.fightCanvas.attackPeriod = 3;
                        midlet.fightCanvas.maxPower = 50;
                        midlet.fightCanvas.initLevel();

                        break;
                    case 2:
                        midlet.fightCanvas.playerY = 150;
                        midlet.fightCanvas.opponentY = 150;
                        midlet.fightCanvas.attackPeriod = 3;
                        midlet.fightCanvas.maxPower = 55;
                        midlet.fightCanvas.initLevel();
                        break;
                    case 3:
                        midlet.fightCanvas.playerY = 150;
                        midlet.fightCanvas.opponentY = 150;
                        midlet.fightCanvas.attackPeriod = 3;

                        midlet.fightCanvas.maxPower = 60;
                        midlet.fightCanvas.initLevel();

                        break;
                    case 4:

                        midlet.fightCanvas.playerY = 150;
                        midlet.fightCanvas.opponentY = 150;
                        midlet.fightCanvas.attackPeriod = 2;

                        midlet.fightCanvas.maxPower = 65;
                        midlet.fightCanvas.initLevel();

                        break;
                }
                // The fight canvas is reset to state 0, unconfirmed, with its images loaded,
                // before it is made current, and screenState 2 marks the fight as active.
                midlet.fightCanvas.confirmed = false;
                midlet.fightCanvas.loadImages();
                midlet.fightCanvas.state = 0;
                screenState = 2;


                midlet.display.setCurrent(midlet.fightCanvas);
            }
            break;
            // Level intro. Each image name is built from fightCanvas.level, so level 2 reads
            // /level_2.png, /s_2.png, /bg/bg2_1.png and /bg/bg2_2.png. Each image is loaded only
            // while its field is null, so repaints reuse what is already loaded.
            case 2100: {
                // here we want to load the image of the level being played

                g.setColor(0, 0, 0);
                g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);


                try {


                    // we load the level_image from the resource folder based on the 
                    // current level
                    if (levelImage == null) {

                        levelImage = Image.createImage("/level_"
                                + midlet.fightCanvas.level + ".png");
                    }
                    if (stageImage == null) {
                        stageImage = Image.createImage("/s_"
                                + midlet.fightCanvas.level + ".png");
                    }
                    // Both background layers are loaded together, keyed on bgFar alone. The menu
                    // paths that start or restart a game null both layers first, so the new
                    // level's files are read.
                    if (midlet.fightCanvas.bgFar == null) {
                        midlet.fightCanvas.bgFar = Image.createImage("/bg/bg"
                                + midlet.fightCanvas.level + "_1.png");
                        midlet.fightCanvas.bgNear = Image.createImage("/bg/bg"
                                + midlet.fightCanvas.level + "_2.png");

                    }
                    if (maskImage == null) {

                        maskImage = Image.createImage("/mask.png");
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                g.drawImage(midlet.fightCanvas.bgFar, midlet.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(maskImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                // The stage picture is placed 5 pixels below the level picture, so this line needs
                // levelImage to have loaded.
                g.drawImage(stageImage, screenWidth / 2, levelImage.getHeight() + 5, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(levelImage, screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);

                midlet.font.drawString(g, "Press 5/joystick", midlet.screenWidth / 2, screenHeight - this.bottomMargin,
                        Graphics.TOP | Graphics.HCENTER);

            }
            break;

            // Reached from the win or loss screen. It swaps in the menu images and moves to the
            // score card (910) with the first menu entry relabelled New Game.
            case 9999: {
                drawLoading(g);
                releaseImages();
                loadImages();

                mainMenuItems[0] = "New Game";

                screenState = 0;
                Wushu_N60.currentScreen = 910;
                midlet.display.setCurrent(midlet.gameCanvas);


            }

            break;
            // Score card. Four boxes sit at x 105, 22 pixels apart from y 37. Each label and value
            // is drawn 5 pixels below its box's top, with values at x 95. The box image is loaded
            // on first use and dropped when * leaves the card.
            case 910: {
                g.setColor(0x0);
                g.fillRect(0, 0, screenWidth, screenHeight);



                if (scoreBoxImage == null) {
                    try {
                        scoreBoxImage = Image.createImage("/sc_box.png");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                midlet.font.drawString(g, "ScoreCard", screenWidth / 2, 10,
                        Graphics.TOP | Graphics.HCENTER);

                g.drawImage(scoreBoxImage, 105, 37, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(scoreBoxImage, 105, 59, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(scoreBoxImage, 105, 81, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(scoreBoxImage, 105, 103, Graphics.TOP | Graphics.HCENTER);


                midlet.font.drawString(g, "SKILL POINTS:", 2, 42,
                        Graphics.TOP | Graphics.LEFT);
                midlet.font.drawString(g, "TIME BONUS:", 2, 64,
                        Graphics.TOP | Graphics.LEFT);
                midlet.font.drawString(g, "LEVEL SCORE:", 2, 86,
                        Graphics.TOP | Graphics.LEFT);
                midlet.font.drawString(g, "TOTAL SCORE:", 2, 108,
                        Graphics.TOP | Graphics.LEFT);

                midlet.font.drawString(g, "" + midlet.fightCanvas.skillPoints, 95, 42,
                        Graphics.TOP | Graphics.LEFT);
                midlet.font.drawString(g, "" + midlet.fightCanvas.timeBonus, 95, 64,
                        Graphics.TOP | Graphics.LEFT);
                midlet.font.drawString(g, "" + midlet.fightCanvas.levelScore, 95, 86,
                        Graphics.TOP | Graphics.LEFT);
                midlet.font.drawString(g, "" + midlet.fightCanvas.totalScore, 95, 108,
                        Graphics.TOP | Graphics.LEFT);

                midlet.font.drawString(g, "Menu", 0, screenHeight - this.bottomMargin,
                        Graphics.TOP | Graphics.LEFT);
                midlet.font.drawString(g, "Submit", screenWidth, screenHeight - this.bottomMargin,
                        Graphics.TOP | Graphics.RIGHT);


            }
            break;

        }
        // Black fills right of and below the reported screen size cover anything drawn past those
        // edges.
        g.setColor(0x000000);
        g.fillRect(0, screenHeight, screenWidth, screenHeight);
        g.fillRect(screenWidth, 0, screenWidth, screenHeight);







    }

    /**
     * Acts on a key according to the current screen code. Fire keys mostly go to handleSelect,
     * side keys change volume or levelNumber, soft keys answer the prompts, and vertical keys move
     * menu rows or pages. Keys not listed are ignored.
     */
    public final void keyPressed(int key) {
        switch (key) {
            case -5:
            case KEY_NUM5:
                // On screens 7, 9, 10, 11 and 13 select skips handleSelect. On the win (10) and
                // loss (9) screens it moves to 9999 instead, and on the others it does nothing.
                if (Wushu_N60.currentScreen == 10 ||
                        Wushu_N60.currentScreen == 7 ||
                        Wushu_N60.currentScreen == 13 ||
                        Wushu_N60.currentScreen == 11 ||
                        Wushu_N60.currentScreen == 9) {
                } else {
                    handleSelect();
                    break;
                }
                if (Wushu_N60.currentScreen == 10) {

                    Wushu_N60.currentScreen = 9999;
                    midlet.display.setCurrent(midlet.gameCanvas);
                    break;
                }
                if (Wushu_N60.currentScreen == 9) {

                    Wushu_N60.currentScreen = 9999;
                    midlet.display.setCurrent(midlet.gameCanvas);

                    break;
                }
                break;
            case -4:
            case KEY_NUM6:
                // Outside screens 20 and 210, the right key raises the volume by one step only on
                // the main menu's sound row with sound on, up to 5. The control is set to
                // volumeLevel times 20, so step 5 gives 100.
                if (Wushu_N60.currentScreen != 20
                        && Wushu_N60.currentScreen != 210) {
                    if (Wushu_N60.currentScreen == 2) {
                        if (menuIndex == 2) {
                            if (midlet.soundOff == 0) {


                                if (midlet.volumeLevel < 5) {
                                    midlet.volumeLevel++;

                                    midlet.volumeControl.setLevel(midlet.volumeLevel * 20);
                                    break;
                                }
                            }
                        }
                    }

                } else {

                    // On screens 20 and 210 it raises levelNumber only while the result stays
                    // below 4, so this key never takes it past 3.
                    if (levelNumber + 1 < 4) {
                        levelNumber++;
                        break;


                    }
                }
                break;
            case -3:
            case KEY_NUM4: {

                // Mirror of the right key. The volume drops one step to a floor of 0, and on
                // screens 20 and 210 levelNumber drops while it is above 0.
                if (Wushu_N60.currentScreen != 20
                        && Wushu_N60.currentScreen != 210) {
                    if (Wushu_N60.currentScreen == 2) {
                        if (menuIndex == 2) {
                            if (midlet.soundOff == 0) {


                                if (midlet.volumeLevel > 0) {
                                    midlet.volumeLevel--;

                                    midlet.volumeControl.setLevel(midlet.volumeLevel * 20);
                                    break;
                                }
                            }
                        }
                    }

                } else {
                    if (levelNumber + 1 > 1) {
                        levelNumber -= 1;
                        break;


                    }


                }
            }
            break;

            // On the sound prompt this turns sound off and goes to the intro. On 13 it skips
            // submission and goes to the save step (16), on 24 it returns to the menu, and on the
            // score card it opens scoreForm.
            case -22:
            case -7:
            case 22:
            case KEY_POUND: {
                if (Wushu_N60.currentScreen == 101) {
                    // The sound row's label reports the current state, and handleSelect reads that
                    // label to decide which way to toggle.
                    mainMenuItems[2] = "Sound Off";
                    midlet.soundOff = 1;
                    Wushu_N60.currentScreen = 1;
                } else {
                    if (Wushu_N60.currentScreen == 13) {


                        Wushu_N60.currentScreen = 16;
                        break;
                    }
                    if (Wushu_N60.currentScreen == 24) {

                        Wushu_N60.currentScreen = 2;
                        break;

                    }


                    if (Wushu_N60.currentScreen == 910) {
                        midlet.display.setCurrent(midlet.scoreForm);
                        break;
                    }
                }
            }
            break;

            case -21:
            case -6:
            case 21:
            case KEY_STAR:
                // On the sound prompt only the label changes to Sound On; handleSelect below then
                // moves on to the intro.
                if (Wushu_N60.currentScreen == 101) {
                    mainMenuItems[2] = "Sound On";
                }
                // Screens 7, 10, 11, 13, 910 and 24 handle * in the else branch. Every other
                // screen treats it as select.
                if (Wushu_N60.currentScreen != 10 &&
                        Wushu_N60.currentScreen != 7 &&
                        Wushu_N60.currentScreen != 13 &&
                        Wushu_N60.currentScreen != 11 &&
                        Wushu_N60.currentScreen != 910 &&
                        Wushu_N60.currentScreen != 24) {
                    handleSelect();
                    break;
                } else {


                    if (Wushu_N60.currentScreen == 13) {
                        midlet.display.setCurrent(midlet.scoreForm);
                        break;
                    }




                    // Leaving the score card drops the level and score-box images, so a later
                    // level intro reloads levelImage and a later card reloads the box. It then
                    // runs the save step (16).
                    if (Wushu_N60.currentScreen == 910) {

                        levelImage = null;

                        scoreBoxImage = null;

                        Wushu_N60.currentScreen = 16;
                        midlet.display.setCurrent(midlet.gameCanvas);
                        break;
                    }

                    if (Wushu_N60.currentScreen == 24) {
                        screenState = 1;
                        midlet.display.setCurrent(midlet.highScoreCanvas);
                        // fetch away from the event thread, which the connection may need
                        new Thread() {
                            public void run() {
                                midlet.highScoreCanvas.fetchScores();
                            }
                        }.start();
                        break;
                    }

                }
                break;
            case -2:
            case KEY_NUM8:

                // Down key. On the main menu the row wraps from Exit (6) back to 0. Screen 21
                // moves forward to page 1 at most, and the pause menu wraps. Other screens apart
                // from 20 and 25 ignore it; only those two fall through to advance currentPage.
                if (Wushu_N60.currentScreen == 2) {
                    menuIndex = (menuIndex >= mainMenuItems.length - 1) ? 0 : menuIndex + 1;


                    break;
                } else if (Wushu_N60.currentScreen != 20 &&
                        Wushu_N60.currentScreen != 25) {
                    if (Wushu_N60.currentScreen == 21) {
                        if (instructionPage < 1) {
                            instructionPage += 1;

                            break;
                        }
                        break;

                    } else {
                        if (Wushu_N60.currentScreen == 100) {
                            pauseMenuIndex = (pauseMenuIndex >= pauseMenuItems.length - 1) ? 0 : pauseMenuIndex + 1;




                        }
                        break;
                    }
                }
                currentPage += 1;

                break;

            case -1:
            case KEY_NUM2:

                if (Wushu_N60.currentScreen == 2) {
                    // Moving up from row 0 adds length minus 1, landing on row 6, Exit; any other
                    // row simply moves up one.
                    menuIndex = (menuIndex <= 0) ? menuIndex + (mainMenuItems.length - 1) : menuIndex - 1;


                    break;
                } else if (Wushu_N60.currentScreen != 20
                        && Wushu_N60.currentScreen != 25) {
                    if (Wushu_N60.currentScreen == 21) {
                        if (instructionPage > 0) {
                            instructionPage -= 1;

                            break;
                        }
                        break;

                    } else {
                        if (Wushu_N60.currentScreen == 100) {
                            pauseMenuIndex = (pauseMenuIndex <= 0) ? pauseMenuIndex + (pauseMenuItems.length - 1) : pauseMenuIndex - 1;




                        }
                        break;
                    }
                }
                currentPage -= 1;
                break;
            default: {
            }
        }
    }

    /**
     * Turns a select on the current screen into its next screen code. For the main and pause menus
     * it also resets the fight canvas's level and backgrounds or resumes the fight. Every path
     * ends by zeroing currentPage, which drawPagedText raises to 1, so text screens open on their
     * first page.
     */
    private void handleSelect() {
        // if we going through the instructions, and we press fire, our intention is to
        //  get out of the instructions back to the screen
        if (Wushu_N60.currentScreen == 23 ||
                Wushu_N60.currentScreen == 21 ||
                Wushu_N60.currentScreen == 25) {
            Wushu_N60.currentScreen = 2;
        } else if (Wushu_N60.currentScreen == 1) {
            Wushu_N60.currentScreen = 11112;
        } else if (Wushu_N60.currentScreen == 101) {
            Wushu_N60.currentScreen = 1;
        } else if (Wushu_N60.currentScreen == 2 && menuIndex == 2) {
            // if the sound is on, turn it off
            if (mainMenuItems[2].equals("Sound On")) {
                // The label Sound On means music is on, so selecting it stops the player and
                // records soundOff 1. The label Sound Off does the reverse. Player errors are
                // ignored in both directions.
                mainMenuItems[2] = "Sound Off";
                midlet.soundOff = 1;
                try {
                    midlet.musicPlayer.stop();
                } catch (Exception e) {
                }
            } else {
                if (mainMenuItems[2].equals("Sound Off")) {

                    mainMenuItems[2] = "Sound On";
                    midlet.soundOff = 0;
                    try {
                        midlet.musicPlayer.start();
                    } catch (Exception e) {
                    }
                }

            }
        } else if (Wushu_N60.currentScreen == 2) {
            // Any main menu choice clears the fight canvas's paused flag first.
            midlet.fightCanvas.paused = false;
            // when the currentScreen is on the main menu, we want to react to the 
            // action tat the user takes
            // here we want to make the menu go to the second screen if the user
            // wants to play the game...
            if (mainMenuItems[0].equals("New Game") && menuIndex == 0) {
                // When the first entry reads New Game, row 0 restarts at level 1 with both
                // background layers cleared so the level intro reloads them. It goes to screen 20
                // without running the generic mapping below.
                isNewGame = false;
                Wushu_N60.currentScreen = 20;
                levelNumber = startLevel;
                midlet.fightCanvas.bgFar = null;
                midlet.fightCanvas.bgNear = null;
                midlet.fightCanvas.level = 1;

            } else {
                // Other rows map to screens by adding 20: row 1 to instructions (21), row 3 to top
                // score (23), row 4 to global scorecard (24), row 5 to about (25) and row 6 to
                // exit (26). Row 0 gives 20, the game-start screen.
                Wushu_N60.currentScreen = menuIndex + 20;
                // Start Game on row 0 resets the fight canvas to level 1 and clears both
                // backgrounds, as the New Game branch does.
                if (mainMenuItems[0].equals("Start Game") && menuIndex == 0) {
                    isNewGame = false;
                    midlet.fightCanvas.bgFar = null;
                    midlet.fightCanvas.bgNear = null;
                    midlet.fightCanvas.level = 1;
                    levelNumber = startLevel;

                }
                // When the first entry reads Continue, row 0 stops the music, reloads the fight
                // images and shows the fight canvas with screenState 2.
                if (mainMenuItems[0].equals("Continue") && menuIndex == 0) {
                    if (midlet.soundOff == 0) {

                        try {
                            midlet.musicPlayer.stop();
                        } catch (Exception e) {
                        }

                    }
                    midlet.fightCanvas.loadImages();
                    screenState = 2;

                    midlet.display.setCurrent(midlet.fightCanvas);
                }
                // we continue from the menu
            }
        } else if (Wushu_N60.currentScreen == 100) {



            // Pause menu choices follow the order of pauseMenuItems.
            switch (pauseMenuIndex) {
                // Continue stops the menu music while sound is on and returns to the fight canvas.
                case 0:

                    if (midlet.soundOff == 0) {
                        try {
                            midlet.musicPlayer.stop();
                        } catch (Exception e) {
                        }
                    }
                    screenState = 2;

                    midlet.display.setCurrent(midlet.fightCanvas);
                    break;
                // New Game goes back to level 1 through screen 20, releasing the fight images and
                // clearing both background layers. isNewGame false makes it pass through the level
                // intro.
                case 1:


                    isNewGame = false;


                    Wushu_N60.currentScreen = 20;

                    midlet.fightCanvas.level = 1;
                    midlet.fightCanvas.bgFar = null;
                    midlet.fightCanvas.bgNear = null;
                    midlet.fightCanvas.releaseImages();


                    midlet.display.setCurrent(midlet.gameCanvas);
                    break;
                // Main Menu releases the fight images and clears the backgrounds, so a later start
                // reloads them, and shows the menu through gameCanvas.
                case 2:
                    Wushu_N60.currentScreen = 2;

                    midlet.fightCanvas.bgFar = null;
                    midlet.fightCanvas.bgNear = null;
                    midlet.fightCanvas.releaseImages();

                    midlet.display.setCurrent(midlet.gameCanvas);


                    break;
                // Exit only sets screen 26; paint ends the MIDlet on the next repaint.
                case 3:
                    Wushu_N60.currentScreen = 26;
                    break;

            }

        } else {
            // A select on the level intro starts the fight (7778). On level 1 the running total is
            // also zeroed, so a game's total starts from 0 and later levels add to it.
            if (Wushu_N60.currentScreen == 2100) {
                if (midlet.fightCanvas.level == 1) {
                    midlet.fightCanvas.totalScore = 0;
                }
                Wushu_N60.currentScreen = 7778;
            } else {
                // Screens 211 and 212 go back to the fight canvas; 211 also resets the instruction
                // page.
                if (Wushu_N60.currentScreen == 211) {

                    instructionPage = 0;
                    screenState = 2;
                    midlet.display.setCurrent(midlet.fightCanvas);
                } else {
                    if (Wushu_N60.currentScreen == 212) {

                        screenState = 2;
                        midlet.display.setCurrent(midlet.fightCanvas);
                    }
                }
            }
        }

        currentPage = 0;


    }

    /**
     * Clears to black and draws Loading... above the bottom margin. The steps that swap images
     * draw it in the same paint as the slow loads.
     */
    private void drawLoading(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        midlet.font.drawString(g, "Loading...", midlet.screenWidth / 2,
                screenHeight - bottomMargin,
                Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws one page of lines, lineCount per page and stepSize pixels apart from topStart, with
     * arrows for pages before or after. pageCount is the ceiling of length over lineCount: 15
     * lines at 6 per page give 15 / 6 = 2 remainder 3, so 3 pages.
     */
    private void drawPagedText(Graphics g, String[] lines,
            int topStart, int lineCount,
            int stepSize) {
        if (lines.length % lineCount == 0) {
            pageCount = lines.length / lineCount;
        } else {
            pageCount = (lines.length / lineCount) + 1;
        }
        // currentPage is clamped to 1 to pageCount here, so the key handlers and handleSelect can
        // move it past either end, including to 0.
        if (currentPage < 1) {
            currentPage = 1;
        }
        if (currentPage > pageCount) {
            currentPage = pageCount;
        }
        final int endLine = currentPage * lineCount;
        final int firstLine = endLine - lineCount;
        for (int i = firstLine; i < endLine; i++) {

            midlet.font.drawString(g, lines[i],
                    screenWidth / 2,
                    topStart + ((i - endLine) + lineCount) * stepSize,
                    Graphics.TOP | Graphics.HCENTER);
            // stop after the last line of the text
            if (i == lines.length - 1) {
                i = 100;
            }
        }
        // A single page gets no arrows. The first of several pages gets a down arrow, the last an
        // up arrow, and middle pages both. The up arrow is raised by the down arrow's height so
        // the two do not overlap.
        if (currentPage == 1 && pageCount != 1) {
            g.drawImage(arrowDownImage, midlet.screenWidth / 2, screenHeight,
                    Graphics.BOTTOM | Graphics.HCENTER);
        } else if (currentPage == pageCount && pageCount != 1) {
            g.drawImage(arrowUpImage, midlet.screenWidth / 2,
                    screenHeight - arrowDownImage.getHeight(),
                    Graphics.BOTTOM | Graphics.HCENTER);
        } else if (pageCount > 1) {
            g.drawImage(arrowDownImage, midlet.screenWidth / 2, screenHeight,
                    Graphics.BOTTOM | Graphics.HCENTER);
            g.drawImage(arrowUpImage, midlet.screenWidth / 2,
                    screenHeight - arrowDownImage.getHeight(),
                    Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * Runs when the canvas becomes visible. Music restarts only when the sound row reads Sound On,
     * and a player error is printed.
     */
    public final void showNotify() {
        if (mainMenuItems[2].equals("Sound On")) {
            try {
                midlet.musicPlayer.start();
            } catch (MediaException ex) {
                ex.printStackTrace();

            }
        }
    }

    /**
     * Runs when the canvas is hidden. It stops the music whatever the sound setting and prints any
     * player error.
     */
    public final void hideNotify() {
        try {
            midlet.musicPlayer.stop();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }
}
