/*
 * Sends one player's ranking request to a server over a TCP socket and reads back the reply.
 * getRanking wraps the player data in a RankingData, sends the string that object encodes as one
 * line, and reads one reply line. The same RankingData then decodes that reply, so the object
 * returned is the one the request was built from. Socket and I/O errors are logged and returned as
 * null. Each call opens and closes its own connection.
 */
package jp.co.beldano.misoren.silver.score;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.util.logging.Logger;

public class RankingClient {
	/** 接続先ホスト */
	private String host_ = null;
	
	/** 接続先ポート */
	private int port_;
	
	/**
	 * 接続先のホストとポートを指定してインスタンスを生成します．
	 * @param host 接続先ホスト
	 * @param port 接続先ポート
	 */
	public RankingClient(String host, int port) {
		super();
		host_ = host;
		port_ = port;
	}

	/**
	 * サーバへランキングを問い合わせます．
	 * @param component このコンポーネントが属するウィンドウはモーダルダイアログを発行します．
	 * @param playerData ランキングの問い合わせを行うユーザの個人データ
	 * @return ランキングデータ
	 */
	public RankingData getRanking(Component component, PlayerData playerData) {
		// リクエスト情報を作成する
		RankingPlayerData data = new RankingPlayerData(playerData);
		RankingData rankingData = new RankingData();
		rankingData.setPlayerData(playerData.getPlayerName(), data);

		// サーバに接続し，問い合わせを行う
		BufferedReader input = null;
		PrintWriter output = null;
		Socket server = null;
		Logger logger_ = Logger.getLogger(RankingClient.class.getName());
		try {
			// Connecting inside the try means a refused or unreachable host falls into the
			// handlers below and yields null.
			server = new Socket(host_, port_);
			input = new BufferedReader(new InputStreamReader(server.getInputStream()));
			output = new PrintWriter(new BufferedWriter(new OutputStreamWriter(server.getOutputStream())));
			String playerInformation = rankingData.encode(playerData.getPlayerName());
			output.println(playerInformation);
			// The writer is buffered, so this flush is needed. Without it the request could stay
			// in the buffer while readLine waits for a reply.
			output.flush();
			// readLine blocks until the server sends a line break or closes the stream. At end of
			// stream it returns null, which is passed to decode as is.
			String rankingInformation = input.readLine();
			// decode reports an unparsable reply with false, and that becomes a null result.
			if (!rankingData.decode(rankingInformation)) {
				return null;
			}
			return rankingData;
		} catch (SocketException socException) {
			System.err.println("ソケットエラーが発生しました");
			logger_.warning(socException.toString());
			return null;
		} catch (IOException ioException) {
			System.err.println("入出力エラーが発生しました．");
			logger_.warning(ioException.toString());
			return null;
		} catch (NullPointerException nullException) {
			System.err.println("サーバが存在しません");
			logger_.warning(nullException.toString());
			return null;
		} finally {
			// The finally block runs on both success and failure. Output, input and socket are
			// each checked for null because the failure may come before they are created.
			try {
				if (output != null) output.close();
				if (input != null) input.close();
				if (server != null && !server.isClosed()) server.close();
			} catch (IOException ioException) {
				System.err.println("クライアント終了時にエラーが発生しました．");
				logger_.warning(ioException.toString());
				return null;
			}
		}
	}
}
