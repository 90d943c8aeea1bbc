/*
 * Holds one play result, made of a time, a question name, a correct count and a score, and
 * converts it to and from a tagged block format. encode writes each field as a one-byte type tag,
 * a length and a payload, and finishes with an end tag of length zero. decode reads tags in a loop
 * until it meets that end tag, so fields may come in any order and unknown tags are skipped by
 * their length. Setters ignore negative numbers with a warning and keep the previous value.
 * Because decode goes through those setters, a negative stored value leaves the value the new
 * instance already had.
 */
package jp.co.beldano.misoren.silver.score;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.logging.Logger;

/**
 * １回分のプレイヤーデータを表すクラスです．
 */
public class MomentaryPlayerData {
	
	/** データブロックの種類を表す識別子(時刻) */
	private static final byte BLOCKTYPE_TIME             = 1;
	
	/** データブロックの種類を表す識別子(問題名) */
	private static final byte BLOCKTYPE_QUESTIONNAME     = 2;
	
	/** データブロックの種類を表す識別子(正解数) */
	private static final byte BLOCKTYPE_CORRECT          = 3;
	
	/** データブロックの種類を表す識別子(得点) */
	private static final byte BLOCKTYPE_SCORE            = 4;
	
	/** データブロックの終端を表す識別子 */
	private static final byte BLOCKTYPE_END              = 127;
	
	/** 問題名 */
	private String questionName_ = "";
	
	/** 時刻 */
	private long time_;
	
	/** 正解数 */
	private int correct_ = 0;
	
	/** 得点 */
	private int score_ = 0;
	
	/** ロガー */
	private static Logger logger_ = Logger.getLogger(MomentaryPlayerData.class.getName());
	
	/**
	 * 新しいインスタンスを作成します。
	 */
	public MomentaryPlayerData() {
		// The time defaults to the creation moment in milliseconds since the epoch, so a decoded
		// record without a time block gets the moment it was decoded.
		time_ = new Date().getTime();
	}
	
	/**
	 * 問題名を設定します。
	 * @param questionName 問題名
	 */
	public void setQuestionName(String questionName) {
		// Pass a non-null name: encode writes it with writeUTF, and PlayerData.getLatestScore
		// calls equals on it.
		questionName_ = questionName;
	}
	
	/**
	 * 問題名を取得します。
	 * @return 問題名
	 */
	public String getQuestionName() {
		return questionName_;
	}
	
	/**
	 * 正解数を設定します。
	 * @param correct 正解数
	 */
	public void setNumberOfCorrect(int correct) {
		// Zero is accepted. A negative value is only logged, so the previous count is kept.
		if (correct >= 0) {
			correct_ = correct;
		} else {
			logger_.warning("正解数の値が負です。");
		}
	}

	/**
	 * 正解数を取得します。
	 * @return 正解数
	 */
	public int getNumberOfCorrect() {
		return correct_;
	}
	
	/**
	 * 得点を設定します。
	 * @param score 得点
	 */
	public void setScore(int score) {
		if (score >= 0) {
			score_ = score;
		} else {
			logger_.warning("得点の値が負です。");
		}
	}

	/**
	 * 得点を取得します。
	 * @return 得点
	 */
	public int getScore() {
		return score_;
	}
	

	/**
	 * 時刻を設定します。
	 * @param time 時刻
	 */
	public void setTime(long time) {
		if (time >= 0) {
			time_ = time;
		} else {
			logger_.warning("時刻の値が負です。");
		}
	}

	/**
	 * 時刻を取得します。
	 * @return 時刻
	 */
	public long getTime() {
		return time_;
	}
	
	/**
	 * DataInputStreamに書き込まれたバイトデータから個別プレイヤーデータを
	 * 復元します。
	 * @param in 入力ストリーム
	 * @return 復元された個別プレイヤーデータ．復元に失敗した場合はnullを返します．
	 * @throws IOException 入出力エラーが発生した場合
	 */
	public static MomentaryPlayerData decode(InputStream in) throws IOException {
		MomentaryPlayerData player = new MomentaryPlayerData();
		DataInputStream dis = new DataInputStream(in);
		while (true) {
			byte type = dis.readByte();
			switch (type) {
			case BLOCKTYPE_TIME: {
				int blockLength = dis.readUnsignedShort();
				// A fixed-size block must declare exactly its payload size, 8 bytes for a long.
				// Any other length aborts the whole record with null; the reader does not try to
				// resynchronise.
				if (blockLength != 8) {
					logger_.warning("時刻データの長さが不正です。");
					return null;
				}
				long time = dis.readLong();
				player.setTime(time);
				break;
				}
			case BLOCKTYPE_QUESTIONNAME: {
				// The question-name block has no separate length field, because readUTF reads its
				// own two-byte length prefix followed by the modified UTF-8 bytes.
				String questionName = dis.readUTF();
				player.setQuestionName(questionName);
				break;
				}
			case BLOCKTYPE_CORRECT: {
				int blockLength = dis.readUnsignedShort();
				if (blockLength != 4) {
					logger_.warning("正解数データの長さが不正です。");
					return null;
				}
				int correct = dis.readInt();
				player.setNumberOfCorrect(correct);
				break;
				}
			case BLOCKTYPE_SCORE: {
				int blockLength = dis.readUnsignedShort();
				if (blockLength != 4) {
					logger_.warning("得点データの長さが不正です。");
					return null;
				}
				int score = dis.readInt();
				player.setScore(score);
				break;
				}
			case BLOCKTYPE_END: {
				int blockLength = dis.readUnsignedShort();
				if (blockLength != 0) {
					logger_.warning("ブロックの終わりの長さが不正です。");
					return null;
				}
				// Only this end block returns a record. If the stream ends first, readByte throws
				// EOFException, which propagates as an IOException.
				return player;
				}
			default:
				logger_.warning("未知のデータタイプです。 - " + type);
				// Skipping by the declared length lets the reader pass over block types it does
				// not know and carry on with the next tag.
				int blockLength = dis.readUnsignedShort();
				dis.skipBytes(blockLength);
			}
		}
	}

	/**
	 * データをOutputStreamへ書き込みます。
	 * @param out 出力ストリーム
	 * @throws IOException 入出力エラーが発生した場合
	 */
	public void encode(OutputStream out) throws IOException {
		// Every record has a fixed size except for the name. The time block takes 11 bytes, the
		// name block 3 plus the name's UTF bytes, the correct and score blocks 7 each, and the end
		// block 3. For a 5-character ASCII name that gives 11+8+7+7+3 = 36 bytes.
		DataOutputStream dos = new DataOutputStream(out);
		dos.writeByte(BLOCKTYPE_TIME);
		dos.writeShort(8);
		dos.writeLong(time_);
		dos.writeByte(BLOCKTYPE_QUESTIONNAME);
		dos.writeUTF(questionName_);
		dos.writeByte(BLOCKTYPE_CORRECT);
		dos.writeShort(4);
		dos.writeInt(correct_);
		dos.writeByte(BLOCKTYPE_SCORE);
		dos.writeShort(4);
		dos.writeInt(score_);
		dos.writeByte(BLOCKTYPE_END);
		dos.writeShort(0);	// ブロックの終わりは長さ0
	}
}
