package jp.co.beldano.misoren.silver.view;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import jp.co.beldano.misoren.silver.Configure;
import jp.co.beldano.misoren.silver.GameControl;
import jp.co.beldano.misoren.silver.question.QuestionBase;
import jp.co.beldano.misoren.silver.score.MomentaryPlayerData;
import jp.co.beldano.misoren.silver.score.PlayerData;

/**
 * the top panel of the program
 */
public class DisplayMain extends JPanel {
    /** Constant value for ActionListener's command */
    public static final String COMMAND_BACKTOMENU  = "Command_BackToMenu";
    
    /** name of an image file which is used as the background image */
    private static final String BACKGROUND_IMAGE = "image/main_background.jpg";

    /** keys for CardLayout */
    private static final String CARDNAME_OPENING = "opening";
    private static final String CARDNAME_GAME = "game";
    private static final String CARDNAME_RESULT = "result";
    private static final String CARDNAME_HISTORY = "history";
    private static final String CARDNAME_RANKING = "ranking";
    private static final String CARDNAME_ANIMATION = "animation";
    
    /** how much space to leave around edges */
    private Insets backInset_;
    
    private DisplayOpening opening_;
    private DisplayGame game_;
    private DisplayResult result_;
    private DisplayHistory history_;
    private DisplayRanking ranking_;
    
    /** a panel to show animation when moving to a next panel */
    private TransitAnimationPanel animation_;
    
    /** current showing panel */
    private JComponent currentPanel_;
    
    /** for dynamic layout control of card panels */
    private CardLayout cardLayout_;
    
    /** background image */
    private Image backgroundImage_;
    
    /**
     * Messages from this class are logged under GameControl's logger name, so they share that
     * logger's level and handlers.
     */
    private static Logger logger_ = Logger.getLogger(GameControl.class.getName());
    
    private Configure config_;

    /**
     * Constructs a new DisplayMain
     */
    public DisplayMain(Configure config) {
	super();
	
	config_ = config;
	
	// load a background image
	backgroundImage_ = getImage(this, BACKGROUND_IMAGE);
	
	backInset_ = config.getMainInset();
	
	opening_ = new DisplayOpening(config_);
	game_ = new DisplayGame(config_);
	result_ = new DisplayResult(config_);
	history_ = new DisplayHistory(config_);
	ranking_ = new DisplayRanking(config_);
	animation_= new TransitAnimationPanel();
	
	// The first transition animates from this panel, so it must match the card CardLayout shows
	// first.
	currentPanel_ = opening_;
	
	// Non-opaque, so super.paintComponent does not fill a background and only the stretched image
	// from paintComponent is painted.
	setOpaque(false);
	
	// The cards are laid out inside these insets, while the background image still covers the full
	// size.
	setBorder(new EmptyBorder(backInset_));
	
	cardLayout_ = new CardLayout();
	setLayout(cardLayout_);
	
	add(opening_, CARDNAME_OPENING);
	add(game_, CARDNAME_GAME);
	add(result_, CARDNAME_RESULT);
	add(history_, CARDNAME_HISTORY);
	add(ranking_, CARDNAME_RANKING);
	
	// Added last so that the first card added, the opening panel, is the one CardLayout shows
	// initially.
	add(animation_, CARDNAME_ANIMATION);
    }
    
    /**
     * Adds an ActionListener which listens events on the buttons of this panel
     * @param listener the ActionListener to be added
     */
    public void addActionListener(ActionListener listener) {
	opening_.addActionListener(listener);
	game_.addActionListener(listener);
	result_.addActionListener(listener);
	history_.addActionListener(listener);
	ranking_.addActionListener(listener);
    }
    
    /**
     * Switches the current panel to the DisplayGame and returns the DisplayGame.
     * Displays a description of the question
     * @param description a description of the question
     * @return the DisplayGame where the question and alternatives are displayed
     */
    public DisplayGame toGameDisplay(String description) {
	// The description is set before the animation so the incoming panel already holds it when it
	// becomes the next container.
	game_.showDescriptionDisplay(description);
	playTransitAnimation(game_);
	currentPanel_ = game_;
	// playTransitAnimation leaves the animation card showing; this call brings up the target card.
	cardLayout_.show(this, CARDNAME_GAME);
	return game_;
    }
    
    /**
     * Switches the current panel to the DisplayGame and returns the DisplayGame.
     * Displays a description of the question
     * @param image an image of the description of the question
     * @return the DisplayGame where the question and alternatives are displayed
     */
    public DisplayGame toGameDisplay(Image image) {
	game_.showDescriptionDisplay(image);
	playTransitAnimation(game_);
	currentPanel_ = game_;
	cardLayout_.show(this, CARDNAME_GAME);
	return game_;
    }
    
    /**
     * Switches the current panel to the DisplayResult
     * @param playerName the player name
     * @param playerData the player's score data
     */
    public void toResultDisplay(String playerName, MomentaryPlayerData
	    playerData) {
	
	result_.set(playerName, playerData);
	playTransitAnimation(result_);
	cardLayout_.show(this, CARDNAME_RESULT);
	
	// Cleared only after the result card is shown, so the previous question's components are not
	// kept into the next game; validate re-lays out the emptied panel.
	JPanel questionPanel = game_.getQuestionPanel();
	questionPanel.removeAll();
	questionPanel.validate();
    }
    
    /**
     * Switches the current panel to the DisplayOpening
     */
    public void toOpeningDisplay() {
	playTransitAnimation(opening_);
	cardLayout_.show(this, CARDNAME_OPENING);
    }
    
    /**
     * Switches the current panel to the DisplayHistory.
     * @param playerData a PlayerData which shows the training history
     */
    public void toHistoryDisplay(PlayerData playerData) {
	logger_.info("トレーニング履歴を表示します。");
	history_.setPlayerData(playerData);
	history_.validate();
	playTransitAnimation(history_);
	cardLayout_.show(this, CARDNAME_HISTORY);
    }
    
    /**
     * Switches the current panel to the DisplayRanking.
     * @param playerData a PlayerData to be used to fetch the ranking data
     */
    public void toRankingDisplay(PlayerData playerData) {
	// If the address dialog is cancelled or the server cannot be reached, the current card stays
	// and no animation runs.
	if (!ranking_ .setPlayerData(playerData)) {
	    return;
	}
	ranking_.validate();
	playTransitAnimation(ranking_);
	cardLayout_.show(this, CARDNAME_RANKING);
    }
    
    /**
     * Plays the transit animation to enable transition effect.
     * @param nextPanel the next panel to move
     */
    private void playTransitAnimation(JComponent nextPanel) {
	// The outgoing panel must be recorded before currentPanel_ is updated at the end; the updated
	// value becomes the previous container of the next transition.
	animation_.setPrevContainer(currentPanel_);
	animation_.setNextContainer(nextPanel);
	cardLayout_.show(this, CARDNAME_ANIMATION);
	// Only the animation card is shown here; each caller must show its own card afterwards.
	animation_.playAnimation(false); //play animation but not flip
	currentPanel_ = nextPanel;
    }
    
    /**
     * Retrieves the selected question.
     * @param button the button selected
     * @return the selected question
     */
    public QuestionBase getQuestion(Object button) {
	return opening_.getQuestion(button);
    }
    
    /**
     * Paint this component by drawing the background image.
     * @param g graphics context
     */
    @Override
    public void paintComponent(Graphics g) {
	// The image is stretched to the whole component, e.g. 800x600, including the border insets.
	Dimension size = getSize();
	super.paintComponent(g);
	g.drawImage(backgroundImage_, 0, 0, size.width, size.height, this);
    }
    
    /**
     * Reads in an image in a file.
     * @param comp the component which has the image
     * @param name the image filename
     * @return the image, or null if the image could not be read
     */
    public static Image getImage(Component comp, String name) {
	// The resource is found through DisplayMain's class loader, whatever kind of loader it is.
	ClassLoader loader = DisplayMain.class.getClassLoader();
	    
	// The name is resolved against the loader's search path, e.g. "image/back.png", with no
	// leading slash.
	URL fileLoc = loader.getResource(name);
	if (fileLoc == null) {
	    logger_.warning("画像ファイル " + name + " を読み込めません。");
	    // null is returned only when the resource is missing; a load error still returns the
	    // image.
	    return null;
	}
	Image image = comp.getToolkit().createImage(fileLoc);
	MediaTracker tracker = new MediaTracker(comp);
	tracker.addImage(image, 0);
	try {
	    // Blocks until loading ends, so callers get a fully loaded image and can use its size
	    // immediately.
	    tracker.waitForID(0);
	    if (tracker.isErrorAny()) {
		logger_.warning("画像ファイル " + name + " を読み込めません。");
	    }
	}
	catch (InterruptedException e) {
	    // On interrupt the image is returned even though it may still be loading.
	    logger_.warning(e.toString());
	}
	return image;
    }
}
