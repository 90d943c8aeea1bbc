/*
 * Runs a five-question picture-naming quiz. A CSV row gives an image file, its name and at least
 * three wrong names, and each row becomes a PicturePair. initializeQuiz reads the rows and
 * shuffles them. It then loads images in that order until five succeed and drops every other pair,
 * so the question number indexes this trimmed list. Each showQuestion rebuilds four buttons from
 * three random wrong names and the answer, and sets the picture drawn by PicturePanel. The shared
 * listener compares the clicked button's text with the answer and reports only a correct choice.
 */
package jp.co.beldano.misoren.silver.question;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.beldano.misoren.silver.view.DisplayMain;

/**
 * イラストに答える問題(仮)。
 */
public class MatchingPicture implements QuestionBase {

	/**
	 * 絵当てクイズのタイトル
	 */
	private static final String QUESTION_TITLE = "絵当てクイズ";
	
	/**
	 * クラス名
	 */
	private static final String THIS_CLASS_NAME = MatchingPicture.class.getName();

	/**
	 * 問題用ファイル名
	 */
	private static final String QUESTION_FILE_NAME = "matchingPicture.csv";

	/**
	 * 問題用ファイルパス
	 */
	private static final String QUESTION_FILE_PATH = THIS_CLASS_NAME.substring(
			0, THIS_CLASS_NAME.lastIndexOf('.')).replace('.', '/')
			+ "/" + QUESTION_FILE_NAME;

	/**
	 * 画像ディレクトリ名
	 */
	private static final String PICTURE_DIRECTORY = "mpimage/";

	/**
	 * 画像ディレクトリパス
	 */
	private static final String PICTURE_DIR_PATH = THIS_CLASS_NAME.substring(
			0, THIS_CLASS_NAME.lastIndexOf('.')).replace('.', '/')
			+ "/" + PICTURE_DIRECTORY;

	/**
	 * 問題数
	 */
	private static final int NUMBER_OF_QUESTION = 5;

	/**
	 * 選択肢数
	 */
	private static final int NUMBER_OF_CHOICES = 4;

	/**
	 * 絵の追加に失敗する場合の最大数
	 */
	private static final int MAX_OF_TROUBLE = 50;

	/**
	 * 回答結果を表示するための機能であるObserver
	 */
	private QuestionObserver observer_;

	/**
	 * 問題に出す絵を表示するパネル
	 */
	private PicturePanel picturePanel_;

	/**
	 * 選択肢ボタンを配置するパネル
	 */
	private JPanel buttonPanel_;

	/**
	 * フレーム下部に表示するボタンのフォント
	 */
	private Font buttonFont_;

	/**
	 * フレーム上部に表示するラベルのフォント
	 */
	private Font labelFont_;

	/**
	 * 問題用ファイル
	 */
	private File questionFile_;

	/**
	 * {@link PicturePair} を格納するリスト
	 */
	private List<PicturePair> picturePairList_;

	/**
	 * この問題の正答を格納する
	 */
	private String answerStr_;

	/**
	 * ボタンクリックを処理する {@link ActionListener}
	 */
	private MatchingPicListener listener_;

	/**
	 * コンストラクタ
	 */
	public MatchingPicture() {
	}

	/**
	 * ユーザーに表示する問題の説明文を返す
	 * @return この問題の説明文
	 */
	@Override
	public String getDescription() {

		StringBuffer explain = new StringBuffer();
		explain.append("描かれた絵の名称を答えてください。\n");

		return explain.toString();
	}

	/**
	 * Enumクラスで定義された問題カテゴリから、この問題に当てはまるものを返す
	 * @return この問題が属するカテゴリ
	 * @see Category
	 */
	@Override
	public Category getCategory() {
		return new Category(Category.Element.OTHERS);
	}

	/**
	 * 時間制限は無いので、常に十分に大きな値を返す
	 * @param questionNum
	 * @return この問題の時間制限（時間はミリ秒である）
	 */
	@Override
	public int getTimeLimit(int questionNum) {
		// 1000 * 1000 * 1000 is 1,000,000,000 milliseconds, about eleven and a half days. This is
		// still below the int maximum of 2,147,483,647.
		return 1000 * 1000 * 1000;
	}

	/**
	 * この問題が何問組なのかユーザーに知らせる。
	 * @return この問題の問題数。
	 */
	@Override
	public int getNumberOfQuestions() {
		return NUMBER_OF_QUESTION;
	}

	/***
	 * この問題に必要な準備を行う。問題に必要なコンポーネントの初期化などをこのメソッドで行う。
	 * 引数のJPanelにこの問題で使うすべてのコンポーネントを追加しなければならない。
	 * また、このメソッドはこの問題を選択する場合に必ず呼ばれるが <code>finalizeQuiz()</code>
	 * は常に呼ばれるわけではないので、メモリリーク等に注意すること。
	 * @param rootPanel コンポーネントを追加するパネル。
	 * @param questionOb 回答結果を表示するための機能であるObserver。
	 * @return 初期化に成功すればtrue、失敗した場合はfalse。
	 */
	@Override
	public boolean initializeQuiz(JPanel rootPanel, QuestionObserver questionOb) {
		// The font size is one sixth of the shorter frame side, so an 800x600 frame gives buttons
		// size 100 and the label 100 / 3 = 33.
		int fontSize = getFontSize(questionOb);

		observer_ = questionOb;
		picturePairList_ = new ArrayList<PicturePair>();
		// One listener instance is attached to every choice button of every question.
		listener_ = new MatchingPicListener();

		buttonFont_ = new Font("SansSerif", Font.PLAIN, fontSize);
		labelFont_ = new Font("Serif", Font.BOLD, fontSize / 3);

		// 問題ファイルを読み込む
		if (!readFile()) {
			return false;
		}

		JPanel questionPanel = new JPanel();
		JLabel messageLabel = new JLabel("この写真は何でしょう");

		picturePanel_ = new PicturePanel();

		messageLabel.setFont(labelFont_);

		// 問題文と絵を表示するパネルの配置
		questionPanel.setLayout(new BorderLayout());
		questionPanel.add(messageLabel, BorderLayout.NORTH);
		questionPanel.add(picturePanel_, BorderLayout.CENTER);

		buttonPanel_ = new JPanel();
		buttonPanel_.setLayout(new GridLayout(NUMBER_OF_CHOICES, 1));

		// Two equal columns: the question text and picture on the left, and four stacked buttons
		// on the right.
		rootPanel.setLayout(new GridLayout(1, 2));
		rootPanel.add(questionPanel);
		rootPanel.add(buttonPanel_);

		// Initialization succeeds only if at least five images load. Too few valid rows or images
		// return false here.
		return setImage(picturePanel_);
	}

	/***
	 * 各問題ごとの文章表示などを行う。
	 * @param questionNum 問題番号。
	 * @return Swing.TimerをセットしたらTimerのdelayを、それ以外は0を返す。
	 * (問題ごとに時間が決まっている場合に、残り時間を表示できるようにするため)
	 */
	@Override
	public long showQuestion(int questionNum) {

		// Old buttons are removed with the panel contents. New buttons and listener attachments
		// are made for every question.
		buttonPanel_.removeAll();
		PicturePair picturePair = picturePairList_.get(questionNum);
		answerStr_ = picturePair.getAnswer();
		List<String> select = picturePair.getIncorrectList();
		// getIncorrectList returns the pair's own list, so this shuffle reorders the stored list
		// in place.
		Collections.shuffle(select);
		List<String> buttonLabelList = new ArrayList<String>(NUMBER_OF_CHOICES);
		// Takes the first three wrong names after the shuffle. readFile accepts only rows of five
		// or more columns, so at least three exist. For example, "cat.png,cat,dog,cow,pig,hen"
		// gives three of dog, cow, pig and hen.
		for(int index = 0; index < (NUMBER_OF_CHOICES - 1); index++) {
			buttonLabelList.add(select.get(index));
		}
		buttonLabelList.add(answerStr_);
		Collections.shuffle(buttonLabelList);
		JButton[] choiceButtons = new JButton[NUMBER_OF_CHOICES];
		for(int index = 0; index < choiceButtons.length; index++) {
			choiceButtons[index] = new JButton(buttonLabelList.get(index));
			buttonPanel_.add(choiceButtons[index]);
			choiceButtons[index].setFont(buttonFont_);
			choiceButtons[index].addActionListener(listener_);
		}
		picturePanel_.setPicturePair(picturePair);

		return 0;
	}

	/**
	 * 問題番号に応じたデータの作成などを行う。<br>
	 * @param questionNum 問題番号
	 */
	@Override
	public void startAnswer(int questionNum) {
	}

	/***
	 * 制限時間内に回答できなかった場合に呼ばれる。現在のところこの機能は使用しないため空メソッド。<br>
	 * @param questionNum 問題番号
	 */
	@Override
	public void timeOver(int questionNum) {
	}

	/***
	 * クイズが終了する際に呼ばれる。終了処理などがある場合、それらをまとめて行う。
	 * 例えば、ファイルを閉じるなど。QuestionBase自身が持つものについては、GCでメモリを解放
	 * させるため、nullなどを代入しなくてよい。
	 */
	@Override
	public void finalizeQuiz() {
	}

	/***
	 * 問題クラスの呼び名を決定する。<br>
	 * @return クラスの呼び名。
	 */
	@Override
	public String toString() {
		return QUESTION_TITLE;
	}

	/***
	 * 自身の説明用画像を取得する。<br>
	 * @return 自身の説明用画像を返す。設定されていない場合、nullを返す。
	 */
	@Override
	public Image getDescriptionOfGIF() {
		return null;
	}

	/**
	 * Fails without reading if the file is missing or its name does not end in "csv". The path is
	 * relative to the working directory.
	 */
	private boolean readFile() {
		questionFile_ = new File(QUESTION_FILE_PATH);

		if ((questionFile_.exists()) == false) {
			return false;
		} else if ((questionFile_.getName().endsWith("csv")) == false) {
			return false;
		}

		boolean isNormal = true;
		// ファイルから一行単位のデータを取得するために使用
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader(questionFile_));

			// troubleCount counts consecutive rows with fewer than 5 columns. Reading stops after 50
			// in a row, and a valid row resets the count.
			String readStr = reader.readLine();

			// 問題文に適合しないデータをカウントしておく変数
			int troubleCount = 0;

			// 問題として無効なデータが連続して上限を超えるか、
			// データがなくなるまでループ
			while (readStr != null) {

				String[] questionSet = readStr.split(",");

				// Five columns are needed: the image, the answer and three wrong names.
				if (questionSet.length < (NUMBER_OF_CHOICES + 1)) {
					troubleCount++;
					if (troubleCount >= MAX_OF_TROUBLE) {
						break;
					}
					readStr = reader.readLine();
					continue;
				}
				troubleCount = 0;
				relateQuestion(questionSet);
				readStr = reader.readLine();
			}

		} catch (FileNotFoundException fNFExc) {
			Logger logger = Logger.getLogger(ReadingKanji.class.getName());
			logger.severe(fNFExc.getMessage());
		} catch (IOException iOExc) {
			Logger logger = Logger.getLogger(ReadingKanji.class.getName());
			logger.severe(iOExc.getMessage());
		} finally {
			// The finally block runs even after a logged exception, so the result depends on how
			// many pairs were read. Fewer than four pairs gives false.
			if(picturePairList_.size() < NUMBER_OF_CHOICES) {
				isNormal = false;
			}
			try {
				if(reader != null) {
					reader.close();
				}
			} catch(IOException ioex) {
				// ここでのreader.close()は無視する。
			}
		}

		return isNormal;
	}

	/**
	 * Column 0 is the image file, column 1 the answer, and every later column a wrong name. All
	 * are trimmed.
	 */
	private void relateQuestion(String[] questionSet) {
		String imageFileName = questionSet[0].trim();
		String answer = questionSet[1].trim();
		List<String> incorrectChoices = new ArrayList<String>(
				questionSet.length - 2);

		for (int index = 2; index < questionSet.length; index++) {
			incorrectChoices.add(questionSet[index].trim());
		}

		picturePairList_.add(new PicturePair(imageFileName, answer,
				incorrectChoices));

	}

	/**
	 * Shuffling before loading makes both the question order and the pairs kept random.
	 */
	private boolean setImage(Component comp) {
		boolean returnCode = false;
		// 画像の読み込みに失敗したデータを削除するためのリスト
		List<Integer> removeIndexList;

		if (picturePairList_ == null) {
			return false;
		}

		removeIndexList = new ArrayList<Integer>(picturePairList_.size());

		// 問題の順番をランダムにする
		Collections.shuffle(picturePairList_);

		// 絵の追加
		loadImage(comp, removeIndexList);

		// 画像が読み込めなかったデータを削除した後に、
		// 問題数の不足があればエラーとする
		deleteImage(removeIndexList);
		if (NUMBER_OF_QUESTION <= picturePairList_.size()) {
			returnCode = true;
		}
		return returnCode;
	}

	/**
	 * indexOf finds the pair itself because PicturePair does not override equals. For eight pairs
	 * where pair 2 fails, pairs 0, 1, 3, 4 and 5 load, and indexes 2, 6 and 7 are marked for
	 * removal.
	 */
	private void loadImage(Component comp, List<Integer> removeIndexList) {
		int loadedCount = 0;

		for (PicturePair picturePair : picturePairList_) {
			if (NUMBER_OF_QUESTION <= loadedCount) {
				removeIndexList.add(picturePairList_.indexOf(picturePair));
			} else {
				if (picturePair.setImage(comp)) {
					loadedCount++;
				} else {
					removeIndexList.add(picturePairList_.indexOf(picturePair));
				}
			}
		}
	}

	/**
	 * Removing in descending order keeps each remaining index valid. The int loop variable makes
	 * remove use the by-index overload. Marked indexes 2, 6 and 7 are removed as 7, then 6, then
	 * 2.
	 */
	private void deleteImage(List<Integer> removeIndexList) {
		Collections.sort(removeIndexList);
		Collections.reverse(removeIndexList);
		for (int index : removeIndexList) {
			picturePairList_.remove(index);
		}
	}

	private int getFontSize(QuestionObserver observer) {
		Dimension dim = observer.getFrameSize();
		return (int) Math.min(dim.getWidth(), dim.getHeight()) / 6;
	}

	/**
	 * 問題の絵をパネルの大きさに合わせて表示するパネル
	 */
	private class PicturePanel extends JPanel {

		/**
		 * この問題の正答を含む絵と答え
		 */
		private PicturePair picPair_;

		public void setPicturePair(PicturePair picPair) {
			picPair_ = picPair;
		}

		@Override
		protected void paintComponent(Graphics grph) {

			super.paintComponent(grph);

			if(picPair_ == null) {
				return;
			}

			Image picture = picPair_.getImage();

			if (picture == null) {
				return;
			}

			int picWidth = picture.getWidth(this);
			int picHeight = picture.getHeight(this);
			int panelWidth = getWidth();
			int panelHeight = getHeight();
			double widthFitted = panelWidth / (double) picWidth;
			double heigthFitted = panelHeight / (double) picHeight;

			// Fits the whole picture while keeping its aspect ratio. If scaling to the panel
			// height would be too wide, it scales to the width and centres vertically; otherwise
			// it scales to the height and centres horizontally. A 400x300 panel with an 800x400
			// picture: 800 * 0.75 = 600 > 400, so the height becomes 400 * 0.5 = 200 and startY =
			// 50.
			if (panelWidth < (picWidth * heigthFitted)) {
				int resizeHeight = (int) (picHeight * widthFitted);
				int startY = (panelHeight - resizeHeight) / 2;
				grph.drawImage(picture, 0, startY, panelWidth, resizeHeight,
						this);
			} else {
				int resizeWidth = (int) (picWidth * heigthFitted);
				int startX = (panelWidth - resizeWidth) / 2;
				grph.drawImage(picture, startX, 0, resizeWidth, panelHeight,
						this);
			}
		}
	}

	/**
	 * 画像を含めた問題文のデータを管理するクラス
	 */
	private class PicturePair {

		/**
		 * 画像データ
		 */
		private Image picture_;

		/**
		 * 画像ファイルの名前
		 */
		private String imageFileName_;

		/**
		 * 正答
		 */
		private String answer_;

		/**
		 * 誤答のリスト
		 */
		private List<String> incorrectList_;

		public PicturePair(String imageFileName, String answer, List<String> selectList) {
			imageFileName_ = imageFileName;
			answer_ = answer;
			incorrectList_ = selectList;
		}

		public Image getImage() {
			return picture_;
		}

		public String getAnswer() {
			return answer_;
		}

		public List<String> getIncorrectList() {
			return incorrectList_;
		}

		/**
		 * An image that is already loaded is reused without reading the file again.
		 */
		public boolean setImage(Component comp) {

			if (picture_ != null) {
				return true;
			}

			return readPicter(comp);
		}

		private boolean readPicter(Component comp) {

			// A null component or an empty or null file name fails without trying to load. A null
			// result from the loader also counts as failure.
			if (comp == null || imageFileName_ == null
					|| "".equalsIgnoreCase(imageFileName_)) {

				return false;
			}

			picture_ = DisplayMain.getImage(comp, PICTURE_DIR_PATH
					+ imageFileName_);

			if (picture_ != null) {
				return true;
			}
			return false;
		}
	}

	private class MatchingPicListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent actEvt) {
			// The cast holds because this listener is added only to the choice buttons built in
			// showQuestion.
			JButton selected = (JButton)actEvt.getSource();
			// answerStr_ is the answer set by the latest showQuestion. A wrong choice makes no
			// observer call.
			if(answerStr_.equals(selected.getText())) {
				observer_.showResult(true);
			}
		}
	}
}
