/*
 * MIDlet entry point. The constructor initialises the platform and fills the shared Settings: a
 * 240x320 screen, sound on at volume 80, a 200 ms frame delay, and the help and about text.
 * startApp builds the canvas only once, with TableScreen as the first screen, and runs it on its
 * own thread; every start then makes the canvas current. pauseApp pauses the canvas. The static
 * instance and gameCanvas let other classes reach both, and quit ends the app through instance.
 */
package com.valroto.ddz;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameUtil;
import unnamed.Platform;
import unnamed.Settings;

public class GameMidlet extends MIDlet {
  private static GameCanvas gameCanvas;
  private static GameMidlet instance;
  private Settings settings;

  public GameMidlet() {
    Platform.init(1);
    // Set before anything else, so quit and getInstance work once the constructor has run.
    instance = this;
    this.settings = Settings.getInstance();
    this.settings.setScreenWidth(240);
    this.settings.setScreenHeight(320);
    this.settings.setFullScreen(false);
    this.settings.setShowFps(false);
    this.settings.setVolume(80);
    this.settings.setSoundEnabled(true);
    this.settings.setFrameDelay(200);
    this.settings.setVibrate(false);
    this.settings
        .setHelpText("游戏操作：\n2键或向上键：上/选牌\n8键或向下键：下/放牌\n6键或向右键：右\n4键或向左键：左\n5键/中键：确定/出牌\n左软键：菜单\n右软键：提示/返回\n");
    this.settings
        .setAboutText("游戏名称：大话三国之斗地主\n运营公司：示例网络公司\n客服电话：000-00000000\n客服邮箱：service@mail.example\n示例网络公司为《大话三国之斗地主》游戏的软件著作权人。\n示例网络公司在中国大陆从事本游戏的商业运营。\n示例网络公司同时负责处理本游戏运营的相关客户服务及技术支持。");
    this.settings.setLanguage(0);
    this.settings.setFont(GameUtil.defaultFont);
  }

  protected void pauseApp() {
    if (gameCanvas != null)
      gameCanvas.setPaused(true);
  }

  public void startApp() {
    // startApp runs again after a pause, so this guard keeps a second canvas and game thread from
    // being created.
    if (gameCanvas == null) {
      gameCanvas = new GameCanvas(this);
      GameCanvas.setScreen(new TableScreen());
      new Thread(gameCanvas).start();
    }
    try {
      Display.getDisplay(this).setCurrent(gameCanvas);
    } catch (Exception ex) {
      System.out.println("Exception " + ex);
    }
  }

  public static void quit() {
    // destroyApp does nothing, so quit only notifies the platform; it needs the constructor to
    // have set instance.
    instance.destroyApp(true);
    instance.notifyDestroyed();
  }

  public void destroyApp(boolean unconditional) {
  }

  public static GameCanvas getGameCanvas() {
    return gameCanvas;
  }

  public static GameMidlet getInstance() {
    return instance;
  }
}
