/*
 * A JButton that paints itself as a filled rounded rectangle with an outline, centred text and an
 * optional icon. Swing's own border and background painting is switched off in the constructor so
 * that paintComponent draws everything. Colours come from a ButtonPaint scheme, queried per paint
 * for the pressed, hovered or normal fill and for the text and outline colour. Three gradient
 * schemes are offered as shared constants, and the preferred size is computed from the text, font
 * and corner radius unless one is set explicitly.
 */
package jp.co.beldano.misoren.silver.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * 丸型ボタン
 */
@SuppressWarnings("serial")
public class RoundButton extends JButton {

    /**
     * ボタンの各種状態に対する色を定めるクラス.
     */
    public interface ButtonPaint {
        /**
         * 押下時の見た目.
         *
         * @param button ボタン
         * @return 描画用のPaintクラス
         */
        Paint getPressed(RoundButton button);

        /**
         * ホバー時の見た目.
         * ボタンを指している時の色.
         *
         * @param button ボタン
         * @return 描画用のPaintクラス
         */
        Paint getOvered(RoundButton button);

        /**
         * 通常時の（押されておらず、ボタンを指していない時）の見た目。
         *
         * @param button ボタン
         * @return 描画用のPaintクラス
         */
        Paint getNormal(RoundButton button);

        /**
         * 文字の見た目（文字色）
         *
         * @param button ボタン
         * @return 描画用のPaintクラス
         */
        Paint getForeground(RoundButton button);
    }

    /**
     * The schemes hold no state, so one shared instance can serve every button.
     */
    public static final ButtonPaint WARM_PAINT = new WarmPaint();
    public static final ButtonPaint GREEN_PAINT = new GreenPaint();
    public static final ButtonPaint BLUE_PAINT = new BluePaint();

    private static final int DEFAULT_ROUND_RADIUS = 20;
    private static final int ICON_GAP = 4;
    /**
     * Black at alpha 70 out of 255, a faint translucent focus frame.
     */
    private static final Color FOCUS_COLOR = new Color(0, 0, 0, 70);

    /**
     * Scheme used when setButtonPaint is never called.
     */
    private ButtonPaint buttonPaint_ = RoundButton.WARM_PAINT;
    private int roundRadius_;

    /**
     * コンストラクタ.
     *
     *  @param caption 表示する文字
     */
    public RoundButton(String caption) {
        this(caption, null);
    }

    /**
     * コンストラクタ.
     * ボタンの表示
     *
     * @param caption 表示する文字
     * @param icon  アイコン
     */
    public RoundButton(String caption, Icon icon) {
        super(caption, icon);
        // With opacity, border and content fill off, the corners outside the rounded shape show
        // the parent's background.
        setOpaque(false);
        setBorderPainted(false);
        setContentAreaFilled(false);

        roundRadius_ = DEFAULT_ROUND_RADIUS;
    }

    /**
     * ボタンの丸みを設定.
     *
     * @param radius 角の丸みの大きさ
     */
    public void setRoundRadius(int radius) {
        roundRadius_ = radius;
        // Repaints because the radius changes the outline.
        repaint();
    }

    /**
     * ボタンの色設定.
     *
     * @param buttonPaint 各種色の設定値群
     */
    public void setButtonPaint(ButtonPaint buttonPaint) {
        // No repaint here; the new colours show on the next paint.
        buttonPaint_ = buttonPaint;
    }

    /**
     * 推奨サイズ.
     *
     * @return  明示的に設定されていない場合は、文字（とアイコン）の大きさに丸みを加えたサイズ
     */
    @Override
    public Dimension getPreferredSize() {

        // An explicitly set size, such as the one QuestionButtonList assigns, wins over the
        // computed one.
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }

        // The metrics come from the component, not from getGraphics, so the button can be measured
        // before it is displayable.
        FontMetrics fm = getFontMetrics(getFont());
        // The radius is added as padding, e.g. text 60 wide with font height 16 and radius 20
        // gives 80x36.
        int width = fm.stringWidth(getText()) + roundRadius_;
        int height = fm.getHeight() + roundRadius_;

        if (getIcon() != null) {
            // With an icon the width grows by the padded height, so the 80x36 example becomes
            // 116x36.
            width += height;
        }

        return new Dimension(width, height);
    }

    /**
     * 表示処理
     *
     * @param g 表示対象のGrpahics
     */
    @Override
    public void paintComponent(Graphics g) {

        boolean pressed= getModel().isPressed();
        boolean isOver = getModel().isRollover();

        // ボタンサイズ、文字設置情報を取得
        Dimension size = getSize();

        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Pressed is tested first, so pressing while hovering shows the pressed fill.
        if (pressed) {
            // マウス押下時
            g2d.setPaint(buttonPaint_.getPressed(this));
        } else if (isOver) {
            // マウスオーバー時
            g2d.setPaint(buttonPaint_.getOvered(this));
        } else {
            // アイドル時（通常時）
            g2d.setPaint(buttonPaint_.getNormal(this));
        }

        // 外枠作成
        RoundRectangle2D.Double contour
            = new RoundRectangle2D.Double(
                    0, 0, size.width - 1, size.height - 1, roundRadius_, roundRadius_);

        // 外枠描画
        g2d.fill(contour);

        // 外枠文字色を設定・描画
        g2d.setPaint(buttonPaint_.getForeground(this));
        // The outline uses the foreground colour; the contour is one pixel smaller than the
        // component so its right and bottom edges stay inside.
        g2d.draw(contour);

        String str = getText();

        FontMetrics fm = g2d.getFontMetrics();
        Dimension fontSize = new Dimension(fm.stringWidth(str), fm.getHeight());
        // Centres the text box, e.g. a 100x40 button with text 60x16 gives x 20 and y 12, and the
        // baseline is then y plus the ascent.
        int x = (size.width - fontSize.width) / 2;
        int y = (size.height - fontSize.height) / 2;

        if (pressed) {
            // マウス押下時は1pixel右下
            ++x;
            // The pressed state shifts text, icon and focus frame one pixel down and right.
            ++y;
        }

        // アイコン描画
        if (getIcon() != null) {
            int iconSize = fontSize.height;
            // The icon must be an ImageIcon, since its image is drawn directly.
            ImageIcon icon = (ImageIcon)getIcon();
            // The icon is drawn square with the font height as its side; after the text shifts
            // right by half that side, the icon's right edge sits ICON_GAP pixels before the text.
            g2d.drawImage(
                icon.getImage(), x - iconSize / 2 - ICON_GAP, y, iconSize, iconSize, this);

            // アイコンの分、文字を右にずらす
            x += iconSize / 2;
        }

        //描画
        g2d.drawString(str, x, y + fm.getAscent());

        // The focus frame surrounds the text's position, including any pressed or icon shift.
        if (isFocusOwner()) {
            // フォーカスあり時
            Rectangle focusRect = new Rectangle(x, y, fontSize.width, fontSize.height);
            g2d.setPaint(FOCUS_COLOR);
            g2d.draw(focusRect);
        }
    }

    /**
     * Each fill is a gradient from the top-left to the bottom-right of the button's current size,
     * built on each call so it follows resizing; hover is lighter and pressed darker than normal.
     */
    private static class WarmPaint implements ButtonPaint {
        public Paint getPressed(RoundButton button) {
            Dimension size = button.getSize();
            Color c1 = new Color(255, 210, 130);
            Color c2 = new Color(255, 180, 90);
            return new GradientPaint(0f, 0f, c1, size.width, size.height, c2);
        }
        public Paint getOvered(RoundButton button) {
            Dimension size = button.getSize();
            Color c1 = new Color(255, 240, 170);
            Color c2 = new Color(255, 220, 120);
            return new GradientPaint(0f, 0f, c1, size.width, size.height, c2);
        }
        public Paint getNormal(RoundButton button) {
            Dimension size = button.getSize();
            Color c1 = new Color(255, 220, 150);
            Color c2 = new Color(255, 200, 100);
            return new GradientPaint(0f, 0f, c1, size.width, size.height, c2);
        }
        public Paint getForeground(RoundButton b) {
            return new Color(220,  50,  50);
        }
    }
    /**
     * Green gradients on the same pattern, with dark green text and outline.
     */
    private static class GreenPaint implements ButtonPaint {
        public Paint getPressed(RoundButton button) {
            Dimension size = button.getSize();
            Color c1 = new Color(150, 225, 140);
            Color c2 = new Color(130, 225, 100);
            return new GradientPaint(0f, 0f, c1, size.width, size.height, c2);
        }
        public Paint getOvered(RoundButton button) {
            Dimension size = button.getSize();
            Color c1 = new Color(180, 255, 180);
            Color c2 = new Color(160, 255, 130);
            return new GradientPaint(0f, 0f, c1, size.width, size.height, c2);
        }
        public Paint getNormal(RoundButton button) {
            Dimension size = button.getSize();
            Color c1 = new Color(160, 245, 160);
            Color c2 = new Color(140, 245, 110);
            return new GradientPaint(0f, 0f, c1, size.width, size.height, c2);
        }
        public Paint getForeground(RoundButton button) {
            return new Color(20, 140,  20);
        }
    }
    /**
     * Blue gradients on the same pattern, with pure blue text and outline.
     */
    private static class BluePaint implements ButtonPaint {
        public Paint getPressed(RoundButton button) {
            Dimension size = button.getSize();
            Color c1 = new Color(180, 210, 255);
            Color c2 = new Color(140, 180, 255);
            return new GradientPaint(0f, 0f, c1, size.width, size.height, c2);
        }
        public Paint getOvered(RoundButton button) {
            Dimension size = button.getSize();
            Color c1 = new Color(240, 250, 255);
            Color c2 = new Color(190, 230, 255);
            return new GradientPaint(0f, 0f, c1, size.width, size.height, c2);
        }
        public Paint getNormal(RoundButton button) {
            Dimension size = button.getSize();
            Color c1 = new Color(220, 230, 255);
            Color c2 = new Color(180, 210, 255);
            return new GradientPaint(0f, 0f, c1, size.width, size.height, c2);
        }
        public Paint getForeground(RoundButton button) {
            return Color.BLUE;
        }
    }
}
