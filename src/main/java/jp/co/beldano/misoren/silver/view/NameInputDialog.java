/*
 * A modal, undecorated dialog that asks for a player name over a stretched background image, with
 * a text field and two rounded buttons. Pressing Enter in the field and clicking the start button
 * send the same OK command to actionPerformed. That handler trims the text, checks its length and
 * forbidden characters, then either stores the name and disposes the dialog or shows a warning and
 * stays open. Because the dialog is modal, a caller's setVisible(true) returns only after
 * disposal, after which getInputName gives the accepted name or null.
 */
package jp.co.beldano.misoren.silver.view;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.co.beldano.misoren.silver.Configure;

@SuppressWarnings("serial")
public class NameInputDialog extends JDialog implements ActionListener {

    /**
     * Inclusive upper limit on the trimmed name's length, counted in Java chars; the same value is
     * inserted into the error message.
     */
    private static final int MAX_PLAYERNAME_LENGTH = 20;

    private static final String BACKGROUND_IMAGE = "image/pre_background.jpg";

    /** コマンド */
    private static String COMMAND_OK = "COMMAND_OK";
    private static String COMMAND_CANCEL = "COMMAND_Cancel";

    /**
     * Stays null until a name passes validation, so cancelling or closing the window leaves
     * getInputName returning null.
     */
    private String inputName_;
    private JTextField nameField_;

    /** 背景画像 */
    private Image backgroundImage_;

    /**
     * コンストラクタ
     * @param owner
     * @param config 設定
     */
    public NameInputDialog(JFrame owner, Configure config) {
        // The true argument makes the dialog modal, which is what lets the caller read
        // getInputName right after showing it.
        super(owner, true);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // サイズ
        final int width = config.getTopWidth();
        final int height = config.getTopHeight();
        setSize(width, height);

        // 背景画像作成
        backgroundImage_ = DisplayMain.getImage(this, BACKGROUND_IMAGE);

        // バックパネル作成(paintComponentを上書きして背景画像を描きたいのでJPanel)
        JPanel backPanel = new JPanel() {
            @Override
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D g2d = (Graphics2D) g;
                g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                // The image is stretched to the width and height captured from the configuration
                // at construction, not to the panel's current size.
                g2d.drawImage(backgroundImage_, 0, 0, width, height, this);
            }
        };

        // The corner radius follows the font, e.g. a 24-point font gives a radius of 12 for both
        // buttons.
        int radius = config.getTopFont().getSize() / 2;
        RoundButton buttonOK = new RoundButton("始める");
        RoundButton buttonCancel = new RoundButton("終わる");
        buttonOK.setRoundRadius(radius);
        buttonCancel.setRoundRadius(radius);
        buttonOK.setButtonPaint(RoundButton.GREEN_PAINT);
        buttonCancel.setButtonPaint(RoundButton.GREEN_PAINT);

        Font font = config.getTopFont();
        buttonOK.setFont(font);
        buttonCancel.setFont(font);

        buttonOK.setActionCommand(COMMAND_OK);
        buttonCancel.setActionCommand(COMMAND_CANCEL);

        buttonOK.addActionListener(this);
        buttonCancel.addActionListener(this);

        JPanel buttons = new JPanel();
        buttons.setLayout(new GridLayout(1, 2));
        buttons.add(buttonOK);
        buttons.add(buttonCancel);
        buttons.setOpaque(false);

        nameField_ = new JTextField(10);
        // Enter in the field fires the same command as the start button, so both paths go through
        // the same validation.
        nameField_.setActionCommand(COMMAND_OK);
        nameField_.addActionListener(this);
        nameField_.setFont(font);

        backPanel.setBorder(config.getTopBorder());

        backPanel.setLayout(new BorderLayout());
        backPanel.add(buttons, BorderLayout.SOUTH);
        backPanel.add(nameField_, BorderLayout.CENTER);

        add(backPanel);
        // Must run before the dialog is shown, because Swing rejects changing decoration once the
        // window is displayable.
        setUndecorated(true);
        // A null reference centres the dialog on the screen.
        setLocationRelativeTo(null);
    }

    public String getInputName() {
        return inputName_;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Cancel only disposes, so inputName_ keeps whatever it held before, which is null unless
        // a name was accepted earlier.
        if (COMMAND_CANCEL.equals(command)) {
            //キャンセル
            dispose();
        } else if (COMMAND_OK.equals(command)) {
            //設定
            final String cannotUseLetters = ".*[\\\\/*?|<>:,;\t\\.\"].*"; //\ / * ? | < > : , ; <TAB> . "

            String name = nameField_.getText();

            //先頭、末尾の空白は除いておく
            name = name.replaceAll("^\\s+",  "");
            // Java's \s covers only ASCII whitespace here, so a full-width ideographic space at
            // either end is kept and counts toward the length.
            name = name.replaceAll("\\s+$",  "");

            // matches() must cover the whole string, which is why the pattern is wrapped in .* on
            // both sides; e.g. "  taro  " becomes "taro" and is accepted, "a.b" is rejected for
            // the dot, and all-blank input trims to empty and is rejected.
            if (name.length() > 0 && name.length() <= MAX_PLAYERNAME_LENGTH && !name.matches(cannotUseLetters)) {
                inputName_ = name;
                dispose();
            } else {
                // On failure the dialog stays open with the field text unchanged, so the user can
                // correct it and press again.
                JOptionPane.showMessageDialog(this,
                        "<html>名前は"+MAX_PLAYERNAME_LENGTH+"文字以下で入力してください。"
                                + "<br><br>以下の文字は使用できません："
                                + "<br>\\　/　*　?　|　&gt;　&lt;　:　,　;　.　&quot;",
                                "エラー",
                                JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    public void setVisible(Boolean bool) {
        super.setVisible(bool);
    }
}
