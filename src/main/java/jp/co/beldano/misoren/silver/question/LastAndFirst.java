/*
 * Runs a ten-question word-chain quiz. It reads answer and fake word pairs from a CSV into a
 * static map shared by every instance, and picks a random starting row. Each question shows one
 * answer word and puts the next answer word on one of four buttons, with random fake words on the
 * rest. The calls must go in order: initializeQuiz, then showQuestion and startAnswer for each
 * number. startAnswer copies the button texts that showQuestion set. actionPerformed reports only
 * correct clicks to the observer.
 */
package jp.co.beldano.misoren.silver.question;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One instance is both the quiz and the listener of all four buttons, and most of its state is
 * static, so a second instance shares and overwrites the same buttons, fonts and word lists.
 */
public class LastAndFirst implements QuestionBase,ActionListener{

	/**
	 * 正解不正解についての表示を行うインスタンスを保持する。
	 */
	private QuestionObserver observer_;

	//ファイル情報を設定
	/**
	 * クラス名	
	 */
	private static final String THIS_CLASS_NAME = LastAndFirst.class.getName();
	/**
	 * 読み込むファイルの名前
	 */
	private static final String FILE_NAME = THIS_CLASS_NAME.substring(0,THIS_CLASS_NAME.lastIndexOf('.'))
											.replace('.','/') + "/LAF_DATA.csv";
	/**
	 * マップに格納した正解の学習用単語リストにアクセスする時に使う
	 */
	private static final String ANSWER_DATA ="answer";
	/**
	 * マップに格納した前の単語とつながるべきでない単語のリストにアクセスする時に使う
	 */
	private static final String FAKE_DATA ="fake1";
	/**
	 * 問題数は10とする。
	 */
	private static final int QUESTION_NUMBER = 10;

	/**
	 * 問題の説明文。 ゲームの説明を記述する。<br>
	 * <br>
	 */
	private static final String START_SENTENCE = 
		"しりとりゲームの説明をします。\n" +
		"基本的にルールは普通のしりとりと同じです。\n" +
		"ゲームが始まると上半分に単語が表示されます。\n" +
		"その単語に続く単語を下の選択肢から選んでください。\n" +
		"それではしりとりを始めましょう。";
	/**
	 * window上ににプレイ中に表示する文字を設定
	 */
	private static final String UPPER_SENTENCE ="次の単語に続く単語を選んでください。";

	/**
	 * 正解の単語リスト中で、何番目のデータから出題するのか
	 */		
	private static int answerStartNumber_ = 0;
	
	/**
	 * フォントその１
	 */
	private static Font labelFont_;

	/**
	 * ラベルのフォントサイズを求める際の縮小率
	 */
	private static final int labelFontDownScale = 8;

	/**
	 * フォントその２
	 */
	private static Font buttonFont_;

	/**
	 * ボタンのフォントサイズを求める際の縮小率
	 */
	private static final int buttonFontDownScale = 20;


	/**
	 * 正解ボタンの表示文字を保持する。
	 */
	private static String answerButtonName_ = "button1";

	/**
	 * ボタン名称
	 */
	private static JButton button1_, button2_, button3_, button4_;
	/**
	 * 現在の単語を表示するlabel
	 */
	private static JLabel display_;
	/**
	 * 問題作成に使う単語一覧
	 */
	private static Map<String , List<String>> resultMap_ = new LinkedHashMap<String , List<String>>();


	/**
	 * Descriptionの取得
	 */
	@Override
	public String getDescription() {
		return START_SENTENCE;
	}

	/**
	 * カテゴリを取得
	 */
	@Override
	public Category getCategory() {
		return new Category(Category.Element.OTHERS);
	}

	/**
	 * 時間制限。ここでは使わない
	 */
	@Override
	public int getTimeLimit(int number) { 
		// 5 * 10 * 60 * 1000 is 3,000,000 milliseconds, which is fifty minutes.
		return 5 * 10 * 60 * 1000;
	}

	/**
	 * 問題数取得
	 */
	@Override
	public int getNumberOfQuestions() {
		return QUESTION_NUMBER;
	}


	/**
	 *出題したり、ファイルを読み込んだり
	 */
	@Override
	public boolean initializeQuiz(JPanel parentPanel, QuestionObserver qo) {

		observer_ = qo;//表示インスタンスを確保する

		//フォントサイズ等を調整
		Dimension dimension = observer_.getFrameSize(); // まずはフレームサイズを取得する

		//もし扱っているフレームがlandscape→portraitに変わりながら変えられていっても対応可能なように
		//長い方の辺にあわせる
		int longerLine;

		// Both fonts scale from the longer side of the frame, so with an 800x600 frame the label
		// font is 800 / 8 = 100 and the button font is 800 / 20 = 40.
		if (dimension.height > dimension.width) {//xとyどっちが小さいか大きいかを判断
			longerLine = dimension.height;
		} else {
			longerLine = dimension.width;
		}

		//フォントとそのサイズをきめる
		labelFont_ = new Font("MS　ゴシック", Font.BOLD, longerLine / labelFontDownScale);
		buttonFont_ = new Font("MS　ゴシック", Font.BOLD, longerLine / buttonFontDownScale);

		//ファイル読み込み
		boolean isFileReadOK = initFileData(FILE_NAME);
		// On failure nothing is added to parentPanel, and resultMap_ keeps whatever an earlier load
		// put there.
		if(!isFileReadOK){
			return false;
		}

		//出題開始位置決定
		answerStartNumber_ = (int)((resultMap_.get(ANSWER_DATA).size()-QUESTION_NUMBER-1)*Math.random());

		JLabel label = new JLabel(UPPER_SENTENCE);
		JPanel mainPanel = new JPanel();
		JPanel upperPanel = new JPanel();
		JPanel lowerPanel = new JPanel();
		display_ = new JLabel();
		button1_ = new JButton();
		button2_ = new JButton();
		button3_ = new JButton();
		button4_ = new JButton();

		// Builds the layout: the instruction label goes north, and the centre is a two-row grid
		// with the current word on top and the four buttons in a 2x2 grid below.
		parentPanel.setLayout(new BorderLayout());
		mainPanel.setLayout(new GridLayout(2,1));
		lowerPanel.setLayout(new GridLayout(2,2));

		lowerPanel.add(button1_);
		lowerPanel.add(button2_);
		lowerPanel.add(button3_);
		lowerPanel.add(button4_);
		upperPanel.add(display_);

		mainPanel.add(upperPanel);
		mainPanel.add(lowerPanel);

		parentPanel.add(label, BorderLayout.NORTH);
		parentPanel.add(mainPanel, BorderLayout.CENTER);

		return true;//そもそもファイル読み込み出来ないと始まらないのでとりあえずtrue
	}



	/**
	 *文章表示させる
	 */
	@Override
	public long showQuestion(int number) {

		setLabel(number);

		setButton(number);

		return 0;//時間制限が無いのでとりあえず0を返す
	}//end showQuestion()


	/**
	 * 前の単語を表示
	 * 
	 */
	public void setLabel(int number){

		display_.setFont(labelFont_);

		// answerStartNumber_ lies in 0 to size - 12, because it is random in [0, size - 11). With
		// 30 rows, start 18 and question 9 read row 27 here, and setButton reads row 28, which is
		// still inside the list.
		String alt = resultMap_.get(ANSWER_DATA).get(answerStartNumber_+number);

		display_.setText(alt);
	}//end setLabel

	/**
	 *ボタン設定をする
	 * 
	 */
	public void setButton(int number){

		//答えを設定
		answerButtonName_ = resultMap_.get(ANSWER_DATA).get(answerStartNumber_+number+1);

		//4つのボタンの内容を一旦全部フェイクとして設定
		setFake(button1_);
		// setFake compares each fake with answerButtonName_, so the answer for this question has
		// to be stored before any button gets a fake.
		setFake(button2_);
		setFake(button3_);
		setFake(button4_);


		//どのボタンが答えになるかをランダムに決める
		int answerButton = (int)(Math.random()*4);

		//決定されたボタンに答えを設定
		switch(answerButton){
		// Math.random() is below 1, so answerButton is 0 to 3. The chosen button's fake text is
		// then overwritten with the answer.
		case 0:
			setAnswer(button1_);
			break;
		case 1:
			setAnswer(button2_);
			break;
		case 2:
			setAnswer(button3_);
			break;
		case 3:
			setAnswer(button4_);
			break;
		default:
			setAnswer(button4_);
			break;
		}//end switch


	}

	/**
	 *答えを設定する
	 * 
	 */
	private void setAnswer(JButton button){

		button.setFont(buttonFont_);
		button.setText(answerButtonName_);
	}

	/**
	 *フェイクボタンを設定する
	 * 
	 */
	private void setFake(JButton button){

		// Keeps drawing random fake words until one starts with a different first character from
		// the answer. This stops a fake from also fitting the chain by its first letter. The
		// button keeps the text of the last draw.
		button.setFont(buttonFont_);
		String fake;


		do{
			int fakeNumber = (int)(resultMap_.get(FAKE_DATA).size()*Math.random());

			fake = resultMap_.get(FAKE_DATA).get(fakeNumber);
			button.setText(fake);

		}while(fake.charAt(0) == answerButtonName_.charAt(0));
	}

	/**
	 * 各ボタンに正解判定用のリスナーを設定する。
	 * 正解：観察インスタンスの正解表示を行う。
	 * 不正解：「特になし」
	 */
	@Override
	public void startAnswer(int number) {

		// The command is copied from the current button text, so this must run after showQuestion
		// for the same number. The answer is then matched by text, not by button. The listener of
		// the earlier question is removed first, so each button holds it once.
		button1_.removeActionListener(this);
		button1_.addActionListener(this);
		button1_.setActionCommand(button1_.getText());

		button2_.removeActionListener(this);
		button2_.addActionListener(this);
		button2_.setActionCommand(button2_.getText());

		button3_.removeActionListener(this);
		button3_.addActionListener(this);
		button3_.setActionCommand(button3_.getText());

		button4_.removeActionListener(this);
		button4_.addActionListener(this);
		button4_.setActionCommand(button4_.getText());
	}

	/**
	 *　タイムオーバーの表示は行わないので、何もしない
	 */
	@Override
	public void timeOver(int number) {
		//タイムオーバーの表示をしない場合は、ここで何もしない。
	}

	/**
	 *使ったファイルは無いので特になにもなし
	 */
	@Override
	public void finalizeQuiz() {
		return;
	}

	@Override
	public String toString() {
		return "しりとり";
	}


	/**
	 *しりとり正解不正解のボタン処理
	 */
	public void actionPerformed(ActionEvent buttonAction){ 

		//答えのボタンが押されていたら正解の表示にする。
		if(answerButtonName_.equals(buttonAction.getActionCommand())){
			// The match is on text, so any button whose fake text equals the answer also counts as
			// correct. A wrong click makes no observer call.
			observer_.showResult(true);
		}

	}





	/**
	 * 解説用画像を取得する。
	 */
	@Override
	public Image getDescriptionOfGIF() {
		return null;
	}
	
	/**
	 * ファイルから、しりとり作成に必要な単語を読み込み、ファイルから問題と選択肢を読み込む
	 * @param fileName ファイル名
	 * @return 問題と選択肢がそろっている場合はtrue、それ以外はfalse
	 */
	private boolean initFileData(final String fileName) {

		// Both lists are filled one row at a time, so index i of the fake list comes from the same
		// CSV row as index i of the answer list.
		List<String> answer = new ArrayList<String>();
		List<String> fake1 = new ArrayList<String>();


		FileReader fileReader = null;
		BufferedReader bufferedReader = null;

		try {
			fileReader = new FileReader(fileName); // ファイルと照合
			bufferedReader = new BufferedReader(fileReader); // バッファに読み込む

			String result;
			while ((result = bufferedReader.readLine()) != null) { // ファイルを一行ずつ読み込む
				// A row "a,b,c" adds answer a and fake b and ignores c. A row with no comma is
				// skipped completely.
				String[] resultParts = result.split(",");

				//区切り文字',‘がついていて、二つ以上の単語が存在しているなら
				if (resultParts.length > 1) {
					answer.add(resultParts[0]);
					fake1.add(resultParts[1]);
				} 
			}

		} catch (FileNotFoundException fnfe) {
			// When reading fails, the method returns before the map is touched, so the lists from
			// any earlier successful load stay in place.
			return false;
		} catch (IOException ioe) {
			return false;
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e) {
				// A failure while closing the file returns false, even though every row was
				// already read.
				return false;
			}
		}


		//マップにリストを格納
		resultMap_.put(ANSWER_DATA, answer);
		// put replaces both earlier lists, so loading again starts fresh and does not append.
		resultMap_.put(FAKE_DATA, fake1);



		return true;

	}

}
