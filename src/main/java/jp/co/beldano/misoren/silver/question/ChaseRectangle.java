package jp.co.beldano.misoren.silver.question;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Random;

import javax.swing.JPanel;

/**
 * 画面上にランダムに表示された長方形をクリックする問題．<br>
 * 長方形の一辺は40[pt]以上でランダムとする．<br>
 * 長方形の個数は3個で固定．<br>
 * 制限時間は1問につき10秒とする．
 */
public class ChaseRectangle extends MouseAdapter implements QuestionBase{

	private final static int 	NUMBER_OF_QUESTIONS = 10,		// 問題数
								TIME_LIMIT = 10 * 1000;			// 制限時間（ミリ秒）
	/**
	 * Keep the "長方形が3個" wording of the description in step with this value.
	 */
	private final static int	NUMBEROFITEMS = 3;				// 問題内で表示される長方形の数

	private Rectangle[]			items_ = new Rectangle[NUMBEROFITEMS];	// 長方形の配列
	private QuestionObserver	observer_;						// QuiestionObserver
	private QuestionFieldTest	field_;							// フィールドパネル
	private int 				clickItem_;						// クリック済みの長方形の個数
	private Random				random_;						// ランダムな座標を取得するための乱数発生機

	/**
	 * 出題する問題の説明を {@code String} 型で返す<br>
	 * 問題の概要を応募者に説明するように文字列を作成する．
	 * @return a {@code String}型の問題の概要．
	 */
	public String getDescription() {
		StringBuffer text = new StringBuffer();
		text.append("この問題は，反射神経を必要とする問題です。\n\n");
		text.append("画面上に長方形が3個現れますので，");
		text.append("小さい番号順にクリックしてください。\n\n");
		text.append("出題する問題数は10問，");
		// Keep the "10.0秒" wording in step with TIME_LIMIT.
		text.append("制限時間は１問につき10.0秒です。");
		return text.toString();
	}

	/**
	 * 出題する問題の制限時間をミリ秒で返す
	 * @param questionNumber 出題済み問題数
	 * @return 制限時間（ミリ秒）
	 */
	public int getTimeLimit(int questionNumber) {
		return TIME_LIMIT;
	}

	/**
	 * 出題する問題の描画用パネルに必要な初期化処理を行う.<br>
	 * たとえば以下のような初期化処理が必要:<br>
	 * <pre>
	 * 	レイアウトの設定.<br>
	 * 	出題する問題のセットアップ.
	 * </pre>
	 * @param parentPanel 問題の描画領域となるパネル
	 * @param observer 結果の通知先
	 * @return 初期化処理が成功した場合 {@code true} 処理が成功しなかった場合 {@code false}
	 */
	public boolean initializeQuiz(JPanel parentPanel, QuestionObserver observer) {
		observer_ = observer;
		random_ = new Random();
		field_ = new QuestionFieldTest();
		// JPanelのレイアウト設定
		parentPanel.setLayout(new GridLayout(1, 1));
		// 各項目の登録
		parentPanel.add(field_);
		return true;
	}

	/**
	 * 問題を表示する.<br>
	 * 以下のような処理が必要:<br>
	 * <pre>
	 * 問題の作成.<br>
	 * 出題パネルに問題を出力.<br>
	 * 各種フィールドの初期化.
	 * </pre>
	 * @param questionNumber 出題済み問題数
	 */
	public long showQuestion(int questionNumber) {
		clickItem_ = 0;
		final int MINIMUM_SIZE = 40;
		// Reads the parent's current size, so the panel must already be laid out. A zero size
		// makes nextInt throw IllegalArgumentException.
		Dimension size = field_.getParent().getSize();
		for (int i = 0; i < NUMBEROFITEMS; i++) {
			// Each nextInt bound must be positive, so the parent must be more than 40 wide and
			// tall. Because x < width-40, the rectangle width falls in [40, width-x-1] and the
			// rectangle stays inside. Example: width 200 and x 100 give widths 40 to 99.
			int		x = random_.nextInt(size.width - MINIMUM_SIZE),
					y = random_.nextInt(size.height - MINIMUM_SIZE),
					width = random_.nextInt(size.width - x - MINIMUM_SIZE) + MINIMUM_SIZE,
					height = random_.nextInt(size.height - y - MINIMUM_SIZE) + MINIMUM_SIZE;
			items_[i] = new Rectangle(x, y, width, height);
		}
		field_.setRectangles(items_);
		return 0;
	}

	/**
	 * 出題した問題への回答開始時に呼ばれる．回答入力用のコンポーネントへのイベントリスナーの登録などを行う.<br>
	 * @param questionNumber 出題済み問題数  
	 */
	public void startAnswer(int questionNumber) {
		field_.addMouseListener(this);
	}

	/**
	 * 制限時間内に回答が無かった場合に呼ばれる.<br>
	 * @param questionNumber 出題済み問題数  
	 */
	public void timeOver(int questionNumber) {
		field_.removeMouseListener(this);
	}

	/**
	 * 出題を終了する際の処理を行う.
	 */
	public void finalizeQuiz() {
		// nothing
	}

	/**
	 * 出題する問題数を返す
	 * @return 問題数
	 */
	public int getNumberOfQuestions() {
		return NUMBER_OF_QUESTIONS;
	}

	@Override
	public synchronized void mouseClicked(MouseEvent e) {
		Point clicked = e.getPoint();
		// Only the next rectangle in array order counts, and clicks elsewhere are ignored with no
		// penalty. clickItem_ never reaches 3 here, because the third hit removes the listener.
		if (items_[clickItem_].contains(clicked)) {
			field_.removeRectangle(clickItem_);
			clickItem_++;
			if (clickItem_ >= NUMBEROFITEMS) {
				field_.removeMouseListener(this);
				observer_.showResult(true);
			}
		}
	}

	/**
	 * 出題している問題のカテゴリを取得する．
	 * @return カテゴリ．
	 */
	public Category getCategory() {
		return new Category(Category.Element.REFLEXES);
	}

	/**
	 * 出題している問題の名前を返す．
	 * @return 問題名．
	 */
	@Override
	public String toString() {
		return "数字追い";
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
