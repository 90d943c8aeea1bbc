package jp.co.beldano.misoren.silver.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import jp.co.beldano.misoren.silver.Configure;
import jp.co.beldano.misoren.silver.question.QuestionBase;

/**
 * a GUI component which introduces this program
 */
public class DisplayOpening extends JPanel {
    
    /** constant values for ActionListener's command */
    public static final String COMMAND_HISTORY   = "COMMAND_History";
    public static final String COMMAND_RANKING   = "COMMAND_Ranking";
    public static final String COMMAND_ABOUT   = "COMMAND_About";
    public static final String COMMAND_EXIT = "COMMAND_Exit";
    
    /** an image for exit button */
    private static final String EXIT_ICON = "image/exit.png";
    
    /** list of questions */
    private QuestionButtonList questionList_;

    /** buttons */
    private RoundButton buttonHistory_, buttonRanking_, buttonAbout_, buttonExit_;
    
    /**
     * Constructs a new DisplayOpening.
     */
    public DisplayOpening(Configure config) {
	
	Font buttonFont = config.getMainFont();
	
	setOpaque(false);
	
	// Corners are rounded by half the font size, e.g. 24pt font gives radius 12.
	int radius = buttonFont.getSize() / 2;
	
	//panel parts
	questionList_ = new QuestionButtonList(config);
	buttonHistory_ = new RoundButton("トレーニング履歴");
	buttonHistory_.setButtonPaint(RoundButton.BLUE_PAINT);
	buttonHistory_.setRoundRadius(radius);
	buttonHistory_.setFont(buttonFont);
	buttonHistory_.setActionCommand(COMMAND_HISTORY);
	buttonRanking_ = new RoundButton("ランキング");
	buttonRanking_.setButtonPaint(RoundButton.BLUE_PAINT);
	buttonRanking_.setRoundRadius(radius);
	buttonRanking_.setFont(buttonFont);
	buttonRanking_.setActionCommand(COMMAND_RANKING);
	buttonAbout_ = new RoundButton("バージョン情報");
	buttonAbout_.setButtonPaint(RoundButton.BLUE_PAINT);
	buttonAbout_.setRoundRadius(radius);
	buttonAbout_.setFont(buttonFont);
	buttonAbout_.setActionCommand(COMMAND_ABOUT);
	buttonExit_ = new RoundButton("終了", new ImageIcon(DisplayMain.getImage(this, EXIT_ICON)));
	buttonExit_.setButtonPaint(RoundButton.BLUE_PAINT);
	buttonExit_.setRoundRadius(radius);
	buttonExit_.setFont(buttonFont);
	buttonExit_.setActionCommand(COMMAND_EXIT);
	
	//Border
	Font titleFont = config.getOpeningFont();
	// A blue line border with a centred red title, in the opening font, frames the question list.
	TitledBorder titledBorder = BorderFactory.createTitledBorder(
		BorderFactory.createLineBorder(Color.BLUE),
		"トレーニングに使用する問題を選んでください");
	titledBorder.setTitleJustification(TitledBorder.CENTER);
	titledBorder.setTitleFont(titleFont);
	titledBorder.setTitleColor(Color.RED);
	questionList_.setBorder(titledBorder);
	questionList_.setOpaque(false);
	
	JPanel bottomPanel = new JPanel();
	bottomPanel.setOpaque(false);
	// Two rows of two, since the four buttons are wider than one row of the panel.
	bottomPanel.setLayout(new GridLayout(2, 2));
	bottomPanel.add(buttonHistory_);
	bottomPanel.add(buttonRanking_);
	bottomPanel.add(buttonAbout_);
	bottomPanel.add(buttonExit_);
	
	// composing
	setLayout(new BorderLayout());
	// The question list takes all remaining space; the button row keeps its preferred height at
	// the bottom.
	add(questionList_, BorderLayout.CENTER );
	add(bottomPanel, BorderLayout.SOUTH);

    }
    
    /**
     * Adds an ActionListener which listens events on the buttons on this panel.
     * @param listener the ActionListener to be added.
     */
    public void addActionListener(ActionListener listener) {
	// Question buttons report to the same listener; getQuestion then maps the event source back to
	// its question.
	questionList_.addActionListener(listener);
	
	buttonHistory_.addActionListener(listener);
	buttonRanking_.addActionListener(listener);
	buttonAbout_.addActionListener(listener);
	buttonExit_.addActionListener(listener);
    }
    
    /**
     * Retrieves the selected question.
     * @param button the button selected
     * @return the question selected
     */
    public QuestionBase getQuestion(Object button) {
	// button is expected to be the source of an event fired by a question button.
	return questionList_.getQuestion(button);
    }
}
