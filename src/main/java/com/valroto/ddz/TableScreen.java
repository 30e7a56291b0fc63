/*
 * Runs the whole game as one screen whose currentStage value picks a branch in onKeyPressed,
 * render and update, while setState enters a stage and runs its one-time setup. Play moves from
 * the splash and intro slides to the main menu, then through the stage map or straight to the
 * loading steps, the score shop, dealing, bidding, playing and the result. The shared CardTable
 * holds the cards and turns. Seat 1 is steered by keys, and seats 0 and 2 are advanced by update
 * through the shared timer. A pause flag freezes update and sends keys to a four-option menu, and
 * the focus id of the open message decides which keys a prompt takes.
 */
package com.valroto.ddz;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppExit;
import unnamed.Player;
import unnamed.GameUtil;
import unnamed.SoundManager;
import unnamed.TextBox;

/**
 * Every stage switch in this class uses the same numbers, so a new stage needs matching cases in
 * setState, onKeyPressed, render and, if it is timed, update.
 */
public final class TableScreen extends BaseScreen {

    /**
     * Ids of the main-menu entries, in display order; each id also picks the row of menuw.png that
     * is drawn and the action in the menu key handler.
     */
    private int[] menuItems = {0, 1, 2, 3, 4, 5, 6};
    private int menuIndex = 0;
    /**
     * Created once in the constructor and shared by every stage; the loading stage releases it and
     * builds the players again rather than replacing it.
     */
    private CardTable table = null;

    /**
     * Offset above the current bid score that the player will bid; 0 means the lowest allowed bid.
     */
    private int cursor = 0;
    /**
     * Index of the highlighted card in seat 1's hand, kept in range by wrapCardIndex; it is -1
     * while dealing and bidding, so no card cursor is shown then.
     */
    private int focusCard = 0;

    /**
     * Frames left before the next automatic step; bidding and play both count it down in update,
     * and the human's actions reload it to pace the seats that follow.
     */
    private int timer = 0;
    /**
     * Frame indexes in zi.png for the unselected pause options, one per pauseCursor position.
     */
    private int[] choices = {0, 1, 2, 3};

    /**
     * Selected stage on the map; it also picks the table background, the level given to the table
     * and how many shop items can be bought.
     */
    private int levelIndex = 0;
    /**
     * 0 when the game started from the stage map, 1 for the quick start; it decides where the
     * result screen returns to and whether the shop is skipped.
     */
    private int mode = 0;
    /**
     * While true, update does nothing and the bidding and play stages send keys to handleMenuKey.
     */
    private boolean paused = false;
    private int pauseCursor = 0;
    private SpriteRain cardRain = null;

    /**
     * Set by applyBid once a bid ends the auction; update then waits out the timer before leaving
     * stage 11.
     */
    private boolean biddingOver = false;
    /**
     * Chooses the stage after bidding: true goes to the result screen (21), false to play (14).
     * setState(11) starts it at true.
     */
    private boolean noLandlord = false;
    /**
     * Index into GameResources.loadingTexts; once it reaches the array length the loading stage
     * hands over to the shop.
     */
    private int loadingStep = 0;
    private int frameCount = 0;

    /**
     * In the shop, the highlighted item index; after a purchase it holds the index plus one and is
     * passed to deal, and 0 means nothing was bought.
     */
    private int scoreSel = 0;
    /**
     * Stage restored by a direct assignment after the sound or help screen is left from the pause
     * menu, so the match's setup in setState is not run again.
     */
    private byte returnState = 0;

    private int introTicks = 0;
    private int slideIndex = 0;
    private boolean dirty = false;
    private int animFrame = 0;
    /**
     * Animation clock for stage 38, raised by 2 per render.
     */
    private int cgTicks = 0;

    /**
     * Starts in the splash stage; the table exists before any stage that draws it.
     */
    public TableScreen() {
        setState((byte) 1);
        table = new CardTable();
    }

    /**
     * Consumes left and right during seat 1's turn in play, wrapping focusCard around the hand,
     * and returns true only for those keys; every other key or stage returns false.
     */
    public final boolean handleKey(int keyCode) {
        if (currentStage == 14 && !paused && table.getTurn() == 1) {
            if (hasFlag(keyCode, KEY_4 | LEFT)) { focusCard = table.wrapCardIndex(focusCard - 1); return true; }
            if (hasFlag(keyCode, KEY_6 | RIGHT)) { focusCard = table.wrapCardIndex(focusCard + 1); return true; }
        }
        return false;
    }

    /**
     * Key handling per stage; each case returns at once, so one key press never reaches two
     * stages.
     */
    public final void onKeyPressed(int keyCode) {
        switch (currentStage) {
            case 1:
                handleSplashKey(keyCode);
                return;
            case 2:
                // Any non-zero key code leaves the cover screen for the main menu.
                if (keyCode != 0) setState((byte) 3);
                return;
            case 3:
                // While the exit prompt is open, the left soft key stops the music and closes the
                // application, and the right one only closes the prompt.
                if (isExitDialogShown()) {
                    if (hasFlag(keyCode, SOFT_LEFT)) {
                        SoundManager.getInstance().stop();
                        GameMidlet.quit();
                        AppExit.exit();
                    } else if (hasFlag(keyCode, SOFT_RIGHT)) {
                        showExitDialog(false);
                    }
                } else {
                    if (hasFlag(keyCode, KEY_4 | LEFT)) {
                        // Adding the length before the modulo keeps the result non-negative, so
                        // going left from entry 0 wraps to entry 6 with seven entries.
                        menuIndex = (menuIndex - 1 + menuItems.length) % menuItems.length;
                    } else if (hasFlag(keyCode, KEY_6 | RIGHT)) {
                        menuIndex = (menuIndex + 1) % menuItems.length;
                    } else if (hasFlag(keyCode, SOFT_LEFT | KEY_5 | FIRE)) {
                        // Entry ids 0 and 1 both lead into a match: 0 goes to the stage map with
                        // mode 0, and 1 goes straight to the loading steps with mode 1.
                        switch (menuItems[menuIndex]) {
                            case 0:
                                mode = 0;
                                setState((byte) 16);
                                break;
                            case 1:
                                mode = 1;
                                setState((byte) 13);
                                break;
                            case 2:
                                openUrl();
                                break;
                            case 3:
                                setState((byte) 7);
                                break;
                            case 4:
                                setState((byte) 4);
                                break;
                            case 5:
                                setState((byte) 5);
                                break;
                            case 6:
                                showExitDialog(true);
                                break;
                        }
                    }
                }
                return;
            case 4:
                if (hasFlag(keyCode, KEY_2 | UP)) messageBox.scrollUp();
                else if (hasFlag(keyCode, KEY_8 | DOWN)) messageBox.scrollDown();
                else if (hasFlag(keyCode, SOFT_RIGHT)) {
                    messageBox.close();
                    // Assigned directly instead of through setState, so a match opened from the
                    // pause menu comes back unchanged and still paused, with the pause menu shown
                    // again.
                    if (paused) currentStage = returnState;
                    else setState((byte) 3);
                }
                return;
            case 5:
                if (hasFlag(keyCode, KEY_2 | UP)) messageBox.scrollUp();
                else if (hasFlag(keyCode, KEY_8 | DOWN)) messageBox.scrollDown();
                else if (hasFlag(keyCode, SOFT_RIGHT)) {
                    setState((byte) 3);
                    messageBox.close();
                }
                return;
            case 7:
                // Left turns sound on and restarts the looping background track, and right turns
                // it off; both return to the paused match or to the main menu.
                if (hasFlag(keyCode, SOFT_LEFT)) {
                    SoundManager.getInstance().setEnabled(true);
                    if (paused) currentStage = returnState;
                    else setState((byte) 3);
                    playSound("/bg.mid", -1);
                } else if (hasFlag(keyCode, SOFT_RIGHT)) {
                    SoundManager.getInstance().setEnabled(false);
                    SoundManager.getInstance().stop();
                    if (paused) currentStage = returnState;
                    else setState((byte) 3);
                }
                return;
            case 11:
                if (paused) handleMenuKey(keyCode);
                else if (hasFlag(keyCode, SOFT_LEFT)) setPaused(true);
                else if (table.getTurn() == 1) {
                    if (hasFlag(keyCode, KEY_4 | LEFT)) cursor = table.wrapBidChoice(cursor - 1);
                    else if (hasFlag(keyCode, KEY_6 | RIGHT)) cursor = table.wrapBidChoice(cursor + 1);
                    else if (hasFlag(keyCode, KEY_5 | FIRE)) {
                        // The bid sent is the current bid score plus one plus the cursor, so with
                        // a score of 1 and the cursor at 0 the player bids 2; the reply from bid
                        // decides through applyBid whether the auction ends.
                        applyBid(table.bid(cursor + table.getBidScore() + 1));
                        // A full delay before the next automatic step, used either by the next
                        // seat's bid or by the wait before bidding ends.
                        timer = GameResources.turnDelay;
                    }
                }
                return;
            case 14:
                if (paused) {
                    handleMenuKey(keyCode);
                } else if (getFocus() >= 0) {
                    // an open message decides which keys it takes
                    switch (getFocus()) {
                        case 4:
                            // Confirming the pass prompt clears the pending selection and hands
                            // the turn on; half a delay leaves the next seat's wait at the point
                            // where update plays.
                            if (hasFlag(keyCode, SOFT_LEFT)) {
                                clearFocus();
                                table.resetPlay();
                                focusCard = 0;
                                table.nextTurn();
                                timer = GameResources.turnDelay >> 1;
                            } else if (hasFlag(keyCode, SOFT_RIGHT)) clearFocus();
                            break;
                        case 5:
                            // Closing the invalid-play message also drops the marked cards, so the
                            // player picks again from scratch.
                            if (hasFlag(keyCode, SOFT_RIGHT)) {
                                table.clearMarks();
                                clearFocus();
                            }
                            break;
                        case 6:
                            if (hasFlag(keyCode, SOFT_RIGHT)) clearFocus();
                            break;
                    }
                } else if (hasFlag(keyCode, SOFT_LEFT)) {
                    setPaused(true);
                } else if (table.getTurn() == 1) {
                    if (hasFlag(keyCode, KEY_4 | LEFT)) { focusCard = table.wrapCardIndex(focusCard - 1); }
                    else if (hasFlag(keyCode, KEY_6 | RIGHT)) { focusCard = table.wrapCardIndex(focusCard + 1); }
                    else if (hasFlag(keyCode, KEY_5 | FIRE)) {
                        // play returns 1 when the marked cards were played, 0 when none were
                        // marked (a pass is offered), -1 for an invalid combination and -2 when
                        // playing is not allowed now; each non-1 reply opens a message with its
                        // own focus id.
                        int result = table.play();
                        if (result == 1) { focusCard = 0; table.nextTurn(); timer = GameResources.turnDelay >> 1; }
                        else if (result == 0) showMessage("\u662f\u5426\u8fc7\u724c\uff1f", 4);
                        else if (result == -1) showMessage("\u724c\u578b\u9519\u8bef!", 5);
                        else if (result == -2) showMessage("\u5f53\u524d\u4e0d\u5141\u8bb8\u51fa\u724c", 6);
                    } else if (hasFlag(keyCode, SOFT_RIGHT)) {
                        // When hasHint returns false the player passes straight away; when it
                        // returns true nothing else is done here.
                        if (!table.hasHint()) {
                            table.resetPlay();
                            focusCard = 0;
                            table.nextTurn();
                            timer = GameResources.turnDelay >> 1;
                        }
                    } else if (hasFlag(keyCode, KEY_2 | KEY_8 | UP | DOWN)) {
                        // Up and down both toggle the mark on the focused card.
                        table.toggleSelect(focusCard);
                    }
                }
                return;
            case 16:
                if (getFocus() > 0) {
                    if (hasFlag(keyCode, SOFT_RIGHT)) clearFocus();
                } else if (hasFlag(keyCode, KEY_6 | KEY_8 | RIGHT | DOWN)) {
                    // Steps through the stage map with wrap-around, using the stagePositions length as
                    // the number of stages.
                    levelIndex = (levelIndex - 1 + GameResources.stagePositions.length) % GameResources.stagePositions.length;
                } else if (hasFlag(keyCode, KEY_4 | KEY_2 | LEFT | UP)) {
                    levelIndex = (levelIndex + 1) % GameResources.stagePositions.length;
                } else if (hasFlag(keyCode, SOFT_LEFT)) {
                    // An entry of 0 in the unlock table keeps the stage from starting and shows a
                    // message with focus 10, which the right soft key closes.
                    if (ProgressStore.getInstance().getUnlockedStages()[levelIndex] == 0) {
                        showMessage("\u5173\u5361\u5c1a\u672a\u5f00\u901a", 10);
                    } else {
                        setState((byte) 13);
                    }
                } else if (hasFlag(keyCode, SOFT_RIGHT)) setState((byte) 3);
                return;
            case 21:
                if (hasFlag(keyCode, SOFT_LEFT)) {
                    // Left starts another deal through the shop; right leaves the match, and its
                    // target depends on whether it began from the stage map.
                    setState((byte) 40);
                } else if (hasFlag(keyCode, SOFT_RIGHT)) {
                    if (mode == 0) setState((byte) 16);
                    else setState((byte) 3);
                    playSound("/bg.mid", -1);
                }
                return;
            case 38:
                if (hasFlag(keyCode, SOFT_LEFT | KEY_5 | FIRE)) {
                    setState((byte) 16);
                    cgTicks = 0;
                }
                return;
            case 40:
                if (getFocus() == 1) {
                    if (hasFlag(keyCode, SOFT_RIGHT)) clearFocus();
                } else if (hasFlag(keyCode, SOFT_LEFT | KEY_5 | FIRE)) {
                    // An item whose price is above seat 1's total score opens the focus-1 message,
                    // which only the right soft key closes.
                    if (GameResources.itemPrices[scoreSel] > table.getPlayer(1).getTotalScore()) {
                        showMessage("\u79ef\u5206\u4e0d\u8db3\uff01\u4f7f\u7528\u5931\u8d25", 1);
                    } else {
                        Player player = table.getPlayer(1);
                        player.setTotalScore(player.getTotalScore() - GameResources.itemPrices[scoreSel]);
                        ProgressStore.getInstance().setScore(player.getTotalScore());
                        // The saved score is written before the state change, and the raised index
                        // tells deal which item was bought.
                        scoreSel++;
                        setState((byte) 10);
                    }
                } else if (hasFlag(keyCode, SOFT_RIGHT)) { scoreSel = 0; setState((byte) 10); }
                else if (hasFlag(keyCode, KEY_2 | UP)) {
                    // Only (levelIndex + 1) * 2 items can be picked, at most the six there are.
                    // For example, at level index 2 the cursor cycles through items 0 to 5.
                    int max = Math.min((levelIndex + 1) << 1, GameResources.itemPrices.length);
                    scoreSel = (scoreSel + max - 1) % max;
                } else if (hasFlag(keyCode, KEY_8 | DOWN)) {
                    int max = Math.min((levelIndex + 1) << 1, GameResources.itemPrices.length);
                    scoreSel = (scoreSel + 1) % max;
                }
                return;
            case 101:
                if (hasFlag(keyCode, SOFT_LEFT | KEY_5 | FIRE)) {
                    // Fire moves to the next intro page; after the last one nextSlide switches to
                    // the main menu.
                    nextSlide();
                }
                return;
            case 109:
                if (hasFlag(keyCode, SOFT_LEFT)) {
                    openUrl();
                } else if (hasFlag(keyCode, SOFT_RIGHT)) {
                    GameMidlet.quit();
                    AppExit.exit();
                }
                return;
        }
    }

    /**
     * Moves to the next intro page and fills the text box for it; setState(101) starts at -1, so
     * the first call shows page 0.
     */
    private void nextSlide() {
        slideIndex++;
        // Past the last text the index is held on the last page so the render of stage 101 still
        // finds a valid image.
        if (slideIndex >= GameResources.introTexts.length) {
            slideIndex = GameResources.introTexts.length - 1;
            setState((byte) 3);
            return;
        }
        // The text box is placed and sized from the height of jq1.png, so every page's text area
        // starts 15 pixels below that image.
        Image img = GameUtil.loadImage("/jq1.png");
        messageBox.setText(GameResources.introTexts[slideIndex], settings.getFont(), 15, 10 + img.getHeight() + 15, screenWidth - 30, screenHeight - img.getHeight() - 25 - 20, 0);
        messageBox.setPageMode((byte) 1);
        messageBox.setColor(16777215);
        messageBox.setMargin(0);
        messageBox.setActive(true);
    }

    /**
     * Pause-menu keys; while the quit prompt (focus 4) is open only its two soft keys act, and
     * left forfeits the match and returns to the main menu with the music.
     */
    private void handleMenuKey(int keyCode) {
        if (isQuitDialogShown()) {
            if (hasFlag(keyCode, SOFT_LEFT)) {
                showQuitDialog(false);
                table.forfeit();
                setState((byte) 3);
                playSound("/bg.mid", -1);
            } else if (hasFlag(keyCode, SOFT_RIGHT)) {
                showQuitDialog(false);
            }
        } else if (hasFlag(keyCode, KEY_4 | LEFT)) {
            // Adding 3 modulo 4 moves one step left with wrap-around, so 0 goes to 3.
            pauseCursor = (pauseCursor + 3) % 4;
        } else if (hasFlag(keyCode, KEY_6 | RIGHT)) {
            pauseCursor = (pauseCursor + 1) % 4;
        } else if (hasFlag(keyCode, SOFT_LEFT | KEY_5 | FIRE)) {
            // Option 0 resumes, 1 opens the sound screen, 2 opens help and 3 opens the quit
            // prompt; the sound and help screens come back through returnState.
            switch (pauseCursor) {
                case 0: setPaused(false); break;
                case 1: setState((byte) 7); break;
                case 2: setState((byte) 4); break;
                case 3: showQuitDialog(true); break;
            }
        }
    }

    /**
     * Entering or leaving pause always starts the cursor at option 0 and closes any prompt sharing
     * the message slot.
     */
    private void setPaused(boolean p) {
        paused = p;
        pauseCursor = 0;
        showQuitDialog(false);
    }

    // The opening splash: the logo on white for 3 s at the 200 ms frame delay, or until a key.
    private boolean drawSplash(Graphics g, boolean endsByItself) {
        // Fills the screen white (0xFFFFFF) and centres the logo on both axes.
        GameUtil.fillScreen(g, 16777215);
        GameUtil.drawImage(g, GameUtil.loadImage("/logo0.png"), screenWidth >> 1, screenHeight >> 1, 3);
        if (endsByItself) introTicks++;
        return introTicks >= 15;
    }

    private void handleSplashKey(int keyCode) {
        // Setting the counter to the limit ends the splash on the next render, which then starts
        // the music and the intro pages.
        if (keyCode != 0) introTicks = 15;
    }

    // The exit, quit and more-games prompts are messages with the yes (left) and no (right) keys.
    private boolean isExitDialogShown() {
        // Both this test and isQuitDialogShown check for focus id 4, which the pass prompt in play
        // also uses; the stage decides which handler reads it.
        return getFocus() == 4;
    }

    private void showExitDialog(boolean shown) {
        if (shown) showMessage("\u786e\u5b9a\u8981\u9000\u51fa\u6e38\u620f\u5417\uff1f", 4);
        else clearFocus();
    }

    private void drawExitDialog(Graphics g) {
        drawMessage(g);
    }

    private boolean isQuitDialogShown() {
        // A pass prompt in play is also focus 4, but the pause menu is only reached with the pause
        // flag set, when that prompt is not open.
        return getFocus() == 4;
    }

    private void showQuitDialog(boolean shown) {
        if (shown) showMessage("\u786e\u5b9a\u8981\u9000\u51fa\u672c\u5c40\u5417\uff1f", 4);
        else clearFocus();
    }

    private void drawQuitDialog(Graphics g) {
        drawMessage(g);
    }

    private void prepareMorePrompt() {
        showMessage("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f\uff0c\u662f\u5426\u8bbf\u95ee\uff1f", 4);
    }

    private void drawMorePrompt(Graphics g) {
        drawMessage(g);
    }

    public final void render(Graphics g) {
        switch (currentStage) {
            case 1:
                // The splash is timed from render, so its length follows the paint rate; when it
                // ends the looping background track starts before the intro.
                if (drawSplash(g, true)) {
                    playSound("/bg.mid", -1);
                    setState((byte) 101);
                }
                break;
            case 2: {
                GameUtil.drawImage(g, GameUtil.loadImage("/cover.png"), 0, 0, 0);
                // The prompt is drawn only on frames where random returns above 0, so it flickers.
                if (GameUtil.random(0, 3) > 0) {
                    g.setFont(GameUtil.defaultFont);
                    g.setColor(16711680);
                    g.drawString("\u6309\u4efb\u610f\u952e\u7ee7\u7eed", screenWidth / 2, screenHeight - 10, 33);
                }
                break;
            }
            case 3:
                if (isExitDialogShown()) {
                    drawExitDialog(g);
                } else {
                    GameUtil.drawImage(g, GameUtil.loadImage("/cover.png"), 0, 0, 0);
                    cardRain.drawSprites(g);
                    int y = screenHeight - 60;
                    int itemId = menuItems[menuIndex];
                    int cx = screenWidth >> 1;
                    GameUtil.drawImage(g, GameUtil.loadImage("/menubg.png"), cx, y - 9, 17);
                    Image menuImg = GameUtil.loadImage("/menuw.png");
                    // menuw.png stacks seven equal-height labels; the current entry's id selects
                    // the row, as in drawMenuBackground.
                    int fh = menuImg.getHeight() / 7;
                    GameUtil.drawRegion(g, menuImg, 0, fh * itemId, menuImg.getWidth(), fh, 0, cx, y, 17);
                    Image arrow = GameUtil.loadImage("/menujt.png");
                    // The two arrow halves shift by the same random offset in opposite directions,
                    // so they pulse toward and away from the label together.
                    int dx = GameUtil.random(-1, 1);
                    int half = arrow.getWidth() >> 1;
                    GameUtil.drawRegion(g, arrow, 0, 0, half, arrow.getHeight(), 0, cx - 60 + dx, y + 1, 17);
                    GameUtil.drawRegion(g, arrow, half, 0, half, arrow.getHeight(), 0, cx + 60 - dx, y + 1, 17);
                }
                break;
            case 4:
                drawMenuBackground(g);
                g.setColor(16777215);
                messageBox.paint(g);
                if (messageBox.hasMoreBelow()) {
                    GameUtil.drawImage(g, GameUtil.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, 33);
                }
                if (messageBox.hasMoreAbove()) {
                    GameUtil.drawImage(g, GameUtil.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, 33);
                }
                drawSoftKeys(g, (byte) -1, (byte) 2);
                break;
            case 5:
                drawMenuBackground(g);
                g.setColor(16777215);
                messageBox.paint(g);
                if (messageBox.hasMoreBelow()) {
                    GameUtil.drawImage(g, GameUtil.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, 33);
                }
                if (messageBox.hasMoreAbove()) {
                    GameUtil.drawImage(g, GameUtil.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, 33);
                }
                drawSoftKeys(g, (byte) -1, (byte) 2);
                break;
            case 7:
                drawSoundScreen(g);
                break;
            case 10:
                drawTable(g);
                drawHands(g);
                table.drawBottomCards(g, false);
                break;
            case 11:
                drawTable(g);
                drawHands(g);
                table.drawBids(g);
                table.drawBidOptions(g, cursor);
                table.drawBottomCards(g, false);
                if (paused) drawPauseMenu(g);
                break;
            case 13: {
                drawTable(g);
                g.setColor(16777215);
                g.setFont(settings.getFont());
                // Each loading text is shown for five render frames; after the last one the shop
                // is entered.
                if (loadingStep < GameResources.loadingTexts.length) {
                    int y = (screenHeight >> 1) - 20;
                    GameUtil.drawImage(g, GameUtil.loadImage("/tmbg.png"), 0, y - 5, 0);
                    g.drawString(GameResources.loadingTexts[loadingStep], screenWidth >> 1, y, 17);
                    table.drawPlayers(g);
                } else {
                    setState((byte) 40);
                }
                // Progress is counted in render, not update. At steps 2, 3 and 4 the human seat 1
                // and the two other seats are created, and seat 2's emoticon is derived from seat
                // 0's.
                frameCount++;
                if (frameCount == 5) {
                    switch (loadingStep) {
                        case 2: table.createPlayer(1, -1); break;
                        case 3: table.createPlayer(0, GameUtil.random(0, 5)); break;
                        // Adding a random offset modulo 6 keeps the id below 6; for example seat
                        // 0's id 4 plus 3 gives 7 % 6 = 1.
                        case 4: table.createPlayer(2, (table.getPlayer(0).getEmoticonId() + GameUtil.random(0, 4)) % 6); break;
                    }
                    frameCount = 0;
                    loadingStep++;
                }
                break;
            }
            case 14:
                drawPlayScreen(g);
                break;
            case 16:
                drawStageMap(g);
                break;
            case 21: {
                drawPlayScreen(g);
                GameResources.drawBackground(g);
                int cx = screenWidth >> 1;
                GameUtil.drawImage(g, GameUtil.loadImage("/rateb.png"), cx, 90, 17);
                table.drawHandsAt(g, cx, 100);
                drawSoftKeys(g, (byte) 9, (byte) 2);
                break;
            }
            case 38: {
                GameUtil.drawImage(g, GameUtil.loadImage("/cbg.png"), 0, 0, 0);
                // The stage runs from 0 to 180 in steps of 2: until 60 the first picture is still,
                // from 60 to 68 it slides away, after 120 a fixed end picture is shown, and past
                // 180 the stage map opens.
                if (cgTicks > 120) {
                    GameUtil.drawImage(g, GameUtil.loadImage("/startamin.png"), screenWidth >> 1, screenHeight >> 1, 3);
                } else {
                    // cg2's height sets the period of the scrolling strip below.
                    int cg2h = GameUtil.loadImage("/cg2.png").getHeight();
                    if (cgTicks < 60) {
                        g.drawImage(GameUtil.loadImage("/cg2.png"), 100, 66, 0);
                    } else {
                        g.drawImage(GameUtil.loadImage("/cg21.png"), 100, 66, 0);
                        if (cgTicks < 70) {
                            // Each tick past 60 moves the picture 20 pixels right and 5 up, so at
                            // tick 64 it is 80 pixels right and 20 up.
                            g.drawImage(GameUtil.loadImage("/cg2.png"), 100 + 20 * (cgTicks - 60), 66 - 5 * (cgTicks - 60), 0);
                        }
                    }
                    Image cg1 = GameUtil.loadImage("/cg1.png");
                    int cg1h = cg1.getHeight();
                    // the strip scrolls and wraps around
                    int drop = cgTicks % cg2h;
                    if (drop < cg1h) {
                        // The two slices of cg1 stack at anchor 24 (right and top), the first from
                        // row drop to its bottom and the second from its top, so together they
                        // cover cg2's height in rows and the strip appears to scroll.
                        GameUtil.drawRegion(g, cg1, 0, drop, cg1.getWidth(), cg1h - drop, 0, 100, 66, 24);
                        GameUtil.drawRegion(g, cg1, 0, 0, cg1.getWidth(), cg2h - (cg1h - drop), 0, 100, 66 + (cg1h - drop), 24);
                    }
                }
                // The clock advances in render, so the animation speed follows the paint rate; the
                // fire key also leaves early to the stage map.
                cgTicks += 2;
                if (cgTicks > 180) { setState((byte) 16); cgTicks = 0; }
                drawSoftKeys(g, (byte) 8, (byte) -1);
                break;
            }
            case 40:
                drawScoreShop(g);
                break;
            case 41:
                if (introTicks <= 20) {
                    g.setColor(16777215);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(16777215);
                    g.drawImage(GameUtil.loadImage("/logo0.png"), screenWidth >> 1, screenHeight >> 1, 3);
                } else if (introTicks >= 20) {
                    g.setColor(0);
                    g.drawImage(GameUtil.loadImage("/logo1.png"), screenWidth >> 1, screenHeight >> 1, 3);
                }
                break;
            case 101: {
                GameUtil.fillScreen(g, 0);
                Image titleImg = GameUtil.loadImage("/jq" + slideIndex + ".png");
                int imgY = 10;
                GameUtil.drawImage(g, titleImg, settings.getCenterX(), imgY, 17);
                messageBox.setPosition(10, imgY + titleImg.getHeight() + 10);
                messageBox.paint(g);
                drawSoftKeys(g, (byte) 9, (byte) -1);
                break;
            }
            case 109:
                drawMorePrompt(g);
                break;
            case 110:
                drawSoundScreen(g);
                break;
        }
    }

    private void drawStageMap(Graphics g) {
        GameUtil.drawImage(g, GameUtil.loadImage("/map.png"), 0, 0, 0);
        Image mapIcons = GameUtil.loadImage("/dituzi0.png");
        // dituzi0.png holds nine rows of stage icons in two columns: the left column for unlocked
        // stages and the right for locked ones.
        int iconH = mapIcons.getHeight() / 9;
        int iconW = mapIcons.getWidth() / 2;
        int[] unlocks = ProgressStore.getInstance().getUnlockedStages();
        for (int i = 0; i < GameResources.stagePositions.length; i++) {
            // Only a value of 1 draws the unlocked art; any other value draws the locked tile and
            // icon.
            if (unlocks[i] == 1) {
                GameUtil.drawImage(g, GameUtil.loadImage("/ditu0.png"), GameResources.stagePositions[i][0], GameResources.stagePositions[i][1], 0);
                GameUtil.drawRegion(g, mapIcons, 0, iconH * i, iconW, iconH, 0, GameResources.stagePositions[i][0] + 5, GameResources.stagePositions[i][1] + 3, 0);
            } else {
                GameUtil.drawImage(g, GameUtil.loadImage("/ditu1.png"), GameResources.stagePositions[i][0], GameResources.stagePositions[i][1], 0);
                GameUtil.drawRegion(g, mapIcons, iconW, iconH * i, iconW, iconH, 0, GameResources.stagePositions[i][0] + 5, GameResources.stagePositions[i][1] + 3, 0);
            }
        }
        Image piece = GameUtil.loadImage("/qizi.png");
        int pw = piece.getWidth() / 3;
        // animFrame cycles 0 to 8 and is divided by 3, so each of the piece's three frames lasts
        // three renders.
        animFrame++;
        if (animFrame > 8) animFrame = 0;
        GameUtil.drawRegion(g, piece, pw * (animFrame / 3), 0, pw, piece.getHeight(), 0, GameResources.stagePositions[levelIndex][0] + 3, GameResources.stagePositions[levelIndex][1] + 3, 33);
        drawSoftKeys(g, (byte) 1, (byte) 2);
        if (getFocus() > 0) drawMessage(g);
    }

    private void drawScoreShop(Graphics g) {
        drawTable(g);
        GameResources.drawBackground(g);
        int cx = screenWidth >> 1;
        GameUtil.drawImage(g, GameUtil.loadImage("/rateb.png"), cx, 50, 17);
        g.setFont(settings.getFont());
        int lineH = g.getFont().getHeight();
        // The row height is the larger of the font height and the highlight image's height plus 2,
        // so the highlight never overlaps the next row.
        if (lineH < GameUtil.loadImage("/px.png").getHeight() + 2) lineH = GameUtil.loadImage("/px.png").getHeight() + 2;
        g.setColor(16777215);
        g.drawString("\u5f53\u524d\u79ef\u5206\uff1a" + table.getPlayer(1).getTotalScore(), 30, 60, 0);
        int y = 60 + lineH;
        g.setColor(0);
        // only the first two entries per reached level can be chosen
        int visible = (levelIndex + 1) << 1;
        for (int i = 0; i < GameResources.itemPrices.length; i++) {
            if (i >= visible) {
                g.setColor(13421772);
                g.drawString(GameResources.menuLabels[0][i] + GameResources.itemPrices[i] + "\u5206", cx, y, 17);
                g.setColor(0);
            } else if (i == scoreSel) {
                GameUtil.drawImage(g, GameUtil.loadImage("/px.png"), cx, y - 2, 17);
                g.setColor(16777215);
                g.drawString(GameResources.menuLabels[0][i] + GameResources.itemPrices[i] + "\u5206", cx, y, 17);
                g.setColor(0);
            } else {
                g.drawString(GameResources.menuLabels[0][i] + GameResources.itemPrices[i] + "\u5206", cx, y, 17);
            }
            y += lineH;
        }
        y += 5;
        g.setColor(16777215);
        // The description under the list comes from the second label row at the highlighted index.
        g.drawString(GameResources.menuLabels[1][scoreSel], cx, y, 17);
        if (getFocus() >= 0) drawMessage(g);
        else drawSoftKeys(g, (byte) 1, (byte) 8);
    }

    private void drawPlayScreen(Graphics g) {
        drawTable(g);
        drawHands(g);
        // Turn state is advanced on every paint of the play and result screens, before the played
        // cards are drawn.
        table.updateTurns();
        table.drawPlayed(g);
        table.drawBottomCards(g, true);
        table.drawLandlord(g);
        if (!paused && table.getTurn() == 1) drawSoftKeys(g, (byte) -1, (byte) 10);
        if (getFocus() >= 0) drawMessage(g);
        if (paused) drawPauseMenu(g);
    }

    private void drawTable(Graphics g) {
        // Stage index modulo 3 chooses one of three table backgrounds, so stages 0, 3 and 6 share
        // one.
        String bgName = "/table" + (levelIndex % 3) + ".png";
        GameUtil.drawImage(g, GameUtil.loadImage(bgName), 0, 0, 0);
        if (currentStage == 11 || currentStage == 14 || currentStage == 21) {
            Image fenImg = GameUtil.loadImage("/beishu.png");
            int fw = fenImg.getWidth();
            // beishu.png holds two stacked labels: the top half is drawn by the bid score and the
            // bottom half by the multiple.
            int fh = fenImg.getHeight() >> 1;
            GameUtil.drawRegion(g, fenImg, 0, 0, fw, fh, 0, 34, 19, 40);
            GameResources.drawSmallNumber(g, table.getBidScore(), 36, 17, 32);
            GameUtil.drawRegion(g, fenImg, 0, fh, fw, fh, 0, 34, 38, 40);
            GameResources.drawSmallNumber(g, CardTable.getMultiple(), 36, 36, 32);
            if (!paused && getFocus() < 0) {
                // Soft keys are drawn here only when no pause menu or message covers the table;
                // the result screen gets both keys, the other stages only the left one.
                int btn = currentStage == 21 ? 9 : 0;
                drawSoftKeys(g, (byte) btn, (byte) ((currentStage == 21) ? 2 : -1));
            }
        }
        table.drawPlayers(g);
    }

    private void drawPauseMenu(Graphics g) {
        if (isQuitDialogShown()) { drawQuitDialog(g); return; }
        GameResources.drawBackground(g);
        // The four options start at x 85 and step 23 pixels, so they sit at 85, 108, 131 and 154.
        int startX = 85;
        GameUtil.drawImage(g, GameUtil.loadImage("/rateb.png"), screenWidth >> 1, 97, 17);
        for (int i = 0; i < choices.length; i++) {
            drawPauseOption(g, choices[i], pauseCursor == i, startX, 147);
            startX += 23;
        }
    }

    private void drawPauseOption(Graphics g, int digit, boolean selected, int x, int y) {
        Image img = GameUtil.loadImage("/zi.png");
        int fh = img.getHeight();
        int fw = img.getWidth() / 8;
        // the second half of the strip holds the highlighted labels
        if (selected) GameUtil.drawRegion(g, img, fw * (4 + pauseCursor), 0, fw, fh, 0, x, y, 17);
        else GameUtil.drawRegion(g, img, fw * digit, 0, fw, fh, 0, x, y, 17);
    }

    /**
     * Sets the stage and runs its entry setup; the cache clear and garbage collection at the end
     * run on every change, so images load again on the first draw of the new stage.
     */
    private void setState(byte state) {
        currentStage = state;
        switch (currentStage) {
            case 3:
                // The card rain is built once with five sprites and kept for later visits to the
                // menu.
                if (cardRain == null) { cardRain = new SpriteRain(); cardRain.initSprites(5); }
                setPaused(false);
                break;
            case 4: {
                if (messageBox == null) messageBox = new TextBox();
                messageBox.setText(settings.getHelpText(), GameUtil.defaultFont, 20, 45, screenWidth - 40, screenHeight - 90, 0);
                messageBox.setColor(16777215);
                messageBox.setMargin(2);
                messageBox.setActive(true);
                break;
            }
            case 5: {
                if (messageBox == null) messageBox = new TextBox();
                messageBox.setText(settings.getAboutText(), GameUtil.defaultFont, 20, 45, screenWidth - 40, screenHeight - 90, 0);
                messageBox.setColor(16777215);
                messageBox.setMargin(2);
                break;
            }
            case 10:
                cursor = 0;
                focusCard = -1;
                table.setLevel(levelIndex);
                // deal gets scoreSel, which is 0 with no purchase or the bought item index plus
                // one.
                table.deal(scoreSel);
                playSound("/fenpai.wav", -1);
                break;
            case 11:
                SoundManager.getInstance().stop();
                // Recording the stage lets the pause menu return here without running this setup
                // again.
                returnState = 11;
                setPaused(false);
                biddingOver = false;
                noLandlord = true;
                table.refreshHands();
                timer = GameResources.turnDelay;
                cursor = 0;
                focusCard = -1;
                break;
            case 13:
                table.release();
                setPaused(false);
                loadingStep = 0;
                table.setLevel(levelIndex);
                break;
            case 14:
                returnState = 14;
                // Returning here from the help or sound screen goes through returnState, so
                // startPlay runs only once per match.
                setPaused(false);
                table.startPlay();
                timer = 0;
                focusCard = 0;
                break;
            case 40:
                scoreSel = 0;
                // In quick-start mode the shop is skipped: scoreSel is already 0, and the nested
                // call deals straight away and leaves currentStage at 10.
                if (mode == 1) setState((byte) 10);
                break;
            case 101:
                // Starting at -1 lets nextSlide load page 0 and set up the text box in one place.
                slideIndex = -1;
                nextSlide();
                break;
            case 109:
                prepareMorePrompt();
                break;
        }
        GameUtil.clearCache();
        System.gc();
    }

    public final void update() {
        // While paused nothing advances: no dealing, no automatic bids or plays and no timers.
        if (paused) return;
        switch (currentStage) {
            case 10:
                // One card is dealt per update; when dealOne returns 0 bidding begins.
                if (table.dealOne() == 0) setState((byte) 11);
                break;
            case 11:
                // After the auction ends, the remaining timer is a pause before leaving, and
                // noLandlord picks the result screen or play.
                if (biddingOver) {
                    if (timer > 0) timer--;
                    if (timer == 0) {
                        if (noLandlord) setState((byte) 21);
                        else setState((byte) 14);
                    }
                } else {
                    switch (table.getTurn()) {
                        case 0:
                        case 2:
                            // Only seats 0 and 2 bid here; each counts the timer down and bids at
                            // 0, then reloads the full delay for the next seat.
                            if (timer > 0) timer--;
                            if (timer == 0) {
                                applyBid(table.autoBid());
                                timer = GameResources.turnDelay;
                            }
                            break;
                    }
                }
                break;
            case 14:
                // Any winner index of 0 or more ends the match and shows the result screen.
                if (table.getLastWinner() >= 0) {
                    setState((byte) 21);
                } else {
                    switch (table.getTurn()) {
                        case 0:
                        case 2:
                            if (timer > 0) timer--;
                            if (timer == 0) {
                                table.autoPlay();
                                timer = GameResources.turnDelay;
                            } else if (timer == GameResources.turnDelay >> 1) {
                                table.nextTurn();
                            }
                            break;
                    }
                }
                break;
            case 41:
                introTicks++;
                // After 40 updates the logo sequence ends on the sound screen, with the counter
                // reset.
                if (introTicks >= 40) {
                    introTicks = 0;
                    setState((byte) 7);
                }
                break;
        }
    }

    // 2 ends bidding and starts play, 1 ends bidding and goes to the result
    private void applyBid(int b) {
        if (b == 2) { biddingOver = true; noLandlord = false; }
        else if (b == 1) { biddingOver = true; noLandlord = true; }
    }

    private void drawHands(Graphics g) {
        for (int i = 0; i < 3; i++) {
            if (table.getPlayer(i).getControlType() == 1) {
                // Seat i reads its x and y from handPositions[2i] and [2i+1]. Only a hand with
                // control type 1 is drawn with selection marks and the focus cursor.
                table.drawHand(g, table.getPlayer(i).getHand(), table.getPlayer(i).getSelected(),
                        GameResources.handPositions[i << 1], GameResources.handPositions[(i << 1) + 1], focusCard, 1);
            } else {
                table.drawCards(g, table.getPlayer(i).getHand(), GameResources.handPositions[i << 1], GameResources.handPositions[(i << 1) + 1], table.getPlayer(i).getControlType());
            }
        }
    }

    private void drawSoundScreen(Graphics g) {
        drawMenuBackground(g);
        g.setColor(16777215);
        g.setFont(GameUtil.defaultFont);
        GameUtil.drawImage(g, GameUtil.loadImage("/sound.png"), screenWidth >> 1, 125, 17);
        drawSoftKeys(g, (byte) 6, (byte) 7);
    }

    private void drawMenuBackground(Graphics g) {
        g.drawImage(GameUtil.loadImage("/cbg.png"), 0, 0, 0);
        // Only the help and about stages draw a title, taken from rows 4 and 5 of the seven-row
        // menuw.png strip used by the main menu.
        int frame = -1;
        switch (currentStage) {
            case 4: frame = 4; break;
            case 5: frame = 5; break;
        }
        if (frame != -1) {
            int cx = screenWidth >> 1;
            GameUtil.drawImage(g, GameUtil.loadImage("/menubg1.png"), cx, 0, 17);
            Image fs = GameUtil.loadImage("/menuw.png");
            int fh = fs.getHeight() / 7;
            GameUtil.drawRegion(g, fs, 0, fh * frame, fs.getWidth(), fh, 0, cx, 9, 17);
        }
    }
}
