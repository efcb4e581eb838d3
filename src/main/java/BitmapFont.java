import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap font: one image strip of the 95 printable ASCII glyphs, space to '~',
 * in cells of equal width.
 */
final class BitmapFont {

  private Image glyphs;
  private int charWidth;
  private int charHeight;

//------------------------------------------------------------------------------

  private BitmapFont(Image glyphs, int height) {
    this.glyphs = glyphs;
    charWidth = glyphs.getWidth() / 95;
    charHeight = height;
  }

//------------------------------------------------------------------------------

  static BitmapFont load(String path, int height) throws IOException {
    return new BitmapFont(Image.createImage(path), height);
  }

//------------------------------------------------------------------------------

  /**
   * Draws the text at x, y; the anchor is LEFT, HCENTER or RIGHT with TOP or VCENTER.
   */
  void drawString(Graphics g, String text, int x, int y, int anchor) {
    if ((anchor & Graphics.HCENTER) != 0) {
      x -= text.length() * charWidth / 2;
    } else if ((anchor & Graphics.RIGHT) != 0) {
      x -= text.length() * charWidth;
    }
    if ((anchor & Graphics.VCENTER) != 0) {
      y -= charHeight / 2;
    }
    for (int i = 0; i < text.length(); i++) {
      int c = text.charAt(i);
      if (c > ' ' && c <= '~') {
        g.drawRegion(glyphs, (c - ' ') * charWidth, 0, charWidth, charHeight,
            Sprite.TRANS_NONE, x + i * charWidth, y, Graphics.TOP | Graphics.LEFT);
      }
    }
  }

//------------------------------------------------------------------------------

}
