/*
 * Keeps five FallingCard sprites drawn from the /puke.png card sheet. drawSprites draws each one,
 * moves it by its speed, and replaces any that moved off screen with a new random sprite, so the
 * count stays at five. initSprites must run before drawSprites, since the vector is null until
 * then.
 */
package com.valroto.ddz;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;
import unnamed.Settings;

public final class SpriteRain
{
    private Vector sprites;
    private int spare = 0;
    private int spriteCount = 0;

    public final void initSprites(final int count)
    {
        // Always five sprites; count is not used.
        this.spriteCount = 5;
        // A repeat call reuses the vector and replaces its sprites.
        if (this.sprites == null)
            this.sprites = new Vector(this.spriteCount);
        else {
            this.sprites.removeAllElements();
        }

        for (int i = 0; i < this.spriteCount; ++i)
            this.sprites.addElement(createSprite());
    }

    private FallingCard createSprite()
    {
        return new FallingCard(this, GameUtil.random(13, 64), 0, GameUtil.random(Settings.getInstance().getScreenHeight() - 100,
            Settings.getInstance().getScreenHeight() - 50), GameUtil.random(4, 8), GameUtil.random(-4, 4));
    }

    public final void drawSprites(final Graphics g)
    {
        final int size = this.sprites.size();
        FallingCard sprite = null;

        for (int index = 0; index < size; ++index) {
            sprite = (FallingCard)this.sprites.elementAt(index);
            Image img = GameUtil.loadImage("/puke.png");
            int frameWidth = img.getWidth() / 13;
            int frameHeight = img.getHeight() / 5;
            // The sheet is 13 columns by 5 rows, so cardIndex 27 takes column 1 of row 2.
            GameUtil.drawRegion(g, img, sprite.cardIndex % 13 * frameWidth, sprite.cardIndex / 13 * frameHeight, frameWidth, frameHeight, 0, sprite.x, sprite.y, 3);

            if (++sprite.frame == 100) sprite.frame = 0;

            sprite.x += sprite.speedX;
            sprite.y += sprite.speedY;

            // a card that left the screen is replaced by a new one
            if ((sprite.y < -20) || (sprite.x > Settings.getInstance().getScreenWidth() + 20) || (sprite.y > Settings.getInstance().getScreenHeight() + 20)){
                // Removal shifts the later sprites left, so --index makes the loop revisit this
                // position. The replacement is appended at the end, which keeps the size fixed at
                // the loop's start valid, and it is drawn and moved in the same pass.
                this.sprites.removeElement(sprite);
                --index;
                this.sprites.addElement(createSprite());
            }
        }
    }
}
