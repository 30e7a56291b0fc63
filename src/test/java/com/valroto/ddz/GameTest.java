/*
 * Plays a stage through the keys with the tests run in name order, each one starting where the
 * previous one stopped. The tests cover the map, loading and the shop, the deal, a bid of three by
 * seat 1, play to the result, and the pause menu. Helpers read the table and seat 1's hand by
 * reflection. When a computer seat takes the bid, they run the game back round to a new deal.
 */
package com.valroto.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Tile;

/** The card game played with the keys: a stage game from the map to the result and the pause menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest extends GameDriver {

  private static PlayerView me() {
    return table().getPlayer(1);
  }

  private static int marked() {
    // Counts seat 1's marked cards; the selected array is indexed the same way as the hand.
    int n = 0;
    boolean[] sel = me().getSelected();
    for (int i = 0; i < me().getHand().size(); i++)
      if (sel[i])
        n++;
    return n;
  }

  /** From the menu to stage 0 of the map, through loading, to the shop. */
  private static void enterStageZero() {
    press(FIRE);
    assertEquals(16, stage());
    // UP steps the map cursor until stage 0 is chosen, and SOFT_LEFT then opens it.
    while (field("levelIndex") != 0)
      press(UP);
    press(SOFT_LEFT);
    assertEquals(13, stage());
    waitFor(() -> stage() == 40);
  }

  @Test
  public void a_stageMapMovesWithWrapAroundAndOpensOnlyUnlockedStages() {
    toMenu();
    press(FIRE);
    assertEquals(16, stage());
    // DOWN from index 0 wraps round to the last stage, index 7.
    press(DOWN);
    assertEquals(7, field("levelIndex"));
    press('2', LEFT);
    assertEquals(1, field("levelIndex"));
    press(SOFT_LEFT);
    assertEquals(16, stage());
    // Index 1 is not open yet, so SOFT_LEFT stays on the map and shows dialog 10.
    assertEquals(10, screen().getFocus());
    press(SOFT_RIGHT);
    assertEquals(-1, screen().getFocus());
    press(RIGHT, '8', '6');
    assertEquals(6, field("levelIndex"));
    press(SOFT_RIGHT);
    assertEquals(3, stage());
  }

  @Test
  public void b_loadingBringsThePlayersWithTheirSavedTotals() {
    enterStageZero();
    assertEquals(GameResources.loadingTexts.length, field("loadingStep"));
    for (int seat = 0; seat < 3; seat++)
      assertNotNull(table().getPlayer(seat));
    assertEquals(ProgressStore.getInstance().scores[0], me().getTotalScore());
    assertEquals(20, me().getTotalScore());
  }

  @Test
  public void c_shopRefusesTooFewPointsThenSellsAndDealsTheItem() {
    assertEquals(0, field("scoreSel"));
    press(DOWN);
    assertEquals(1, field("scoreSel"));
    press(DOWN);
    // The stage 0 shop has two items, so a second DOWN wraps back to 0.
    assertEquals(0, field("scoreSel"));
    me().setTotalScore(0);
    press(FIRE);
    // With no points, buying shows dialog 1 and the game stays in the shop.
    assertEquals(1, screen().getFocus());
    press(SOFT_RIGHT);
    assertEquals(40, stage());
    me().setTotalScore(20);
    press(UP, FIRE);
    // The item costs 2 points, taken from the total and saved at once; the next deal then gives
    // seat 1 at least three twos (value 15).
    assertEquals(18, me().getTotalScore());
    assertEquals(18, ProgressStore.getInstance().scores[0]);
    assertEquals(10, stage());
    waitFor(() -> stage() != 10);
    int twos = 0;
    for (int i = 0; i < me().getHand().size(); i++)
      if (((Tile) me().getHand().elementAt(i)).getValue() == 15)
        twos++;
    assertTrue(twos >= 3);
  }

  @Test
  public void d_dealGivesSeventeenCardsEachAndThreeBottomCards() {
    assertEquals(11, stage());
    // With 17 cards to each seat, the hands hold 51 cards; the other three lie aside as the bottom
    // cards.
    assertEquals(51, table().getPlayer(0).getHand().size() + me().getHand().size() + table().getPlayer(2).getHand().size());
    for (int seat = 0; seat < 3; seat++)
      assertTrue(table().getPlayer(seat).getHand().size() <= 17);
    Tile[] bottom = (Tile[]) get(table(), "bottomCards");
    for (int i = 0; i < 3; i++)
      assertNotNull(bottom[i]);
  }

  /** Bidding starts at a random seat and a computer seat may take it: deal again until seat 1 may bid. */
  private static void untilMyBid() {
    while (true) {
      // Waits until seat 1 is due to bid and has not bid yet, or until the bidding stage has ended
      // without it.
      waitFor(() -> stage() != 11 || table().getTurn() == 1 && me().getBid() == -1);
      if (stage() == 11)
        return;
      waitFor(() -> stage() == 14 || stage() == 21);
      // A finished hand's result (21) leads to the shop with SOFT_LEFT. A hand still in play (14)
      // is quit through the pause menu and stage 0 is entered again, which also ends in the shop.
      // Either way SOFT_RIGHT then leaves the shop for a new deal.
      if (stage() == 21) {
        press(SOFT_LEFT);
      } else {
        press(SOFT_LEFT, LEFT, FIRE, SOFT_LEFT);
        assertEquals(3, stage());
        enterStageZero();
      }
      press(SOFT_RIGHT);
      waitFor(() -> stage() == 11);
    }
  }

  private static void bidThree() {
    // The bid under the cursor is the cursor plus the table's bid plus one: with 1 already bid,
    // cursor 1 means a bid of 3. Each '6' moves the cursor one step.
    while (field("cursor") + table().getBidScore() + 1 != 3)
      press('6');
    press(FIRE);
    waitFor(() -> stage() == 14);
  }

  @Test
  public void e_seatOneBidsThreeAndTakesTheBottomCards() {
    untilMyBid();
    // The cursor has 4 - bidScore positions, and LEFT from position 0 wraps to the last one.
    int choices = 4 - table().getBidScore();
    press(LEFT);
    assertEquals(choices - 1, field("cursor"));
    press(RIGHT);
    bidThree();
    assertEquals(3, me().getBid());
    // The winner of the bid takes the three bottom cards, 17 + 3 = 20, and leads.
    assertEquals(20, me().getHand().size());
    assertEquals(1, table().getTurn());
  }

  @Test
  public void f_playChecksTheMarkedCardsAndTheOthersAnswer() {
    // FIRE with no cards marked shows dialog 6.
    press(FIRE);
    assertEquals(6, screen().getFocus());
    press(SOFT_RIGHT);
    Vector hand = me().getHand();
    int last = hand.size() - 1;
    press(UP);
    // LEFT from the first card wraps the focus to the last card.
    press(LEFT);
    assertEquals(last, field("focusCard"));
    press(DOWN);
    // Two different cards are refused unless they are a pair or the two jokers, whose values 16
    // and 17 add up to 33; the refusal shows dialog 5 and unmarks both.
    if (((Tile) hand.elementAt(0)).getValue() != ((Tile) hand.elementAt(last)).getValue()
        && ((Tile) hand.elementAt(0)).getValue() + ((Tile) hand.elementAt(last)).getValue() != 33) {
      assertEquals(2, marked());
      press(FIRE);
      assertEquals(5, screen().getFocus());
      press(SOFT_RIGHT);
      assertEquals(0, marked());
    }
    // A single marked card is played: the hand drops to 19 and the turn passes to seat 2.
    press(RIGHT, '2', FIRE);
    assertEquals(19, hand.size());
    assertEquals(1, me().getPlayed().size());
    assertEquals(1, me().getState());
    assertEquals(2, table().getTurn());
    waitFor(() -> table().getTurn() == 1 || stage() != 14);
  }

  @Test
  public void g_playedToTheEndTheResultIsSaved() {
    int total = me().getTotalScore();
    while (stage() == 14) {
      // On each of seat 1's turns with no dialog open, the loop presses SOFT_RIGHT. It plays any
      // cards that end up marked, and closes any dialog that opens with SOFT_RIGHT, FIRE and
      // SOFT_LEFT.
      if (table().getTurn() == 1 && screen().getFocus() < 0 && table().getLastWinner() < 0) {
        int before = me().getHand().size();
        press(SOFT_RIGHT);
        if (marked() > 0)
          press(FIRE);
        if (screen().getFocus() >= 0)
          press(SOFT_RIGHT, FIRE, SOFT_LEFT);
        assertTrue(me().getHand().size() <= before);
      }
      pause(5);
    }
    assertEquals(21, stage());
    int stake = CardTable.getMultiple() * 3;
    // Seat 1 bid three, so the stake is the multiple times 3; against the two other seats it wins
    // or loses twice that.
    assertEquals(me().getHand().size() == 0 ? 2 * stake : -2 * stake, me().getScore());
    assertEquals(total + me().getScore(), me().getTotalScore());
    assertEquals(me().getTotalScore(), ProgressStore.getInstance().scores[0]);
    press(SOFT_LEFT);
    assertEquals(40, stage());
    press(SOFT_RIGHT);
    assertEquals(10, stage());
    waitFor(() -> stage() == 11);
  }

  @Test
  public void h_pauseMenuReturnsToTheGameAndQuitCostsTwiceTheStake() {
    untilMyBid();
    bidThree();
    int here = stage();
    press(SOFT_LEFT);
    assertTrue((Boolean) get(screen(), "paused"));
    // Items of the pause menu open stage 7 and stage 4, and a soft key brings each back to the
    // stage the game was in.
    press(RIGHT, FIRE);
    assertEquals(7, stage());
    press(SOFT_LEFT);
    assertEquals(here, stage());
    press(RIGHT, FIRE);
    assertEquals(4, stage());
    press(SOFT_RIGHT);
    assertEquals(here, stage());
    press(LEFT, LEFT, FIRE);
    assertFalse((Boolean) get(screen(), "paused"));
    press(SOFT_LEFT, LEFT, FIRE);
    assertEquals(4, screen().getFocus());
    press(SOFT_RIGHT);
    assertEquals(-1, screen().getFocus());
    int total = me().getTotalScore();
    // Quitting costs seat 1 twice the stake, which is the multiple times the bid.
    int stake = CardTable.getMultiple() * table().getBidScore();
    press(FIRE, SOFT_LEFT);
    assertEquals(3, stage());
    assertEquals(total - 2 * stake, me().getTotalScore());
    assertEquals(me().getTotalScore(), ProgressStore.getInstance().scores[0]);
  }

  @Test
  public void i_higherTotalsOpenLaterStagesWhoseShopKeepsTheCursorOnItsSixItems() {
    // A saved score of 200 opens stage 4, whose shop has six items: UP from the first wraps to
    // index 5, and leaving the shop puts the cursor back to 0.
    ProgressStore.getInstance().setScore(200);
    ProgressStore.getInstance().updateScores(new PlayerView[] {table().getPlayer(0), me(), table().getPlayer(2)});
    press(FIRE);
    while (field("levelIndex") != 4)
      press(UP);
    press(SOFT_LEFT);
    assertEquals(13, stage());
    waitFor(() -> stage() == 40);
    press(UP);
    assertEquals(5, field("scoreSel"));
    press(DOWN);
    assertEquals(0, field("scoreSel"));
    press(UP, SOFT_RIGHT);
    assertEquals(10, stage());
    assertEquals(0, field("scoreSel"));
  }
}
