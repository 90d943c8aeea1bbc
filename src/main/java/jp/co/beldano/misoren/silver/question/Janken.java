/*
 * Runs a rock-paper-scissors question: a random opponent hand is shown as text, and the examinee
 * clicks one of three hand buttons. initializeQuiz stores the observer, sizes the shared fonts
 * from the frame and lays out the label and buttons. Each showQuestion picks a new hand and sets
 * the button texts. startAnswer then turns each text into its action command, which
 * actionPerformed checks against the opponent's hand. Only a winning choice reports true. A tie or
 * loss reports nothing, leaving the question open until the time limit.
 */
package jp.co.beldano.misoren.silver.question;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 受験者とじゃんけんをする問題．<br>
 * 表示された相手の手に勝つ手を選ぶ．<br>
 */

public class Janken implements QuestionBase, ActionListener {

	private QuestionObserver observer_;

	private static final String STONE = "グー";
	private static final String SCISSOR = "チョキ";
	private static final String PAPER = "パー";

	/**
	 * Five rounds are played in each quiz.
	 */
	private static int QUESTION_NUMBER = 5;
	private static String UPPER_SENTENCE = "じゃーんけーん";
	private static Font labelFont_;
	/**
	 * The opponent's hand is drawn at the longer frame side over 8, and the buttons at the longer
	 * side over 12.
	 */
	private static final int labelFontDownScale = 8;
	private static Font buttonFont_;
	private static final int buttonFontDownScale = 12;
	
	/**
	 * Buttons 0, 1 and 2 hold グー, チョキ and パー, in the order set by setButton.
	 */
	private JButton[] button;
	private String answerHand;
	private JLabel display;

	/**
	 * 出題する問題の説明を {@code String} 型で返す<br>
	 * "じゃんけんプログラムを開始します。<br>
	 * シンプルにじゃんけんを行います。<br>
	 * 画面上方に相手の手が表示されます。<br>
	 * 画面下の選択肢から自分の手を選び<br>
	 * クリックしてください。<br>
	 * それでは始めます。<br>
	 * 問題の概要を応募者に説明するように文字列を作成する．
	 * @return a {@code String}型の問題の概要．
	 */
	public String getDescription() {
		StringBuffer stringBuffer = new StringBuffer();

		stringBuffer.append("じゃんけんプログラムを開始します。\n");
		stringBuffer.append("シンプルにじゃんけんを行います。\n");
		stringBuffer.append("画面上方に相手の手が表示されます。\n");
		stringBuffer.append("画面下の選択肢から自分の手を選び\n");
		stringBuffer.append("クリックしてください。\n");
		stringBuffer.append("それでは始めます。");

		return stringBuffer.toString();
	}

	public Category getCategory() {
		return new Category(Category.Element.OTHERS);
	}
	
	/**
	 * 出題する問題の制限時間をミリ秒で返す
	 * @param questionNumber 出題済み問題数
	 * @return 制限時間
	 */
	public int getTimeLimit(int questionNumber) {
		// 3000000 ms is 3000 seconds, or 50 minutes, for each round.
		return 3000000;
	}

	/**
	 * 出題する問題数を返す
	 * @return 問題数
	 */
	public int getNumberOfQuestions() {
		return QUESTION_NUMBER;
	}

	/**
	 * 出題する問題の描画用パネルに必要な初期化処理を行う.<br>
	 * たとえば以下のような初期化処理が必要:<br>
	 * <pre>
	 * <ul>
	 * 	<li>レイアウトの設定.</li>
	 * 	<li>出題する問題のセットアップ.</li>
	 * </ul>
	 * </pre>
	 * @param quizParent 問題の描画領域となるパネル
	 * @param observer 結果の通知先
	 * @return 初期化処理が成功した場合 {@code true} 処理が成功しなかった場合 {@code false}
	 */
	public boolean initializeQuiz(JPanel quizParent, QuestionObserver observer) {
		observer_ = observer;
		
		Dimension size = observer_.getFrameSize();
		int longerLine;
		if (size.height > size.width) {
			longerLine = size.height;
		} else {
			longerLine = size.width;
		}
		// For an 800x600 frame, the longer side is 800, giving a 100-point hand label and 66-point
		// buttons.
		labelFont_ = new Font("MS　ゴシック", Font.BOLD, longerLine / labelFontDownScale);
		buttonFont_ = new Font("MS　ゴシック", Font.BOLD, longerLine / buttonFontDownScale);
		
		JLabel upperSentence = new JLabel(UPPER_SENTENCE);
		JPanel quizPanel = new JPanel();
		JPanel upperPanel = new JPanel();
		JPanel lowerPanel = new JPanel();
		display = new JLabel();
		button = new JButton[3];

		// JPanelのレイアウト設定
		quizParent.setLayout(new BorderLayout());
		quizPanel.setLayout(new GridLayout(2,1));
		// One row of three cells, one for each hand button.
		lowerPanel.setLayout(new GridLayout(1,3));

		for (int i=0; i<button.length; i++) {
			button[i] = new JButton();
			lowerPanel.add(button[i]);
		}

		upperPanel.setLayout(new BorderLayout());
		upperPanel.add(display, BorderLayout.CENTER);
		quizPanel.add(upperPanel);
		quizPanel.add(lowerPanel);
		// 各項目の登録
		quizParent.add(upperSentence, BorderLayout.NORTH);
		quizParent.add(quizPanel, BorderLayout.CENTER);
		return true;
	}

	/**
	 * 問題を表示する.<br>
	 * 以下のような処理が必要:<br>
	 * <pre>
	 * <ul>
	 * 	<li>問題の作成.</li>
	 * 	<li>出題パネルに問題を出力.</li>
	 * 	<li>各種フィールドの初期化.</li>
	 * </ul>
	 * </pre>
	 * @param questionNumber 出題済み問題数
	 */
	public long showQuestion(int questionNumber) {
		setLabel();
		setButton();
		return 0;
	}

	/**
	 * 相手の手をランダムに決めてラベルに表示する
	 */
	public void setLabel() {
		display.setFont(labelFont_);
		display.setHorizontalAlignment(JLabel.CENTER);
		answerHand = STONE;
		// The value is 0, 1 or 2: 0 keeps グー, 1 gives チョキ and 2 gives パー, each about equally
		// likely.
		int randomNum = (int)(Math.random() * 3);
		if (randomNum == 1) {
			answerHand = SCISSOR;
		} else if (randomNum == 2) {
			answerHand = PAPER;
		}
		display.setText(answerHand);
	}

	/**
	 * ボタンの設定をする
	 */
	public void setButton() {
		for (int i=0; i<button.length; i++) {
			button[i].setFont(buttonFont_);
		}
		// Labels must be set before startAnswer runs, because it copies these texts into the
		// action commands that isWinner compares.
		button[0].setText(STONE);
		button[1].setText(SCISSOR);
		button[2].setText(PAPER);
	}

	/**
	 * 出題した問題への回答開始時に呼ばれる．回答入力用のコンポーネントへのイベントリスナーの登録などを行う.<br>
	 * @param questionCount 出題済み問題数
	 */
	public void startAnswer(int questionCount) {
		for (int i=0; i<button.length; i++) {
			// 前の問題で登録したリスナーは外してから登録し直す
			button[i].removeActionListener(this);
			button[i].addActionListener(this);
			button[i].setActionCommand(button[i].getText());
		}
	}

	/**
	 * No listeners are removed on timeout, so the buttons stay active into the next round.
	 */
	public void timeOver(int questionCount) {
	}

	public void finalizeQuiz() {
	}

	@Override
	public String toString() {
		return "ジャンケン";
	}

	/**
	 * ボタンを押した時の処理
	 * @param buttonAction 押されたボタンの情報
	 */
	public void actionPerformed(ActionEvent buttonAction) {
		// Only a win is reported. A tie or losing click sends nothing to the observer.
		if (isWinner(buttonAction.getActionCommand())) {
			observer_.showResult(true);
		}
	}
	
	/**
	 * Compares the opponent's hand with the choice: パー beats グー, グー beats チョキ, and the final
	 * branch, reached for パー, accepts チョキ. For example, an opponent's チョキ with the choice グー
	 * returns true.
	 */
	private boolean isWinner(String choice) {
		if (answerHand.equals(STONE)) {
			if (choice.equals(PAPER)) {
				return true;
			}
		} else if (answerHand.equals(SCISSOR)) {
			if (choice.equals(STONE)) {
				return true;
			}
		} else {
			if (choice.equals(SCISSOR)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 出題している問題の説明に使用するGIFを取得する．<br>
	 * 説明画像を用いない場合は{@code null}を返す．<br>
	 * @return 説明に使用するGIF画像
	 */
	public Image getDescriptionOfGIF() {
		return null;
	}
}
