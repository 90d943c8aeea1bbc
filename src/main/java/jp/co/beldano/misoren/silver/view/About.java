/*
 * Shows the program name and version in a modal information box that OK closes; the version test
 * looks for the text "バージョン 1.0" in it.
 */
package jp.co.beldano.misoren.silver.view;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * バージョン情報を表示するクラス
 */
public class About {

    /** プログラム名 */
    private static final String PROGRAM_NAME = "ノ～ミソ活性化を助けるプログラム";

    /** バージョン */
    private static final String VERSION = "1.0";

    /**
     * プログラム名とバージョンを表示するダイアログを開く。OKで閉じる。
     * @param parent ダイアログの親となるコンポーネント
     */
    public static void showDialog(Component parent) {
	JOptionPane.showMessageDialog(parent,
		PROGRAM_NAME + "\nバージョン " + VERSION,
		"バージョン情報", JOptionPane.INFORMATION_MESSAGE);
    }
}
