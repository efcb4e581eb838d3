/*
 * Plays whole fights by key presses: a won level, a lost one and the scores each leaves, the pause
 * key and pause menu, and the scorecard after a loss. Each test reaches its screen through Phone's
 * helpers and then reads FightCanvas and GameCanvas fields directly.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The fight, its pause menu and the scorecard after it. */
public class FightTest extends Phone {

  @Test
  public void winningALevelLeadsToTheNextAndLosingEndsTheGame() throws Exception {
    toMenu(true);
    press('5');
    FightCanvas fight = fightFromIntro();
    assertEquals(1, fight.level);
    // Attacking starts only once the time bonus has dropped below 99, that is, once the fight
    // clock runs.
    waitFor(5, () -> fight.timeBonus < 99);
    attackWhile(() -> fight.state == 0);
    assertEquals("win screen", 2, fight.state);
    assertEquals(2, fight.level);
    // Twelve hits of 4 take 48 of the 50 power, so the thirteenth wins.
    assertEquals("50 power, 4 a hit", 13, fight.skillPoints);
    int playerDamage = (Integer) get(fight, "playerDamage");
    assertEquals(fight.skillPoints + fight.timeBonus + 50 - playerDamage, fight.levelScore);
    int firstLevel = fight.totalScore;
    assertEquals(fight.levelScore, firstLevel);

    press('5');
    fightFromIntro();
    assertEquals("level reached", 1, midlet.gameCanvas.startLevel);
    assertEquals(2, fight.level);
    assertEquals(55, fight.maxPower);
    loseFight();
    // The lost fight adds only its skill points to the total, with no time bonus and no 50.
    assertEquals(firstLevel + fight.skillPoints, fight.totalScore);
  }

  @Test
  public void hashPausesAndStarOpensThePauseMenu() throws Exception {
    toMenu(true);
    press('5');
    FightCanvas fight = fightFromIntro();
    press(HASH);
    assertTrue(fight.paused);
    int timeBonus = fight.timeBonus;
    Thread.sleep(1500);
    assertEquals("the clock stops", timeBonus, fight.timeBonus);
    press(HASH);
    assertFalse(fight.paused);

    press(STAR);
    // Screen 100 is the pause menu; its first item, taken with 5, resumes the same fight unpaused.
    waitFor(5, () -> Wushu_N60.currentScreen == 100);
    press('5');
    waitFor(5, () -> midlet.display.getCurrent() == fight);
    assertFalse(fight.paused);

    press(STAR);
    waitFor(5, () -> Wushu_N60.currentScreen == 100);
    // The second item starts a new game at level 1; two presses of 8 reach the third item, which
    // returns to the main menu.
    press('8');
    press('5');
    fightFromIntro();
    assertEquals("New Game", 1, fight.level);

    press(STAR);
    waitFor(5, () -> Wushu_N60.currentScreen == 100);
    press('8');
    press('8');
    press('5');
    waitFor(5, () -> Wushu_N60.currentScreen == 2 && midlet.display.getCurrent() == midlet.gameCanvas);
  }

  @Test
  public void scorecardMenuPutsTheTotalIntoTheLocalTableBestFirst() throws Exception {
    start(true);
    SaveStore.saveData("A@1/B*1~C^1(D)1!E#1%F&0$::::::lv0");
    FightCanvas fight = toScorecard(false);
    assertEquals(fight.skillPoints, fight.levelScore);
    assertEquals(fight.levelScore, fight.totalScore);

    press(STAR);
    waitFor(5, () -> Wushu_N60.currentScreen == 2);
    int total = fight.totalScore;
    // toScorecard attacks until there are at least 2 skill points, so the total beats every stored
    // 1. It goes first, the rest move down one place, and F's 0 drops out.
    assertArrayEquals(new int[] {total, 1, 1, 1, 1, 1}, midlet.gameCanvas.scoreTable);
    // The new entry has an empty name, and each position keeps its own separators.
    assertEquals("@" + total + "/A*1~B^1(C)1!D#1%E&1$::::::lv0", storedRecord());

    // Start Game after a fight that was paused: a new level intro, not the old fight
    press('5');
    waitFor(10, () -> Wushu_N60.currentScreen == 2100);
  }
}
