/*
 * Runs a five-question multiple-choice quiz on kanji readings. initializeQuiz sizes fonts from the
 * observer's frame, loads a CSV of kanji, reading and wrong readings into two maps keyed by the
 * same row number, and lays out the kanji label above a 2×2 button grid. Each showQuestion picks a
 * random row and puts its reading plus three shuffled wrong readings on four buttons in random
 * order. KanjiListener calls showResult(true) only when the pressed button shows the stored
 * reading. The time limit is effectively unbounded, and startAnswer, timeOver and finalizeQuiz do
 * nothing.
 */
package jp.co.beldano.misoren.silver.question;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** 漢字の読みを読む問題
 * 
 */
public class ReadingKanji implements QuestionBase {

    /** 親のパネルにかかれるQuestionObserverオブジェクト */
    private QuestionObserver observer_;
    
    /** 漢字を表示するラベル */
    private JLabel questionLabel_;
    
    /** 選択肢 */
    private JPanel buttonPanel_;
    
    /** 漢字に読みがなを添えたファイル */
    private File questionFile_;
    
    /** 読み込んだ漢字と読みの組 */
    private Map<Integer,String[]> questions_;
    
    /** 選択肢用のダミー読み */
    private Map<Integer,List<String>> inputSelect_;
    
    /** 解答を記録しておく変数 */
    private String answerStr_;
    
    /** 選択肢ボタンのActionListener */
    private KanjiListener listener_;
    
    /** 問題用のフォント */
    private Font buttonFont_;
    
    /** ラベル用のフォント */
    private Font labelFont_;
    
    /** このクラスのパスを書き換えたら、場所を書き換える */
    private static final String THIS_CLASS_NAME = ReadingKanji.class.getName();
    
    /** 問題に必要な情報を収めたファイルの場所へのパス */
    private static final String QUESTION_FILE = THIS_CLASS_NAME.substring
         (0, THIS_CLASS_NAME.lastIndexOf('.')) .replace('.', '/') + "/readingKanji.csv";
    
    /** 問題数 */
    private static final int NUMBER_OF_QUESTION = 5;
    
    /** 連続して読み取れなかった行数の上限。これに達したら読み込みを停止する */
    private static final int MAX_OF_TROUBLE = 50;

    /*****
     * 問題内容・解答形式の説明文を取得する
     * @return String 問題の内容・解答形式の説明を示す文字列
     */
    @Override
    public String getDescription(){

        final StringBuffer description = new StringBuffer();

        //TODO 文章を修正
        description.append("この問題は漢字の読みを答えてください。" + "\n");

        return description.toString();
    }

    /***
     * 問題のCategoryを取得する。
     */
    @Override
    public Category getCategory() {
        return new Category(Category.Element.OTHERS);   //TODO 分類を変更
    }

    /*****
     * 問題の制限時間を決定する。
     * @param number 現在出題している問題の問題番号。0オリジン
     * @return int 制限時間[ミリ秒]。
     */
    @Override
    public int getTimeLimit(int number){

        // One billion milliseconds is about 11.5 days, and the value still fits in an int.
        return 1000*1000*1000;      //制限時間は事実上無制限
    }

    /*****
     * 問題数を取得する
     * @return int 問題数
     */
    @Override
    public int getNumberOfQuestions(){
        return NUMBER_OF_QUESTION;
    }

    /*****
     * 問題をセットアップする。
     */
    @Override
    public boolean initializeQuiz(JPanel parentPanel,
            QuestionObserver observer) {
        final Dimension dim = observer.getFrameSize();
        // Both fonts scale with the smaller side of the frame: an 800×600 frame gives a 120-point
        // size for the buttons and kanji, and 60 points for the prompt.
        final int fontSize = (int)Math.min( dim.getWidth() , dim.getHeight() ) / 5;
        observer_ = observer;
        // The maps must exist before readFile runs, because readFile fills them.
        questions_ = new HashMap<Integer, String[]>();
        inputSelect_ = new HashMap<Integer, List<String>>();
        listener_ = new KanjiListener();
        buttonFont_ = new Font("SansSerif", Font.PLAIN, fontSize);
        labelFont_ = new Font("Serif", Font.BOLD, fontSize / 2);
        final boolean isNormal = readFile();
        // On a failed load, nothing is added to parentPanel and buttonPanel_ is not created.
        if(!isNormal){                      //ファイルのインポートに失敗したらクイズを開始しない
            return false;
        }
        
        JPanel northPanel = new JPanel();
        
        questionLabel_ = new JLabel();
        JLabel message = new JLabel("漢字の読みを選んでください");
        
        message.setFont(labelFont_);
        questionLabel_.setFont(buttonFont_);
        questionLabel_.setHorizontalAlignment(SwingConstants.CENTER);
        
        northPanel.setLayout(new BorderLayout());
        northPanel.add(message, BorderLayout.NORTH);
        northPanel.add(questionLabel_, BorderLayout.CENTER);
        
        buttonPanel_ = new JPanel();
        buttonPanel_.setLayout(new GridLayout(2, 2));
        
        parentPanel.setLayout(new GridLayout(2,1));
        parentPanel.add(northPanel);
        parentPanel.add(buttonPanel_);
        // Always true at this point, since the false case has already returned.
        return isNormal;
    }

    /*****
     * 出題する。
     * @param number 出題する問題の番号。このあと何番目の出題か。
     * 
     * @return long 常に0
     */
    @Override
    public long showQuestion(int number) {
        // Both maps are null only when initializeQuiz has not run.
        if( questions_ == null || inputSelect_ == null ){   //ファイル未読み込み
            return 0;   //例外だすべき？
        }
        // Previous buttons and their listeners are dropped, so each question shows exactly four.
        buttonPanel_.removeAll();
        
        // Row ids run densely from 0, because readFile increments id only for accepted rows, so
        // any index below size() has entries. Each call draws independently, so a kanji can appear
        // more than once among the five questions.
        final int idNumber = (int)(Math.random() * questions_.size());     //選択され得る漢字
        String[] questions = questions_.get(idNumber);      //選択された漢字
        List<String> select = inputSelect_.get(idNumber);   //選択された漢字に対するダミー
        if( questions == null || questions.length != 2 ){   //例外処理かnullチェックするべき？
            return 0;
        }
        // readFile stores only rows with at least five fields, so a loaded entry always has a pair
        // and at least three wrong readings.
        if( select == null || select.size() < 3 ){          //例外処理かnullチェックするべき？
            return 0;
        }
        
        final String question = questions[0];        //漢字
        answerStr_ = questions[1];                   //漢字の読み
        // The shuffle reorders the stored list itself, so its order carries over to the next time
        // this row is picked; only the first three entries after shuffling are used.
        Collections.shuffle(select);                 //実行の都度ダミーをシャッフルして問題に差異を導く
        
        List<String> buttonLabel = new ArrayList<String>(4);
        for(int index = 0; index < 3; index++){
            buttonLabel.add( select.get(index) );    //ダミーを3つ取り出して、buttonLabelに放り込み
        }
        buttonLabel.add(answerStr_);                 //buttonLabelに正解を入れ、計4つのボタンラベル
        Collections.shuffle(buttonLabel);            //buttonLabelをシャッフルして正解の位置を毎回変える
        
        final JButton[] buttons = new JButton[4];    //選択肢の数は4つ
        for( int index = 0; index < buttons.length; index++){   //4つのボタンを作成・ボタンのフォントを設定・ボタンにkanjiListenerを登録
            buttons[index] = new JButton( buttonLabel.get(index) );   //buttonLabelをボタンのラベルに
            buttonPanel_.add(buttons[index]);                         //ボタンを画面に設置
            buttons[index].setFont(buttonFont_);                      //ボタンのフォントを大きく
            // One shared listener serves all four buttons and tells them apart by their text.
            buttons[index].addActionListener(listener_);              //listenerを登録

        }
        questionLabel_.setText(question);                   //ロードした漢字をラベルに設置
        return 0;
    }

    /**
     * Does nothing: the buttons added by showQuestion are clickable as soon as they appear.
     */
    @Override
    /******
     * 解答開始。
     */
    public void startAnswer(int number) {
    }
    /**
     * Nothing happens on timeout; the limit from getTimeLimit is effectively never reached.
     */
    @Override
    public void timeOver(int number) {
    }
    @Override
    public void finalizeQuiz() {
    }
    /*****
     * 問題クラス(メニュー)の名前を取得する
     * @return String 問題クラス(メニュー)の名前
     */
    @Override
    public String toString(){
        return "かんじ の よみ"; //TODO バンドル修正
    }
    
    @Override
    public Image getDescriptionOfGIF() {
        return null;
    }
    
    /**
     * 問題に必要な情報を読み込むメソッド。QUESTION_FILEを読み込む。
     * QUESTION_FILEの各行の構造は次の通り:
     * (漢字),(読みがな),(選択肢),(選択肢),(選択肢),...
     * @return 4行以上読み込めたらtrue, それ以外はfalse
     */
    private boolean readFile(){
        // The path is resolved against the working directory as the package path plus the file
        // name, e.g. jp/co/beldano/misoren/silver/question/readingKanji.csv.
        questionFile_ = new File(QUESTION_FILE);
        // A missing file, or a name not ending in csv, fails the load before the maps are touched.
        if( !questionFile_.exists() ){
            return false;
        }
        if( !questionFile_.getName().endsWith("csv") ){
            return false;
        }
        
        final int minimum = 4;          //正常に読み込めたことを確認するためにここに閾値を決定
        boolean isNormal = true;        //読み取りが正常に終了したかどうかを記録
        BufferedReader reader = null;
        int id = 0;
        try {
            reader = new BufferedReader(new FileReader(questionFile_));
            String readStr = reader.readLine();
            int troubleCount = 0;       //壊れた行が続いた回数のカウンター
            while(readStr != null){
                // String.split drops trailing empty fields, so a row such as "k,r,a,b," has four
                // fields and is rejected.
                final String[] questionSet = readStr.split(",");  //csvファイルを起点にしているのは カンマ でセットが分割できるから
                if( questionSet.length < 5 ){                     //質問、答えを含めて5項目未満ならば読み取りが失敗しているとみなす
                    troubleCount++;
                    // Only consecutive short rows count: the 50th in a row stops reading, and rows
                    // already accepted are kept.
                    if(troubleCount >= MAX_OF_TROUBLE){
                        break;                                    //バグを吐き続けたら読み込み停止
                    }else{
                        readStr = reader.readLine();
                        continue;                                 //何回かバグ吐いてたら無視して次へ(例えばタブ文字で書いて「,」を全角もどきの
                                                                  //「、」にしちゃったらこのバグ吐く)
                    }
                }
                // A good row resets the run of bad rows.
                troubleCount = 0;
                final String[] quesAns = {
                        questionSet[0].trim(), questionSet[1].trim()   //漢字と答えをペアに (カンマ前後の余計な空白文字を削除)
                     };
                // Every field after the reading is a wrong choice, so a row of n fields gives n -
                // 2 of them, at least three.
                final List<String> select = new ArrayList<String>( questionSet.length - 2 );  //ダミーたちを入れるコレクション
                for( int index = 2; index < questionSet.length; index++){
                    select.add( questionSet[index].trim() );     //ダミーを取り出してコレクションに(カンマ前後の余計な空白文字を削除)
                }
                // The same id keys both maps, which lets showQuestion match a kanji with its wrong
                // readings.
                questions_.put(id, quesAns);
                inputSelect_.put(id , select);
                id++;
                readStr = reader.readLine();
            }
        } catch (FileNotFoundException fNFExc) {
            Logger logger = Logger.getLogger(ReadingKanji.class.getName());
            logger.severe(fNFExc.getMessage());
        } catch (IOException iOExc){
            Logger logger = Logger.getLogger(ReadingKanji.class.getName());
            logger.severe(iOExc.getMessage());
        } finally {
            // Runs whether reading ended normally, at the trouble limit or through an IOException.
            // Fewer than four accepted rows means failure, while four or more count as success
            // even if a read error stopped the loop.
            if( id < minimum ){                //4問以上読み込めなければ異常とする
                isNormal = false;              //読み取り異常
            }
            try {                              //読み込み終了
                if( reader != null ){
                    reader.close();
                }
            } catch (IOException ioex){
            }
        }
        return isNormal;                       //読み取りが正常に終了したかどうかを返す
    }
    
    
    /**
     * 漢字の読みの問題において、選択肢の押下による解答判定を行うリスナー
     *
     */
    private class KanjiListener implements ActionListener{
        public void actionPerformed(ActionEvent actEvt){
            final JButton selected = (JButton)actEvt.getSource();
            // A wrong choice does nothing and the buttons stay active, so the player can keep
            // pressing until the correct reading is chosen.
            if( answerStr_.equals(selected.getText()) ){
                observer_.showResult(true);                
            }
        }
    }
}
