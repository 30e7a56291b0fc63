/*
 * Base class for the game's screens. It holds the screen size, the shared Settings and a message
 * box, and declares the update, render and key hooks that subclasses implement. showMessage stores
 * the text and a click action in focus. drawMessage then paints the background, a banner above the
 * soft-key bar, the text, and soft-key labels chosen by that action. clearFocus sets focus back to
 * -1 and empties the box. updateMusic picks a looping track from currentStage.
 */
package com.valroto.ddz;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtil;
import unnamed.Screen;
import unnamed.Settings;
import unnamed.TextBox;

public abstract class BaseScreen extends Screen
{
    protected int screenWidth = Settings.getInstance().getScreenWidth();
    protected int screenHeight = Settings.getInstance().getScreenHeight();
    protected Settings settings = Settings.getInstance();
    public TextBox messageBox = new TextBox();
    /**
     * Read by updateMusic: stage 10 loops /fenpai.wav, stage 14 starts nothing, and any other
     * stage loops /bg.mid.
     */
    protected byte currentStage = 0;
    /**
     * The click action given to showMessage, or -1 when no message is set; the value 4 makes
     * drawMessage show label frames 6 and 7 instead of only frame 2 on the right.
     */
    private int focus = -1;
    private byte soundState = 0;
    
    /**
     * True when any bit of flag is set in flags, e.g. hasFlag(5, 4) is true and hasFlag(5, 2) is
     * false.
     */
    public static boolean hasFlag(final int flags, final int flag){
        if((flags & flag) != 0){
            return true;
        }
        return false;
    }
    
    /**
     * Does nothing while sound is disabled; any exception from playback is printed and swallowed,
     * so a failed sound never reaches the caller.
     */
    public static void playSound(final String soundName, final int loopCount){
        if(Settings.getSound().isEnabled()){
            try{
                Settings.getSound().play(soundName, loopCount);
            }catch(final Exception ex){
                ex.printStackTrace();
            }
        }
    }
    
    protected final void showMessage(final String text, final int clickAction){
        // The text area is the screen width less a 10 px margin on each side (220 px at width
        // 240), and the banner height less 30 px.
        this.messageBox.setText(text, this.settings.getFont(), 0, 0, this.screenWidth - 10 * 2, GameUtil.loadImage("/banner.png").getHeight() - 3 * 10
            , 0);
        this.messageBox.setSpacing(2);
        this.messageBox.setColor(16777215);
        this.focus = clickAction;
    }

    protected final void drawMessage(final Graphics g){
        GameResources.drawBackground(g);
        // The banner sits directly above the bt.png soft-key bar at the bottom of the screen; the
        // text is then placed 10 px inside its top-left corner.
        final int bottomTop = this.screenHeight - GameUtil.loadImage("/banner.png").getHeight() - GameUtil.loadImage("/bt.png")
            .getHeight();
        GameUtil.drawImage(g, GameUtil.loadImage("/banner.png"), 0, bottomTop, 0);
        this.messageBox.setPosition(10, bottomTop + 10);
        this.messageBox.paint(g);

        if (this.focus == 4) {
            this.drawSoftKeys(g, (byte) 6, (byte) 7);
        } else
            this.drawSoftKeys(g, (byte) -1, (byte) 2);
    }

    public final int getFocus()
    {
        return this.focus;
    }

    public final void clearFocus()
    {
        this.focus = -1;

        this.messageBox.clear();
    }

    public static void openUrl()
    {
        try
        {
            GameMidlet.getInstance().platformRequest(
              "http://wap.portal.example/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentID=YOUR_CONTENT_ID");
        } catch (final ConnectionNotFoundException ex) {
            // A failed platform request is only printed; the caller gets no signal.
            ex.printStackTrace();
        }
    }

    /**
     * bu.png is a vertical strip of 11 label frames, so left and right are frame indexes; -1
     * leaves that side's bar and label undrawn.
     */
    public final void drawSoftKeys(final Graphics g, final byte left, final byte right) {
        final Image buImg = GameUtil.loadImage("/bu.png");
        final int width = buImg.getWidth();
        final int frameHeight = buImg.getHeight() / 11;
        if (left != -1) {
            GameUtil.drawImage(g, GameUtil.loadImage("/bt.png"), 0, this.screenHeight, 36);
            GameUtil.drawRegion(g, buImg, 0, left * frameHeight, width, frameHeight, 0, 11,
                    this.screenHeight - 3, 36);
        }
        if (right != -1) {
            GameUtil.drawImage(g, GameUtil.loadImage("/bt.png"), this.screenWidth, this.screenHeight, 40);
            // The right label is placed by hand 11 px in from the right edge, mirroring the 11 px
            // offset of the left label.
            GameUtil.drawRegion(g, buImg, 0, right * frameHeight, width, frameHeight, 0,
                    this.screenWidth - width - 11, this.screenHeight - 3, 36);
        }
    }
    
    /**
     * Passing false stops whatever sound is playing.
     */
    public final void updateMusic(final boolean enabled) {
        if (enabled) {
            if (this.currentStage == 14 || this.currentStage == 10) {
                if (this.currentStage == 10) {
                    playSound("/fenpai.wav", -1);
                }
            } else if (Settings.getSound().isEnabled())
                playSound("/bg.mid", -1);
        } else {
            Settings.getSound().stop();
        }
    }
    
    public abstract void update();
    
    public abstract void render(final Graphics p0);
    
    public abstract boolean handleKey(final int p0);
    
    public abstract void onKeyPressed(final int p0);
    

}
