/*
 * Runs two drawing checks inside the running game. FightCanvas's static hitTest is reached by
 * reflection and is checked on bottom-centre anchored fighter boxes, where touching edges count as
 * a hit. The loaded font's drawString is checked by measuring the ink it paints on an off-screen
 * image under each anchor.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The fighters' hit test and the bitmap font's anchors. */
public class DrawingTest extends Phone {

  @BeforeClass
  public static void powerOn() throws Exception {
    start(true);
  }

  @Test
  public void fightersHitWhenTheirBoxesMeet() throws Exception {
    Method hitTest = FightCanvas.class.getDeclaredMethod("hitTest",
        Image.class, Image.class, int.class, int.class, int.class, int.class);
    hitTest.setAccessible(true);
    Image a = Image.createImage(30, 50);
    Image b = Image.createImage(30, 50);
    // bottom-centre anchored, as drawn
    assertTrue((Boolean) hitTest.invoke(null, a, b, 40, 150, 65, 150));
    // A box 30 wide at centre 40 spans 25 to 55, and one at 70 spans 55 to 85, so they share
    // column 55. At 71 there is a one-pixel gap, in either argument order.
    assertTrue("edges touching", (Boolean) hitTest.invoke(null, a, b, 40, 150, 70, 150));
    assertFalse((Boolean) hitTest.invoke(null, a, b, 40, 150, 71, 150));
    assertFalse((Boolean) hitTest.invoke(null, a, b, 71, 150, 40, 150));
    // With a height of 50, a bottom at 150 puts the top at 100, so a fighter whose bottom is at
    // 100 just touches it and one at 99 clears it.
    assertTrue((Boolean) hitTest.invoke(null, a, b, 40, 100, 40, 150));
    assertFalse("jumped over", (Boolean) hitTest.invoke(null, a, b, 40, 99, 40, 150));
  }

  @Test
  public void fontHonoursTheAnchors() throws Exception {
    int[] left = inkBox(Graphics.TOP | Graphics.LEFT);
    assertTrue(left[0] >= 64 && left[2] < 64 + 10 && left[1] >= 20 && left[3] < 20 + 12);
    // With two 5-pixel cells, HCENTER moves the text by 2 * 5 / 2 = 5 and RIGHT by the full 10,
    // while VCENTER moves it up by half the 12-pixel height, which is 6.
    assertArrayEquals(shift(left, -5, 0), inkBox(Graphics.TOP | Graphics.HCENTER));
    assertArrayEquals(shift(left, -10, 0), inkBox(Graphics.TOP | Graphics.RIGHT));
    assertArrayEquals(shift(left, -5, -6), inkBox(Graphics.VCENTER | Graphics.HCENTER));
  }

  /** Left, top, right and bottom of what "AB" (two 5-pixel cells) paints at 64, 20. */
  private static int[] inkBox(int anchor) {
    Image image = Image.createImage(128, 40);
    Graphics g = image.getGraphics();
    g.setColor(0);
    g.fillRect(0, 0, 128, 40);
    midlet.font.drawString(g, "AB", 64, 20, anchor);
    int[] pixels = new int[128 * 40];
    image.getRGB(pixels, 0, 128, 0, 0, 128, 40);
    // The box starts inverted so that the first lit pixel sets every bound; with no ink it stays
    // 128, 40, -1, -1.
    int[] box = {128, 40, -1, -1};
    for (int i = 0; i < pixels.length; i++) {
      // Alpha is masked off, so only a colour other than the black fill counts as ink.
      if ((pixels[i] & 0xFFFFFF) != 0) {
        box[0] = Math.min(box[0], i % 128);
        box[1] = Math.min(box[1], i / 128);
        box[2] = Math.max(box[2], i % 128);
        box[3] = Math.max(box[3], i / 128);
      }
    }
    return box;
  }

  private static int[] shift(int[] box, int dx, int dy) {
    return new int[] {box[0] + dx, box[1] + dy, box[2] + dx, box[3] + dy};
  }
}
