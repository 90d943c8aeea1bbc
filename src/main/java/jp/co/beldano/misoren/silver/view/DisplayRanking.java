package jp.co.beldano.misoren.silver.view;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import jp.co.beldano.misoren.silver.Configure;
import jp.co.beldano.misoren.silver.RankingServer;
import jp.co.beldano.misoren.silver.RankingTableModel;
import jp.co.beldano.misoren.silver.score.PlayerData;
import jp.co.beldano.misoren.silver.score.RankingClient;
import jp.co.beldano.misoren.silver.score.RankingData;

/**
 * a GUI component which displays the ranking data
 */
public class DisplayRanking extends JPanel {
    
    /** row's height of the ranking table */
    private static final int TABLE_ROW_HEIGHT = 32;
    
    /**
     * Preferred pixel width of the first, rank, column.
     */
    private static final int TABLE_RANK_WIDTH = 36;
    
    /** ranking server's host */
    private String host_ = null;
        
    /** ranking server's port */
    private int port_ = RankingServer.PORT;

    // panels' parts
    private JLabel titleLabel_;
    private JTable table_;
    private JButton buttonBack_;
    
    private static Logger logger_ = Logger.getLogger(DisplayRanking.class.getName());
    
    /**
     * Constructs a new DisplayRanking
     */
    public DisplayRanking(Configure config) {
	setOpaque(false);
	
	titleLabel_ = new JLabel("ランキング（10位まで表示）");
	titleLabel_.setHorizontalAlignment(SwingConstants.CENTER);
	
	table_ = new JTable();
	JScrollPane scrollPane = new JScrollPane(table_);
	
	table_.setRowHeight(TABLE_ROW_HEIGHT);
	
	buttonBack_ = new JButton("メニュー画面に戻る");
	buttonBack_.setFont(config.getMainFont());
	buttonBack_.setActionCommand(DisplayMain.COMMAND_BACKTOMENU);
	

	// contain Panel's parts
	setLayout(new BorderLayout());
	add(titleLabel_, BorderLayout.NORTH);
	add(scrollPane, BorderLayout.CENTER);
	add(buttonBack_, BorderLayout.SOUTH);
    }
    
    /**
     * Fetches the ranking data, first asking for the address of the ranking
     * server if it is not known yet.
     * @param playerData a PlayerData for fetching ranking data
     * @return true if the ranking data is successfully fetched 
     */
    public boolean setPlayerData(PlayerData playerData){
	
	//interactive input of the server's location
	if (host_ == null) {
	    // host_ is null until an address is accepted, and again after a cancel or failed
	    // connection, so the dialog reappears.
	    boolean done = false;
	    // Prefills the dialog with the default, e.g. "localhost:10123".
	    host_ = "localhost";
	    do {
		String addr =
		    (String) JOptionPane.showInputDialog(this,
				    "ランキングサーバーのIPアドレスとポート番号を，コロンで区切って入力してください。\n\n例： 192.168.0.7:1001",
				    host_ + ':' + port_);
		// Cancelling resets host_ so the next call asks again.
		if (addr == null) {
		    host_ = null;
		    return false;
		}
		int separator = addr.indexOf(':');
		if (separator > 0) {
		    host_ = addr.substring(0, separator);
		    try {
			port_ = Integer.parseInt(addr.substring(separator + 1));
			done = true;
		    }
		    catch (NumberFormatException e) {
		    }
		}
	    } while (!done);
	}
	
	// fetch ranking data
	logger_.info("ランキングサーバーに接続します。");
	RankingClient client = new RankingClient(host_, port_);
	RankingData ranking = client.getRanking(this, playerData);
	if (ranking == null) {
	    JOptionPane.showMessageDialog(this, "ランキングサーバーに接続できません。");
	    // Cleared so that after a failed connection the address is asked for again.
	    host_ = null;
	    return false;
	}
	
	// show them in the table
	RankingTableModel model = new RankingTableModel(ranking);
	table_.setModel(model);
	TableColumn column = table_.getColumnModel().getColumn(0);
	// Set after setModel, because setting a model rebuilds the columns and drops earlier widths.
	column.setPreferredWidth(TABLE_RANK_WIDTH);
	return true;
    }
    
    /**
     * Registers an ActionListener which listens events fired when the the button
     * to return to the menu screen is clicked.
     * @param listener is an ActionListener to listen button events
     */
    public void addActionListener(ActionListener listener) {
	buttonBack_.addActionListener(listener);
    }
}
