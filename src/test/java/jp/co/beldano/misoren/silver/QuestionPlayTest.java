/*
 * Plays each question from the menu, and also covers a question whose data is missing, leaving the
 * description screen and a description given as an image. All tests share one frame for the player
 * hanako, so each must leave the menu showing. play tells rounds apart by counting how often the
 * result mark is shown; answers come from the panel's labels or from the question object's private
 * fields read by reflection. After each play, result checks the screen against the record saved in
 * the player's file.
 */
package jp.co.beldano.misoren.silver;

import static jp.co.beldano.misoren.silver.Gui.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import jp.co.beldano.misoren.silver.question.QuestionBase;
import jp.co.beldano.misoren.silver.question.QuestionList;
import jp.co.beldano.misoren.silver.score.MomentaryPlayerData;
import jp.co.beldano.misoren.silver.score.PlayerData;
import jp.co.beldano.misoren.silver.view.DisplayGame;
import jp.co.beldano.misoren.silver.view.DisplayMain;
import jp.co.beldano.misoren.silver.view.DisplayResult;
import jp.co.beldano.misoren.silver.view.QuestionButtonList;
import jp.co.beldano.misoren.silver.view.ResultMarkPanel;

/** Plays each question from the menu to its result screen, answering right. */
public class QuestionPlayTest {

    private static final String NAME = "hanako";

    /**
     * Resolved against the working directory; the missing-data test renames a file there.
     */
    private static final String QUESTION_DIR = "jp/co/beldano/misoren/silver/question/";

    private static JFrame frame;

    /** Gives the right answer on the event thread, or does nothing while the question is not ready. */
    private interface Answer {
        /**
         * Called on the event thread, possibly several times in one round, until that round's mark
         * is shown.
         */
        void give(JPanel panel, QuestionBase question) throws Exception;
    }

    /** Correct answers and score shown on the result screen, and how long a timed-out question ran. */
    private static class Result {
        int correct;
        int score;
        /**
         * Stays 0 unless play was asked to let a round time out.
         */
        long timedOutAfter;
    }

    @BeforeClass
    public static void startGame() throws Exception {
        // hanako.dat is removed so the saved records checked in result come from this run.
        new File(NAME + ".dat").delete();
        frame = start(NAME);
    }

    @Test
    public void simpleAddition() throws Exception {
        assertAllRight(play("足し算", -1, (panel, question) -> {
            // A label such as "3+4" (single digits, whole text) leads to pressing the button "7".
            Matcher sum = match(panel, "(\\d)\\+(\\d)");
            if (sum != null) {
                press(panel, String.valueOf(Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2))));
            }
        }), 10);
    }

    @Test
    public void colorfulNumber() throws Exception {
        assertAllRight(play("色当て", -1, (panel, question) -> {
            // (?s) lets . cross line breaks in the label text; the quoted COLOR value is parsed
            // with Color.decode, an empty value taken as black, and the digit label drawn in that
            // color names the button to press.
            Matcher name = match(panel, "(?s).*COLOR='([^']*)'.*");
            if (name == null) {
                return;
            }
            Color color = name.group(1).isEmpty() ? Color.BLACK : Color.decode(name.group(1));
            for (JLabel label : all(panel, JLabel.class)) {
                if (label.getText().matches("\\d") && label.getForeground().equals(color)) {
                    press(panel, label.getText());
                }
            }
        }), 10);
    }

    @Test
    public void janken() throws Exception {
        assertAllRight(play("ジャンケン", -1, (panel, question) -> {
            Matcher hand = match(panel, "グー|チョキ|パー");
            if (hand != null) {
                // Presses the hand that beats the shown one: グー loses to パー, チョキ to グー, パー to チョキ.
                press(panel, hand.group().equals("グー") ? "パー" : hand.group().equals("チョキ") ? "グー" : "チョキ");
            }
        }), 5);
    }

    @Test
    public void chaseRectangle() throws Exception {
        assertAllRight(play("数字追い", -1, (panel, question) -> {
            if (panel.getComponentCount() == 0) {
                return;
            }
            Component field = panel.getComponent(0);
            Rectangle[] items = (Rectangle[]) read(question, "items_");
            // clickItem_ is the index of the next rectangle; each click goes to the first child at
            // that rectangle's centre, and the loop moves on only if the index advanced, ending at
            // the array's end or a null item. For example, with clickItem_ at 2, items[2] is
            // clicked, the index becomes 3 and items[3] is next.
            for (int done = (Integer) read(question, "clickItem_"); done < items.length && items[done] != null;) {
                field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                        (int) items[done].getCenterX(), (int) items[done].getCenterY(), 1, false));
                int next = (Integer) read(question, "clickItem_");
                if (next == done) {
                    return;
                }
                done = next;
            }
        }), 10);
    }

    @Test
    public void lastAndFirst() throws Exception {
        assertAllRight(play("しりとり", -1, (panel, question) -> {
            for (JLabel label : all(panel, JLabel.class)) {
                String word = label.getText();
                // Empty labels and labels ending in 。 are skipped; for a word such as りんご, each
                // button whose text starts with ご is pressed.
                if (!word.isEmpty() && !word.endsWith("。")) {
                    for (AbstractButton button : all(panel, AbstractButton.class)) {
                        if (button.getText().charAt(0) == word.charAt(word.length() - 1)) {
                            press(panel, button.getText());
                        }
                    }
                }
            }
        }), 10);
    }

    @Test
    public void matchingPicture() throws Exception {
        assertAllRight(play("絵当てクイズ", -1, (panel, question) -> {
            // answerStr_ holds the text of the correct button.
            press(panel, (String) read(question, "answerStr_"));
        }), 5);
    }

    @Test
    public void readingKanji() throws Exception {
        assertAllRight(play("かんじ の よみ", -1, (panel, question) -> {
            press(panel, (String) read(question, "answerStr_"));
        }), 5);
    }

    @Test
    public void onlyCalculateScoresRightAnswersAndItsTenthQuestionTimesOutSooner() throws Exception {
        // Round index 9, the tenth, is left to time out and every other round is answered, so 19
        // correct means twenty rounds.
        Result result = play("ひたすら計算！", 9, (panel, question) -> {
            JTextField input = one(panel, JTextField.class);
            // The answer goes in only while the field is editable, and postActionEvent acts as
            // pressing Enter.
            if (input != null && input.isEditable()) {
                input.setText(String.valueOf(read(question, "answerOfCalculation_")));
                input.postActionEvent();
            }
        });
        assertEquals(19, result.correct);
        assertTrue(result.score > 0);
        // getTimeLimit(9) is 2900 ms; the first question's 4700 ms must not apply to it
        assertTrue("timed out after " + result.timedOutAfter, result.timedOutAfter < 3800);
        // The two bounds leave slack for polling and scheduling around the expected limit.
        assertTrue("timed out after " + result.timedOutAfter, result.timedOutAfter > 2500);
    }

    @Test
    public void questionWhoseDataIsMissingReportsAnErrorAndScoresNothing() throws Exception {
        // Moving LAF_DATA.csv aside makes しりとり fail to set up; assertTrue proves the file was
        // there, and finally puts it back even when an assertion fails.
        File data = new File(QUESTION_DIR + "LAF_DATA.csv");
        File aside = new File(QUESTION_DIR + "LAF_DATA.csv.aside");
        assertTrue(data.renameTo(aside));
        try {
            click(button(one(frame, QuestionButtonList.class), "しりとり"));
            DisplayGame game = one(frame, DisplayGame.class);
            waitFor("the description", game::isShowing);
            click(button(game, "スタート！"));
            // The error box is answered with OK, after which the result must show 0 correct and 0
            // points.
            close(message("問題の初期化でエラーが起こりました。"));
            Result result = result("しりとり");
            assertEquals(0, result.correct);
            assertEquals(0, result.score);
        } finally {
            aside.renameTo(data);
        }
    }

    @Test
    public void descriptionReturnsToTheMenu() throws Exception {
        click(button(one(frame, QuestionButtonList.class), "ジャンケン"));
        DisplayGame game = one(frame, DisplayGame.class);
        waitFor("the description", game::isShowing);
        click(button(game, "メニュー画面に戻る"));
        waitFor("the menu", () -> one(frame, QuestionButtonList.class).isShowing());
    }

    @Test
    public void descriptionGivenAsAnImageIsShown() throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // toGameDisplay is called directly on the event thread with a blank 40 by 30 image; the
        // wait looks for a showing label whose icon holds that very image object.
        DisplayGame game = onEdt(() -> one(frame, DisplayMain.class).toGameDisplay(image));
        waitFor("the image", () -> all(game, JLabel.class).stream().anyMatch(label -> label.isShowing()
                && label.getIcon() instanceof ImageIcon && ((ImageIcon) label.getIcon()).getImage() == image));
        click(button(game, "メニュー画面に戻る"));
        waitFor("the menu", () -> one(frame, QuestionButtonList.class).isShowing());
    }

    /** Plays the question from the menu, answering each one right except the one at timeOutAt. */
    private Result play(String title, int timeOutAt, Answer answer) throws Exception {
        // Answers read private fields of this instance, so it must be the object that is played.
        QuestionBase question = question(title);
        click(button(one(frame, QuestionButtonList.class), title));
        DisplayGame game = one(frame, DisplayGame.class);
        JTextArea description = one(game, JTextArea.class);
        // Comparing the text with this question's description keeps a description left from an
        // earlier play from passing the wait.
        waitFor("the description", () -> game.isShowing() && description.getText().equals(question.getDescription()));

        JPanel panel = game.getQuestionPanel();
        ResultMarkPanel mark = one(game, ResultMarkPanel.class);
        // Counts shows of the mark panel, so after round i it has reached i + 1.
        AtomicInteger marks = new AtomicInteger();
        ComponentAdapter counter = new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                marks.incrementAndGet();
            }
        };
        mark.addComponentListener(counter);
        click(button(game, "スタート！"));

        long timedOutAfter = 0;
        try {
            for (int i = 0; i < question.getNumberOfQuestions(); i++) {
                final int number = i;
                // Round i is ready once i marks have been shown, the mark is hidden again and the
                // question panel is showing.
                waitFor("question " + (i + 1), () -> marks.get() == number && !mark.isVisible() && panel.isShowing());
                if (i == timeOutAt) {
                    // The time-out is measured from when the round is seen ready until the mark
                    // appears, so it may include one polling step.
                    long shown = System.currentTimeMillis();
                    waitFor("the time-out", mark::isVisible);
                    timedOutAfter = System.currentTimeMillis() - shown;
                    waitFor("the mark", () -> marks.get() > number);
                } else {
                    // Each probe answers on the event thread only while the round is still current
                    // and the panel is showing, then reports whether the mark has come.
                    waitFor("the mark of question " + (i + 1), () -> {
                        onEdt(() -> {
                            if (marks.get() == number && panel.isShowing()) {
                                answer.give(panel, question);
                            }
                            return null;
                        });
                        return marks.get() > number;
                    });
                }
            }
        } finally {
            // Removed even on failure, so later plays on the same mark panel count from zero.
            mark.removeComponentListener(counter);
        }
        Result result = result(title);
        result.timedOutAfter = timedOutAfter;
        return result;
    }

    /** Reads the result screen, returns to the menu and checks that the play was saved. */
    private Result result(String title) throws Exception {
        DisplayResult screen = one(frame, DisplayResult.class);
        waitFor("the result", screen::isShowing);
        List<JLabel> labels = all(screen, JLabel.class);
        // The result labels are read by position in tree order: 0 the title, 2 the correct count,
        // 4 the score.
        assertEquals(NAME + "のスコア", labels.get(0).getText());
        Result result = new Result();
        result.correct = Integer.parseInt(labels.get(2).getText());
        result.score = Integer.parseInt(labels.get(4).getText());
        click(button(screen, "メニュー画面に戻る"));
        waitFor("the menu", () -> one(frame, QuestionButtonList.class).isShowing());

        // Reloading the player's file and comparing the latest record for this question's class
        // proves the play was saved.
        PlayerData saved = new PlayerData(NAME);
        saved.load();
        MomentaryPlayerData latest = saved.getLatestScore(question(title).getClass().getName());
        assertEquals(result.correct, latest.getNumberOfCorrect());
        assertEquals(result.score, latest.getScore());
        return result;
    }

    private static void assertAllRight(Result result, int questions) {
        assertEquals(questions, result.correct);
        assertTrue(result.score > 0 && result.score <= GameTimer.MAX_SCORE);
    }

    private static QuestionBase question(String title) {
        for (QuestionBase question : QuestionList.getQuestionList()) {
            // Titles are the menu button texts, matched against each question's toString.
            if (question.toString().equals(title)) {
                return question;
            }
        }
        fail("no question " + title);
        return null;
    }

    private static Matcher match(JPanel panel, String regex) {
        for (JLabel label : all(panel, JLabel.class)) {
            // matches needs the whole label text to fit, and the first matching label in tree
            // order wins.
            Matcher matcher = Pattern.compile(regex).matcher(label.getText());
            if (matcher.matches()) {
                return matcher;
            }
        }
        return null;
    }

    private static void press(JPanel panel, String text) {
        AbstractButton button = find(panel, text);
        // A missing button is skipped, so answers may try texts that are not on screen.
        if (button != null) {
            // one click must answer once, however many questions came before
            assertTrue(text + " listened to twice", button.getActionListeners().length <= 1);
            button.doClick();
        }
    }

    private static Object read(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, not its superclasses, and
        // setAccessible opens private fields.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
