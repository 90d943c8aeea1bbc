package jp.co.beldano.misoren.silver.score;

import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

/**
 * ランキング用のプレイヤーの履歴データクラスです。
 * 問題ごとに最新の履歴だけを保持します。
 */
public class RankingPlayerData extends PlayerData
{
	/**
	 * コンストラクタ。
	 * @param playerData プレイヤーデータ
	 */
	public RankingPlayerData(PlayerData playerData)
	{
		// Only the name is passed to the base class. History is copied through the overriding
		// addHistory, so if the source repeats a question, the later entry wins.
		super(playerData.getPlayerName());

		for (MomentaryPlayerData data : playerData.history_)
		{
			addHistory(data);
		}
	}
	
	/**
	 * 履歴データを追加します。
	 * 同じ問題名の既存の履歴は削除されます。
	 * @param current 履歴データ
	 */
	@Override
	public void addHistory(MomentaryPlayerData current)
	{
		final String questionName = current.getQuestionName();

		ListIterator<MomentaryPlayerData> iterator;
		iterator = history_.listIterator();
		// All earlier entries with the same question name are removed before appending. This keeps
		// at most one entry per question.
		while (iterator.hasNext())
		{
			MomentaryPlayerData data;
			data = iterator.next();

			final String name;
			name = data.getQuestionName();
			if (name.equals(questionName))
			{
				iterator.remove();
			}
		}
		
		super.addHistory(current);
	}

	/**
	 * データのデコードを行います。
	 * @param in 入力ストリーム
	 * @return デコードされたデータ
	 * @throws IOException 入出力エラー
	 */
	public static RankingPlayerData decode(InputStream in) throws IOException
	{
		// A null from PlayerData.decode is returned as null.
		PlayerData playerData = PlayerData.decode(in);
		if (playerData != null)
		{
			return new RankingPlayerData(playerData);
		}
		
		return null;
	}
	
	/**
	 * スコアだけを比較するクラスです。
	 */
	public static class CompareScore implements Comparator<RankingPlayerData>
	{
		/**
		 * コンストラクタ。
		 * @param question 比較する問題名
		 */
		public CompareScore(String question)
		{
			questionName_ = question;
		}
		
		/**
		 * 2つの RankingPlayerData オブジェクトを比較します。
		 * スコアが指定した問題名のものだけを比較し、降順にソートします。
		 * @param data1 RankingPlayerData オブジェクト1
		 * @param data2 RankingPlayerData オブジェクト2
		 * @return 整数値 (0, > 0, < 0) 
		 * オブジェクト1のスコアがオブジェクト2のスコアより大きい場合、任意の負の整数
		 * オブジェクト1のスコアがオブジェクト2のスコアと等しい場合、0
		 * オブジェクト1のスコアがオブジェクト2のスコアより小さい場合、任意の正の整数
		 */
		public int compare(RankingPlayerData data1, RankingPlayerData data2)
		{
			final int score1;
			final int score2;
			
			score1 = getScore(data1.history_);
			score2 = getScore(data2.history_);
			
			// Descending order: for score1 90 and score2 70 the result is -20, so data1 sorts
			// first.
			return score2 - score1;
		}
		
		/**
		 * 成績リストから、指定した問題名のスコアを取り出します。
		 * @param list 成績リスト
		 * @return 指定した問題名のスコア、見つからない場合は0
		 */
		private int getScore(List<MomentaryPlayerData> list)
		{
			for (MomentaryPlayerData data : list)
			{
				if (data.getQuestionName().equals(questionName_))
				{
					return data.getScore();
				}
			}
			
			// A player with no entry for the question counts as 0 and ranks among the zero scores.
			return 0;
		}
		
		/**
		 * 比較する問題名
		 */
		private String questionName_;
	}
}
