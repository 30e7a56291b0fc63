package com.valroto.ddz;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;
import unnamed.Settings;

public final class GameResources
{
    static final String[] introTexts = {"诸葛亮发明了一种游戏，说是三人玩，很有意思。某日曹操实在无聊之极，便从床底拖出小时候玩的滑板。找诸葛亮去见识下这个游戏！", "曹操找到诸葛亮，诸葛亮应曹操的要求，交给曹操玩法，并告诉这个东西叫--斗地主！曹操并邀请诸葛亮和刘备一起斗地主。。。", "只是，诸葛亮和刘备这两个家伙，会轻易放过整蛊曹操的机会吗。答案是不会的……也许曹操发飙后，天下就会大乱了。。。。"};
    public static final String[] loadingTexts = {"连接中...", "登录中...", "验证用户...", "位置查找...", "等待其他玩家...", "游戏开始..."};
    /**
     * The x and y of each seat's hand: seat i at [2i] and [2i + 1].
     */
    public static int[] handPositions = {8, 122, 120, 263, 232, 122};
    /**
     * The x and y of each seat's played cards, laid out like handPositions. Two x values depend on
     * the screen width, taken from Settings when the class loads. With the 240 width set in
     * GameMidlet they come to 120 and 200.
     */
    public static int[] playedPositions = {60, 80, Settings.getInstance().getScreenWidth() >> 1, 150, Settings.getInstance().getScreenWidth() - 40, 110};
    public static int spacing = 10;
    /** The ticks a computer seat waits before it bids or plays: 2 s at the 200 ms frame delay. */
    public static int turnDelay = 10;
    public static final String[][] menuLabels = {{"双胞胎   需", "斗将牌  需 ", "双倍底分  需", "爆破弹  需", "皇家牌  需", "死神牌   需"}, {"本局获得两个2", "本局获得三个2", "本局获得双倍底分", "随机获得炸弹", "本局获得4个2", "本局获得双王"}};
    /**
     * The price in points of each shop item, parallel to the six columns of menuLabels.
     */
    public static final int[] itemPrices = {1, 2, 4, 5, 7, 8};
    /** The x and y of each stage on the stage map. */
    public static final int[][] stagePositions = {{176, 266}, {122, 248}, {55, 238}, {87, 200}, {176, 173}, {97, 140}, {170, 112}, {113, 81}};

    public static void drawBackground(Graphics g)
    {
        Image bgImg = GameUtil.loadImage("/tmbg.png");
        // Tiles the background downward at image-height steps until the screen height is covered,
        // so the last tile may be cut off.
        for (int i = 0; i < Settings.getInstance().getScreenHeight(); i += bgImg.getHeight())
        {
            GameUtil.drawImage(g, bgImg, 0, i, 0);
        }
    }

    public static final void drawSmallNumber(Graphics g, int num, int x, int y, int anchor)
    {
        int value = num;
        int[] digits;
        if (value < 0)
        {
            // glyph 10 of the strip is the minus sign
            digits = new int[String.valueOf(value).length()];
            digits[0] = 10;
            value = -value;
            for (int i = digits.length - 1; i > 0; --i)
            {
                digits[i] = value % 10;
                value /= 10;
            }
        }
        else
        {
            digits = new int[String.valueOf(value).length()];
            for (int i = digits.length - 1; i >= 0; --i)
            {
                digits[i] = value % 10;
                value /= 10;
            }
        }
        final Image numImage = GameUtil.loadImage("/smallnum.png");
        // The strip holds 11 equal glyphs: digits 0 to 9 plus the minus sign.
        final int digitWidth = numImage.getWidth() / 11;
        final int digitHeight = numImage.getHeight();
        // The anchor bits follow Graphics: 1 is HCENTER, 8 is RIGHT, 32 is BOTTOM, 2 is VCENTER.
        // Any other value draws from the top-left.
        if ((anchor & 1) != 0)
        {
            x -= digitWidth * digits.length >> 1;
        }
        else if ((anchor & 8) != 0)
        {
            x -= digitWidth * digits.length;
        }

        if ((anchor & 32) != 0)
        {
            y -= digitHeight;
        }
        else if ((anchor & 2) != 0)
        {
            y -= digitHeight >> 1;
        }

        for (int k = 0; k < digits.length; ++k)
        {
            final int digit = digits[k] % 11;
            GameUtil.drawRegion(g, numImage, digitWidth * digit, 0, digitWidth, digitHeight, 0, x, y, 0);
            x += digitWidth;
        }

    }

    public static void drawBigNumber(Graphics g, int num, int x, int y)
    {
        // digits are drawn right to left, starting at the last one
        int i = x + 14 * (String.valueOf(num).length() - 1);
        Image img;
        if (num == 0)
        {
            img = GameUtil.loadImage("/bignum.png");
            GameUtil.drawRegion(g, img, 0, 0, 14, 27, 0, i, y, 0);
        }
        else
        {
            while (num > 0)
            {
                img = GameUtil.loadImage("/bignum.png");
                GameUtil.drawRegion(g, img, num % 10 * 14, 0, 14, 27, 0, i, y, 0);
                num /= 10;
                i -= 14;
            }
        }
    }
}
