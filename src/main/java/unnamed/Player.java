package unnamed;

import java.util.Vector;

/** A seat at the table: its hand, its bid and its last play. */
public class Player {
  protected int seat;
  private Vector hand = new Vector(20);
  private Vector played = new Vector(20);
  private byte state = -1;
  private int bid = -1;
  private boolean[] selected;
  private int totalScore = 0;
  private int animState = 0;
  /** The frame of the play's effect, from 0 when the cards are played. */
  public int animStep = 0;

  public Player(int seat) {
    this.seat = seat;
  }

  public void addTile(Tile tile) {
    hand.addElement(tile);
  }

  public Vector getHand() {
    return hand;
  }

  /**
   * The vector itself is kept, not copied, so later changes by the caller show in the hand.
   */
  public void setCards(Vector cards) {
    hand = cards;
  }

  /** The last play; empty for a pass. */
  public Vector getPlayed() {
    return played;
  }

  /**
   * Keeps a copy of the cards, so the caller may clear its vector. Null or empty is a pass. A
   * rocket, a plane or a bomb starts its effect.
   */
  public void setPlayed(Vector cards) {
    // Each play gets a new vector, so one handed out earlier by getPlayed keeps the previous play.
    played = new Vector(20);
    animState = 0;
    animStep = 0;
    if (cards == null || cards.size() == 0) {
      // A pass: state 0, an empty play and no effect.
      state = 0;
      return;
    }
    for (int i = 0; i < cards.size(); i++)
      played.addElement(cards.elementAt(i));
    state = 1;
    int code = HandScorer.getInstance().evaluate(played);
    // The scorer's codes are 10000 for a rocket, 7000 to 9999 for a plane and 4000 to 4099 for a
    // bomb.
    if (code == 10000)
      animState = 1;
    else if (code >= 7000 && code < 10000)
      animState = 2;
    else if (code / 100 == 40)
      animState = 3;
  }

  /** -1 nothing shown, 0 passed, 1 played. */
  public byte getState() {
    return state;
  }

  public void setState(byte state) {
    this.state = state;
  }

  /** -1 not yet, 0 no call, 1 to 3 the bid. */
  public int getBid() {
    return bid;
  }

  public void setBid(int bid) {
    this.bid = bid;
  }

  public boolean[] getSelected() {
    return selected;
  }

  public void setSelected(boolean[] selected) {
    this.selected = selected;
  }

  public int getTotalScore() {
    return totalScore;
  }

  public void setTotalScore(int totalScore) {
    this.totalScore = totalScore;
  }

  /** The effect of the last play: 1 rocket, 2 plane, 3 bomb, 0 none. */
  public int getAnimState() {
    return animState;
  }

  /** The seat's last play is no longer shown. */
  public void clearTurn() {
    // Hand, bid and play stay; only the shown state goes back to -1.
    state = -1;
  }

  /** Ready for a new deal. */
  public void reset() {
    hand = new Vector(20);
    played = new Vector(20);
    state = -1;
    bid = -1;
    selected = null;
    animState = 0;
    animStep = 0;
  }

  /** 1 is the face-up hand of the player; 0 and 2 are the directions the other hands face. */
  public int getControlType() {
    return seat;
  }
}
