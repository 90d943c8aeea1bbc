/*
 * Runs one quiz session on its own thread. For each question it plays the animation, shows the
 * question, then checks answered_ every SLEEP_TIME ms until an answer arrives or the time limit
 * passes. The question reports answers through showResult, which writes correct_ before setting
 * the volatile answered_ flag, so the game thread sees both once the flag is set. A time-out on
 * any question ends the whole session. Every exit path then goes through finalizeQuiz, which
 * notifies the observers so they can read the score and the count of correct answers.
 */
package jp.co.beldano.misoren.silver;

import java.awt.Dimension;
import java.util.Observable;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.co.beldano.misoren.silver.question.QuestionBase;
import jp.co.beldano.misoren.silver.question.QuestionObserver;
import jp.co.beldano.misoren.silver.view.DisplayGame;
import jp.co.beldano.misoren.silver.view.GameStatusPanel;

/**
 * ゲームを制御するクラス
 * 
 */
public class GameTimer extends Observable implements Runnable,
        QuestionObserver {

    /** 待ち時間 */
    private static final int SLEEP_TIME = 10;

    /** 結果が表示される時間 */
    private static final int RESULT_TIME = 1000;

    /** 得点の上限値 */
    public static final int MAX_SCORE = 10000;

    /** アニメーションを待機する時間[ミリ秒] */
    private static final int ANIMATION_WAIT = 700;

    /** DisplayGameオブジェクト */
    private DisplayGame display_;

    /** テンプレートなるクラス問題 */
    private QuestionBase question_;
    
    /** ロガー */
    private static Logger logger_ = Logger.getLogger(GameControl.class
            .getName());
    
    /** 解答済みかどうか（解答のスレッドが書き、ゲームのスレッドが読む） */
    private volatile boolean answered_;
    
    /** 正解不正解*/
    private boolean correct_;
    
    /** 問題数 */
    private int numberOfQuestions_;

    /** 正解した数をカウントする */
    private int numberOfCorrectAnswers_;
    
    /** 得点 */
    private int score_;
    
    /**
     * 問題のクラスと画面表示のdisplayとを繋ぎ、得点計算を行う。
     * 
     * @param display実際の画面表示クラス
     * @param question選択された問題クラス
     */
    public GameTimer(DisplayGame display, QuestionBase question) {
        // The question count is read once here, and it fixes both the loop length and each
        // question's share of MAX_SCORE.
        numberOfQuestions_ = question.getNumberOfQuestions();
        display_ = display;
        question_ = question;
    }

    /**
     * 問題を順に出題し、時間切れになるか全問終わるまでゲームを進める
     */
    public void run() {
        //JPanelの取得
    	JPanel questionPanel = display_.getQuestionPanel();
    	GameStatusPanel statusPanel = display_.getStatusPanel();

        // クイズの初期化
		if (!initializeQuiz(questionPanel, statusPanel)) {
			JOptionPane.showMessageDialog(display_, "問題の初期化でエラーが起こりました。");
			finalizeQuiz();
			return;
		}
        
        display_.setPrevAnimationContainer(questionPanel);
        // The status shows the questions left after the current one: with 10 questions it shows 9
        // while the first is on screen.
        for (int i = 0; i < numberOfQuestions_; i++) {
            
            // 問題の残数を設定する
            statusPanel.setNumberOfRemainingQuestions(numberOfQuestions_ - i - 1);
            
            // アニメーション処理
            display_.setNextAnimationQuestionNumber(i);
            display_.showAnimationPanel();
            display_.playAnimation();

            // An interrupt during any sleep leaves the loop and goes straight to finalizeQuiz.
            try {
                // アニメーション処理が終わるまで待機
                Thread.sleep(ANIMATION_WAIT);
            } catch (InterruptedException e) {
                break;
            }
            // Cleared only after the animation wait, so this question's poll starts from an
            // unanswered state.
            answered_ = false;

            // クイズを表示する
			long waitForAnswer = question_.showQuestion(i);
			display_.showQuestionPanel();

			// The delay returned by showQuestion passes before startAnswer, so the time spent
			// displaying the question is not counted against the limit.
			try {
				Thread.sleep(waitForAnswer); // 問題が表示されるまでに必要な時間
			} catch (InterruptedException e) {
				break;
			}
			question_.startAnswer(i); // 解答し始めた時間を記録
			long timeLength = question_.getTimeLimit(i);
			// An absolute deadline, so the total wait does not depend on how long each check or
			// sleep takes.
			long timeLimit = System.currentTimeMillis() + timeLength;

			// 制限時間を超えるか、解答できるまでポーリングする
			while (!answered_) {

				// 残り時間を算出し、-があれば時間切れとする
				long remainingTime = timeLimit - System.currentTimeMillis();

				if (remainingTime > 0) {
					// 残り時間を表示する

					statusPanel.setRemainingTime(remainingTime);
				} else {
					// 時間切れの処理をする
					question_.timeOver(i);
					// answered_ stays false after a time-out, so the check below breaks out of the
					// question loop and the session ends.
					break;
				}

				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					break;
				}
			}

			// The remaining time is measured again here. Example: a 10000 ms limit, 5000 ms left
			// and 10 questions gives 5000 * 10000 / 10 / 10000 = 500 points. The multiplication is
			// done in long first; each division truncates, and += narrows the result back to int.
			if (answered_) {
				// 残り時間を算出
				long remainingTime = timeLimit - System.currentTimeMillis();

				// 時間が残っていて、正解したとき
				if (remainingTime > 0) {
					// 最大得点 * (残り時間 / 制限時間) / 問題数
					if (correct_) {
						score_ += remainingTime * GameTimer.MAX_SCORE
								/ numberOfQuestions_ / timeLength;
						statusPanel.setScore(score_);
					}
				}
			} else {
				// Reached only after a time-out or an interrupt during the wait, so that question
				// ends the game.
				break;
			}
			// Uses the same lock as showResult, so this waits until the result display started by
			// an answer has finished its sleep.
			synchronized (this) {
                // アニメーション処理に利用される画面を保持する
                display_.setPrevAnimationContainer(questionPanel.getParent());
            }
        }

        finalizeQuiz();
    }

    /**
     * クイズの初期化を行う
     * 
     * @param jPanel パネル
     * @return 初期化が成功したらtrue、失敗ならfalse
     */
    private boolean initializeQuiz(JPanel jPanel, GameStatusPanel statusPanel) {
    	logger_.info("ゲームスレッドを開始します。");
        // No previous container exists yet at the start of a session.
        display_.setPrevAnimationContainer(null);

        // クイズの開始準備
        if(!question_.initializeQuiz(jPanel, this)) {
        	return false;
        }
        statusPanel.setScore(0);
        statusPanel.setNumberOfRemainingQuestions(numberOfQuestions_);

        // Counters are reset here, so a timer used twice does not carry over its earlier score.
        score_ = 0;
        numberOfCorrectAnswers_ = 0;
        return true;
    }

    /**
     * クイズの終了処理を行う
     */
    private void finalizeQuiz() {
        // クイズの終了処理
        question_.finalizeQuiz();

        // パネルを初期画面に戻す
        display_.removePanels();
        
        // 通知する
        setChanged();
        // Observers run synchronously on this game thread; GameControl.update reads getScore and
        // getNumberOfCorrectAnswers at this point.
        notifyObservers();
        
        logger_.info("ゲームスレッドを終了します。");
    }

    /**
     * showResultメソッド 結果を表示し、時間を数える。
     */
    public synchronized void showResult(boolean correct) {
        // Only the first answer to a question counts; later calls return before changing anything.
        if (answered_) {
            return;
        }
        
        // 正解か不正解か（解答済みにする前に書き、ゲームのスレッドが読めるようにする）
        correct_ = correct;
        
        // 解答済みに
        answered_ = true;

        // 正解・不正解を表示する
        display_.showResult(correct);

        // A correct answer is counted even when the time has run out, but it earns points only
        // when remaining time was left.
        if (correct) {
            // 正解した回数を増やす
            numberOfCorrectAnswers_++;
        }

        try {
            // The lock is held for the whole sleep, and an interrupt just ends the sleep early.
            Thread.sleep(RESULT_TIME); // 結果が表示される時間
        } catch (InterruptedException e) {
            
        }
    }

    /**
     * 得点を取得する
     * 
     * @return int 得点
     */
    public int getScore() {
        return score_;
    }

    /**
     * 問題数を取得する
     * 
     * @return int 問題数
     */
    public int getNumberOfQuestions() {
        return numberOfQuestions_;
    }

    /**
     * 正解数を取得する
     * 
     * @return int 正解数
     */
    public int getNumberOfCorrectAnswers() {
        return numberOfCorrectAnswers_;
    }
    
    /**
     * ゲーム画面の大きさを取得する
     * 
     * @return Dimension ゲーム画面の大きさ
     */
    public Dimension getFrameSize() {
    	return display_.getSize();
    }
}
