/*
 * Draws a red circle or cross on top of a picture of another panel, to show a right or wrong
 * answer. setResult builds the shape from this panel's current size, so it must be called after
 * layout has given the panel a real size. paintComponent first paints the question panel into the
 * same graphics and then strokes the mark over it. setVisible repaints at once so the change shows
 * without waiting.
 */
package jp.co.beldano.misoren.silver.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

/**
 * 結果マーク表示を行うクラス.
 * 正解なら○、不正解なら×を問題パネルの上に重ねて表示する
 *
 */
@SuppressWarnings("serial")
public class ResultMarkPanel extends JPanel {

    private Shape shape_ = null;
    private BasicStroke stroke_ = null;
    private JPanel questionPanel_;

    /**
     * コンストラクタ.
     * 背景に描画するパネルを保持する
     *
     * @param panel 背景パネル
     */
    public ResultMarkPanel(JPanel panel) {
        questionPanel_ = panel;
    }

    /**
     * 解答結果表示設定.
     *
     * @param success  解答結果.falseなら不正解. trueなら正解
     */
    public void setResult(boolean success) {
        Dimension dim = getSize();

        // The mark spans two thirds of the shorter side, centred; e.g. a 600x400 panel gives
        // length 266, top-left (167, 67) and a stroke 33 pixels wide.
        final int length = Math.min(dim.width, dim.height) * 2 / 3;

        //  原点
        Point2D.Float lefttop = new Point2D.Float((dim.width - length) / 2, (dim.height - length) / 2);

        if (success) {
            // ○作成
            shape_ = new Ellipse2D.Float(lefttop.x, lefttop.y, length, length);
        } else {
            // ×作成
            GeneralPath path = new GeneralPath();
            path.moveTo(lefttop.x, lefttop.y);
            path.lineTo(lefttop.x + length, lefttop.y + length);
            path.moveTo(lefttop.x + length, lefttop.y);
            path.lineTo(lefttop.x, lefttop.y + length);
            path.closePath();
            // Transforming with the identity yields a shape copy of the path with the two crossing
            // diagonals.
            shape_ = path.createTransformedShape(new AffineTransform());
        }

        // stroke作成：上で出来た線の太さを設定
        stroke_ = new BasicStroke(length / 8);
    }

    /**
     * 結果マーク表示設定.
     * 表示状態を変更し、すぐに再描画する
     *
     * @param aFlag boolean
     */
    @Override
    public void setVisible(boolean aFlag) {
        super.setVisible(aFlag);
        Dimension size = getSize();
        // paintImmediately paints synchronously over the whole panel instead of queuing a repaint.
        paintImmediately(0, 0, size.width, size.height);
    }

    /**
     * JPanelの表示処理
     * 背景パネルを描画し、その上に結果マークを重ねて表示する。
     *
     * @param g1 描画先のGraphics
     */
    @Override
    public void paintComponent(Graphics g1) {
        super.paintComponent(g1);

        // The question panel is painted into this panel's graphics, so the mark appears over its
        // current content.
        questionPanel_.paintAll(g1);

        // 図形描画：上のshape_とstroke_で作った結果マークを表示する
        if (stroke_ != null && shape_ != null) {
            Graphics2D g = (Graphics2D) g1;
            g.setPaint(Color.RED);
            g.setStroke(stroke_);
            g.draw(shape_);
        }
    }
}
