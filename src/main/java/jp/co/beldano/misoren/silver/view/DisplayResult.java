package jp.co.beldano.misoren.silver.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import jp.co.beldano.misoren.silver.Configure;
import jp.co.beldano.misoren.silver.score.MomentaryPlayerData;

/**
 * The GUI component which is used to show the results of a training session
 */
public class DisplayResult extends JPanel {
    
    /** vertical and horizontal gap of the components */
    private static final int COMPONENT_GAP = 50;
    
    /** GUI parts of this panel*/
    private JLabel labelTitle_;
    private JLabel labelCorrect_;
    private JLabel labelScore_;
    private RoundButton buttonBack_;
    
    /** fonts of labels etc. */
    private Font labelFont_;
    private Font resultFont_;
    
    /**
     * Constructs a new DisplayResult.
     */
    public DisplayResult(Configure config) {
	
	setOpaque(false);
	
	// labelFont_ is used for captions, title and button; resultFont_ for the two values filled in
	// by set().
	labelFont_ = config.getMainFont();
	resultFont_ = config.getDescriptionFont();
	
	//panels' parts
	JLabel labelCorrectText = new JLabel("正解数：");
	labelCorrectText.setHorizontalAlignment(SwingConstants.RIGHT);
	labelCorrectText.setVerticalAlignment(SwingConstants.CENTER);
	labelCorrectText.setFont(labelFont_);
	labelCorrect_ = new JLabel();
	labelCorrect_.setHorizontalAlignment(SwingConstants.LEFT);
	labelCorrect_.setVerticalAlignment(SwingConstants.CENTER);
	labelCorrect_.setFont(labelFont_);
	JLabel labelScoreText = new JLabel("得点：");
	labelScoreText.setHorizontalAlignment(SwingConstants.RIGHT);
	labelScoreText.setVerticalAlignment(SwingConstants.CENTER);
	labelScoreText.setFont(labelFont_);
	labelScore_ = new JLabel();
	labelScore_.setHorizontalAlignment(SwingConstants.LEFT);
	labelScore_.setVerticalAlignment(SwingConstants.CENTER);
	labelScore_.setFont(labelFont_);
	
	// Half the font size, e.g. 20pt gives a corner radius of 10.
	int radius = labelFont_.getSize() / 2;
	buttonBack_ = new RoundButton("メニュー画面に戻る", new ImageIcon(DisplayMain.getImage(this, DisplayGame.BACK_ICON)));
	buttonBack_.setRoundRadius(radius);
	buttonBack_.setFont(labelFont_);
	buttonBack_.setActionCommand(DisplayMain.COMMAND_BACKTOMENU);
	buttonBack_.setButtonPaint(RoundButton.BLUE_PAINT);
	
	//paneles' parts
	Border border = BorderFactory.createLineBorder(Color.BLUE);
		
	JPanel centerPanel = new JPanel();
	centerPanel.setOpaque(false);
	centerPanel.setBorder(border);
	// Two rows of caption and value: captions are right-aligned and values left-aligned so each
	// pair meets at the middle.
	centerPanel.setLayout(new GridLayout(2,2));
	centerPanel.add(labelCorrectText);
	centerPanel.add(labelCorrect_);
	centerPanel.add(labelScoreText);
	centerPanel.add(labelScore_);
	
	// Leaves 50-pixel gaps between title, results and button.
	setLayout(new BorderLayout(COMPONENT_GAP,COMPONENT_GAP));
	//composing
	labelTitle_ = new JLabel();
	labelTitle_.setHorizontalAlignment(SwingConstants.CENTER);
	add(labelTitle_, BorderLayout.NORTH);
	add(centerPanel, BorderLayout.CENTER);
	add(buttonBack_, BorderLayout.SOUTH);
	labelTitle_.setFont(labelFont_);
    }
    
    /**
     * Registers an ActionListener which listens to the button.
     * @param listener an ActionListener to be registered
     */
    public void addActionListener(ActionListener listener) {
	buttonBack_.addActionListener(listener);
    }
    
    /**
     * Sets the results of a training session.
     * @param playerName the player name
     * @param playerData the player's score data of the training
     */
    public void set(String playerName, MomentaryPlayerData playerData) {
	
	//set title
	String title = playerName + "のスコア";
	// A null playerName shows as "nullのスコア".
	labelTitle_.setText(title);
	
	//set number of correct
	int correct = playerData.getNumberOfCorrect();
	labelCorrect_.setText(Integer.toString(correct));
	// Value labels take the result font only once values are set; before that they are empty and
	// use labelFont_.
	labelCorrect_.setFont(resultFont_);
	
	//set score
	int score = playerData.getScore();
	// playerData must not be null; its score is shown as a plain integer.
	labelScore_.setText(Integer.toString(score));
	labelScore_.setFont(resultFont_);
	
    }
}
