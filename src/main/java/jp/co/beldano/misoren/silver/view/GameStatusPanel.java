package jp.co.beldano.misoren.silver.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import jp.co.beldano.misoren.silver.Configure;

/**
 * a panel which shows the number of remaining questions, the remaining time and the score
 */
public class GameStatusPanel extends JPanel {

    /** number of remaining question */
    private int numberOfRemainingQuestions_;
    

    /** time remained */
    private long remainingTime_;
    
    /** current score */
    private int score_;
    
    /** font of the labels */
    private Font font_;
    
    /**
     * Constructs a new GameStatusPanel.
     */
    public GameStatusPanel(Configure config) {
	super();
	
	font_ = config.getScoreFont();
	
	// Set on the component so that the Graphics passed to paintComponent, and its FontMetrics, use
	// this font.
	setFont(font_);
    }

    /**
     * Sets the number of the remaining questions displayed.
     * @param number number of the remaining questions
     */
    public void setNumberOfRemainingQuestions(int number) {
	numberOfRemainingQuestions_ = number;
	repaint();
    }
    
    /**
     * Sets the remaining time.
     * @param time the remaining time in milliseconds
     */
    public void setRemainingTime(long time) {
	// Truncated to whole seconds, e.g. 2999 ms gives 2, so repaint happens at most once per second
	// change.
	time /= 1000; //in the seconds
	if (remainingTime_ != time) {
	    remainingTime_ = time;
	    repaint();
	}
    }
    
    /**
     * Sets the number of the score.
     * @param score current score
     */
    public void setScore(int score) {
	score_ = score;
	repaint();
    }
    @Override
    public void paintComponent(Graphics g) {
	super.paintComponent(g);
	Dimension size = getSize();
	
	Graphics2D g2d = (Graphics2D) g;
	// Vertical gradient from light grey at the top to a brighter grey at the bottom.
	g2d.setPaint(new GradientPaint(0f, 0f, Color.LIGHT_GRAY, 0f, size.height, Color.LIGHT_GRAY.brighter()));
	g2d.fillRect(0, 0, size.width, size.height);
	g2d.setPaint(Color.DARK_GRAY);
	
	FontMetrics fm = g2d.getFontMetrics();
	
	//show number of remaining questions, the remaining time and the score
	paintNumberOfRemainingQuestions(g2d, fm, 0, size.width / 3);
	String time = "残り時間：" + remainingTime_ + "秒";
	g2d.drawString(time, size.width / 3 + (size.width / 3 - fm.stringWidth(time)) / 2, fm.getAscent());
	paintScore(g2d, fm, size.width * 2 / 3, size.width / 3);
    }
    @Override
    public Dimension getPreferredSize() {
	int fontSize = font_.getSize();
	// Width is 20 font sizes and height 1.5, e.g. 16pt gives 320x24.
	return new Dimension(fontSize * 20, fontSize * 3 / 2);
    }
    
    private void paintNumberOfRemainingQuestions(Graphics2D g, FontMetrics
	    fm, int left, int width) {
	String text = "残り問題数：" +
	    numberOfRemainingQuestions_ + "問";
	// Centred within its slot; text wider than the slot starts left of it. The baseline sits at
	// the ascent so the text touches the top edge.
	int stringWidth = fm.stringWidth(text);
	g.drawString(text, left + (width - stringWidth) / 2,
		fm.getAscent());
    }
    
    
    private void paintScore(Graphics2D g, FontMetrics fm, int left,
	    int width) {
	String text = "得点：" + score_;
	// Same centring as the remaining-question text, within the right-hand slot.
	int stringWidth = fm.stringWidth(text);
	g.drawString(text, left + (width - stringWidth) / 2,
		fm.getAscent());
    }
}
