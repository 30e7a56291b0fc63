package com.valroto.ddz;

/** One card of the rain behind the main menu. */
final class FallingCard {
  int cardIndex;
  int x;
  int y;
  int speedX;
  int speedY;
  /**
   * The animation frame; every card starts at the first one.
   */
  int frame = 0;

  FallingCard(SpriteRain rain, int cardIndex, int x, int y, int speedX, int speedY) {
    this.cardIndex = cardIndex;
    this.x = x;
    this.y = y;
    this.speedX = speedX;
    this.speedY = speedY;
  }
}
