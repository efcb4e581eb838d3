/*
 * Tests the score form's Submit and the Global Scorecard over HTTP. The game's requests go through
 * the JVM's proxy settings to a local port. On that port the score server from stubs/ runs as a
 * child process, or a bound socket never answers, or nothing listens at all. A new server for each
 * test means its lists start empty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Submit from the scorecard and the Global Scorecard, against the score server stand-in in stubs/. */
public class ScoreServerTest extends Phone {

  /**
   * Null in tests that start no server; JUnit makes a new instance for each test, so stopServer
   * only ends this test's process.
   */
  private Process server;

  /** Starts stubs/ScoreServer.java on a free port and points the HTTP proxy at it. */
  private void startServer() throws Exception {
    int port;
    // Binding to port 0 borrows a free port, which is released at once so that the child process
    // can bind it.
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    // Runs the Java source file directly on this JVM's own java binary; inheritIO sends the
    // server's output to the test log.
    server = new ProcessBuilder(java, "stubs/ScoreServer.java", "" + port).inheritIO().start();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "" + port);
    // Retries a plain connection every 100 ms until the server accepts, for up to 60 s, then
    // rethrows the last refusal.
    long end = System.currentTimeMillis() + 60000;
    while (true) {
      try (Socket probe = new Socket("127.0.0.1", port)) {
        return;
      } catch (java.io.IOException notYet) {
        if (System.currentTimeMillis() > end) {
          throw notYet;
        }
        Thread.sleep(100);
      }
    }
  }

  @After
  public void stopServer() {
    if (server != null) {
      server.destroy();
    }
  }

  /** The scorecard's Submit(#) opens the form. */
  private static void toSubmitForm() throws Exception {
    toScorecard(true);
    press(HASH);
    waitFor(5, () -> midlet.display.getCurrent() == midlet.scoreForm);
  }

  private static void command(String name) throws Exception {
    // Fires the form's Command, read from the named private field, as the display would when its
    // soft key is pressed.
    MIDletBridge.getMIDletAccess(midlet).getDisplayAccess()
        .commandAction((Command) get(midlet.scoreForm, name), midlet.scoreForm);
  }

  /**
   * Main menu -> Global Scorecard -> Continue(*): the entries the canvas shows, once the server has
   * answered where it does.
   */
  private static String[] globalScores(boolean answered) throws Exception {
    // Four presses of 8 reach the fifth item, screen 24, where * opens HighScoreCanvas.
    for (int i = 0; i < 4; i++) {
      press('8');
    }
    press('5');
    waitFor(5, () -> Wushu_N60.currentScreen == 24);
    press(STAR);
    waitFor(5, () -> midlet.display.getCurrent() == midlet.highScoreCanvas);
    if (answered) {
      // the fetch reads the count, then lets its connection go
      waitFor(5, () -> (Integer) get(midlet.highScoreCanvas, "entryCount") > 0
          && get(midlet.highScoreCanvas, "connection") == null);
    }
    // The server sends the entry count plus one, so a single score arrives as "{2" and one entry
    // is shown; a count of 1 or less gives an empty array.
    int shown = (Integer) get(midlet.highScoreCanvas, "entryCount") - 1;
    String[] entries = shown > 0
        ? Arrays.copyOf((String[]) get(midlet.highScoreCanvas, "entries"), shown) : new String[0];
    press(HASH);
    waitFor(5, () -> Wushu_N60.currentScreen == 2 && midlet.display.getCurrent() == midlet.gameCanvas);
    return entries;
  }

  @Test
  public void submitSavesLocallySendsAndTheGlobalScorecardShowsIt() throws Exception {
    startServer();
    toSubmitForm();
    int total = midlet.fightCanvas.totalScore;
    ((TextField) midlet.scoreForm.get(0)).setString("Mei Ling");
    ((TextField) midlet.scoreForm.get(1)).setString("mei@mail.example");
    command("okCommand");
    waitFor(10, () -> Wushu_N60.currentScreen == 2 && midlet.display.getCurrent() == midlet.gameCanvas);
    assertEquals("Mei Ling", midlet.gameCanvas.scoreNames[0]);
    assertEquals(total, midlet.gameCanvas.scoreTable[0]);
    // The saved record ends with the player's name and e-mail, joined by "::", and then the level
    // reached.
    assertTrue(SaveStore.loadData().endsWith("$Mei Ling::mei@mail.example::::lv0"));

    String[] shown = globalScores(true);
    assertEquals(1, shown.length);
    assertEquals("Mei Ling " + total, shown[0]);
  }

  @Test
  public void okWithAnEmptyFieldWarnsAndSendsNothingAndCancelReturnsToTheMenu() throws Exception {
    startServer();
    toSubmitForm();
    ((TextField) midlet.scoreForm.get(0)).setString("Mei Ling");
    ((TextField) midlet.scoreForm.get(1)).setString("");
    command("okCommand");
    waitFor(5, () -> midlet.display.getCurrent() instanceof Alert);
    assertEquals("Please fill the fields marked with '*'", ((Alert) midlet.display.getCurrent()).getString());
    // Dismisses the alert the way its default command would.
    MIDletBridge.getMIDletAccess(midlet).getDisplayAccess()
        .commandAction(Alert.DISMISS_COMMAND, midlet.display.getCurrent());
    waitFor(5, () -> midlet.display.getCurrent() == midlet.scoreForm);
    command("cancelCommand");
    waitFor(5, () -> Wushu_N60.currentScreen == 2 && midlet.display.getCurrent() == midlet.gameCanvas);
    // The server's list is still empty after OK and Cancel, so no submission reached it.
    assertEquals("nothing sent", 0, globalScores(true).length);
  }

  @Test
  public void okAndTheGlobalScorecardDoNotWaitForAServerThatIsSlowToAnswer() throws Exception {
    // The socket is bound, so connections reach it, but nothing ever reads them or replies.
    try (ServerSocket silent = new ServerSocket(0)) {
      System.setProperty("http.proxyHost", "127.0.0.1");
      System.setProperty("http.proxyPort", "" + silent.getLocalPort());
      toSubmitForm();
      ((TextField) midlet.scoreForm.get(0)).setString("Mei Ling");
      ((TextField) midlet.scoreForm.get(1)).setString("mei@mail.example");
      // OK runs on its own thread, so the test can check the menu comes back within 5 s even if
      // handling the command blocks.
      new Thread(() -> {
        try {
          command("okCommand");
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }).start();
      waitFor(5, () -> Wushu_N60.currentScreen == 2 && midlet.display.getCurrent() == midlet.gameCanvas);
      assertEquals(0, globalScores(false).length);
    }
  }

  @Test
  public void withNoServerTheGlobalScorecardIsEmptyAndBackReturns() throws Exception {
    // Closing the socket at once leaves the port with no listener, so connections to it are
    // refused.
    try (ServerSocket closed = new ServerSocket(0)) {
      System.setProperty("http.proxyHost", "127.0.0.1");
      System.setProperty("http.proxyPort", "" + closed.getLocalPort());
    }
    toMenu(true);
    assertEquals(0, globalScores(false).length);
  }
}
