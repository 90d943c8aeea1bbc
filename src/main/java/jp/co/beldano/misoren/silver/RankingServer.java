/*
 * A standalone TCP server that keeps one ranking in memory and in a file. Each line a client sends
 * is decoded into that RankingData. The server then sends back the whole ranking re-encoded as one
 * line and saves the file before reading the next line. Clients are served one at a time on the
 * main thread.
 */
package jp.co.beldano.misoren.silver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import jp.co.beldano.misoren.silver.score.RankingData;

/**
 * サーバ
 *
 */
public class RankingServer {
	public static final int PORT = 10123;

	/**
	 * main()
	 * 
	 * メイン処理
	 * 
	 * @param args コマンドライン引数
	 */
	public static void main(String[] args) {
		try {
			RankingData rData = new RankingData();
			// The stored ranking is loaded before any connection is accepted, so the first client
			// already sees the earlier scores.
			rData.loadFile();
			ServerSocket serverSocket = new ServerSocket(PORT);
			
			// The next client is accepted only after the current one closes its connection.
			while (true) {
				Socket socket = serverSocket.accept();
				// An error on one connection closes only that connection; the server keeps accepting.
				try {
					BufferedReader bufreader = new BufferedReader(
							new InputStreamReader(socket.getInputStream()));
					PrintWriter pw = new PrintWriter(new OutputStreamWriter(
							socket.getOutputStream()));
					
					String line;
					
					while ((line = bufreader.readLine()) != null) {
						rData.decode(line);
						line = rData.encode();
						pw.println(line);
						pw.flush();
						rData.saveFile();
					}
					pw.close();
					bufreader.close();
				} catch (IOException e) {
					System.err.println("IO Error!");
				} finally {
					socket.close();
				}
			}
		} catch (SocketException e) {
			System.err.println("Socket error!");
		} catch (IOException e) {
			System.err.println("IO Error!");
		}
	}

}
