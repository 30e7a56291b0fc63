/*
 * Breaks a string into lines that fit a box, then draws the slice of them that fits, clipped to
 * the box, starting at a top-line index that scrolling moves. setText and setMargin rewrap at
 * once, while spacing, colour and position change only the drawing and paging.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to a box: newlines are kept and a line breaks at the character that would pass the
 * width. It scrolls by a line, or by a page in page mode.
 */
public final class TextBox {
  private Vector lines = new Vector();
  private String text = "";
  private Font font = GameUtil.defaultFont;
  private int x;
  private int y;
  private int width;
  private int height;
  private int spacing = 0;
  private int margin = 0;
  private int color = 0;
  private int top = 0;
  private byte pageMode = 0;
  private boolean active = false;

  public void setText(String text, Font font, int x, int y, int width, int height, int align) {
    this.font = font;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.text = text;
    wrap();
  }

  /**
   * Rewrapping always puts the scroll back to the first line. The width of each character is added
   * to a running total, and the line is cut when the total would pass the width minus both
   * margins. A line that is still empty is never cut, so a character wider than the box gets a
   * line of its own.
   */
  private void wrap() {
    top = 0;
    lines.removeAllElements();
    StringBuffer line = new StringBuffer();
    int lineWidth = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\n') {
        lines.addElement(line.toString());
        line.setLength(0);
        lineWidth = 0;
        continue;
      }
      int w = font.charWidth(c);
      if (lineWidth + w > width - 2 * margin && line.length() > 0) {
        lines.addElement(line.toString());
        line.setLength(0);
        lineWidth = 0;
      }
      line.append(c);
      lineWidth += w;
    }
    // A trailing newline leaves the buffer empty, so no empty last line is added.
    if (line.length() > 0)
      lines.addElement(line.toString());
  }

  public void setSpacing(int spacing) {
    this.spacing = spacing;
  }

  public void setMargin(int margin) {
    this.margin = margin;
    wrap();
  }

  public void setColor(int color) {
    this.color = color;
  }

  public void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  /** 1 scrolls a page at a time. */
  public void setPageMode(byte pageMode) {
    this.pageMode = pageMode;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  private int visibleLines() {
    // Spacing is added to the free height because the last line needs none after it: height 100,
    // margin 5, font height 16 and spacing 2 give (90 + 2) / 18 = 5 lines.
    int n = (height - 2 * margin + spacing) / (font.getHeight() + spacing);
    return n < 1 ? 1 : n;
  }

  private int step() {
    return pageMode == 1 ? visibleLines() : 1;
  }

  public void paint(Graphics g) {
    // The caller's clip is saved here and restored after drawing, so anything drawn later outside
    // the box is not cut off.
    int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
    g.clipRect(x, y, width, height);
    g.setFont(font);
    g.setColor(color);
    int lineY = y + margin;
    for (int i = top; i < lines.size() && i < top + visibleLines(); i++) {
      g.drawString((String) lines.elementAt(i), x + margin, lineY, Graphics.TOP | Graphics.LEFT);
      lineY += font.getHeight() + spacing;
    }
    g.setClip(cx, cy, cw, ch);
  }

  public void scrollUp() {
    top = Math.max(0, top - step());
  }

  public void scrollDown() {
    if (hasMoreBelow())
      top = Math.min(top + step(), lines.size() - visibleLines());
  }

  public boolean hasMoreAbove() {
    return top > 0;
  }

  public boolean hasMoreBelow() {
    return top + visibleLines() < lines.size();
  }

  public void clear() {
    text = "";
    wrap();
  }

  public void close() {
    active = false;
    clear();
  }
}
