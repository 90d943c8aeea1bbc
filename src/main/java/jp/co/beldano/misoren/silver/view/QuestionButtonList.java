/*
 * Builds a scrollable two-column grid with one rounded button per question from QuestionList,
 * labelled with the question's toString. Each button is remembered in a map against its question.
 * Callers attach a listener afterwards with addActionListener and use getQuestion on the event
 * source to find which question was chosen.
 */
package jp.co.beldano.misoren.silver.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.co.beldano.misoren.silver.Configure;
import jp.co.beldano.misoren.silver.question.QuestionBase;
import jp.co.beldano.misoren.silver.question.QuestionList;

/**
 * 出題クラスの一覧をボタンの一覧として表示するクラス.
 * 本クラスの表示に押された、JButtonを元に、QuestionBaseを取得できる。
 */
@SuppressWarnings("serial")
public class QuestionButtonList extends JPanel {

    private static final int BUTTON_GAP = 4;
    private static final int SCROLLBAR_WIDTH = 20;

    /**
     * Keyed by the button object itself; lookups with an event's source find the entry because
     * JButton keeps identity equality.
     */
    private HashMap<JButton,QuestionBase> buttonMap_ = new HashMap<JButton,QuestionBase>();

    /**
     * コンストラクタ.
     * ボタン表示に必要な情報をもとに表示を行う
     *
     */
    public QuestionButtonList(Configure config) {

        // ボタンの大きさは表示領域の半分より少し小さめにする。
        int buttonHeight = config.getDisp_dim().height / 2 - SCROLLBAR_WIDTH;
        // Each button is about half the display minus 20 pixels, e.g. an 800x600 display gives
        // 380x280 buttons, leaving room for gaps and the scroll bar.
        int buttonWidth = config.getDisp_dim().width / 2 - SCROLLBAR_WIDTH;
        Dimension buttonSize = new Dimension(buttonWidth, buttonHeight);

        int buttonNum = 0;
        JPanel questionPanel = new JPanel();
        questionPanel.setBackground(new Color(220, 220, 255));
        // Zero rows lets the grid grow to as many rows as needed, always two columns wide.
        questionPanel.setLayout(new GridLayout(0, 2, BUTTON_GAP, BUTTON_GAP));

        List<QuestionBase> list = QuestionList.getQuestionList();
        for (QuestionBase question : list) {
            String name = question.toString();

            RoundButton button = new RoundButton(name);
            button.setButtonPaint(RoundButton.WARM_PAINT);
            button.setFont(config.getMainFont());

            buttonMap_.put(button, question);

            button.setPreferredSize(buttonSize);
            questionPanel.add(button);
            ++buttonNum;
        }

        // Pads with blank cells of button size until three cells exist: no questions gives three
        // blanks, one gives two, two gives one, three or more gives none.
        for (; buttonNum <= 2; ++buttonNum) {
            JPanel panel = new JPanel();
            panel.setPreferredSize(buttonSize);
            questionPanel.add(panel);
        }

        setLayout(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(questionPanel);
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * ボタンのリスナー追加.
     * 表示されたボタンに「ActionListener」を追加する処理。
     *
     * @param l ボタンのアクションを受け取るリスナー
     */
    public void addActionListener(ActionListener l) {
        // Reaches only the buttons made in the constructor; calling this twice registers the
        // listener twice on each button.
        Set<JButton> keySet = buttonMap_.keySet();
        Iterator<JButton> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            JButton button = iterator.next();
            button.addActionListener(l);
        }
    }

    /**
     * ボタンに関連づいたQuestionBaseを返す.
     *
     * @param button クラス表示で表示されたボタン
     * @return 表示されたボタンに関連づいた、QuestionBaseクラス
     */
    public QuestionBase getQuestion(Object button) {
        // Returns null for any object that is not one of this list's buttons.
        return buttonMap_.get(button);
    }
}
