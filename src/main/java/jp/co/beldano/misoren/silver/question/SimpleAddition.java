/*
 * Runs a one-digit addition quiz inside a Swing panel supplied by the caller. initializeQuiz must
 * run first: it stores the observer, sizes fonts from the frame and builds a question label plus
 * ten digit buttons. Each showQuestion draws a new sum whose answer is 0 to 9 and labels the
 * buttons, then startAnswer wires the buttons to this object. answerNumber is the state shared
 * between question generation and the click handler, which reports only a correct pick to the
 * observer.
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

public class SimpleAddition implements QuestionBase, ActionListener {
		
	private QuestionObserver observer_ ;
	/**
	 * Divisors applied to the frame's larger side to get font sizes, so text scales with the
	 * window.
	 */
	private static final int labelFontDownScale = 8;
	private static final int buttonFontDownScale = 12;
	private static final int QUESTION_NUMBER = 10;
	/**
	 * Labelに載せる文章
	 */
	private static final String UPPER_SENTENCE = "足し算です。";
	/**
	 * 文字用のフォント
	 */
	private static Font labelFont_;
	private static Font buttonFont_;
	/** 回答のボタン */
	private JButton[] buttonArray ;
	/** 答えの数字 */
	private String answerNumber ;
	/** 問題を表示するラベル */
	private JLabel display ;

	/* (非 Javadoc)
	 * @see jp.co.beldano.misoren.silver.question.QuestionBase#getDescription()
	 */
	@Override
	public String getDescription() {
		StringBuffer buf = new StringBuffer();
		buf.append("これは一桁の足し算プログラムです。\n");
		buf.append("連続で足し算を行っていきます。\n");
		buf.append("画面上方に問題が表示されます。\n");
		buf.append("画面下に表示された0～9の選択肢から答えを選び\n");
		buf.append("クリックしてください。\n");
		buf.append("それでは始めます。");
		return buf.toString();
	}

	/* (非 Javadoc)
	 * @see jp.co.beldano.misoren.silver.question.QuestionBase#getCategory()
	 */
	@Override
	public Category getCategory() {
		return new Category(Category.Element.CALCULATION);
	}

	/* (非 Javadoc)
	 * @see jp.co.beldano.misoren.silver.question.QuestionBase#getTimeLimit(int)
	 */
	@Override
	public int getTimeLimit(int number) {
		// The same limit is returned whatever question number is passed.
		return 3000000 ;
	}

	@Override
	public int getNumberOfQuestions() {
		return QUESTION_NUMBER;
	}

	/* (非 Javadoc)
	 * @see jp.co.beldano.misoren.silver.question.QuestionBase#initializeQuiz(javax.swing.JPanel, jp.co.beldano.misoren.silver.question.QuestionObserver)
	 */
	@Override
	public boolean initializeQuiz(JPanel base, QuestionObserver observer) {
		// 外部と通信するためのインタフェースを受け取る
		observer_ = observer ;
		
		Dimension dim = observer_.getFrameSize() ;
		int size = 0 ;
		// The larger side of the frame drives both fonts; for an 800x600 frame size is 800, giving
		// a 100-point label font and a 66-point button font.
		if (dim.height > dim.width) size = dim.height ;
		else size = dim.width ;
		
		labelFont_ = new Font("MS　ゴシック", Font.BOLD, size/labelFontDownScale) ;
		buttonFont_ = new Font("MS　ゴシック", Font.BOLD, size/buttonFontDownScale) ;
		
		// Labelを作る
		JLabel upperSentence_ = new JLabel(UPPER_SENTENCE) ;
		// パネルを作る
		JPanel board = new JPanel() ; // 大元のパネル
		JPanel upperPanel = new JPanel(); // 問題と答えを表示するパネル
		JPanel lowerPanel= new JPanel();  // 選択肢を表示するパネル
		display = new JLabel() ;
		
		// ボタンも作る。
		buttonArray = new JButton[QUESTION_NUMBER];
		
		// パネルのレイアウトを決める
		base.setLayout(new BorderLayout());
		board.setLayout(new GridLayout(2,1)); // 上下2段に割って使う
		// The 3x4 grid has twelve cells, so the ten buttons leave the last two empty.
		lowerPanel.setLayout(new GridLayout(3, 4)); // 下を3×4に分ける
		
		// ボタンを追加する
		for (int i=0 ; i < buttonArray.length ; i++)
		{
			buttonArray[i] = new JButton();
			lowerPanel.add(buttonArray[i]);
		}
		// 上側のパネルには問題を表示する
		upperPanel.setLayout(new BorderLayout());
		upperPanel.add(display, BorderLayout.CENTER);
		
		board.add(upperPanel);
		board.add(lowerPanel);
		
		base.add(upperSentence_, BorderLayout.NORTH);
		base.add(board, BorderLayout.CENTER);
		
		return true;
	}

	/* (非 Javadoc)
	 * @see jp.co.beldano.misoren.silver.question.QuestionBase#showQuestion(int)
	 */
	@Override
	public long showQuestion(int number) {
		// The label must be set before startAnswer runs, because answerNumber is what clicks are
		// checked against.
		setLabel();
		setButton();
		return 0;
	}

	/**
	 * Labelに問題を設定する
	 */
	public void setLabel()
	{
		display.setFont(labelFont_);
		display.setHorizontalAlignment(JLabel.CENTER);
		
		// randomを使って問題をつくる
		answerNumber = String.valueOf((int) (10*Math.random())); // 答えの決定
		
		// 足される数を作る
		String x = String.valueOf((int) (Integer.parseInt(answerNumber)*Math.random())) ;
		// もう一つの数を作る
		String y = String.valueOf(Integer.parseInt(answerNumber) - Integer.parseInt(x));
		
		// 問題を作って表示する。
		StringBuffer question = new StringBuffer();
		// x is the floor of answerNumber times a random fraction, so it falls between 0 and one
		// below the answer, and y takes the rest; an answer of 7 with a fraction of 0.5 gives x 3,
		// y 4 and the text 3+4, while an answer of 0 always gives 0+0.
		question.append(x);question.append("+");question.append(y);
		display.setText(question.toString());
	}
	
	/**
	 * ボタンに選択肢を設定する
	 */
	public void setButton()
	{
		// Each button's text is its index, which startAnswer later copies into the action command.
		for(int i=0 ; i < buttonArray.length ; i++)
		{
			buttonArray[i].setFont(buttonFont_);
			buttonArray[i].setText(String.valueOf(i)) ;
		}
		
	}

	/* (非 Javadoc)
	 * @see jp.co.beldano.misoren.silver.question.QuestionBase#startAnswer(int)
	 */
	@Override
	public void startAnswer(int number) {
		// ボタンにイベント登録をする
		for (int i=0 ; i < buttonArray.length ; i++)
		{
			// 前の問題で登録したリスナーは外してから登録し直す
			buttonArray[i].removeActionListener(this);
			buttonArray[i].addActionListener(this);
			// The command comes from the button text, so setButton must have run first for clicks
			// to carry the digits.
			buttonArray[i].setActionCommand(buttonArray[i].getText());
		}
	}

	/**
	 * Nothing happens on a timeout.
	 */
	@Override
	public void timeOver(int number) {
	}
	
	/* (非 Javadoc)
	 * @see jp.co.beldano.misoren.silver.question.QuestionBase#finalizeQuiz()
	 */
	@Override
	public void finalizeQuiz() {
		
	}
	
	public String toString()
	{
		return "足し算";
	}

	public void actionPerformed(ActionEvent e)
	{
		// Wrong picks are ignored, so the player can keep clicking until the right digit is
		// chosen.
		if (answerNumber.equals(e.getActionCommand()))	{
			// 解答を通知する
			observer_.showResult(true) ;
		}
	}

	/**
	 * No description image is supplied.
	 */
	public Image getDescriptionOfGIF()
	{
		return null ;
	}
}
