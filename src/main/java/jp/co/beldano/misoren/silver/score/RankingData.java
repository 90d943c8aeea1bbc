/*
 * Keeps ranking records per player name, reads and writes them as a binary stream to a local file
 * or as Base64 text, and sorts them into a ranking for one question. Each stream starts with a
 * two-byte type tag: 'A' is followed by a player count and that many player records, while 'O' is
 * a single record. A record is the tag, a four-byte length and the bytes that Crypto.encrypt
 * returns for the player name written by writeUTF followed by the player's encoded history.
 * Decoding only adds or replaces entries in players_ and never clears the map first.
 */
package jp.co.beldano.misoren.silver.score;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;

public class RankingData
{
	/**
	 * Relative path, so the file is opened in the process's current working directory.
	 */
	private static final String FILENAME = "btrank.rnk";
	private static final String CHARSET = "UTF8";
	/**
	 * Both tags are written with writeChar and read with readChar, so each takes two bytes in the
	 * stream.
	 */
	private static final char DATATYPE_ONEPLAYER = 'O';
	private static final char DATATYPE_ALLPLAYER = 'A';

	/**
	 * Keyed by player name; a second record for the same name replaces the first.
	 */
	private HashMap<String, RankingPlayerData> players_;
	private Logger logger_ = Logger.getLogger(RankingData.class.getName());

	public RankingData()
	{
		players_ = new HashMap<String, RankingPlayerData>();
	}

	/**
	 * ファイルからデータを読み込みます。
	 * @return 成功した場合true、失敗した場合false。
	 */
	public boolean loadFile()
	{
		try
		{
			// A missing file raises FileNotFoundException, which is an IOException, so the method
			// logs it and returns false.
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(FILENAME));
			boolean result = decodeWithoutBase64(in);
			in.close();

			logger_.info(FILENAME + " を読み込みました。");

			return result;
		}
		catch (IOException e)
		{
			logger_.warning(e.toString());
			return false;
		}
	}

	/**
	 * データをファイルに保存します。
	 * @return 成功した場合true、失敗した場合false。
	 */
	public boolean saveFile()
	{
		try
		{
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(FILENAME));
			boolean result = encodeWithoutBase64(out);
			out.close();
			
			logger_.info(FILENAME + " に保存しました。");
			
			return result;
		}
		catch (IOException e)
		{
			logger_.warning(e.toString());
			return false;
		}
	}

	/**
	 * Base64エンコードされていない入力ストリームからデコードを行います。
	 * @param is 入力ストリーム
	 * @return 正常にデコードされた場合true、エラーが起きた場合false
	 */
	private boolean decodeWithoutBase64(InputStream is)
	{
		DataInputStream dis = new DataInputStream(is);
		
		boolean result;
		try {
			// The leading tag chooses the layout; if the stream ends before two bytes are read,
			// EOFException is caught below and the result is false.
			final char type = dis.readChar();
			switch (type)
			{
			case DATATYPE_ALLPLAYER: result = decodeAllPlayer(dis); break;
			case DATATYPE_ONEPLAYER: result = decodeOnePlayer(dis); break;
			default:
				logger_.warning("未知のデータタイプです。");
				result = false;
			}
		} catch (IOException e) {
			logger_.warning(e.toString() + " - デコードに失敗しました。");
			result = false;
		}
		
		return result;
	}

	/**
	 * Base64エンコードされたデータから、ランキング情報のデコードを行います。
	 * @param line 文字列
	 * @return 成功した場合true、失敗した場合false。
	 */
	public boolean decode(String line)
	{
		// Accepts either layout: the text from encode() ('A') or from encode(name) ('O').
		byte[] decoded = decodeBase64(line);
		ByteArrayInputStream bais = new ByteArrayInputStream(decoded);
		return decodeWithoutBase64(bais);
	}
	
	/**
	 * 1ユーザ分のランキング情報をデコードして保存します。
	 * @param dis
	 * @return 成功した場合はtrue、失敗した場合はfalse。
	 * @throws IOException
	 */
	private boolean decodeOnePlayer(DataInputStream dis) throws IOException
	{
		// The length was written by encodeWithoutBase64(name, os) as the size of the encrypted
		// block; zero or negative is rejected before any bytes are read.
		final int length = dis.readInt();
		if (length <= 0)
		{
			logger_.warning("データ長が不適切です。");
			return false;
		}
		
		byte[] data = readBytes(dis, length);
		
		// A null result from Crypto.decrypt counts as failure, and the player is not stored.
		byte[] decrypted = Crypto.decrypt(data);
		if (decrypted == null)
		{
			logger_.warning("データの復号に失敗しました。");
			return false;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(decrypted);
		DataInputStream decryptedStream = new DataInputStream(bais);
		
		// The name must be read before the history because the writer stores the name first.
		final String name = decryptedStream.readUTF();
		
		RankingPlayerData player = RankingPlayerData.decode(decryptedStream);
		if (player == null)
		{
			return false;
		}
		setPlayerData(name, player);
		return true;
	}

	/**
	 * 入力ストリームから指定したバイト数を読み込みます。
	 * 実際に読み込んだ分だけ領域を確保します。
	 * @param dis 入力ストリーム
	 * @param length 読み込むバイト数
	 * @return 読み込んだデータ
	 * @throws IOException 入出力エラー、またはデータが不足している場合
	 */
	private static byte[] readBytes(DataInputStream dis, int length) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The buffer is capped at 8192 bytes and the output grows only as bytes arrive, so a large
		// declared length does not allocate that much memory in advance. For example, length 20000
		// reads at most 8192, 8192 and then 3616 bytes.
		byte[] buffer = new byte[Math.min(length, 8192)];
		int remaining = length;
		while (remaining > 0)
		{
			// read may return fewer bytes than asked, so the loop continues until remaining is
			// zero. A result of -1 means the data ended early.
			final int count = dis.read(buffer, 0, Math.min(remaining, buffer.length));
			if (count < 0)
			{
				throw new EOFException();
			}
			baos.write(buffer, 0, count);
			remaining -= count;
		}
		return baos.toByteArray();
	}

	/**
	 * 全員分のランキングデータをデコードして保存します。
	 * @param dis
	 * @return 成功した場合はtrue、失敗した場合はfalse。
	 * @throws IOException
	 */
	private boolean decodeAllPlayer(DataInputStream dis) throws IOException
	{
		// The count comes from encodeWithoutBase64(os), which writes players_.size().
		final int number = dis.readInt();
		for (int index = 0; index < number; ++index)
		{
			// Each record inside the 'A' layout must start with its own 'O' tag; the first
			// mismatch stops decoding, and players already read stay in the map.
			final char type = dis.readChar();
			if (type != DATATYPE_ONEPLAYER)
			{
				logger_.warning("データの種類が不適切です。");
				return false;
			}

			decodeOnePlayer(dis);
		}

		return true;
	}

	/**
	 * 全員分のランキングデータを出力ストリームに書き出します。
	 * @param os 出力先ストリーム
	 * @return 成功した場合true、失敗した場合false。
	 */
	private boolean encodeWithoutBase64(OutputStream os)
	{
		try
		{
			DataOutputStream dos = new DataOutputStream(os);
			dos.writeChar(DATATYPE_ALLPLAYER);
			
			Set<String> keys = players_.keySet();
			// The count is written before the records so decodeAllPlayer knows how many to read.
			dos.writeInt(keys.size());
			
			for (String name : keys)
			{
				if (!encodeWithoutBase64(name, dos))
				{
					return false;
				}
			}
		}
		catch (IOException e)
		{
			logger_.warning(e.toString());
			return false;
		}

		return true;
	}
	
	/**
	 * Base64エンコードされた全員のランキングデータを取得します。
	 * @return Base64エンコードされたデータ
	 */
	public String encode()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		encodeWithoutBase64(baos);
		byte[] data = baos.toByteArray();
		return encodeBase64(data);
	}

	/**
	 * 1ユーザ分のランキングデータを出力ストリームに書き出します。
	 * @param name ユーザ名
	 * @param os 出力先ストリーム
	 * @return 成功した場合true、失敗した場合false。
	 */
	private boolean encodeWithoutBase64(String name, OutputStream os)
	{
		RankingPlayerData player = players_.get(name);
		if (player == null)
		{
			return false;
		}

		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// 名前部分
			dos.writeUTF(name);
			
			// 履歴部分
			player.encode(dos);
			
			// Closing flushes the DataOutputStream into baos so toByteArray holds the complete
			// name and history.
			dos.close();
			
			byte[] data = baos.toByteArray();
			byte[] encrypted = Crypto.encrypt(data);
			
			// This wrapper is not closed, which keeps the caller's stream open for the next
			// record; DataOutputStream passes each write straight through to os.
			dos = new DataOutputStream(os);
			dos.writeChar(DATATYPE_ONEPLAYER);
			// The length prefix lets decodeOnePlayer read exactly this encrypted block and then
			// find the next record's tag.
			dos.writeInt(encrypted.length);
			dos.write(encrypted);
		}
		catch (IOException e)
		{
			logger_.warning(e.toString());
			return false;
		}

		return true;
	}
	
	/**
	 * 指定したユーザのBase64エンコードされたランキングデータを取得します。
	 * @param name ユーザ名
	 * @return Base64エンコードされたデータ
	 * 失敗した場合null
	 */
	public String encode(String name)
	{
		// Produces a lone 'O' record with no 'A' header, which decode(String) accepts.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (!encodeWithoutBase64(name, baos))
		{
			return null;
		}
		
		byte[] data = baos.toByteArray();
		return encodeBase64(data);
	}
	
	/**
	 * 保持しているプレイヤーのデータを設定します。
	 * @param name プレイヤー名
	 * @param data データ
	 */
	public void setPlayerData(String name, RankingPlayerData data)
	{
		players_.put(name, data);
	}

	/**
	 * 保持しているプレイヤー数を取得します。
	 * @return プレイヤー数
	 */
	public int getNumberOfPlayers()
	{
		return players_.size();
	}
	
	/**
	 * 保持しているプレイヤーのデータからランキングを作成します。
	 * @param question 問題名
	 * @return 指定された問題のスコアの降順にソートされた、ランキングデータ。
	 */
	public List<RankingPlayerData> getRanking(String question)
	{
		Collection<RankingPlayerData> collection;
		collection = players_.values();
		
		List<RankingPlayerData> list;
		list = new ArrayList<RankingPlayerData>(collection);
		
		Comparator<RankingPlayerData> comparator;
		comparator = new RankingPlayerData.CompareScore(question);
		
		// The sort is by that question's score, highest first, and a player with no entry for it
		// counts as 0. Collections.sort is stable, so players with equal scores keep the order of
		// the HashMap values, which HashMap does not define.
		Collections.sort(list, comparator);
		return list;
	}
	
	/**
	 * Base64でエンコードされたデータをデコードします。
	 * @param data Base64データ
	 * @return デコードされたバイナリ配列
	 */
	private byte[] decodeBase64(String data)
	{
		try
		{
			// The text is turned back into bytes with the same charset that encodeBase64 uses
			// before Base64 decoding.
			byte[] bytes = data.getBytes(CHARSET);
			return Base64.decodeBase64(bytes);
		}
		catch (UnsupportedEncodingException e)
		{
			logger_.warning(e.toString());
			return null;
		}
	}
	
	/**
	 * バイナリ配列をBase64でエンコードします。
	 * @param data エンコードするバイナリ配列
	 * @return Base64エンコードされたデータ
	 */
	private String encodeBase64(byte[] data)
	{
		try
		{
			byte[] encoded = Base64.encodeBase64(data);
			return new String(encoded, RankingData.CHARSET);
		}
		catch (UnsupportedEncodingException e)
		{
			logger_.warning(e.toString());
			return null;
		}
	}
}
