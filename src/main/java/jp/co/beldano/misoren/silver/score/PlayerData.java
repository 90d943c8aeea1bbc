/*
 * Keeps one player's name and a bounded history of play records, and stores them in a file named
 * after the player with ".dat" appended. save encodes the object into the tagged block format,
 * encrypts the bytes with Crypto and overwrites the file. load reads the whole file, decrypts and
 * decodes it into a temporary instance, then copies its name and history into this one. Each
 * history record is written as a nested block whose payload is that record's own encoded bytes.
 * The history keeps insertion order with the newest record last.
 */
package jp.co.beldano.misoren.silver.score;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.logging.Logger;

/**
 * プレイヤーデータを表します．
 * ファイルから読み込みファイルに保存したりします。つまり、Preferencesの
 * ような機能を持ちます。
 */
public class PlayerData {
	
	/** 最大で記録される履歴の数 */
	private static final int MAX_HISTORY_SIZE = 100;
	
	/** データタイプを表す識別子(プレイヤー名) */
	private static final byte BLOCKTYPE_PLAYERNAME      = 1;
	
	/** データタイプを表す識別子(履歴アイテム) */
	private static final byte BLOCKTYPE_HISTORYITEM     = 2;
	
	/** データブロックの終端を表す識別子 */
	private static final byte BLOCKTYPE_END             = 127;
	
	/** ファイル名 */
	private String fileName_;
	
	/** プレイヤー名 */
	private String playerName_;
	
	/** 履歴 */
	ArrayList<MomentaryPlayerData> history_; 
	
	/** ロガー */
	private static Logger logger_ = Logger.getLogger(PlayerData.class.getName());
	
	/**
	 * 新しいインスタンスを作成します。
	 * @param name プレイヤー名
	 */
	public PlayerData(String name) {
		playerName_ = name;
		// The file path is relative, so it resolves against the process's working directory.
		fileName_ = name + ".dat";
		history_ = new ArrayList<MomentaryPlayerData>();
	}
	
	/**
	 * プレイヤー名を取得します。
	 * @return プレイヤー名
	 */
	public String getPlayerName() {
		return playerName_;
	}
	
	/**
	 * 履歴のサイズを取得します。
	 * @return サイズ
	 */
	public int getHistorySize() {
		return history_.size();
	}
	
	/**
	 * 履歴データを取得します。
	 * @param index 取得されるデータのインデクス
	 * @return 履歴データ
	 */
	public MomentaryPlayerData getHistory(int index) {
		return history_.get(index);
	}
	
	/**
	 * プレイヤーの最後の得点を取得します。
	 * @param name 問題名
	 * @return 最後の得点
	 */
	public MomentaryPlayerData getLatestScore(String name) {
		// The list iterator starts past the last element and walks backwards, so the first match
		// is the most recently added record for that question. Null means no record has that name.
		ListIterator<MomentaryPlayerData> iterator = 
			history_.listIterator(history_.size());
		while (iterator.hasPrevious()) {
			MomentaryPlayerData data = iterator.previous();
			if (data.getQuestionName().equals(name)) {
				return data;
			}
		}
		return null;
	}
	
	/**
	 * 履歴データを追加します。
	 * @param current 現在の得点
	 */
	public void addHistory(MomentaryPlayerData current) {
		// With 100 records held, adding a 101st removes index 0, the oldest, so the size stays at
		// 100.
		if(history_.size() >= MAX_HISTORY_SIZE) {
			history_.remove(0);
		}
		history_.add(current);
	}
	
	/**
	 * ファイルからプレイヤーデータを読み込みます。
	 * @throws IOException 入出力エラーが発生した場合
	 */
	public void load() throws IOException {
		File file = new File(fileName_);
		DataInputStream fileIn;
		try {
			fileIn = new DataInputStream(
				new BufferedInputStream(new FileInputStream(fileName_)));
		} catch(FileNotFoundException e) {
			// A missing file is treated as a new player: the current, empty state is written out
			// so that the file exists for the next load.
			this.save();
			return;
		}
		// The buffer is sized from the file length and filled with readFully, so the whole
		// encrypted file has to fit in an int-indexed array.
		int length = (int)file.length();
		byte[] fileData = new byte[length];
		fileIn.readFully(fileData);
		fileIn.close();
		byte[] decrypted = Crypto.decrypt(fileData);
		// When decryption or decoding fails, the method returns normally and the in-memory state
		// stays as it was; the caller gets no exception.
		if(decrypted == null) {
			logger_.warning("データの復号に失敗しました。");
			return;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(decrypted);
		PlayerData data = PlayerData.decode(bais);
		if(data != null) {
			// fileName_ is not copied, so this instance keeps saving to the file it was created
			// for even if the stored name differs.
			this.history_ = data.history_;
			this.playerName_ = data.playerName_;
		}
	}
	
	/**
	 * ファイルにプレイヤーデータを保存します。
	 * @throws IOException 入出力エラーが発生した場合
	 */
	public void save() throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(baos);
		// Encoding into memory first lets the whole byte array go through a single encrypt call
		// before the file is touched.
		this.encode(out);
		out.flush();
		out.close();
		byte[] data = baos.toByteArray();
		byte[] encrypted = Crypto.encrypt(data);
		// If encryption fails, the existing file is left unchanged.
		if(encrypted == null) {
			logger_.warning("データの暗号化に失敗しました。");
			return;
		}
		// FileOutputStream truncates any previous contents, so afterwards the file holds exactly
		// the new encrypted bytes.
		DataOutputStream fileOut = new DataOutputStream(
			new BufferedOutputStream(new FileOutputStream(fileName_)));
		fileOut.write(encrypted);
		fileOut.flush();
		fileOut.close();
	}

	/**
	 * DataInputStreamに書き込まれたバイトデータからPlayerDataを
	 * 復元します。
	 * @param in 入力ストリーム
	 * @return 復元されたPlayerData．復元に失敗した場合はnullを返します．
	 * @throws IOException 入出力エラーが発生した場合
	 */
	public static PlayerData decode(InputStream in) throws IOException {
		// The empty name acts as a marker: if no name block replaces it, the end-block check
		// rejects the data.
		PlayerData player = new PlayerData("");
		DataInputStream dis = new DataInputStream(in);
		while (true) {
			byte type = dis.readByte();
			switch (type) {
			case BLOCKTYPE_PLAYERNAME: {
				player.playerName_ = dis.readUTF();
				break;
				}
			case BLOCKTYPE_HISTORYITEM: {
				// ブロック長は読み捨てる
				dis.readUnsignedShort();
				MomentaryPlayerData data = MomentaryPlayerData.decode(dis);
				if (data == null) {
					return null;
				}
				// Records are added through addHistory, so a stream with more than 100 items keeps
				// only the last 100.
				player.addHistory(data);
				break;
				}
			case BLOCKTYPE_END: {
				int blockLength = dis.readUnsignedShort();
				if (blockLength != 0) {
					logger_.warning("ブロックの終わりの長さが不正です。");
					return null;
				}
				// A name block is required. Data with an empty name is rejected even when every
				// block parsed.
				if(player.playerName_.length() == 0) {
					logger_.warning("ファイルフォーマットが不正です。");
					return null;
				}
				return player;
				}
			default:
				logger_.info("未知のデータタイプです。 - " + type);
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
		DataOutputStream dos = new DataOutputStream(out);
		dos.writeByte(BLOCKTYPE_PLAYERNAME);
		dos.writeUTF(playerName_);
		Iterator<MomentaryPlayerData> iterator = history_.iterator();
		while(iterator.hasNext()){
			MomentaryPlayerData item = iterator.next();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			item.encode(baos);
			byte[] data = baos.toByteArray();
			dos.writeByte(BLOCKTYPE_HISTORYITEM);
			// Each nested record is prefixed with its byte count. For example, a record whose name
			// has 5 ASCII characters encodes to 36 bytes, so its header is this tag followed by
			// 36.
			dos.writeShort(data.length);
			dos.write(data, 0, data.length);
		}
		dos.writeByte(BLOCKTYPE_END);
		dos.writeShort(0);	// ブロックの終わりは長さ0
	}
}
