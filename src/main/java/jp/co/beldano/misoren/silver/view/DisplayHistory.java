/*
 * Shows one player's training history as a table under a title, with a back-to-menu button below
 * it. setPlayerData replaces the table model on each call and sets the first column's width again.
 * Every cell in row 0 is drawn by a shared renderer with a fixed background; the other rows use
 * the table's default renderers.
 */
package jp.co.beldano.misoren.silver.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import jp.co.beldano.misoren.silver.Configure;
import jp.co.beldano.misoren.silver.HistoryTableModel;
import jp.co.beldano.misoren.silver.score.PlayerData;

public class DisplayHistory extends JPanel
{
	/**
	 * テーブルのTIMEカラムの幅。
	 */
	private static final int TABLE_TIME_WIDTH = 220;

	/**
	 * 問題全体の成績を表示するテーブルや、
	 * それを表示するダイアログを表示するクラスです。
	 * @param config 設定
	 */
	public DisplayHistory(Configure config)
	{
		setOpaque(false);
		
		font_ = config.getMainFont();
		
		titleLabel_ = new JLabel();
		titleLabel_.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel_.setFont(font_);
		
		latestRenderer_ = new HighlightRenderer();
		
		table_ = new JTable()
		{
			@Override
			public TableCellRenderer getCellRenderer(int row, int column)
			{
				// Row 0 in every column uses the one shared HighlightRenderer; other rows fall
				// back to the default renderer for the column's class.
				return (row == 0) ? latestRenderer_ : super.getCellRenderer(row, column);
			}
		};
		table_.setFont(font_);
		final int tableHeight = config.getTableHeight();
		table_.setRowHeight(tableHeight);

		JScrollPane scrollPane = new JScrollPane(table_);
		
		JTableHeader header = table_.getTableHeader();
		header.setFont(font_);
		Dimension size = header.getPreferredSize();
		// Only the header height comes from the configured table height; the width stays the
		// header's preferred width.
		size.height = tableHeight;
		header.setPreferredSize(size);
		
		final int radius = font_.getSize() / 2;
		
		buttonBack_ = new RoundButton("メニュー画面に戻る", new ImageIcon(DisplayMain.getImage(this, DisplayGame.BACK_ICON)));
		buttonBack_.setButtonPaint(RoundButton.BLUE_PAINT);
		buttonBack_.setRoundRadius(radius);
		buttonBack_.setActionCommand(DisplayMain.COMMAND_BACKTOMENU);
		buttonBack_.setFont(font_);
		
		this.setLayout(new BorderLayout());
		this.add(titleLabel_, BorderLayout.NORTH);
		this.add(scrollPane, BorderLayout.CENTER);
		this.add(buttonBack_, BorderLayout.SOUTH);
	}
	
	/**
	 * アクションリスナを登録します。
	 * @param listener リスナ
	 */
	public void addActionListener(ActionListener listener)
	{
		buttonBack_.addActionListener(listener);
	}
	
	/**
	 * プレイヤーデータをセットします。
	 * @param playerData プレイヤーの履歴データ
	 */
	public void setPlayerData(PlayerData playerData)
	{
		final String playerName = playerData.getPlayerName();
		titleLabel_.setText(playerName + " のトレーニング履歴");
		titleLabel_.setFont(font_);
		
		HistoryTableModel model = new HistoryTableModel(playerData);
		// With default settings, setModel rebuilds the columns, so the width below must be set
		// again after each model change.
		table_.setModel(model);
		
		TableColumn column = table_.getColumnModel().getColumn(0);
		column.setPreferredWidth(TABLE_TIME_WIDTH);
		// This replaces the configured row height from the constructor with the font's line
		// height, so after a player is set the rows follow the font.
		table_.setRowHeight(table_.getFontMetrics(font_).getHeight());
	}
	
	/**
	 * 最新の履歴行を強調表示するレンダラです。
	 */
	private class HighlightRenderer extends JLabel implements TableCellRenderer
	{
		@Override
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column)
		{
			// A JLabel is not opaque by default, and without this the background color would not
			// be painted.
			setOpaque(true);
			// The cell value must be a String or null; any other type throws ClassCastException.
			// Selection and focus are ignored, so row 0 keeps the same look when selected.
			setText((String)value);
			setFont(font_);
			setBackground(new Color(235, 235, 180));
			return this;
		}
	}

	private JLabel titleLabel_;
	private JTable table_;
	private RoundButton buttonBack_;
	private TableCellRenderer latestRenderer_;
	private Font font_;
}
