/*
 * Walks through the start of the game with the tests run in name order, each one starting where
 * the previous one left the menu. It covers the splash, the slides, the seven menu items with
 * help, about, sound and the external link, and a pause and resume sent by the host.
 */
package com.valroto.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

import unnamed.SoundManager;
import unnamed.TextBox;

/** The start and the main menu, in the order a player meets them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameDriver {

  @Test
  public void a_splashEndsThenSlidesStepOnToTheMenuWithMusic() {
    assertEquals(1, stage());
    waitFor(() -> stage() == 101);
    // The slides move on with FIRE or '5', and SOFT_LEFT skips ahead to the menu.
    assertEquals(0, field("slideIndex"));
    press(FIRE);
    assertEquals(1, field("slideIndex"));
    press('5');
    assertEquals(2, field("slideIndex"));
    press(SOFT_LEFT);
    assertEquals(3, stage());
    // On the menu the card rain starts with five falling cards, and the music plays.
    assertEquals(5, ((Vector) get(get(screen(), "cardRain"), "sprites")).size());
    assertTrue(musicPlaying());
  }

  @Test
  public void b_menuStepsThroughSevenItemsBothWays() {
    assertEquals(0, field("menuIndex"));
    press(LEFT);
    assertEquals(6, field("menuIndex"));
    press(RIGHT);
    assertEquals(0, field("menuIndex"));
    // Seven steps, alternating RIGHT and '6', go all the way round, so the digit moves just as its
    // arrow does.
    for (int i = 0; i < 7; i++)
      press(i % 2 == 0 ? RIGHT : '6');
    assertEquals(0, field("menuIndex"));
    press('4');
    assertEquals(6, field("menuIndex"));
    press(RIGHT);
  }

  @Test
  public void c_helpAndAboutShowTheirTextInsideTheBoxAndGoBack() {
    press(RIGHT, RIGHT, RIGHT, RIGHT, FIRE);
    assertEquals(4, stage());
    // No wrapped line may be wider than 196 pixels, and more than five lines show that the text
    // really was broken.
    assertWrappedInside(screen().messageBox, 240 - 40 - 4);
    press(SOFT_RIGHT);
    assertEquals(3, stage());
    press(RIGHT, '5');
    assertEquals(5, stage());
    assertWrappedInside(screen().messageBox, 240 - 40 - 4);
    press(DOWN, UP, SOFT_RIGHT);
    assertEquals(3, stage());
  }

  private static void assertWrappedInside(TextBox box, int width) {
    Vector lines = (Vector) get(box, "lines");
    assertTrue(lines.size() > 5);
    Font font = (Font) get(box, "font");
    for (int i = 0; i < lines.size(); i++)
      assertTrue(font.stringWidth((String) lines.elementAt(i)) <= width);
  }

  @Test
  public void d_soundOffStopsTheMusicAndHolds_onStartsItAgain() {
    press(LEFT, LEFT, FIRE);
    assertEquals(7, stage());
    press(SOFT_RIGHT);
    assertEquals(3, stage());
    // Confirming in stage 7 turns sound off and stops the player; a pause and resume from the host
    // must not start it again.
    assertFalse(SoundManager.getInstance().isEnabled());
    assertFalse(musicPlaying());
    GameMidlet.getInstance().pauseApp();
    GameMidlet.getInstance().startApp();
    pause(200);
    assertFalse(musicPlaying());
    // FIRE and then SOFT_LEFT turn sound back on, and the music starts again at once.
    press(FIRE);
    press(SOFT_LEFT);
    assertEquals(3, stage());
    assertTrue(SoundManager.getInstance().isEnabled());
    assertTrue(musicPlaying());
  }

  @Test
  public void e_moreGamesAsksTheHostToOpenTheAddress() {
    final StringBuffer seen = new StringBuffer();
    // The emulator reports the platform request as a message; the listener collects its text so
    // the address can be found.
    Message.addListener((level, title, text, error) -> seen.append(text));
    press(LEFT, FIRE);
    waitFor(() -> seen.indexOf("http://wap.portal.example/gamecms/go/jpgd") >= 0);
    assertEquals(3, stage());
  }

  @Test
  public void f_interruptionFreezesTheGameAndStopsTheMusicUntilShownAgain() {
    press(LEFT, FIRE);
    waitFor(() -> stage() == 10);
    GameMidlet.getInstance().pauseApp();
    // The 50 ms wait lets a tick that is still running finish before the hand size is read.
    pause(50);
    int cards = table().getPlayer(1).getHand().size();
    pause(300);
    // While the host has the game paused, the deal adds no cards to seat 1 and the music stays
    // stopped; after startApp both go on.
    assertEquals(cards, table().getPlayer(1).getHand().size());
    assertFalse(musicPlaying());
    GameMidlet.getInstance().startApp();
    waitFor(() -> table().getPlayer(1).getHand().size() > cards);
    assertTrue(musicPlaying());
  }
}
