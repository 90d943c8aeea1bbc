/*
 * Works out every window size, font, border and inset of the game from the screen height alone,
 * scaling it by the fixed ratios declared below. init must be called once before any getter is
 * used; until then the getters return null or 0. The setters are private and called only from
 * init, so other code can only read the values through the getters. The screen width is never
 * used, so every size keeps the same shape whatever the screen's aspect ratio.
 */
package jp.co.beldano.misoren.silver;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.border.EmptyBorder;

/**
 * ウィンドウに応じたゲーム画面のInsetやボタンの大きさの設定
 * 
 */
public class Configure {

	/* 以下はデフォルト値 */
	private static double TOP_HIGHT_SIZE = 0.7;// ウィンドウの占める割合デフォルト

	/**
	 * Multiplies the top height, not the screen width, so the top area's width is always 0.705 of
	 * its height.
	 */
	private static double TOP_WIDTH_SIZE = 0.705;

	/**
	 * Fraction of the screen height given to the main window: a 1000 px screen gives a main height
	 * of 800.
	 */
	private static double MAIN_HIGHT_SIZE = 0.8;// ウィンドウの占める割合デフォルト

	/**
	 * Multiplies the main height: with a main height of 800, the width is 800 * 1.414 = 1131.2,
	 * truncated to 1131.
	 */
	private static double MAIN_WIDTH_SIZE = 1.414;

	/**
	 * Every font ratio multiplies the top height, not the main height: with a top height of 700
	 * this gives 35 pt for the top, main and opening fonts, 56 pt for the description font and 24
	 * pt for the score font (24.5 truncated).
	 */
	private static double TOP_FONT_SIZE = 0.05;

	private static double MAIN_FONT_SIZE = 0.05;

	private static double OPENING_FONT_SIZE = 0.05;

	private static double DISCRIPTION_FONT_SIZE = 0.08;

	private static double SCORE_FONT_SIZE = 0.035;

	/**
	 * Applied on both the left and the right side: a top width of 493.5 gives 130 px on each side;
	 * INSET_HEIGHT is applied to both top and bottom, so 700 gives 135 px on each.
	 */
	private static double INSET_WIDTH = 0.265;

	private static double INSET_HEIGHT = 0.194;

	/**
	 * These three ratios feed both the top border and disp_dim_, so changing one changes both.
	 */
	private static final double INNER_SIDE = 0.08;

	private static final double INNER_TOP = 0.23;

	private static final double INNER_BOTTOM = 0.07;

	private Font topFont_;

	private Font mainFont_;

	private Font openingFont_;

	private Font descriptionFont_;

	private Font scoreFont_;

	private int topHeight_;

	private int topWidth_;

	private int tableHeight_;

	private int mainHeight_;

	private int mainWidth_;

	private Insets mainInsets_;
	
	private EmptyBorder topBorder_;
	
	private Dimension disp_dim_;

	/**
	 * コンフィグレーション（設定）のパラメータを初期化する
	 */
	public void init() {

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

		// The products stay as Double until each setter call, and intValue truncates toward zero
		// instead of rounding.
		Double dTopHeight = dim.height * TOP_HIGHT_SIZE;
		Double dTopWidth = dTopHeight * TOP_WIDTH_SIZE;

		// ウィンドウの設定
		setTopHeight(dTopHeight.intValue());
		setTopWidth(dTopWidth.intValue());

		Double dMainHeight = dim.height * MAIN_HIGHT_SIZE;
		Double dMainWidth = dMainHeight * MAIN_WIDTH_SIZE;
		
		setMainHeight(dMainHeight.intValue());
		setMainWidth(dMainWidth.intValue());

		// Uses the same ratio as the top font, so the table height always equals the top font's
		// point size.
		setTableHeight((int) (dTopHeight * TOP_FONT_SIZE));

		// フォントの設定
		setTopFont(new Font("SansSerif", Font.BOLD,
				(int) (dTopHeight * TOP_FONT_SIZE)));
		setMainFont(new Font("SansSerif", Font.BOLD,
				(int) (dTopHeight * MAIN_FONT_SIZE)));
		setOpeningFont(new Font("SansSerif", Font.BOLD,
				(int) (dTopHeight * OPENING_FONT_SIZE)));
		setDescriptionFont(new Font("SansSerif", Font.BOLD,
				(int) (dTopHeight * DISCRIPTION_FONT_SIZE)));
		setScoreFont(new Font("SansSerif", Font.BOLD,
				(int) (dTopHeight * SCORE_FONT_SIZE)));

		// 中のinsetの設定
		setTopBorder(new EmptyBorder((int) ((dTopHeight)-dTopHeight * INNER_TOP),
				(int) (dTopWidth * INNER_SIDE), (int) (dTopHeight * INNER_BOTTOM),
				(int) (dTopWidth * INNER_SIDE)));
		
		// The first Dimension argument is the width and here comes from the top height (700 * 0.30
		// = 210); the second is the height and comes from the top width (493.5 * 0.16 = 78.96,
		// truncated to 78).
		setDisp_dim(new Dimension((int)(dTopHeight*(INNER_TOP+INNER_BOTTOM)), (int)(dTopWidth*INNER_SIDE*2)));
		
		// Insets takes top, left, bottom and right in that order, so the height ratio goes to the
		// vertical edges and the width ratio to the horizontal ones.
		setMainInset(new Insets((int) (dTopHeight * INSET_HEIGHT),
				(int) (dTopWidth * INSET_WIDTH), (int) (dTopHeight
						* INSET_HEIGHT), (int) (dTopWidth * INSET_WIDTH)));
	}

	/**
	 * MainFontを設定する
	 * 
	 * @param mainFont
	 *            フォント
	 */
	private void setMainFont(Font mainFont) {
		mainFont_ = mainFont;
	}

	/**
	 * MainHeightを設定する
	 * 
	 * @param mainHeight
	 *            高さ
	 */
	private void setMainHeight(int mainHeight) {
		mainHeight_ = mainHeight;
	}

	/**
	 * MainWidthを設定する
	 * 
	 * @param mainWidth
	 *            幅
	 */
	private void setMainWidth(int mainWidth) {
		mainWidth_ = mainWidth;
	}

	/**
	 * TopFontを設定する
	 * 
	 * @param topFont
	 *            フォント
	 */
	private void setTopFont(Font topFont) {
		topFont_ = topFont;
	}

	/**
	 * openingPanelのFontを設定する
	 * 
	 * @param openingFont
	 *            フォント
	 */
	private void setOpeningFont(Font openingFont) {
		openingFont_ = openingFont;
	}

	/**
	 * descriptionPanelのFontを設定する
	 * 
	 * @param descriptionFont
	 *            フォント
	 */
	private void setDescriptionFont(Font descriptionFont) {
		descriptionFont_ = descriptionFont;
	}

	/**
	 * TopHeightを設定する
	 * 
	 * @param topHeight
	 *            高さ
	 */
	private void setTopHeight(int topHeight) {
		topHeight_ = topHeight;
	}

	/**
	 * TopWidthを設定する
	 * 
	 * @param topWidth
	 *            幅
	 */
	private void setTopWidth(int topWidth) {
		topWidth_ = topWidth;
	}

	/**
	 * TableHeightを設定する
	 * 
	 * @param tableHeight
	 *            テーブルの高さ
	 */
	private void setTableHeight(int tableHeight) {
		tableHeight_ = tableHeight;
	}

	/**
	 * TopBorderを設定する
	 * 
	 * @param topBorder
	 *            上部パネルのBorder
	 */
	private void setTopBorder(EmptyBorder topBorder) {
		topBorder_ = topBorder;
	}

	/**
	 * Insetを設定する
	 * 
	 * @param insets
	 *            基本設定Inset
	 */
	private void setMainInset(Insets insets) {
		mainInsets_ = insets;
	}

	/**
	 * MainFontを取得する
	 * 
	 * @return Font メインのフォント
	 */
	public Font getMainFont() {
		return mainFont_;
	}

	/**
	 * MainHeightを取得する
	 * 
	 * @return メインの高さ
	 */
	public int getMainHeight() {
		return mainHeight_;
	}

	/**
	 * MainWidthを取得する
	 * 
	 * @return メインの幅
	 */
	public int getMainWidth() {
		return mainWidth_;
	}

	/**
	 * TableHeightを取得する
	 * 
	 * @return テーブルの高さ
	 */
	public int getTableHeight() {
		return tableHeight_;
	}

	/**
	 * topPanelのFontを取得する
	 * 
	 * @return フォント
	 */
	public Font getTopFont() {
		return topFont_;
	}

	/**
	 * openingPanelのFontを取得する
	 * 
	 * @return フォント
	 */
	public Font getOpeningFont() {
		return openingFont_;
	}

	/**
	 * descriptionPanelのFontを取得する
	 * 
	 * @return フォント
	 */
	public Font getDescriptionFont() {
		return descriptionFont_;
	}

	/**
	 * TopHeightを取得する
	 * 
	 * @return 高さ
	 */
	public int getTopHeight() {
		return topHeight_;
	}

	/**
	 * TopWidthを取得する
	 * 
	 * @return 幅
	 */
	public int getTopWidth() {
		return topWidth_;
	}

	/**
	 * メインのInsetを取得する
	 * 
	 * @return メイン設定Insets
	 */
	public Insets getMainInset() {
		return mainInsets_;
	}

	/**
	 * TopBorderを取得する
	 * 
	 * @return EmptyBorder
	 */
	public EmptyBorder getTopBorder() {
		return topBorder_;
	}

	/**
	 * 画面表示のサイズを取得する
	 * @return disp_dim_
	 */
	public Dimension getDisp_dim() {
		return disp_dim_;
	}

	/**
	 * 画面表示のサイズを設定する
	 * @param disp_dim セットする disp_dim_
	 */
	private void setDisp_dim(Dimension disp_dim) {
		disp_dim_ = disp_dim;
	}

	/**
	 * 画面表示のフォントを取得する
	 * @return scoreFont
	 */
	public Font getScoreFont() {
		return scoreFont_;
	}

	/**
	 * 画面表示のフォントをセットする
	 * @param scoreFont セットする scoreFont_
	 */
	private void setScoreFont(Font scoreFont) {
		scoreFont_ = scoreFont;
	}

}
