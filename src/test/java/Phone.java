import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs Wushu_N60 in MicroEmulator's headless host, in this JVM, and presses its keys.
 * The record store is kept in files under target/phone, so that it outlives a restart.
 */
class Phone {

  /**
   * The character codes of '*' and '#'.
   */
  static final int STAR = 42, HASH = 35;

  static Wushu_N60 midlet;

  static {
    // Runs before any launch, so MicroEmulator's .microemulator folder, which holds the file
    // record store, lands under target/phone.
    System.setProperty("user.home", new File("target/phone").getAbsolutePath());
  }

  /** Powers the phone on; fresh wipes the record store first. */
  static Wushu_N60 start(boolean fresh) throws Exception {
    if (fresh) {
      // Must happen before Headless starts, because the record store is read from this folder.
      delete(new File("target/phone/.microemulator"));
    }
    // a new VM on the phone: the classes' static state starts again
    Wushu_N60.currentScreen = 0;
    set(SaveStore.class, null, "loaded", Boolean.FALSE);
    set(SaveStore.class, null, "recordStore", null);
    set(SaveStore.class, null, "savedData", null);
    // --usesystemclassloader loads the game from this JVM's class path, so the static fields reset
    // above and read by the tests belong to the running game; --rms file keeps the store in files.
    Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "Wushu_N60"});
    midlet = (Wushu_N60) MIDletBridge.getCurrentMIDlet();
    return midlet;
  }

  /** Starts and goes through the sound prompt (sound off) and the intro to the main menu. */
  static Wushu_N60 toMenu(boolean fresh) throws Exception {
    start(fresh);
    waitFor(30, () -> Wushu_N60.currentScreen == 101);
    // # answers No to the sound prompt; 5 then leaves the intro.
    press(HASH);
    press('5');
    waitFor(5, () -> Wushu_N60.currentScreen == 2);
    return midlet;
  }

  /**
   * A key pressed and released on what the display shows, once the user has seen the screen;
   * returns when the game has handled it.
   */
  static void press(int key) throws InterruptedException {
    Thread.sleep(250);
    DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    display.keyPressed(key);
    display.keyReleased(key);
    // callSerially runs after events already queued, so the count drops once the key has been
    // handled; after 5 s it returns without failing.
    CountDownLatch handled = new CountDownLatch(1);
    midlet.display.callSerially(handled::countDown);
    handled.await(5, TimeUnit.SECONDS);
  }

  static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
    // 1000L keeps the product in long arithmetic.
    long end = System.currentTimeMillis() + seconds * 1000L;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("the game did not get there in " + seconds + " s; screen "
            + Wushu_N60.currentScreen);
      }
      Thread.sleep(20);
    }
  }

  /** Level intro -> 5 -> the fight, once its "VS" is over. */
  static FightCanvas fightFromIntro() throws Exception {
    waitFor(10, () -> Wushu_N60.currentScreen == 2100);
    press('5');
    waitFor(10, () -> midlet.display.getCurrent() == midlet.fightCanvas);
    waitFor(5, () -> (Integer) get(midlet.fightCanvas, "phase") == 1);
    return midlet.fightCanvas;
  }

  /** Attacks with 3 while the condition holds, for four minutes at the most. */
  static void attackWhile(Callable<Boolean> condition) throws Exception {
    // 240000 ms is four minutes; on timeout it just returns and the caller's asserts catch it.
    long end = System.currentTimeMillis() + 240000;
    while (condition.call() && System.currentTimeMillis() < end) {
      press('3');
    }
  }

  /** Stands still until the opponent has beaten the player: game over (state 11). */
  static void loseFight() throws Exception {
    waitFor(300, () -> midlet.fightCanvas.state == 11);
  }

  /**
   * From the main menu's Start Game, pauses and continues the fight, then loses it with some skill
   * points; 5 shows the scorecard.
   */
  static FightCanvas toScorecard(boolean fresh) throws Exception {
    toMenu(fresh);
    press('5');
    FightCanvas fight = fightFromIntro();
    press(STAR);
    waitFor(5, () -> Wushu_N60.currentScreen == 100);
    press('5');
    waitFor(5, () -> midlet.display.getCurrent() == fight);
    attackWhile(() -> fight.skillPoints < 2);
    loseFight();
    press('5');
    waitFor(10, () -> Wushu_N60.currentScreen == 910);
    return fight;
  }

  /** Record 1 of the record store "Rogue_Fighter", as the phone holds it. */
  static String storedRecord() throws Exception {
    RecordStore store = RecordStore.openRecordStore("Rogue_Fighter", false);
    try {
      // The record is one writeUTF string: a two-byte length, then modified UTF-8.
      return new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
    } finally {
      store.closeRecordStore();
    }
  }

  static Object get(Object owner, String name) throws Exception {
    // Only fields declared in the owner's own class are found, not inherited ones.
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return field.get(owner);
  }

  /**
   * The class is named explicitly so that static fields can be set with a null owner.
   */
  static void set(Class type, Object owner, String name, Object value) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    field.set(owner, value);
  }

  private static void delete(File file) {
    File[] children = file.listFiles();
    // listFiles gives null for a plain file or a missing path, which ends the recursion; children
    // go first because File.delete fails on a folder that is not empty.
    for (int i = 0; children != null && i < children.length; i++) {
      delete(children[i]);
    }
    file.delete();
  }
}
