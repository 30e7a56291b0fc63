/*
 * Draws one seat at the card table. This covers a portrait taken from an image holding two frames
 * side by side, the seat's total score in gold below it, and its bid. The constructor picks the
 * image from emoticonId and wearType and turns them into a slot in ProgressStore scores, which
 * seeds the total. setCards starts the highlight animation (state 1) and reset returns it to a
 * single still frame. paint advances the frame on each call. setScore adds each round's score to
 * the total.
 */
package com.valroto.ddz;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;
import unnamed.Player;

public final class PlayerView extends Player {
  /**
   * Top-left x and y of the portrait for seats 0, 1 and 2; paint and drawStatus index it by seat.
   */
  public static int[][] seatPositions = new int[][] { { 2, 44 }, { 93, 191 }, { 187, 44 } };
  private int score = 0;
  private int frame = 0;
  /**
   * The sequence of halves to draw, 0 for the left frame and 1 for the right; paint steps through
   * it one entry per call.
   */
  private int[] activeFrames = emptyFrames;
  private int animState = 0;
  private static int[] emptyFrames = new int[1];
  private static int[] highlightFrames;
  private int emoticonId = 0;
  private int halfWidth = 0;
  private int frameHeight = 0;
  private Image emoticonImage = null;

  static {
    // alternates between the two halves of the image, two frames each
    highlightFrames = new int[] { 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1 };
  }

  public PlayerView(int seat, int emoticonId, int wearType) {
    super(seat);
    // Folds wearType into the three /h0 to /h2 image folders.
    wearType %= 3;
    this.emoticonId = emoticonId;
    // -1 selects /my.png and score slot 0. Any other id uses slot 3 * wearType + id + 1: wear 1
    // with id 2 loads /h1/biaoqing2.png and slot 6.
    if (emoticonId == -1) {
      this.emoticonImage = GameUtil.loadImage("/my.png");
      this.emoticonId = 0;
    } else {
      this.emoticonImage = GameUtil.loadImage("/h" + wearType + "/biaoqing" + this.emoticonId + ".png");
      this.emoticonId = (3 * wearType + this.emoticonId + 1);
    }
    this.halfWidth = (this.emoticonImage.getWidth() / 2);
    this.frameHeight = this.emoticonImage.getHeight();
    setTotalScore(ProgressStore.getInstance().scores[this.emoticonId]);
  }

  public final void reset() {
    super.reset();
    setAnimState(0);
    this.score = 0;
  }

  public final void paint(Graphics g) {
    int x = seatPositions[seat][0];
    int y = seatPositions[seat][1];
    // With the 16-entry highlight sequence the drawn half switches every two paints; with
    // emptyFrames it stays on the left half.
    this.frame = (++this.frame % this.activeFrames.length);
    GameUtil.drawRegion(g, this.emoticonImage, this.halfWidth * this.activeFrames[this.frame], 0,
        this.halfWidth, this.frameHeight, 0, x, y, 0);
    switch (seat) {
      case 0:
      case 1:
      case 2:
        GameUtil.drawImage(g, GameUtil.loadImage("/gold.png"), x + 2, y + this.frameHeight, 0);
        // Centred horizontally under the portrait, since one frame is halfWidth wide and halfWidth
        // / 2 is its middle.
        GameResources.drawSmallNumber(g, getTotalScore(), x + (this.halfWidth / 2), y
            + this.frameHeight + 2, 17);
        break;
    }
  }

  /**
   * Draws the current frame at a given point without advancing the counter, unlike paint.
   */
  public final void paintAt(Graphics g, int x, int y, int anchor) {
    // Wraps like paint, since setAnimState or reset may have switched to a shorter sequence.
    int t = this.activeFrames[this.frame % this.activeFrames.length];
    GameUtil.drawRegion(g, this.emoticonImage, this.halfWidth * t, 0, this.halfWidth, this.frameHeight,
        0, x, y, 24);
  }

  public final void setAnimState(int value) {
    // Returning early keeps the running sequence and its position when the state is set again; any
    // state other than 1 selects the single still frame.
    if (value == this.animState) {
      return;
    }
    this.animState = value;
    if (this.animState == 1)
      this.activeFrames = highlightFrames;
    else
      this.activeFrames = emptyFrames;
  }

  public final void drawStatus(Graphics g) {
    // A bid of -1 draws nothing and 0 draws the bujiao image. A positive bid draws the number
    // followed by ge.png: to the right of the portrait for seat 0, left of x for seat 2, and above
    // the portrait for seat 1.
    if (getBid() != -1) {
      int x = 0;
      int y = 0;
      Image img;
      if (seat == 0) {
        x = seatPositions[seat][0] + this.halfWidth;
        y = seatPositions[seat][1] + 10;
        if (getBid() == 0) {
          img = GameUtil.loadImage("/bujiao.png");
          g.drawImage(img, x, y, 20);
        } else {
          GameResources.drawBigNumber(g, getBid(), seatPositions[seat][0] + this.halfWidth, y);

          img = GameUtil.loadImage("/ge.png");
          g.drawImage(img, x + 20, y, 20);
        }
      } else if (seat == 2) {
        x = seatPositions[seat][0];
        y = seatPositions[seat][1] + 10;
        if (getBid() == 0) {
          img = GameUtil.loadImage("/bujiao.png");
          g.drawImage(img, x, y, 24);
        } else {
          // The number starts 50 px left of x so that it ends before the ge image, which is
          // right-anchored at x.
          GameResources.drawBigNumber(g, getBid(), x - 50, y);

          img = GameUtil.loadImage("/ge.png");
          g.drawImage(img, x, y, 24);
        }
      } else {
        x = seatPositions[seat][0];
        y = seatPositions[seat][1];
        if (getBid() == 0) {
          img = GameUtil.loadImage("/bujiao.png");
          g.drawImage(img, x + (this.halfWidth / 2), y, 33);
        } else {
          GameResources.drawBigNumber(g, getBid(), x, y - 30);

          img = GameUtil.loadImage("/ge.png");
          g.drawImage(img, x + (this.halfWidth / 2), y, 36);
        }
      }
    }
  }

  public final int getEmoticonId() {
    return this.emoticonId;
  }

  public final int getScore() {
    return this.score;
  }

  /**
   * Each call also adds score to the total, so two calls in one round count both amounts.
   */
  public final void setScore(int score) {
    this.score = score;
    setTotalScore(getTotalScore() + score);
  }

  public final void setCards(Vector cards) {
    super.setCards(cards);

    // Receiving a hand switches the portrait to the highlight animation.
    setAnimState(1);
  }
}
