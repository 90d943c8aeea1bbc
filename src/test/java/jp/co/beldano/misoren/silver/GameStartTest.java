/*
 * Runs the program through Gui as a player would, checking name entry, the new player's saved
 * file, the menu, the history table, the version box and a round button's size. Each test works
 * under a different player name.
 */
package jp.co.beldano.misoren.silver;

import static jp.co.beldano.misoren.silver.Gui.*;
import static org.junit.Assert.*;

import java.awt.Dimension;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.Test;

import jp.co.beldano.misoren.silver.question.Janken;
import jp.co.beldano.misoren.silver.question.SimpleAddition;
import jp.co.beldano.misoren.silver.score.MomentaryPlayerData;
import jp.co.beldano.misoren.silver.score.PlayerData;
import jp.co.beldano.misoren.silver.view.DisplayHistory;
import jp.co.beldano.misoren.silver.view.NameInputDialog;
import jp.co.beldano.misoren.silver.view.QuestionButtonList;
import jp.co.beldano.misoren.silver.view.RoundButton;

public class GameStartTest {

    @Test
    public void badNamesAreRefusedAndANewPlayerGetsAnEncryptedFileAndTheMenu() throws Exception {
        // Deleting jiro.dat first makes jiro a new player, so the file checked at the end must
        // have been written by this run.
        File file = new File("jiro.dat");
        file.delete();
        NameInputDialog dialog = launch();
        // A blank name, one with a slash and a 21-character one (one over the limit of 20) must
        // each bring up a message containing the length rule and leave the dialog open.
        for (String bad : new String[] {"  ", "a/b", "123456789012345678901"}) {
            enterName(dialog, bad);
            close(message("名前は20文字以下で入力してください。"));
            assertTrue(bad, dialog.isShowing());
        }
        // Surrounding spaces must be dropped: frame looks for a title starting with "jiroの", which
        // a name kept as " jiro " would not give.
        enterName(dialog, " jiro ");
        JFrame frame = frame("jiro");

        assertEquals(8, all(one(frame, QuestionButtonList.class), RoundButton.class).size());
        for (String text : new String[] {"トレーニング履歴", "ランキング", "バージョン情報", "終了"}) {
            assertTrue(text, button(frame, text).isShowing());
        }
        assertTrue(file.exists());
        // ISO-8859-1 maps each byte to one char, so any content decodes and the plain name would
        // be found if it were stored unencrypted.
        String bytes = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertFalse("the player file is encrypted", bytes.contains("jiro"));
    }

    @Test
    public void cancellingTheNameDialogGivesNoName() throws Exception {
        Configure config = new Configure();
        config.init();
        // The dialog is built on the event thread with a throwaway frame as owner, and is shown
        // from its own thread so the test thread is not held if setVisible blocks.
        NameInputDialog dialog = onEdt(() -> new NameInputDialog(new JFrame(), config));
        new Thread(() -> dialog.setVisible(true)).start();
        waitFor("the name dialog", dialog::isShowing);
        click(button(dialog, "終わる"));
        // Not displayable means disposed, not just hidden, before the name is read; a null name is
        // how cancelling is reported.
        waitFor("the dialog to close", () -> !dialog.isDisplayable());
        assertNull(dialog.getInputName());
    }

    @Test
    public void historyShowsTheLatestScoresThenEveryPlayNewestFirst() throws Exception {
        // Three plays go into saburo's saved data: addition 100, janken 300, then addition 200,
        // with times 1000, 2000 and 3000.
        PlayerData saved = new PlayerData("saburo");
        saved.addHistory(play(SimpleAddition.class, 100, 1000));
        saved.addHistory(play(Janken.class, 300, 2000));
        saved.addHistory(play(SimpleAddition.class, 200, 3000));
        saved.save();

        JFrame frame = start("saburo");
        click(button(frame, "トレーニング履歴"));
        DisplayHistory history = one(frame, DisplayHistory.class);
        waitFor("the history", history::isShowing);
        assertEquals("saburo のトレーニング履歴", one(history, JLabel.class).getText());

        // The model is fetched on the event thread; its values are then read from the test thread.
        TableModel table = onEdt(() -> one(history, JTable.class).getModel());
        int addition = column(table, "足し算");
        int janken = column(table, "ジャンケン");
        // One row of latest scores plus one per play: row 0 holds strings ("200", "300", "-" for
        // the unplayed しりとり), while rows 1 to 3 list the plays newest first as Integers, with "-"
        // in the other columns.
        assertEquals(4, table.getRowCount());
        assertEquals("200", table.getValueAt(0, addition));
        assertEquals("300", table.getValueAt(0, janken));
        assertEquals("-", table.getValueAt(0, column(table, "しりとり")));
        assertEquals(200, table.getValueAt(1, addition));
        assertEquals(300, table.getValueAt(2, janken));
        assertEquals("-", table.getValueAt(2, addition));
        assertEquals(100, table.getValueAt(3, addition));

        click(button(history, "メニュー画面に戻る"));
        waitFor("the menu", () -> button(frame, "トレーニング履歴").isShowing());
    }

    @Test
    public void versionDialogNamesTheProgramAndItsVersion() throws Exception {
        JFrame frame = start("shiro");
        click(button(frame, "バージョン情報"));
        JOptionPane about = message("バージョン 1.0");
        assertTrue(about.getMessage().toString().contains("ノ～ミソ活性化を助けるプログラム"));
        close(about);
        waitFor("the dialog to close", () -> !about.isShowing());
        assertTrue(button(frame, "バージョン情報").isShowing());
    }

    @Test
    public void aRoundButtonIsMeasuredBeforeItIsShown() throws Exception {
        // The size comes from a button never added to a window, so it must not depend on being
        // shown or laid out.
        Dimension size = onEdt(() -> new RoundButton("始める").getPreferredSize());
        assertTrue(size.toString(), size.width > size.height && size.height > 20);
    }

    /**
     * Builds one play record keyed by the question's class name.
     */
    private static MomentaryPlayerData play(Class<?> question, int score, long time) {
        MomentaryPlayerData data = new MomentaryPlayerData();
        data.setQuestionName(question.getName());
        data.setScore(score);
        data.setTime(time);
        return data;
    }

    private static int column(TableModel table, String name) {
        for (int col = 0; col < table.getColumnCount(); col++) {
            if (table.getColumnName(col).equals(name)) {
                return col;
            }
        }
        // fail throws AssertionError, so -1 is never returned.
        fail("no column " + name);
        return -1;
    }
}
