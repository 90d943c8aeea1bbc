/*
 * Drives a play session. The constructor asks for the player's name and loads that player's saved
 * history. actionPerformed then sends each button command to the right screen. A question button
 * calls showDescription, which shows the description and builds a new GameTimer. The start command
 * then calls gameStart, which subscribes to that timer and runs it on a new thread.
 * showDescription must therefore come before gameStart, because gameStart uses the game_ and
 * timer_ it sets. When the timer finishes it calls update on that same thread, and update records
 * the result, saves the history and shows the result screen.
 */
package jp.co.beldano.misoren.silver;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.JFrame;

import jp.co.beldano.misoren.silver.question.QuestionBase;
import jp.co.beldano.misoren.silver.score.MomentaryPlayerData;
import jp.co.beldano.misoren.silver.score.PlayerData;
import jp.co.beldano.misoren.silver.view.About;
import jp.co.beldano.misoren.silver.view.DisplayGame;
import jp.co.beldano.misoren.silver.view.DisplayMain;
import jp.co.beldano.misoren.silver.view.DisplayOpening;
import jp.co.beldano.misoren.silver.view.NameInputDialog;

/**
 * ゲームを制御するクラス
 *
 */
public class GameControl implements ActionListener, Observer {

    /** メインディスプレイ */ 
    private DisplayMain display_;
    
    /** ゲーム中のディスプレイ */
    private DisplayGame game_;
    
    /** 時間の経過や状態などを制御する */
    private GameTimer timer_;
    
    /** 問題 */
    private QuestionBase question_;
    
    /** プレイヤーのデータ */
    private PlayerData playerData_;
    
    /** ロガー */
    private static Logger logger_ = Logger.getLogger(GameControl.class.getName());
    

    /**
     * GameControlオブジェクトのコンストラクタ
     * 
     * @param frame JFrameオブジェクト
     * @param display DisplayMainオブジェクト
     * @param config Configureオブジェクト
     */
    public GameControl(JFrame frame, DisplayMain display, Configure config) {
		// Registered before the name dialog opens, so the display's buttons report to this object
		// from the start.
		display_ = display;
		display_.addActionListener(this);
		
		// プレイヤーの名前を入力するダイアログを表示する
		NameInputDialog nameInputDialog = new NameInputDialog(frame, config);
		// The name is read only after setVisible returns. A null name means the input was
		// cancelled, and the whole application then exits, so playerData_ is never null for the
		// rest of the object's life.
		nameInputDialog.setVisible(true);
		String name = nameInputDialog.getInputName();
		if (name == null) {
			logger_.info("名前入力を取り消しました。");
			System.exit(0);
		}
		
		// トレーニング履歴を読み込む
		playerData_ = new PlayerData(name);
		// A failed load is only logged. The game continues with the PlayerData just created for
		// this name.
		try {
			playerData_.load();
			logger_.info("トレーニング履歴を読み込みました。");
		} catch (IOException e) {
			logger_.warning(e.toString() + " - ファイルを読み込めません。");
		}   	
    }
    
    /**
     * プレイヤーの名前を取得する
     * 
     * @return String プレイヤーの名前
     */
    public String getPlayerName() {
    	return playerData_.getPlayerName();
    }

    /**
     * 問題の説明を表示する
     * 
     * @param question QuestionBaseオブジェクト
     */
    private void showDescription(QuestionBase question) {
    	// Kept so that update can later record which question was played.
    	question_ = question;

    	logger_.info("問題「" + question_.toString() + "」の説明を表示します。");
		Image image = question.getDescriptionOfGIF();
		if(image != null){
			// 説明がGIFの場合
			game_ = display_.toGameDisplay(image);
		} else {
			// 説明がGIFでない場合
			String description = question.getDescription();
			game_ = display_.toGameDisplay(description);
		}
		// Each chosen question gets a fresh timer and its own score, replacing whichever timer was
		// there before.
		timer_ = new GameTimer(game_, question);
    }
    
    /**
     * ゲームを開始する
     */
    private void gameStart() {
		timer_.addObserver(this);
		game_.showPlayingDisplay();
		
		// The timer runs on its own thread, so its sleeps and polling do not block the thread that
		// delivered this action.
		Thread thread = new Thread(timer_);
		thread.start();
    }
    
    /**
     * ゲームの状態が変化したときに呼び出される
     * 正解数・得点などの履歴を保存する
     * 
     * @param o Observable
     * @param arg Object 引数
     */
    public void update(Observable o, Object arg) {
    	
    	// タイマーから得られる情報で、MomentaryPlayerDataのインスタンスを生成する
		Class questionClass = question_.getClass();
		// The fully qualified class name is the key under which the result is stored.
		// HistoryTableModel and RankingTableModel match scores to their columns by the same name.
		String questionName = questionClass.getName();
		int score = timer_.getScore();
		// Milliseconds since the epoch; HistoryTableModel later formats this value as the row's
		// date.
		long time = new Date().getTime();
		int correct = timer_.getNumberOfCorrectAnswers();
		MomentaryPlayerData latest = new MomentaryPlayerData();
		latest.setNumberOfCorrect(correct);
		latest.setQuestionName(questionName);
		latest.setScore(score);
		latest.setTime(time);

		// 最新の得点などをプレイヤーデータに追加する
		playerData_.addHistory(latest);
		
		// The whole history is saved after every game. A failed save is only logged, and the
		// result is still shown.
		try {
			playerData_.save();
			logger_.info("トレーニング履歴に保存しました。");
		} catch (IOException e) {
			logger_.warning(e.toString() + " - ファイルに保存できません。");
		}
		
		// 結果を表示する
		String playerName = playerData_.getPlayerName();
		display_.toResultDisplay(playerName, latest);
    }
    
    /**
     * ActionEventが発生したときに呼び出される
     * コマンドによって処理を分岐する
     * 
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
		// コマンドを取得する
	    String command = e.getActionCommand();
	
	    // コマンドによって場合分けをする
	    if (command.equals(DisplayGame.COMMAND_GAMESTART)) {
	        // ゲームを開始する
	        gameStart();
	    } else if (command.equals(DisplayMain.COMMAND_BACKTOMENU)) {
	        // メニューに戻る
	        display_.toOpeningDisplay();
	    } else if (command.equals(DisplayOpening.COMMAND_HISTORY)) {
	    	display_.toHistoryDisplay(playerData_);
	    }
	    else if (command.equals(DisplayOpening.COMMAND_RANKING)) {
	    	display_.toRankingDisplay(playerData_);
	    } else if (command.equals(DisplayOpening.COMMAND_ABOUT)) {
	        About.showDialog(display_);
	    } else if (command.equals(DisplayOpening.COMMAND_EXIT)) {
	        // アプリケーションを終了する
	        System.exit(0);
	    } else {
	        // 問題ボタンのとき
	        Object obj = e.getSource();
	        // Any command not matched above falls through to here and is treated as a question
	        // button. The source component is mapped to its question, and a null result is
	        // ignored.
	        QuestionBase question = display_.getQuestion(obj);
	        if (question != null) {
	            // 問題を実行する
	        	showDescription(question);
	        }
	    }
    }
    
}
