/*
 * Tests the game rules through their public calls: card values become hands, hands become codes,
 * and codes decide what may answer a play. They then check play effects, bidding, turn order,
 * scoring, saved progress and text-box wrapping. Table tests are built in steps: dealtTable seats
 * and deals three players, landlordTable bids seat 1 to landlord, give replaces a seat's hand, and
 * playMarked toggles cards before playing. The ProgressStore singleton is shared by the scoring
 * and unlock tests, and the last store test clears its instance field so it has to be read back.
 */
package com.valroto.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.GameUtil;
import unnamed.HandScorer;
import unnamed.Player;
import unnamed.TextBox;
import unnamed.Tile;

/** The rules the game rests on: hand codes, bidding, plays, turns, scores, saving and the text box. */
public class RulesTest extends GameDriver {
  private static final HandScorer rules = HandScorer.getInstance();

  /** Cards by value (3 to 13, 14 ace, 15 two, 16 and 17 jokers), each value from the next suit. */
  private static Vector cards(int... values) {
    Vector v = new Vector();
    // Counts uses per value so repeated values take suits 1, 2, 3 in order. For example, cards(9,
    // 9, 9) yields suits 1, 2 and 3, and a rank of 8 for each.
    int[] suit = new int[18];
    for (int value : values) {
      // Jokers get suit 0 and rank 0 or 1. Ace and two map to ranks 0 and 1, and any other value v
      // maps to v - 1.
      if (value >= 16)
        v.addElement(new Tile((byte) 0, (byte) (value - 16)));
      else
        v.addElement(new Tile((byte) (1 + suit[value]++), (byte) (value >= 14 ? value - 14 : value - 1)));
    }
    return v;
  }

  private static int code(int... values) {
    return rules.evaluate(cards(values));
  }

  @Test
  public void handsScoreByKindSizeAndTopCard() {
    // The expected codes read as thousands for the kind, hundreds for a variant and the last two
    // digits for the deciding value. For example, 9,9,9,4 gives 3109: a triple with one kicker,
    // topped by 9.
    assertEquals(1003, code(3));
    assertEquals(2015, code(15, 15));
    assertEquals(3008, code(8, 8, 8));
    assertEquals(3109, code(9, 9, 9, 4));
    assertEquals(3209, code(9, 9, 9, 4, 4));
    assertEquals(4007, code(7, 7, 7, 7));
    assertEquals(4107, code(7, 7, 7, 7, 3, 5));
    assertEquals(4207, code(7, 7, 7, 7, 3, 3, 5, 5));
    assertEquals(5007, code(3, 4, 5, 6, 7));
    // A seven-card straight topped by an ace gives 5214, where the two-card difference from a
    // five-card straight shows in the hundreds digit.
    assertEquals(5214, code(14, 13, 12, 11, 10, 9, 8));
    assertEquals(6005, code(3, 3, 4, 4, 5, 5));
    assertEquals(7006, code(5, 5, 5, 6, 6, 6));
    assertEquals(8006, code(5, 5, 5, 6, 6, 6, 3, 9));
    assertEquals(9006, code(5, 5, 5, 6, 6, 6, 3, 3, 9, 9));
    assertEquals(8106, code(13, 13, 13, 6, 6, 6, 5, 5, 5, 4, 4, 4));
    assertEquals(9006, code(13, 13, 13, 13, 6, 6, 6, 5, 5, 5));
    assertEquals(10000, code(16, 17));
    // -1 marks a non-hand: a loose pair of singles, a straight that runs into the two, or a bomb
    // carrying both jokers.
    assertEquals(-1, code(3, 5));
    assertEquals(-1, code(11, 12, 13, 14, 15));
    assertEquals(-1, code(7, 7, 7, 7, 16, 17));
  }

  @Test
  public void aHandBeatsTheSameKindHigherABombAnyOtherKindAndTheRocketAll() {
    // A positive result means the second code beats the first. That holds for the same kind and
    // variant with a higher value, for a bomb over any other kind, and for 10000 over a bomb.
    // Mismatched kinds or straight lengths give a negative result.
    assertTrue(HandScorer.compareCodes(2005, 2009) > 0);
    assertTrue(HandScorer.compareCodes(2009, 2005) < 0);
    assertTrue(HandScorer.compareCodes(1005, 2009) < 0);
    assertTrue(HandScorer.compareCodes(5007, 5108) < 0);
    assertTrue(HandScorer.compareCodes(2015, 4003) > 0);
    assertTrue(HandScorer.compareCodes(4003, 4005) > 0);
    assertTrue(HandScorer.compareCodes(4015, 10000) > 0);
    assertTrue(HandScorer.compareCodes(10000, 4015) < 0);
  }

  private static Vector answer(int[] mine, int... pushed) {
    return rules.selectTiles(cards(mine), cards(pushed), 4);
  }

  @Test
  public void anAnswerBeatsTheLastPlayWithTheSameKindAnyBombOrNothing() {
    // Against 7777 with two pairs, the answer may be the 9999 bomb or any hand that outranks 4207.
    // The test only requires that it beats.
    Vector v = answer(new int[] {9, 9, 9, 9, 5, 5, 4, 4, 3}, 7, 7, 7, 7, 6, 6, 3, 3);
    assertTrue(HandScorer.compareCodes(4207, rules.evaluate(v)) > 0);
    // No single above 9 is held, so the only answer to a single 9 is the 5555 bomb.
    assertEquals(4005, rules.evaluate(answer(new int[] {5, 5, 5, 5, 3}, 9)));
    assertEquals(4008, rules.evaluate(answer(new int[] {8, 8, 8, 8, 4}, 3, 4, 5, 6, 7)));
    // A null result means no legal answer: a pair cannot meet a straight, and a bomb cannot meet
    // the rocket.
    assertNull(answer(new int[] {9, 9, 4}, 3, 4, 5, 6, 7));
    assertNull(answer(new int[] {9, 9, 9, 9}, 16, 17));
  }

  @Test
  public void aSeatWhoseHighlightWasResetStillDrawsOnTheResult() {
    // Passes if no exception is thrown while painting after the highlight state has been reset.
    PlayerView p = new PlayerView(1, -1, 0);
    Graphics g = Image.createImage(240, 320).getGraphics();
    p.setAnimState(1);
    p.paint(g);
    p.paint(g);
    p.reset();
    p.paintAt(g, 120, 100, Graphics.TOP | Graphics.RIGHT);
  }

  @Test
  public void aPlayKeepsItsOwnCopyAndShowsTheEffectOfRocketPlaneAndBomb() {
    Player p = new Player(0);
    Vector played = cards(16, 17);
    // The caller's vector is emptied afterwards, but the stored play keeps its two cards.
    p.setPlayed(played);
    played.removeAllElements();
    assertEquals(2, p.getPlayed().size());
    assertEquals(1, p.getState());
    // The effect follows the kind: rocket 1, triple-pair plane with kickers 2, bomb 3 and a single
    // 0.
    assertEquals(1, p.getAnimState());
    p.setPlayed(cards(5, 5, 5, 6, 6, 6, 3, 9));
    assertEquals(2, p.getAnimState());
    p.setPlayed(cards(9, 9, 9, 9));
    assertEquals(3, p.getAnimState());
    p.setPlayed(cards(9));
    assertEquals(0, p.getAnimState());
    // A null play is stored as an empty list, with state 0.
    p.setPlayed(null);
    assertEquals(0, p.getState());
    assertEquals(0, p.getPlayed().size());
  }

  private static CardTable dealtTable() {
    CardTable t = new CardTable();
    for (int seat = 0; seat < 3; seat++)
      t.createPlayer(seat, seat == 1 ? -1 : seat);
    t.setLevel(0);
    t.deal(0);
    // Deals until dealOne returns zero or less.
    while (t.dealOne() > 0)
      ;
    return t;
  }

  @Test
  public void biddingEndsWithAThreeOrTheRoundAndCountsALowBidAsNoCall() {
    CardTable t = dealtTable();
    assertEquals(2, t.bid(3));
    t = dealtTable();
    int first = t.getTurn();
    assertEquals(0, t.bid(1));
    assertEquals(0, t.bid(1));
    // A second bid of 1 that does not raise the first is recorded as 0.
    assertEquals(0, t.getPlayer((first + 1) % 3).getBid());
    // After the round ends with a 2, the first bidder's 1 is the stake, and that seat leads with
    // 20 cards.
    assertEquals(2, t.bid(0));
    assertEquals(1, t.getBidScore());
    t.startPlay();
    assertEquals(first, t.getTurn());
    assertEquals(20, t.getPlayer(first).getHand().size());
    t = dealtTable();
    assertEquals(0, t.bid(0));
    assertEquals(0, t.bid(0));
    // Three passes in a row return 1, not the 2 that ends bidding with a landlord.
    assertEquals(1, t.bid(0));
  }

  /** Seat 1 is landlord at stake 3 and holds the given cards. */
  private static CardTable landlordTable(Vector mine) {
    CardTable t = dealtTable();
    // Passing until seat 1 is up takes at most two bids, so bidding never closes before its 3.
    while (t.getTurn() != 1)
      t.bid(0);
    assertEquals(2, t.bid(3));
    t.startPlay();
    // The given vector becomes the hand itself, which is why tests see it shrink. The selection
    // array matches its size and starts all false.
    t.getPlayer(1).setCards(mine);
    t.getPlayer(1).setSelected(new boolean[mine.size()]);
    return t;
  }

  private static void give(CardTable t, int seat, int... values) {
    // Clears the hand, sorts the new cards, then adds them one by one.
    t.getPlayer(seat).getHand().removeAllElements();
    Vector v = cards(values);
    HandScorer.sortTiles(v);
    for (int i = 0; i < v.size(); i++)
      t.getPlayer(seat).addTile((Tile) v.elementAt(i));
  }

  private static int playMarked(CardTable t, int... indexes) {
    for (int i : indexes)
      t.toggleSelect(i);
    return t.play();
  }

  @Test
  public void playsMustBeValidAndBeatTheLastAndARoundOfPassesLetsTheLastPlayerLead() {
    Vector mine = cards(13, 13, 7, 7, 5, 5, 3);
    CardTable t = landlordTable(mine);
    // A leader with nothing marked gets -2. Indexes 0 and 6 mark 13 and 3, which is not a hand, so
    // -1.
    assertEquals(-2, t.play());
    assertEquals(-1, playMarked(t, 0, 6));
    t.clearMarks();
    // Marks 5,5, and the hand drops from 7 cards to 5.
    assertEquals(1, playMarked(t, 4, 5));
    assertEquals(5, mine.size());
    t.nextTurn();
    give(t, 2, 9, 9, 4);
    t.autoPlay();
    // Seat 2 answers with 9,9 and keeps the 4. Seat 0, holding only a 3, passes with state 0.
    assertEquals(2, t.getPlayer(2).getPlayed().size());
    assertEquals(1, t.getPlayer(2).getHand().size());
    t.nextTurn();
    give(t, 0, 3);
    t.autoPlay();
    assertEquals(0, t.getPlayer(0).getState());
    t.nextTurn();
    assertEquals(1, t.getTurn());
    // When answering, an empty selection passes (0) instead of giving -2. Indexes 2 and 3 now mark
    // 7,7, which loses to 9,9.
    assertEquals(0, t.play());
    assertEquals(-1, playMarked(t, 2, 3));
    t.clearMarks();
    assertEquals(1, playMarked(t, 0, 1));
    t.nextTurn();
    // Both other seats pass, so the play returns to seat 1. Every state is reset to -1, and an
    // empty play is once more refused as a lead.
    t.autoPlay();
    t.nextTurn();
    t.autoPlay();
    t.nextTurn();
    assertEquals(1, t.getTurn());
    for (int seat = 0; seat < 3; seat++)
      assertEquals(-1, t.getPlayer(seat).getState());
    assertEquals(-2, t.play());
  }

  @Test
  public void anEmptyHandEndsTheDealAndTheLandlordWinsOrLosesTwiceTheStake() {
    ProgressStore store = ProgressStore.getInstance();
    CardTable t = landlordTable(cards(8));
    // The store score is read before either deal, so the landlord's +6 and later -6 cancel out.
    int saved = store.scores[0];
    int total = t.getPlayer(1).getTotalScore();
    assertEquals(1, playMarked(t, 0));
    t.nextTurn();
    assertEquals(1, t.getLastWinner());
    // At stake 3, the landlord wins 6 and each other seat loses 3.
    assertEquals(6, t.getPlayer(1).getScore());
    assertEquals(-3, t.getPlayer(0).getScore());
    assertEquals(-3, t.getPlayer(2).getScore());
    assertEquals(total + 6, t.getPlayer(1).getTotalScore());
    assertEquals(saved + 6, store.scores[0]);

    t = landlordTable(cards(13, 5, 5));
    assertEquals(1, playMarked(t, 1, 2));
    t.nextTurn();
    // Seat 2 empties its hand with 9,9 while the landlord still holds 13, so the landlord loses 6.
    give(t, 2, 9, 9);
    t.autoPlay();
    t.nextTurn();
    assertEquals(2, t.getLastWinner());
    assertEquals(-6, t.getPlayer(1).getScore());
    assertEquals(3, t.getPlayer(2).getScore());
    assertEquals(saved, store.scores[0]);
  }

  @Test
  public void totalsAboveAThresholdUnlockStagesAndAreReadBackFromTheStore() {
    ProgressStore store = ProgressStore.getInstance();
    PlayerView[] none = {new PlayerView(0, 0, 0), new PlayerView(1, -1, 0), new PlayerView(2, 1, 0)};
    // 320 does not unlock stage 5, but 321 does. A later score of 0 leaves it unlocked.
    store.setScore(320);
    store.updateScores(none);
    assertEquals(0, store.getUnlockedStages()[5]);
    store.setScore(321);
    store.updateScores(none);
    assertEquals(1, store.getUnlockedStages()[5]);
    assertEquals(0, store.getUnlockedStages()[6]);
    store.setScore(0);
    store.updateScores(none);
    assertEquals(1, store.getUnlockedStages()[5]);
    int seatZeroSlot = store.scores[none[0].getEmoticonId()];

    try {
      java.lang.reflect.Field f = ProgressStore.class.getDeclaredField("instance");
      f.setAccessible(true);
      // Clearing the singleton makes getInstance build a new store, so the checks below test
      // values read back, not values held in memory.
      f.set(null, null);
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
    ProgressStore reread = ProgressStore.getInstance();
    assertEquals(0, reread.scores[0]);
    assertEquals(1, reread.getUnlockedStages()[5]);
    assertEquals(seatZeroSlot, reread.scores[none[0].getEmoticonId()]);
  }

  @Test
  public void theTextBoxWrapsPerCharacterKeepsNewlinesAndScrollsByLineOrPage() {
    TextBox box = new TextBox();
    int w = GameUtil.defaultFont.charWidth('\u4e00');
    int h = GameUtil.defaultFont.getHeight();
    // The box is three characters wide and three lines tall. The seven-character first segment
    // wraps into 3, 3 and 1, and each newline starts a line, for 8 lines.
    box.setText("\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\n\u516b\n\u4e5d\n\u5341\n\u4e00\n\u4e8c", GameUtil.defaultFont, 0, 0,
        3 * w, 3 * h, 0);
    Vector lines = (Vector) get(box, "lines");
    assertEquals("\u4e00\u4e8c\u4e09", lines.elementAt(0));
    assertEquals("\u4e03", lines.elementAt(2));
    assertEquals(8, lines.size());
    assertFalse(box.hasMoreAbove());
    assertTrue(box.hasMoreBelow());
    box.scrollDown();
    box.scrollDown();
    assertTrue(box.hasMoreAbove());
    assertTrue(box.hasMoreBelow());
    box.scrollUp();
    box.scrollUp();
    assertFalse(box.hasMoreAbove());
    // In page mode, two downs reach the last lines and one up leaves lines hidden above.
    box.setPageMode((byte) 1);
    box.scrollDown();
    box.scrollDown();
    assertFalse(box.hasMoreBelow());
    box.scrollUp();
    assertTrue(box.hasMoreAbove());
  }
}
