/*
 * Runs a colour-matching question: six digits appear in shuffled colours, a prompt names one
 * colour, and the examinee clicks the button for that colour's digit. initializeQuiz must run
 * first, because it stores the observer, sizes the shared fonts from the frame and builds the
 * colour table and all components. Each showQuestion then reshuffles the colour sets, picks the
 * answer among the six shown, and refreshes the labels, prompt and buttons. startAnswer then
 * copies each button's text into its action command. actionPerformed reports true to the observer
 * only when that command matches the answer's digit.
 */
package jp.co.beldano.misoren.silver.question;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ColorfulNumber implements QuestionBase, ActionListener {

	private QuestionObserver observer_;

	/**
	 * Font sizes are the frame's longer side divided by these, so the prompt font is smaller than
	 * the digits and buttons.
	 */
	private static final int labelFontDownScale = 20;
	private static final int buttonFontDownScale = 12;
	private static final int QUESTION_NUMBER = 10;
	/**
	 * Eight colour sets are built and shuffled, but only the first six after shuffling are shown.
	 */
	private static final int MAX_COLOR_NUMBER = 8;
	private static final String UPPER_SENTENCE = "色当て";

	/**
	 * Static, so every instance shares these fonts, and each initializeQuiz call overwrites them.
	 */
	private static Font labelFont_;
	private static Font buttonFont_;

	private JLabel[] colorfulLabelArray;
	private ColorSet[] colorSetArray;
	private JButton[] selectButtonArray; // 選択肢を格納する
	/**
	 * Index into colorSetArray after the current shuffle, kept in 0 to 5 so it always refers to a
	 * displayed label.
	 */
	private int answerColorSetNumber;
	private JLabel questionLabel;//問題文の表示先

	/**
	 * 出題する問題の説明を {@code String} 型で返す<br>
	 * 問題の概要を応募者に説明するように文字列を作成する．
	 * @return a {@code String}型の問題の概要．
	 */
	public String getDescription() {
		StringBuffer stringBuffer=new StringBuffer();

		stringBuffer.append("これは色当てプログラムです。\n");
		stringBuffer.append("問題文に書かれた色の数字を選択していきます。\n");
		stringBuffer.append("画面上方に色のついた数字と、その下に問題文が表示されます。\n");
		stringBuffer.append("画面下に表示された0～9の選択肢から答えを選び\n");
		stringBuffer.append("クリックしてください。\n");
		stringBuffer.append("それでは始めます。");

		return stringBuffer.toString();
	}

	public Category getCategory() {
		return new Category(Category.Element.INSTANTJUDGMENT);
	}

	/**
	 * 出題する問題の制限時間をミリ秒で返す
	 * @param questionNumber 出題済み問題数
	 * @return 制限時間
	 */
	public int getTimeLimit(int questionNumber) {
		// 3000000 ms is 3000 seconds, or 50 minutes, for every question.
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

		// setFont reads the frame size through observer_, so observer_ must be assigned before
		// this call.
		setFont();

		//色変数に色を設定する
		setColor();

		JLabel upperSentence = new JLabel(UPPER_SENTENCE);
		JPanel quizPanel = new JPanel();
		JPanel upperPanel = new JPanel();
		JPanel lowerPanel = new JPanel();
		questionLabel = new JLabel();
		// Ten buttons carry the digits 0 to 9, and six labels fill the 2x3 colour grid.
		selectButtonArray = new JButton[10];
		colorfulLabelArray = new JLabel[6];

		// JPanelのレイアウト設定
		quizParent.setLayout(new BorderLayout());
		quizPanel.setLayout(new GridLayout(2,1));
		// The 3x4 grid has twelve cells, so the ten buttons leave the last two empty.
		lowerPanel.setLayout(new GridLayout(3,4));

		for (int i=0; i<selectButtonArray.length; i++) {
			selectButtonArray[i] = new JButton();
			lowerPanel.add(selectButtonArray[i]);
		}

		upperPanel.setLayout(new BorderLayout());
		JPanel colorfulPanel = new JPanel();
		colorfulPanel.setLayout(new GridLayout(2, 3));
		for (int i=0; i<colorfulLabelArray.length; i++) {
			colorfulLabelArray[i] = new JLabel();
			colorfulPanel.add(colorfulLabelArray[i]);
		}
		upperPanel.add(colorfulPanel, BorderLayout.CENTER);
		upperPanel.add(questionLabel, BorderLayout.SOUTH);
		quizPanel.add(upperPanel);
		quizPanel.add(lowerPanel);
		// 各項目の登録
		quizParent.add(upperSentence, BorderLayout.NORTH);
		quizParent.add(quizPanel, BorderLayout.CENTER);
		return true;
	}

	private void setFont() {
		Dimension size = observer_.getFrameSize();
		int longerLine;
		// Taking the longer side: for an 800x600 frame, longerLine is 800, giving a 40-point
		// prompt font and a 66-point digit font.
		if (size.height>size.width) {
			longerLine = size.height;
		} else {
			longerLine = size.width;
		}
		labelFont_ = new Font("MS　ゴシック", Font.BOLD, longerLine / labelFontDownScale);
		buttonFont_ = new Font("MS　ゴシック", Font.BOLD, longerLine / buttonFontDownScale);
	}

	// 要素5は設定せず，既定の黒のまま使う
	private void setColor() {
		// The array is rebuilt on each call, and index 5 keeps the ColorSet defaults of black and
		// the name 黒.
		colorSetArray=new ColorSet[MAX_COLOR_NUMBER];
		for (int i=0; i<colorSetArray.length; i++) {
			colorSetArray[i] = new ColorSet();
		}
		colorSetArray[0].setColor(new Color(255,   0,   0));
		colorSetArray[0].setColorName("#FF0000");
		colorSetArray[0].setColorJname("赤");
		colorSetArray[1].setColor(new Color(  0,   0, 255));
		colorSetArray[1].setColorName("#0000ff");
		colorSetArray[1].setColorJname("青");
		colorSetArray[2].setColor(new Color(  0, 255,  57));
		colorSetArray[2].setColorName("#00ff39");
		colorSetArray[2].setColorJname("緑");
		colorSetArray[3].setColor(new Color(  0, 255, 255));
		colorSetArray[3].setColorName("#00ffff");
		colorSetArray[3].setColorJname("水");
		colorSetArray[4].setColor(new Color(255, 215,   0));
		colorSetArray[4].setColorName("#FFD700");
		colorSetArray[4].setColorJname("オレンジ");
		colorSetArray[6].setColor(new Color(255,  53, 205));
		colorSetArray[6].setColorName("#FF35cd");
		colorSetArray[6].setColorJname("ピンク");
		colorSetArray[7].setColor(new Color(204, 204, 204));
		colorSetArray[7].setColorName("#cccccc");
		colorSetArray[7].setColorJname("灰");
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

		// The shuffle must come first so that the answer index and the labels refer to the same
		// new order.
		shuffleColor();

		// Math.random() is in [0,1), so multiplying by 6 and truncating gives 0 to 5, one of the
		// six labelled positions.
		answerColorSetNumber = (int)(Math.random() * 6);  //0~(色)の数-1
		setColorfulButton();
		setLabel();
		setButton();
		return 0;
	}

	private void shuffleColor() {
		ColorComparator colorComparator=new ColorComparator();
		for (int i=0; i<colorSetArray.length; i++) {
			colorSetArray[i].setPriolity(Math.random());
			// Digits are assigned by position before sorting, so each of the eight sets gets a
			// distinct digit from 0 to 7. The sort then scatters those digits among the positions.
			colorSetArray[i].setNumber(String.valueOf(i));
		}
		Arrays.sort(colorSetArray, colorComparator);
	}

	/**
	 * Orders sets by ascending priority: for priorities 0.3 and 0.7 it returns -1 and puts the
	 * first set ahead. It never returns 0.
	 */
	private class ColorComparator implements Comparator {
		public int compare(Object a, Object b) {
			double priolity = ((ColorSet) a).getPriolity() - ((ColorSet) b).getPriolity();
			if (priolity < 0) return -1;
			return 1;
		}
	}

	/**
	 * 色付きの数字ラベルを設定する
	 */
	public void setColorfulButton(){
		// Label i shows set i, so the sets sorted into positions 6 and 7 are never displayed.
		for (int i=0; i<colorfulLabelArray.length; i++) {
			colorfulLabelArray[i].setFont(buttonFont_);
			colorfulLabelArray[i].setHorizontalAlignment(JLabel.CENTER);
			colorfulLabelArray[i].setText(colorSetArray[i].getNumber());
			colorfulLabelArray[i].setForeground(colorSetArray[i].getColor());
		}
	}

	/**
	 * 問題文ラベルの各種設定をする
	 */
	public void setLabel(){
		questionLabel.setFont(labelFont_);
		questionLabel.setHorizontalAlignment(JLabel.CENTER);
		StringBuffer output=new StringBuffer();
		// The HTML text lets Swing render the named colour inside the prompt using the set's
		// colour code.
		output.append("<html>上に表示された");
		output.append("<FONT COLOR='");
		output.append(colorSetArray[answerColorSetNumber].getColorName());
		output.append("'>");
		output.append(colorSetArray[answerColorSetNumber].getColorJname());
		output.append("色の数字</FONT>と同じ数字を下の選択肢から選んでください。");
		questionLabel.setText(output.toString());
	}

	/**
	 * ボタンの設定をする
	 */
	public void setButton(){
		// Button i always shows digit i, which startAnswer then copies into its action command.
		for (int i=0; i<selectButtonArray.length; i++) {
			selectButtonArray[i].setFont(buttonFont_);
			selectButtonArray[i].setText(String.valueOf(i));
		}
	}

	/**
	 * 出題した問題への回答開始時に呼ばれる．回答入力用のコンポーネントへのイベントリスナーの登録などを行う.<br>
	 * @param questionCount 出題済み問題数
	 */
	public void startAnswer(int questionCount) {
		for (int i=0; i<selectButtonArray.length; i++) {
			// 前の問題で登録したリスナーは外してから登録し直す
			selectButtonArray[i].removeActionListener(this);
			selectButtonArray[i].addActionListener(this);
			selectButtonArray[i].setActionCommand(selectButtonArray[i].getText());
		}
	}

	/**
	 * Nothing is unregistered here, so the buttons keep their listener after a timeout.
	 */
	public void timeOver(int questionCount) {
	}

	public void finalizeQuiz() {
	}

	@Override
	public String toString() {
		return "色当て";
	}

	/**
	 * ボタンが押された時の処理を行う
	 * @param buttonAction ボタンの情報
	 */
	public void actionPerformed(ActionEvent buttonAction) {
		// The answer's digit string is compared with the clicked button's command. A wrong click
		// reports nothing, not false.
		if (colorSetArray[answerColorSetNumber].number.equals(buttonAction.getActionCommand())) {
			observer_.showResult(true);
		}
	}

	/**
	 * 出題している問題の説明に使用するGIFを取得する．<br>
	 * 説明画像を用いない場合は{@code null}を返す．<br>
	 * @return 説明に使用するGIF画像
	 */
	public Image getDescriptionOfGIF() {
		return null;
	}
	/**
	 * Holds one colour entry: its colour, its code for the HTML prompt, its Japanese name, a
	 * random sort priority and its assigned digit.
	 */
	private class ColorSet{
		public String getColorName() {
			return colorName;
		}
		public void setColorName(String colorName) {
			this.colorName = colorName;
		}
		public double getPriolity() {
			return priolity;
		}
		public void setPriolity(double priolity) {
			this.priolity = priolity;
		}
		public String getColorJname() {
			return colorJname;
		}
		public void setColorJname(String colorJname) {
			this.colorJname = colorJname;
		}
		public Color getColor() {
			return color;
		}
		public void setColor(Color color) {
			this.color = color;
		}
		public String getNumber() {
			return number;
		}
		public void setNumber(String number) {
			this.number = number;
		}
		private Color color = Color.black;
		private String colorName = new String();
		private double priolity;
		private String colorJname = new String("黒");
		private String number = new String();
	}

}
