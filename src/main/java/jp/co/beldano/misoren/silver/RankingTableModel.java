/*
 * Presents the ranking as a read-only table. Column 0 is the rank, and each following column is
 * one question, in QuestionList order. Each question column is filled from its own ordered list in
 * RankingData, so a row can hold different players in different columns. A cell shows the player's
 * name with the score beneath it as HTML, and it is blank when that question has fewer ranked
 * players.
 */
package jp.co.beldano.misoren.silver;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import jp.co.beldano.misoren.silver.question.QuestionBase;
import jp.co.beldano.misoren.silver.question.QuestionList;
import jp.co.beldano.misoren.silver.score.MomentaryPlayerData;
import jp.co.beldano.misoren.silver.score.RankingData;
import jp.co.beldano.misoren.silver.score.RankingPlayerData;

/**
 * ランキングのテーブルモデルを表すクラス
 *
 */
public class RankingTableModel extends AbstractTableModel {

    /** ランキングの最大サイズ */
	public static final int RANKING_MAX = 10;
	
    /** ランキングされるデータ */
    private RankingData rankingData_;
    
    /** 問題一覧 */
    private QuestionBase[] questionList_;
    
    /**
     * RankingTableModelのコンストラクタ
     * 
     * @param rankingData ランキングデータ
     */
    public RankingTableModel(RankingData rankingData) {
    	rankingData_ = rankingData;
    	List<QuestionBase> list = QuestionList.getQuestionList();
    	questionList_ = new QuestionBase[list.size()];
    	questionList_ = list.toArray(questionList_);
    }
    
    /**
     * 指定された位置の列名を取得する
     * 
     * @param col 列
     * @return String 指定された位置の列名
     */
    public String getColumnName(int col) {
        if (col == 0) {
            return "順位";
        } else {
        	return questionList_[col - 1].toString();
        }
    }
    
    /**
     * 行数を取得する
     * 
     * @return 行数
     */
    public int getRowCount() {
    	int players;
    	
    	if (rankingData_ != null) {
    		players = rankingData_.getNumberOfPlayers();
    	} else {
    		players = 0;
    	}
    	
    	// At most RANKING_MAX rows: 25 players give 10 rows, 3 give 3. Without ranking data there
    	// are 0 rows.
    	return Math.min(players, RANKING_MAX);
    }
    
    /**
     * 列数を取得する
     * 
     * @return 列数
     */
    public int getColumnCount() {
    	return questionList_.length + 1;
    }
    
    /**
     * 指定された座標のオブジェクトを取得する
     * 
     * @param row 行
     * @param col 列
     * @return テーブルのオブジェクト
     */
    public Object getValueAt(int row, int col) {
		if (col == 0) {
			// Ranks are 1-based: row 0 shows 1.
			return new Integer(row + 1);
		} else {
			// Columns are matched to ranking lists by the question's fully qualified class name.
			String columnName = questionList_[col - 1].getClass().getName();
			List<RankingPlayerData> list = rankingData_.getRanking(columnName);
			// A question with fewer ranked players than the table has rows leaves its lower cells
			// blank.
			if (row < list.size()) {
				RankingPlayerData playerData = list.get(row);
				// Escaped because the cell is rendered as HTML, so a name containing markup is
				// shown as text.
				String playerName = escapeHtml(playerData.getPlayerName());
				MomentaryPlayerData mData = playerData.getLatestScore(columnName);
				// A player in the list without a latest score for this question also gets a blank
				// cell.
				if (mData != null) {
					return "<html><nobr>" + playerName + "<br><font color=\"#3300CC\">"
							+ mData.getScore() + "</font></nobr></html>";
				}
			}
		}
    	return "";
    }
    
    /**
     * HTMLとして解釈される文字をエスケープする
     * 
     * @param text 文字列
     * @return エスケープされた文字列
     */
    private static String escapeHtml(String text) {
    	if (text == null) {
    		return null;
    	}
    	// & is replaced first; doing it last would turn the &lt; and &gt; just produced into
    	// &amp;lt; and &amp;gt;.
    	return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    
    /**
     * 指定された位置にあるセルが編集可能かどうかを取得する
     */
    public boolean isCellEditable(int row, int col) {
        return false;
    }
}
