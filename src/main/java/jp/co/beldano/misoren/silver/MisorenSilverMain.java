/*
 * Starts the application. It registers the SunJCE provider, then sends all logging to a file
 * through the root logger. Next it builds the screen-based Configure, the main display and the
 * GameControl, whose constructor asks for the player's name and exits if it is cancelled. Only
 * after that does it title, size and show the frame.
 */
package jp.co.beldano.misoren.silver;

import com.sun.crypto.provider.SunJCE;

import java.awt.Container;
import java.awt.Insets;
import java.io.IOException;
import java.security.Security;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JFrame;

import jp.co.beldano.misoren.silver.view.DisplayMain;

/**
 * アプリケーションを起動するクラス
 * 
 */
public class MisorenSilverMain {
    /** ロギングをするファイル名 */
    private static final String LOG_FILENAME = "bt.log";
    
    /** ロガー */
    private static Logger logger_ = Logger.getLogger("");

    /**
     * アプリケーションを起動する。
     * Security.addProviderによって暗号化プロバイダ(SunJCE)が追加される。
     * 
     * @param args
     *            コマンドライン引数
     */
    public static void main(String[] args) {
        // ProviderのインスタンスをjavaSecurityFrameworkにinstall。
        Security.addProvider(new SunJCE());
        new MisorenSilverMain();
    }
    
    /**
     * コンストラクタ
     */
    public MisorenSilverMain() {
        super();
        
        // ログの設定
        try {
			// Attached to the root logger (name ""), so records from every logger in the program
			// go to this file. FileHandler built from a pattern alone starts a fresh file rather
			// than appending. If the handler cannot be created, the program only logs a warning
			// and keeps running.
			FileHandler fh = new FileHandler(LOG_FILENAME);
			fh.setFormatter(new SimpleFormatter());
			logger_.addHandler(fh);
		} catch (SecurityException e) {
			logger_.warning(e.getMessage());
		} catch (IOException e) {
			logger_.warning(e.getMessage());
		}
		logger_.info("ログ記録を開始します。");

        // ウィンドウ作成
        JFrame frame = new JFrame();

        // 設定オブジェクトを生成し、画面サイズを取得
        // フレームサイズを設定
        Configure config = new Configure();
        // init must run before DisplayMain and GameControl are built from config, or they would
        // read unset sizes and fonts.
        config.init();
        
        DisplayMain main = new DisplayMain(config);
        
        // The name dialog blocks here, before the frame is shown; the title below needs the name
        // it returns.
        GameControl game = new GameControl(frame, main, config);

        Container contentPane = frame.getContentPane();
        contentPane.add(main);

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        String playerName = game.getPlayerName();
        frame.setTitle(playerName + "のノ～ミソ活性化を助けるプログラム");
        Insets insets = frame.getInsets();
        // Adds the frame's own insets so the content area matches the main size: with zero insets,
        // 1131 x 800 gives a frame of 1129 x 798.
        frame.setSize(config.getMainWidth() + insets.left + insets.right - 2,
                config.getMainHeight() + insets.top + insets.bottom - 2);
        frame.setResizable(false);
        // null centres the frame on the screen.
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
