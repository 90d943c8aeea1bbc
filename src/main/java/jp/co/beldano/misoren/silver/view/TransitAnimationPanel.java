/*
 * Plays screen transitions by capturing the previous and next screens as images the size of this
 * panel and drawing intermediate frames straight to the screen. Callers set the previous image,
 * then the next one from a container or a question-number title card, then call playAnimation,
 * which blocks its thread while it sleeps between frames. Each setter resets the frame counter to
 * zero. Each frame is rendered by paintComponent into one off-screen buffer, which is then copied
 * to the panel. The frame drawing itself is delegated to a scroll or dither strategy chosen per
 * playback, and the public methods are synchronized so setting images and playback do not
 * interleave.
 */
package jp.co.beldano.misoren.silver.view;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

/**
 * 画面遷移のアニメーションを表示するクラス.
 * 前の画面と次の画面の画像を用意し、「playAnimation」で切り替えを描画する。
 */
@SuppressWarnings("serial")
public class TransitAnimationPanel extends JPanel {

    /** 問題番号表示のフォントサイズ（パネルの短辺に対する百分率）。*/
    private static final int FONTSIZE_RATE = 20;

    /** アニメーションのフレーム間隔（ms）. */
    private static final int ANIMATION_INTERVAL = 15;

    /** アニメーションのフレーム数。 */
    private static final int ANIMATION_FRAMES = 16;

    /** 前の画像データ. */
    private Image prevImage_ = null;

    /** 次の画像データ.（前の画像に上塗りされる） */
    private Image nextImage_ = null;

    /** 表示フレームNo. */
    private int frame_;

    /** 画像表示・切替を行うクラスのハンドル */
    private TransitDraw transitDraw_ = new ScrollTransit();

    /**
     * コンストラクタ.
     */
    public TransitAnimationPanel() {
        // ダブルバッファリングなし
        super(false);
    }

    /**
     * 前の画面の設定.
     * 受け取ったcontainerを画像化して遷移元とする。
     *
     * @param container 遷移元の画面（nullなら画像を破棄）
     */
    public synchronized void setPrevContainer(Container container) {
        if (container != null) {
            // The snapshot is taken at this panel's size, so this panel must be displayable with a
            // non-zero size, because createImage otherwise returns null.
            prevImage_ = createImageFromPanel(container);
        } else {
            prevImage_ = null;
        }
        // Starting from frame 0 again means a repaint before playback shows the untouched previous
        // screen.
        frame_ = 0;
    }

    /**
     * 次の画面の設定.
     * 受け取ったcontainerを画像化して遷移先とする。
     *
     * @param container 遷移先の画面（nullなら画像を破棄）
     */
    public synchronized void setNextContainer(Container container) {
        if (container != null) {
            nextImage_ = createImageFromPanel(container);
        } else {
            nextImage_ = null;
        }
        frame_ = 0;
    }

    /**
     * 次ページ表示設定.
     * 黒背景に問題番号を描いた画像を遷移先とする。
     *
     * @param qno 次の問題番号（0始まり）
     */
    public synchronized void setNextQuestionNumber(int qno) {
        // 問題番号設定
        String title = "第" + (qno + 1) + "問";

        // フォントサイズ
        Dimension size = getSize();
        // The title is one fifth of the shorter side, e.g. an 800x600 panel gives a 120-point bold
        // font, and qno 0 gives the title for question 1.
        int fontSize = Math.min(size.width, size.height) * FONTSIZE_RATE / 100;
        Font font = new Font("SansSerif", Font.BOLD, fontSize);

        nextImage_ = createImage(size.width, size.height);
        Graphics g = nextImage_.getGraphics();

        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        int width = fm.stringWidth(title);

        g.setColor(Color.BLACK);
        g.fillRect(0, 0, size.width, size.height);
        g.setColor(Color.WHITE);
        // The text box is centred; adding the ascent to its top gives the baseline.
        g.drawString(title, (size.width - width) / 2, (size.height - fm.getHeight()) / 2 + fm.getAscent());

        g.dispose();

        frame_ = 0;
    }

    /**
     * 画面画像イメージ作成.
     *
     * @param container 画像をイメージとして取得したい物を入れる
     *
     * @return パネルサイズのイメージ画像
     */
    private Image createImageFromPanel(Container container) {
        Dimension size = getSize();
        Image image = createImage(size.width, size.height);
        Graphics g = image.getGraphics();
        // printAll draws the container and all its children into the image, clipped to this
        // panel's size.
        container.printAll(g);
        g.dispose();
        return image;
    }

    /**
     * アニメーション再生.
     *
     * @param bound trueならスクロールして跳ね返る。falseならディザで切り替える
     */
    public synchronized void playAnimation(boolean bound) {

        Dimension size = getSize();
        // A single buffer serves every frame and is flushed in the finally block.
        Image imageBuffer = createImage(size.width, size.height);


        // A fresh DitherTransit is built on each play, so its shuffled block order is new and
        // matches the current size.
        if (bound) {
            transitDraw_ = new ScrollTransit();
        } else {
            transitDraw_ = new DitherTransit();
        }

        try {
            redraw(imageBuffer);
            // Frame 0 is drawn once without a delay before the timed frames begin.
            frame_ = 1;

            while (frame_ <= ANIMATION_FRAMES) {
                Thread.sleep(ANIMATION_INTERVAL);
                redraw(imageBuffer);
                ++frame_;
            }
            // The bounce trace: after the loop frame_ is 17, so it steps back to 16, draws 16, 15
            // and 14, stops at 13, steps to 14, and draws 14, 15 and 16 again, six extra sleeps in
            // all.
            if (bound) {
                // 少し戻してから再び最後まで進める
                --frame_;
                while (frame_ >= ANIMATION_FRAMES - 2) {
                    Thread.sleep(ANIMATION_INTERVAL);
                    redraw(imageBuffer);
                    --frame_;
                }
                ++frame_;
                while (frame_ <= ANIMATION_FRAMES) {
                    Thread.sleep(ANIMATION_INTERVAL);
                    redraw(imageBuffer);
                    ++frame_;
                }
            }
        } catch (InterruptedException e) {
            // 中断されたらアニメーションを終了し、呼び出し元にも中断を伝える
            Thread.currentThread().interrupt();
        } finally {
            // 画像解放
            imageBuffer.flush();
        }
    }

    private void redraw(Image imageBuffer) {

        // GraphicsはImageからもパネルからも作成できる
        Graphics g = imageBuffer.getGraphics();
        // The dither strategy relies on the reused buffer keeping earlier frames, because it draws
        // the previous image only at frame 0 and afterwards only adds blocks.
        paintComponent(g);
        g.dispose();

        // 上で描いた↑画像をパネルに描画
        g = getGraphics();
        g.drawImage(imageBuffer, 0, 0, this);
        g.dispose();
    }

    /**
     * パネル描画.
     * 前後の画像が揃っていれば、現在のフレームの遷移画像を描く。
     *
     * @param g Graphics
     */
    @Override
    protected void paintComponent(Graphics g) {
        // Nothing is drawn until both images exist, so an ordinary repaint before the images are
        // set leaves the panel blank.
        if (prevImage_ != null && nextImage_ != null && transitDraw_ != null) {
            transitDraw_.draw((Graphics2D) g, prevImage_, nextImage_, frame_);
        }
    }

    /**
     * 画像の(sx1, sy1)から始まる部分を、同じ大きさのまま(dx1, dy1)-(dx2, dy2)に描画する
     *
     * @param g グラフィックス
     * @param image 描画画像
     * @param dx1
     * @param dy1
     * @param dx2
     * @param dy2
     * @param sx1
     * @param sy1
     */
    private void drawImage(
            Graphics g, Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1) {
        // The source rectangle has the same size as the destination, so nothing is scaled; e.g.
        // destination (0, 100)-(800, 600) from source (0, 0) copies the image's top 800x500.
        g.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx1 + dx2 - dx1, sy1 + dy2 - dy1, this);
    }

    /**
     * 画像表示・切替を行うインターフェイスクラス.
     */
    private interface TransitDraw {
        void draw(Graphics2D g2d, Image prev, Image next, int frame);
    }

    /**
     * 透明度で切り替える映像切替処理クラス (未使用)
     */
    private class AlphaTransit implements TransitDraw {
        public void draw(Graphics2D g2d, Image prev, Image next, int frame) {
            // Opacity grows linearly, 0 at frame 0 and fully opaque at frame 16.
            float alpha = frame / (float) ANIMATION_FRAMES;
            Dimension size = getSize();
            Composite oldComposite = g2d.getComposite();
            drawImage(g2d, prev, 0, 0, size.width, size.height, 0, 0);
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            drawImage(g2d, next, 0, 0, size.width, size.height, 0, 0);
            g2d.setComposite(oldComposite);
        }
    }

    /**
     * ランダムな小ブロック単位で切り替える映像切替処理クラス
     */
    private class DitherTransit implements TransitDraw {
        /**
         * Blocks are 3x3 pixels.
         */
        private static final int BLOCK_SIZE = 3;
        private Point[] rectPosition_;

        DitherTransit() {
            Dimension size = getSize();
            // The +1 covers a remainder when the size is not a multiple of three, e.g. 800x600
            // gives 267 by 201 blocks.
            final int horzSize = size.width / BLOCK_SIZE + 1;
            final int vertSize = size.height / BLOCK_SIZE + 1;
            rectPosition_ = new Point[horzSize * vertSize];
            for (int x = 0; x < horzSize; ++x) {
                for (int y = 0; y < vertSize; ++y) {
                    // Column-major indexing fills each slot exactly once.
                    rectPosition_[x * vertSize + y] = new Point(x * BLOCK_SIZE, y * BLOCK_SIZE);
                }
            }
            final List<Point> list = Arrays.asList(rectPosition_);
            // Arrays.asList is backed by the array, so shuffling the list shuffles rectPosition_
            // in place.
            Collections.shuffle(list);
        }

        public void draw(Graphics2D g2d, Image prev, Image next, int frame) {
            Dimension size = getSize();
            if (frame == 0) {
                drawImage(g2d, prev, 0, 0, size.width, size.height, 0, 0);
            }
            // Frames 0 to 16 each reveal their own slice of step blocks, starting at step times
            // frame; e.g. 53667 blocks give a step of 3156.
            final int step = rectPosition_.length / (ANIMATION_FRAMES + 1);
            for (int i = 0; i < step; ++i) {
                Point pt = rectPosition_[i + step * frame];
                TransitAnimationPanel.this.drawImage(
                        g2d, next, pt.x, pt.y, pt.x + BLOCK_SIZE, pt.y + BLOCK_SIZE, pt.x, pt.y);
            }
        }
    }

    /**
     * 次の画像が下から上へスクロールして入ってくる映像切替処理クラス
     */
    private class ScrollTransit implements TransitDraw {
        public void draw(Graphics2D g2d, Image prev, Image next, int frame) {
            Dimension size = getSize();
            // yp is the height of the previous image still showing; at height 600 it is 600 at
            // frame 0, 300 at frame 8 and 0 at frame 16. The previous image slides down while the
            // bottom part of the next image fills the space above it.
            int yp = size.height - frame * size.height / ANIMATION_FRAMES;
            drawImage(g2d, prev, 0, size.height - yp, size.width, size.height, 0, 0);
            drawImage(g2d, next, 0, 0, size.width, size.height - yp, 0, yp);
        }
    }
}
