package jp.co.beldano.misoren.silver.question;

import java.awt.Image;

import javax.swing.JPanel;

/*****
 * 問題のインターフェース。
 * 
 */
public interface QuestionBase {


    /*****
     * 問題内容の説明文を取得する
     * @return String 問題の内容・解答形式の説明を示す文字列
     */
    public abstract String getDescription();


    /**
     * Image shown with the description. OnlyCalculate and ReadingKanji both return null, so a
     * caller must treat null as no image.
     */
    public abstract Image getDescriptionOfGIF();

    
    /**
     * 問題の分野を取得する。
     * @return Category 問題の分野
     */
    public abstract Category getCategory();


    /*****
     * 問題の制限時間を決定する。
     * @param int 現在出題している問題の問題番号。0オリジン。
     * @return int 制限時間[ミリ秒]。
     */
    public abstract int getTimeLimit(int number);


    /*****
     * 問題数を取得する
     * @return int 問題数
     */
    public abstract int getNumberOfQuestions();


    /*****
     * 問題をセットアップする。
     * @param parentPanel QuestionPanel
     * @param observer QuestionObserver
     * 
     * @return boolean 成否
     */
    public abstract boolean initializeQuiz(JPanel parentPanel, QuestionObserver observer);


    /*****
     * 出題する。
     * @param number 出題する問題の番号。このあと何番目の出題か。
     * 
     * @return long 出題したときの時刻
     */
    public abstract long showQuestion(int number);


    /*****
     * 解答開始。
     * @param number 何問目の出題か。0オリジン
     */
    public abstract void startAnswer(int number);


    /*****
     * 時間切れ。表示。
     * @param int 何問目の出題か。0オリジン
     */
    public abstract void timeOver(int number);


    /*****
     * 終了処理
     */
    public abstract void finalizeQuiz();



}///////////////////////////////////////////////////////////////////
