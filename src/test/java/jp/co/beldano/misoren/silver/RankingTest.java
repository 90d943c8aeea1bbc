/*
 * Checks the ranking server, client, stored ranking and table model. One test runs RankingServer
 * in this JVM, sends players over its port and reads back both the answer and the saved
 * btrank.rnk; the others check the client against a closed port and the table's top-ten cut.
 */
package jp.co.beldano.misoren.silver;

import static jp.co.beldano.misoren.silver.Gui.waitFor;
import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.Test;

import jp.co.beldano.misoren.silver.question.Janken;
import jp.co.beldano.misoren.silver.question.SimpleAddition;
import jp.co.beldano.misoren.silver.score.MomentaryPlayerData;
import jp.co.beldano.misoren.silver.score.PlayerData;
import jp.co.beldano.misoren.silver.score.RankingClient;
import jp.co.beldano.misoren.silver.score.RankingData;
import jp.co.beldano.misoren.silver.score.RankingPlayerData;

public class RankingTest {

    /**
     * Scores are grouped under the question's class name, so this is the key for SimpleAddition.
     */
    private static final String ADDITION = SimpleAddition.class.getName();

    @Test(timeout = 60000)
    public void serverRanksEveryPlayersLatestScoreAndKeepsThemInItsFile() throws Exception {
        // Deleting btrank.rnk lets the file read at the end hold only this test's two players.
        new File("btrank.rnk").delete();
        Thread server = new Thread(() -> RankingServer.main(new String[0]));
        server.setDaemon(true);
        server.start();
        RankingClient client = new RankingClient("localhost", RankingServer.PORT);

        PlayerData ichiro = player("ichiro", 900, 100);
        // getRanking gives null while the server is not yet listening, so waitFor retries until it
        // answers; ichiro's history is 900 then 100.
        assertEquals(1, waitFor("the server", () -> client.getRanking(null, ichiro)).getNumberOfPlayers());
        // The server must survive a client that resets the connection before reading, and still
        // answer the next one.
        leaveWithoutReadingTheAnswer(ichiro);
        RankingData ranking = client.getRanking(null, player("jiro", 500));

        assertEquals(2, ranking.getNumberOfPlayers());
        List<RankingPlayerData> order = ranking.getRanking(ADDITION);
        // jiro with 500 ranks above ichiro, whose latest score of 100 counts rather than his
        // earlier 900.
        assertEquals("jiro", order.get(0).getPlayerName());
        assertEquals("ichiro", order.get(1).getPlayerName());
        assertEquals(100, order.get(1).getLatestScore(ADDITION).getScore());
        RankingTableModel table = new RankingTableModel(ranking);
        assertEquals(2, table.getRowCount());
        // Cell text is HTML: the name, a line break, then the score in a colored font.
        assertTrue(table.getValueAt(0, 1).toString().contains("jiro<br><font color=\"#3300CC\">500<"));

        // The server saves btrank.rnk after it answers, so the file is read once both players are in it.
        RankingData restarted = waitFor("the saved ranking", () -> {
            RankingData loaded = new RankingData();
            // loadFile reports success; a file holding fewer than two players keeps the wait
            // going.
            return loaded.loadFile() && loaded.getNumberOfPlayers() == 2 ? loaded : null;
        });
        assertEquals("jiro", restarted.getRanking(ADDITION).get(0).getPlayerName());
    }

    @Test
    public void unreachableServerGivesNoRanking() throws Exception {
        int port;
        // Binding port 0 picks a free port, which is closed again before the client tries it.
        try (ServerSocket unused = new ServerSocket(0)) {
            port = unused.getLocalPort();
        }
        // An unreachable server gives null, not an exception.
        assertNull(new RankingClient("localhost", port).getRanking(null, player("saburo", 10)));
    }

    @Test
    public void tableShowsTheTopTenOfEachQuestionByScore() {
        RankingData ranking = new RankingData();
        // Players p1 to p11 score 1 to 11; only the ten best are shown, so p11 heads the list, p2
        // ends it and p1 drops out.
        for (int score = 1; score <= 11; score++) {
            ranking.setPlayerData("p" + score, new RankingPlayerData(player("p" + score, score)));
        }
        // This player has only a janken score, so column 3 holds him alone and its second row is
        // the empty string.
        PlayerData other = new PlayerData("janken");
        other.addHistory(score(Janken.class.getName(), 50));
        ranking.setPlayerData("janken", new RankingPlayerData(other));

        RankingTableModel table = new RankingTableModel(ranking);
        assertEquals(10, table.getRowCount());
        assertTrue(table.getValueAt(0, 1).toString().contains("p11<br>"));
        assertTrue(table.getValueAt(9, 1).toString().contains("p2<br>"));
        assertTrue(table.getValueAt(0, 3).toString().contains("janken<br>"));
        assertEquals("", table.getValueAt(1, 3));
    }

    /** Sends the player's data as the client does, then quits at once, leaving the answer unread. */
    private static void leaveWithoutReadingTheAnswer(PlayerData player) throws Exception {
        RankingData data = new RankingData();
        data.setPlayerData(player.getPlayerName(), new RankingPlayerData(player));
        try (Socket socket = new Socket("localhost", RankingServer.PORT)) {
            new PrintWriter(socket.getOutputStream(), true).println(data.encode(player.getPlayerName()));
            // The first answer byte shows the server has replied; SO_LINGER of 0 then makes close
            // reset the connection instead of ending it normally.
            waitFor("the answer", () -> socket.getInputStream().available() > 0);
            socket.setSoLinger(true, 0);
        }
    }

    /** A player who played SimpleAddition with these scores, in this order. */
    private static PlayerData player(String name, int... scores) {
        // History is added in argument order, so the last score is the latest.
        PlayerData player = new PlayerData(name);
        for (int score : scores) {
            player.addHistory(score(ADDITION, score));
        }
        return player;
    }

    private static MomentaryPlayerData score(String question, int score) {
        MomentaryPlayerData data = new MomentaryPlayerData();
        data.setQuestionName(question);
        data.setScore(score);
        return data;
    }
}
