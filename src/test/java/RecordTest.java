/*
 * Writes records into the "Rogue_Fighter" store and restarts the game on them. It checks how the
 * game reads the local table, the level reached and the player fields, and what it writes back.
 * start(true) wipes the store before each saveData, and the start(false) or toMenu(false) that
 * follows keeps it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** The record store "Rogue_Fighter": the local table, the level reached and the player, across restarts. */
public class RecordTest extends Phone {

  @Test
  public void tableLevelAndPlayerSurviveARestartAndAreWrittenBackAlike() throws Exception {
    String record = "Li@300/Bo*200~Cy^100(Di)50!Ed#20%Fa&10$Li::li@mail.example::::lv2";
    start(true);
    SaveStore.saveData(record);

    // The restart parses names and scores from between the separators, the level from the lv
    // suffix, and the player's name and e-mail into the form's first two fields.
    toMenu(false);
    assertArrayEquals(new String[] {"Li", "Bo", "Cy", "Di", "Ed", "Fa"}, midlet.gameCanvas.scoreNames);
    assertArrayEquals(new int[] {300, 200, 100, 50, 20, 10}, midlet.gameCanvas.scoreTable);
    assertEquals(2, midlet.gameCanvas.startLevel);
    assertEquals("Li", ((TextField) midlet.scoreForm.get(0)).getString());
    assertEquals("li@mail.example", ((TextField) midlet.scoreForm.get(1)).getString());
    for (int i = 0; i < 3; i++) {
      press('8');
    }
    press('5');
    waitFor(5, () -> Wushu_N60.currentScreen == 23);
    press('5');
    waitFor(5, () -> Wushu_N60.currentScreen == 2);

    midlet.scoreForm.sortAndSave();
    // Sorting an already sorted table and saving gives back the very record that was read.
    assertEquals(record, storedRecord());
  }

  @Test
  public void aPlayerNameHoldingTheFieldSeparatorStillLetsTheGameStart() throws Exception {
    start(true);
    SaveStore.saveData("Li@300/Bo*200~Cy^100(Di)50!Ed#20%Fa&10$L::i::x::li@mail.example::::lv2");
    toMenu(false);
    assertEquals(300, midlet.gameCanvas.scoreTable[0]);
  }

  @Test
  public void anEmptyRecordIsReplacedByTheDefaultTable() throws Exception {
    start(true);
    SaveStore.saveData("");
    start(false);
    assertEquals("A@0/B*0~C^0(D)0!E#0%F&0$::::::lv0", storedRecord());
    assertArrayEquals(new String[] {"A", "B", "C", "D", "E", "F"}, midlet.gameCanvas.scoreNames);
    assertArrayEquals(new int[6], midlet.gameCanvas.scoreTable);
  }
}
