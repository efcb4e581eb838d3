/*
 * Walks the start-up screens and each main-menu entry by key presses, checking screen numbers and
 * the menu, sound and page fields of the midlet and its GameCanvas. The first test starts the game
 * twice to try both answers at the sound prompt; the others start fresh through toMenu, which
 * answers No.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start, the main menu and the screens it opens, and Exit. */
public class MenuTest extends Phone {

  @Test
  public void startRunsLoadingAndLogoToSoundPromptThenIntroToMenu() throws Exception {
    start(true);
    waitFor(10, () -> Wushu_N60.currentScreen == 99);
    waitFor(10, () -> Wushu_N60.currentScreen == 101);
    press(HASH);
    waitFor(5, () -> Wushu_N60.currentScreen == 1);
    // At the sound prompt, screen 101, # answers No and * answers Yes; both 5 and * leave the
    // intro for the menu.
    assertEquals("No(#): sound off", 1, midlet.soundOff);
    press('5');
    waitFor(5, () -> Wushu_N60.currentScreen == 2);

    start(true);
    waitFor(30, () -> Wushu_N60.currentScreen == 101);
    press(STAR);
    waitFor(5, () -> Wushu_N60.currentScreen == 1);
    assertEquals("Yes(*): sound on", 0, midlet.soundOff);
    assertEquals("Sound On", ((String[]) get(midlet.gameCanvas, "mainMenuItems"))[2]);
    press(STAR);
    waitFor(5, () -> Wushu_N60.currentScreen == 2);
  }

  @Test
  public void menuWrapsTogglesSoundAndKeepsVolumeInRange() throws Exception {
    toMenu(true);
    press('2');
    // Seven items, indices 0 to 6, wrap at both ends.
    assertEquals("2 on the first item wraps to Exit", 6, get(midlet.gameCanvas, "menuIndex"));
    press('8');
    assertEquals("8 on Exit wraps to the first item", 0, get(midlet.gameCanvas, "menuIndex"));
    press('8');
    press('8');
    String[] items = (String[]) get(midlet.gameCanvas, "mainMenuItems");
    assertEquals("Sound Off", items[2]);
    press('5');
    // The label changes inside the same array read before the press.
    assertEquals("Sound On", items[2]);
    assertEquals(0, midlet.soundOff);
    for (int i = 0; i < 5; i++) {
      press('6');
    }
    assertEquals(5, midlet.volumeLevel);
    for (int i = 0; i < 7; i++) {
      press('4');
    }
    // Seven presses of 4 from 5 leave the volume at 0, not below.
    assertEquals(0, midlet.volumeLevel);
    press('5');
    assertEquals("Sound Off", items[2]);
    assertEquals(1, midlet.soundOff);
    assertEquals(2, Wushu_N60.currentScreen);
  }

  @Test
  public void instructionsTurnTwoPagesAndReturn() throws Exception {
    toMenu(true);
    press('8');
    press('5');
    waitFor(5, () -> Wushu_N60.currentScreen == 21);
    press('8');
    assertEquals(1, get(midlet.gameCanvas, "instructionPage"));
    press('8');
    assertEquals("two pages only", 1, get(midlet.gameCanvas, "instructionPage"));
    press('2');
    assertEquals(0, get(midlet.gameCanvas, "instructionPage"));
    press('5');
    waitFor(5, () -> Wushu_N60.currentScreen == 2);
  }

  @Test
  public void aboutPagesThroughItsTextAndReturns() throws Exception {
    toMenu(true);
    // From the first item, two presses of 2 wrap to Exit and then reach About at index 5.
    press('2');
    press('2');
    press('5');
    waitFor(5, () -> Wushu_N60.currentScreen == 25);
    for (int i = 0; i < 4; i++) {
      press('8');
    }
    // 15 lines, 6 a page: the screen keeps to the last page, 3
    waitFor(2, () -> (Integer) get(midlet.gameCanvas, "currentPage") == 3);
    press('2');
    assertEquals(2, get(midlet.gameCanvas, "currentPage"));
    press(STAR);
    waitFor(5, () -> Wushu_N60.currentScreen == 2);
  }

  @Test
  public void exitDestroysTheMidlet() throws Exception {
    Wushu_N60 game = toMenu(true);
    // From index 0 a single 2 wraps straight to Exit.
    press('2');
    press('5');
    waitFor(5, () -> MIDletBridge.getCurrentMIDlet() != game);
    assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    // Exit destroys the midlet, which clears its game canvas, and MicroEmulator no longer reports
    // it as the current MIDlet.
    assertNull(game.gameCanvas);
  }
}
