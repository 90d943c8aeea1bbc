/*
 * Builds the game screen from nested CardLayouts. The outer layer switches between a description
 * card and a playing card. The description card holds a scrollable text or an image, a start
 * button and a back-to-menu button. The playing card has the status panel on top and, in the
 * center, a second CardLayout that swaps between the transition animation and the question area.
 * In the question area an OverlayLayout stacks the correct/incorrect mark panel over the panel
 * that callers fill with the question. The game thread switches the center cards through
 * showAnimationPanel and showQuestionPanel. Listeners given to addActionListener tell the two
 * buttons apart by COMMAND_GAMESTART and DisplayMain.COMMAND_BACKTOMENU.
 */
package jp.co.beldano.misoren.silver.view;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.OverlayLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import jp.co.beldano.misoren.silver.Configure;

/**
 * ゲーム画面を表示するクラスです。
 */
public class DisplayGame extends JPanel
{
	/**
	 * ゲーム開始ボタンのアクションコマンドテキスト。
	 */
	public static final String COMMAND_GAMESTART = "DisplayGame_Start";

	/**
	 * 戻るボタンの画像テクスチャ。
	 */
	public static final String BACK_ICON = "image/back.png";
	
	/**
	 * 遷移用定数
	 */
	private static final String CARDNAME_PLAYING           = "playing";
	/**
	 * CARDNAME_PLAYING and CARDNAME_DESCRIPTION name the cards of this panel, the two DESCRIPTION
	 * names are cards of descriptionPanel_, and QUESTION and ANIMATION are cards of centerPanel_.
	 */
	private static final String CARDNAME_DESCRIPTION       = "description";
	private static final String CARDNAME_DESCRIPTIONTEXT   = "descriptiontext";
	private static final String CARDNAME_DESCRIPTIONIMAGE  = "descriptionimage";
	private static final String CARDNAME_QUESTION          = "question";
	private static final String CARDNAME_ANIMATION         = "animation";

	/**
	 * コンポーネント間隔。
	 */
	private static final int COMPONENT_GAP = 5;
	
	/**
	 * コンストラクタ。
	 */
	public DisplayGame(Configure config)
	{
		// config_ must be set first, because createDescriptionPanel reads its fonts.
		config_ = config;
		setOpaque(false);
		
		questionParentPanel_ = createQuestionShowPanel();
		
		centerPanel_ = new JPanel();
		animationPanel_ = new TransitAnimationPanel();
		playingLayout_ = new CardLayout();
		centerPanel_.setLayout(playingLayout_);
		// CardLayout first shows the first card added, so the animation panel is visible until a
		// question card is requested.
		centerPanel_.add(animationPanel_, CARDNAME_ANIMATION);
		centerPanel_.add(questionParentPanel_, CARDNAME_QUESTION);
		
		// The buttons that addActionListener uses are also created here.
		JPanel descriptionPanel = createDescriptionPanel();
		descriptionPanel.setOpaque(false);
		
		JPanel playingPanel = new JPanel();
		playingPanel.setLayout(new BorderLayout());
		
		statusPanel_ = new GameStatusPanel(config);
		
		playingPanel.add(statusPanel_, BorderLayout.NORTH);
		playingPanel.add(centerPanel_, BorderLayout.CENTER);
		
		introLayout_ = new CardLayout();
		
		this.setLayout(introLayout_);
		// Added first, so the description card is the first screen shown.
		this.add(descriptionPanel, CARDNAME_DESCRIPTION);
		this.add(playingPanel, CARDNAME_PLAYING);
	}
	
	/**
	 * 問題表示パネルを構築します。
	 */
	private JPanel createQuestionShowPanel()
	{
		JPanel panel = new JPanel();
		
		questionPanel_ = new JPanel();
		
		resultPanel_ = new ResultMarkPanel(questionPanel_);
		
		overlayLayout_ = new OverlayLayout(panel);
		
		panel.setLayout(overlayLayout_);
		
		// 〇×パネルを問題文パネルより先に追加し、問題文の上に重ねて表示する。
		panel.add(resultPanel_);
		panel.add(questionPanel_);
		
		return panel;
	}
	
	/**
	 * 説明パネルを構築します。
	 */
	private JPanel createDescriptionPanel()
	{
		JPanel panel = new JPanel();

		descriptionLabel_ = new JTextArea();
		descriptionLabel_.setFont(config_.getDescriptionFont());
		descriptionLabel_.setLineWrap(true);
		descriptionLabel_.setWrapStyleWord(true);
		descriptionLabel_.setEditable(false);
		
		//説明文はスクロールバー
		descriptionScroll_ = new JScrollPane(descriptionLabel_);
		descriptionScroll_.setFont(config_.getDescriptionFont());
		
		descriptionImage_ = new JLabel();
		descriptionImage_.setHorizontalAlignment(SwingConstants.CENTER);

		descriptionPanel_ = new JPanel();
		descriptionLayout_ = new CardLayout();
		// The components are added under names that must match those passed to show below.
		descriptionPanel_.setLayout(descriptionLayout_);
		descriptionPanel_.add(descriptionScroll_, CARDNAME_DESCRIPTIONTEXT);
		descriptionPanel_.add(descriptionImage_, CARDNAME_DESCRIPTIONIMAGE);
		
		int radius;
		// The corner radius is half the font size; a 24-point font gives 12.
		radius = config_.getDescriptionFont().getSize() / 2;
		startButton_ = new RoundButton("スタート！");
		startButton_.setRoundRadius(radius);
		startButton_.setFont(config_.getDescriptionFont());
		startButton_.setForeground(Color.RED);		
		startButton_.setActionCommand(COMMAND_GAMESTART);
		
		radius = config_.getMainFont().getSize() / 2;
		// The back button sends DisplayMain's menu command instead of one defined here, so the
		// same listener can handle it from several screens.
		backButton_ = new RoundButton("メニュー画面に戻る", new ImageIcon(DisplayMain.getImage(this, BACK_ICON)));
		backButton_.setButtonPaint(RoundButton.BLUE_PAINT);
		backButton_.setRoundRadius(radius);
		backButton_.setFont(config_.getMainFont());
		backButton_.setActionCommand(DisplayMain.COMMAND_BACKTOMENU);
 
		JPanel centerPanel = new JPanel();
		centerPanel.setOpaque(false);
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(descriptionPanel_, BorderLayout.CENTER);
		centerPanel.add(startButton_, BorderLayout.SOUTH);

		panel.setLayout(new BorderLayout(COMPONENT_GAP, COMPONENT_GAP));
		panel.add(backButton_, BorderLayout.SOUTH);
		panel.add(centerPanel, BorderLayout.CENTER);
		
		return panel;
	}
	
	/**
	 * スタートボタンなどが配置された説明画面を表示します。
	 * @param text パネルに張り付ける説明
	 */
	public void showDescriptionDisplay(String text)
	{
		descriptionLabel_.setText(text);
		descriptionLayout_.show(descriptionPanel_, CARDNAME_DESCRIPTIONTEXT);
		// After the text is replaced, the caret goes back to the start so the scroll pane shows
		// the first line of the new description.
		descriptionLabel_.setCaretPosition(0);
		introLayout_.show(this, CARDNAME_DESCRIPTION);
	}
	
	/**
	 * スタートボタンなどが配置された説明画面を表示します。
	 * @param image パネルに張り付ける説明画像
	 */
	public void showDescriptionDisplay(Image image)
	{
		descriptionImage_.setIcon(new ImageIcon(image));
		descriptionLayout_.show(descriptionPanel_, CARDNAME_DESCRIPTIONIMAGE);
		descriptionLabel_.setCaretPosition(0);
		introLayout_.show(this, CARDNAME_DESCRIPTION);
	}
	
	/**
	 * 問題表示画面を表示します。
	 */
	public void showPlayingDisplay()
	{
		introLayout_.show(this, CARDNAME_PLAYING);
	}

	/**
	 * 問題文などが張り付けるパネルを取得します。
	 */
	public JPanel getQuestionPanel()
	{
		return questionPanel_;
	}
	
	/**
	 * ゲームのステータスパネルを取得します。
	 */
	public GameStatusPanel getStatusPanel()
	{
		return statusPanel_;
	}
	
	/**
	 * 遷移アニメーション用のパネルを表示し、〇×を非表示にします。
	 */
	public void showAnimationPanel()
	{
		// Only the animation card is switched through the event dispatch thread; the mark panel is
		// hidden on the calling thread.
		showPlayingCard(CARDNAME_ANIMATION);
		resultPanel_.setVisible(false);
	}
	
	/**
	 * 問題画面のパネルを表示します。
	 */
	public void showQuestionPanel()
	{
		showPlayingCard(CARDNAME_QUESTION);
	}

	/**
	 * 問題画面の中央のパネルを切り替えます。
	 * ゲームのスレッドから呼ばれるので、レイアウトはイベントディスパッチスレッドで行います。
	 * @param name 表示するパネルの名前
	 */
	private void showPlayingCard(final String name)
	{
		try {
			// invokeAndWait blocks until the card has changed. It throws an Error if it is called
			// from the event dispatch thread itself, so this method must be called from another
			// thread.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					playingLayout_.show(centerPanel_, name);
				}
			});
		} catch (InterruptedException e) {
			// The interrupt flag is restored so the game thread can see it; in that case the card
			// may not have switched.
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			// The cause is rethrown unchecked, so a failure during the switch reaches the game
			// thread.
			throw new IllegalStateException(e.getCause());
		}
	}

	/**
	 * 正誤を表示します。
	 * @param result 正解の場合はtrue、不正解の場合はfalse。
	 */
	public void showResult(boolean result)
	{
		// The mark is set before the panel is made visible so the previous result never shows.
		resultPanel_.setResult(result);
		resultPanel_.setVisible(true);
	}

	/**
	 * 遷移アニメーション用に、前画面のコンポーネントを設定します。
	 * @param container 前画面のコンポーネント
	 */
	public void setPrevAnimationContainer(Container container)
	{
		animationPanel_.setPrevContainer(container);
	}
	/**
	 * 遷移アニメーション用に、次の問題番号を設定します。
	 * @param number 次の問題の番号
	 */
	public void setNextAnimationQuestionNumber(int number)
	{
		animationPanel_.setNextQuestionNumber(number);
	}
	
	/**
	 * 遷移アニメーションを再生します。
	 */
	public void playAnimation()
	{
		animationPanel_.playAnimation(true);
	}
	
	/**
	 * 〇×パネルを非表示にします。
	 */
	public void removePanels()
	{
		resultPanel_.setVisible(false);
	}
	
	/**
	 * アクションイベントリスナを登録します。
	 * @param listener リスナ
	 */
	public void addActionListener(ActionListener listener)
	{
		startButton_.addActionListener(listener);
		backButton_.addActionListener(listener);
	}
	
	/**
	 * 問題文などが張り付けられるパネルです。
	 */
	private JPanel questionPanel_;
	
	/**
	 * 問題文の上に重ねて〇×を表示するパネルです。
	 */
	private ResultMarkPanel resultPanel_;
	
	/**
	 * 説明パネルに配置されるスタートボタンです。
	 */
	private RoundButton startButton_;
	
	/**
	 * 説明パネルに張り付けられるパネルです。
	 */
	private JPanel descriptionPanel_;
	
	/**
	 * 説明パネルに張り付けられるテキスト部分です。
	 */
	private JTextArea descriptionLabel_;
	
	/**
	 * 説明パネルに張り付けられる画像部分です。
	 */
	private JLabel descriptionImage_;
	/**
	 * The scroll pane around descriptionLabel_ and the CARDNAME_DESCRIPTIONTEXT card of
	 * descriptionPanel_.
	 */
	private JScrollPane descriptionScroll_;
	
	/**
	 * ステータス表示パネルです。
	 */
	private GameStatusPanel statusPanel_;

	/**
	 * 画面遷移アニメーション用のパネルです。
	 */
	private TransitAnimationPanel animationPanel_;
	
	/**
	 * Switches this panel between CARDNAME_DESCRIPTION and CARDNAME_PLAYING.
	 */
	private CardLayout introLayout_;
	
	/**
	 * Switches centerPanel_ between CARDNAME_ANIMATION and CARDNAME_QUESTION; used only through
	 * showPlayingCard.
	 */
	private CardLayout playingLayout_;
	
	/**
	 * Switches descriptionPanel_ between the text and image description cards.
	 */
	private CardLayout descriptionLayout_;
	
	private OverlayLayout overlayLayout_;
	
	/**
	 * Holds the overlay of resultPanel_ over questionPanel_ and is the CARDNAME_QUESTION card.
	 */
	private JPanel questionParentPanel_;
	
	private JPanel centerPanel_;
	
	/**
	 * 設定です。
	 */
	private Configure config_;
	
	/**
	 * Its listener is registered together with startButton_'s in addActionListener.
	 */
	private RoundButton backButton_;
}
