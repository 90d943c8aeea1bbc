/*
 * Turns a player's history into a read-only table. Column 0 holds dates, and each following column
 * is one question, in the order given by QuestionList. Row 0 summarises the latest score for each
 * question. The rows after it walk the stored history list from its last entry back to its first.
 * A history entry fills only the column of the question it was recorded for.
 */
package jp.co.beldano.misoren.silver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import jp.co.beldano.misoren.silver.question.QuestionBase;
import jp.co.beldano.misoren.silver.question.QuestionList;
import jp.co.beldano.misoren.silver.score.MomentaryPlayerData;
import jp.co.beldano.misoren.silver.score.PlayerData;

/**
 * 履歴のテーブルモデルを表すクラス
 *
 */
public class HistoryTableModel extends AbstractTableModel {

    /** プレイヤーデータ */
    private PlayerData playerData_;
    
    /** 問題一覧 */
    private QuestionBase[] questionList_;
    
    /**
     * HistoryTableModelのコンストラクタ
     * 
     * @param playerData プレイヤーデータ
     */
    public HistoryTableModel(PlayerData playerData) {
    	playerData_ = playerData;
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
            return "日付";
        } else {
        	// Column 0 is the date column, so question columns are shifted by one in
        	// questionList_.
        	return questionList_[col - 1].toString();
        }
    }
    
    /**
     * 行数を取得する
     * 
     * @return 行数
     */
    public int getRowCount() {
    	// The extra row is the summary row, so an empty history still gives a one-row table.
    	return playerData_.getHistorySize() + 1;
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
    		if (row > 0) {
    			// With a history of 5 entries, row 1 reads index 4 and row 5 reads index 0.
    			MomentaryPlayerData mData = playerData_.getHistory(playerData_.getHistorySize() - row);
    			// Month and day are not zero-padded, so a date may look like 2/3 rather than
    			// 02/03.
    			DateFormat format = new SimpleDateFormat("yyyy/M/d HH:mm");
    			long time = mData.getTime();
    			Date date = new Date(time);
    			return format.format(date);
    			
    		} else {
    			return "最新の得点";
    		}
    	} else {
    		if (row > 0) {
    			MomentaryPlayerData mData = playerData_.getHistory(playerData_.getHistorySize() - row);
    			String name = mData.getQuestionName();
    			String columnName = questionList_[col - 1].getClass().getName();
    			// Matches on the fully qualified question class name, the same name
    			// GameControl.update stores; columns of other questions show "-".
    			if (name.equals(columnName)) {
    				return mData.getScore();
    			} else {
    				return "-";
    			}
    		} else {
    			String name = questionList_[col - 1].getClass().getName();
    			MomentaryPlayerData mData = playerData_.getLatestScore(name);
    			
    			if (mData != null) {
    				// The summary row returns the score as a String, while history rows return it
    				// as a number.
    				return Integer.toString(mData.getScore());
    			} else {
    				return "-";	
    			}
    		}
    	}
    }
    
    /**
     * 指定された位置にあるセルが編集可能かどうかを取得する
     */
    public boolean isCellEditable(int row, int col) {
        return false;
    }
}
