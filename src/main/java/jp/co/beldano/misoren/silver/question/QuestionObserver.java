package jp.co.beldano.misoren.silver.question;

import java.awt.Dimension;

/******
 * 問題のクラスからのコールバックインターフェース。
 *
 */
public interface QuestionObserver {
	/******
	 * 問題が終了したとき、
	 * @param 正解ならtrue
	 */
	void showResult(final boolean result);

	/******
	 * 問題が表示されるスペースのサイズを取得。
	 * @return 問題の発行されるスペースのサイズ
	 */
	Dimension getFrameSize();
}
