/*
 * A debug panel that paints a cyan-to-blue gradient. Over it, each non-null rectangle of the array
 * given to setRectangles is drawn as a translucent yellow box outlined in black, with its 1-based
 * index centred in red.
 */
package jp.co.beldano.misoren.silver.question;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

/*****
 * 問題の出題場所。デバッグ用。
 * アプリに依存しない。汎用的。
 *
 */ 
class QuestionFieldTest extends JPanel{

	/** 番号表示用 */
	private Font font_ = new Font("SansSerif", Font.BOLD, 40);

	/** 出題するRectangleたち */
	private Rectangle[] rect_ = null;

	/*****
	 * @brief 出題するオブジェクトを設定する。
	 */
	public void setRectangles(Rectangle[] rect) {
		rect_ = rect;
		myRepaint();
	}

	/*****
	 * @brief index番目のobjectを除去。
	 */
	public void removeRectangle( int index ){
		// Nulling the slot instead of shrinking the array keeps the other rectangles' numbers
		// unchanged.
		rect_[index] = null;
		myRepaint();
	}
	
	/*****
	 * @brief Graphicsの再描画をさせる。
	 */
	private void myRepaint() {
		Dimension size = getSize();
		// paintImmediately paints the whole panel synchronously instead of queuing a repaint.
		paintImmediately(0, 0, size.width, size.height);
	}

	/*****
	 * @brief 背景やオブジェクトの描画
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		//描画するフレームの大きさ
		Dimension size = getSize();

		Graphics2D g2d = (Graphics2D) g;
		g2d.setFont(font_);
		FontMetrics fm = g2d.getFontMetrics();

		//背景
		g2d.setPaint(new GradientPaint(0, 0, Color.CYAN, size.width, size.height, Color.BLUE));
		g2d.fillRect(0, 0, size.width, size.height);

		//まだRectangleをもらっていないときは、背景だけを描画してこのメソッドを抜ける。
		if( rect_ == null ){
			return;
		}
	
		//出題されるオブジェクト
		for (int i = rect_.length - 1; i >= 0; i--) { // 最初の矩形が一番手前になるようにする
			if (rect_[i] == null) {
				continue;
			}

			//Rectangle.
			g2d.setColor(new Color(255, 255, 0, 150));
			g2d.fill(rect_[i]);
			g2d.setColor(Color.BLACK);
			g2d.draw(rect_[i]);

			// 矩形の番号
			String name = Integer.toString(i+1);
			int width = fm.stringWidth(name);
			int x = rect_[i].x + (rect_[i].width - width)/2;
			// The text baseline is top + (height - text height) / 2 + ascent; for example, y 100,
			// height 80, text height 50 and ascent 40 give 155.
			int y = rect_[i].y + (rect_[i].height - fm.getHeight())/2 + fm.getAscent();
			g2d.setColor(Color.RED);
			g2d.drawString(name, x, y);
		}
	}
}///////////////////////////////////////////////////////////////////
