/*
 * Runs a timed drill of 20 arithmetic questions inside a Swing panel supplied by the caller.
 * initializeQuiz builds an expression label and an input field. For each question, showQuestion
 * draws random operands and operators, stores the correct result in answerOfCalculation_ and shows
 * the expression. startAnswer then unlocks the field and attaches InputNumberActListener. The
 * question is settled either by Enter in the field or by timeOver: both lock the field, show the
 * correct result in red when it was missed and report to the observer through showResult.
 * Questions 0–9 use two terms and 10–19 use three, with operands that can go further negative
 * within each block of ten.
 */
package jp.co.beldano.misoren.silver.question;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/*****
 * 計算だけの問題。
 *
 */
public class OnlyCalculate implements QuestionBase {

    /** 親のパネルにかかれるQuestionObserverオブジェクト */
    private QuestionObserver observer_;

    /** 問題の数 */
    private static final int NUMBER_OF_QUESTIONS = 20;

    /** 計算式を表示するラベル */
    private JLabel questionLabel_;

    /** 計算結果を入力するためのテキストフィールド */
    private JTextField inputTextField_;

    /** 正解の計算結果 */
    private int answerOfCalculation_;

    /** 入力欄のActionListener */
    private InputNumberActListener inputActListener_;

    /** メッセージ表示用ラベルおよび演算結果表示用テキストフィールドのフォント */
    private static final int FONT_SIZE = 50;
    /**
     * Shared by the expression label, the prompt label and the input field, so all three render at
     * FONT_SIZE points.
     */
    private Font font_ = new Font("Centry", Font.PLAIN, FONT_SIZE);

    /** Randomインスタンス */
    private Random random_;

    /** 加算、減算、乗算を表す定数 */
    private static final int OPERATOR_ADDITION = 0;
    private static final int OPERATOR_SUBTRACTION = 1;
    private static final int OPERATOR_MULTIPLICATION = 2;
    /**
     * Count of operator codes, used as the exclusive bound for random draws, so every draw is 0, 1
     * or 2 and matches one of the three constants above.
     */
    private static final int NUMBER_OF_OPERATOR = 3;

    /*****
     * 問題内容・解答形式の説明文を取得する
     * @return String 問題の内容・解答形式の説明を示す文字列
     */
    public String getDescription(){

        final StringBuffer text = new StringBuffer();

        text.append("この問題は，計算力を必要とする問題です。");
        text.append("\n\n");

        text.append("１桁同士の加減乗算を出題します。\n" +
                "ただひたすら計算してください。"); 
        text.append("\n\n");
        // The count is taken from NUMBER_OF_QUESTIONS, so the text follows the constant.
        text.append("出題数は"+NUMBER_OF_QUESTIONS+"問です。");
        text.append("\n");
        // The shrinking limit itself comes from getTimeLimit.
        text.append("制限時間は１問毎に短くなります。");
        return text.toString();
    }

    /**
     * 問題の分野を取得する。
     * @return Category 【計算】
     */
    public Category getCategory(){
        return new Category(Category.Element.CALCULATION);
    }

    /**
     * 問題の制限時間を決定する。
     * @param int 現在出題している問題の問題番号。0オリジン。
     * @return int 制限時間[ミリ秒]。
     */
    public int getTimeLimit(int number){

        //
        // 問題毎にどんどん短くなる制限時間。
        //
        // The limit runs in cycles of 10 questions: 4700 - 200*(number%10) ms. Question 0 gets
        // 4700, question 9 gets 2900, and question 10 is back to 4700.
        return 4700 - 1000*(number%10)/5;
    }

    /**
     * 問題数を取得する
     * @return int 問題数
     */
    public int getNumberOfQuestions(){
        return NUMBER_OF_QUESTIONS;
    }

    /**
     * ２項演算の加減乗算の問題をセットアップする。
     * @param parentPanel QuestionPanel
     * @param observer QuestionObserver
     * @return boolean 成否
     */
    public boolean initializeQuiz(JPanel parentPanel, QuestionObserver observer){

        // Kept for timeOver and the input listener, which both report through showResult.
        observer_ = observer;
        // A new generator for each setup; prepareQuestion draws every operand and operator from
        // it.
        random_ = new Random();


        // Two columns sets only the field's preferred width; longer text can still be typed.
        final int columns = 2;
        questionLabel_ = new JLabel();
        inputTextField_ = new JTextField(columns);
        inputActListener_ = new InputNumberActListener(); 
        JPanel inputPanel = new JPanel();

        JLabel inputLabel = new JLabel();
        inputTextField_.setFont(font_);
        questionLabel_.setFont(font_);
        questionLabel_.setHorizontalAlignment(SwingConstants.CENTER);
        inputLabel.setFont(font_);
        inputLabel.setText("計算結果は？");

        // Two equal rows: the expression on top, and the prompt with the input field below.
        parentPanel.setLayout(new GridLayout(2,1));
        parentPanel.add(questionLabel_);
        inputPanel.add(inputLabel);
        inputPanel.add(inputTextField_);
        parentPanel.add(inputPanel);

        // The field stays locked until startAnswer, so nothing can be typed while a question is
        // only being shown.
        inputTextField_.setEditable(false);
        // Nothing in this setup reports failure, so the result is always true.
        return true;
    }

    /**
     * 出題する。
     * @param number 出題する問題の番号。このあと何番目の出題か。
     * @return long 常に0
     */
    public long showQuestion(int number){
        // Generates the operands, stores the correct result and puts the expression on the label;
        // the returned 0 carries no time value.
        prepareQuestion(number);
        return 0;
    }


    /******
     * 解答開始。
     * @param number 何問目の出題か。0オリジン
     */
    public void startAnswer(int number){

        //入力をセットアップし、enableにする。
        inputTextField_.setText("");
        // Unlocked, cleared and reset to black because the previous question may have left the
        // correct answer displayed in red.
        inputTextField_.setEditable(true);
        inputTextField_.setForeground(Color.BLACK);
        // Paired with the removal in timeOver and in the listener itself, so Enter is handled only
        // between startAnswer and the end of the question.
        inputTextField_.addActionListener(inputActListener_);
        inputTextField_.requestFocusInWindow();   //入力欄にフォーカスを触れさせる。
    }

    /******
     * 時間切れ。表示。
     * @param int 何問目の出題か。0オリジン
     */
    public void timeOver(int number){

        // Locking the field and detaching the listener first means a late Enter cannot report a
        // second result after the timeout.
        inputTextField_.setEditable(false);
        inputTextField_.removeActionListener(inputActListener_);
        // The correct result replaces whatever was typed and is shown in red, the same display as
        // a wrong answer.
        inputTextField_.setText(Integer.toString(answerOfCalculation_));
        inputTextField_.setForeground(Color.RED);

        // Running out of time counts as a wrong answer.
        observer_.showResult(false);
    }

    /*****
     * 終了処理
     */
    public void finalizeQuiz(){}

    /*****
     * 問題クラス(メニュー)の名前を取得する。
     * @return String 問題クラス(メニュー)の名前
     */
    public String toString(){
        //TODO バンドルを作成
        return "ひたすら計算！";
    }

    /***** ******
     * @brief テキストフィールド入力に対するActionListener。
     */
    class InputNumberActListener implements ActionListener{

        /**
         * Runs when Enter is pressed in the input field. The field is locked and the listener
         * detached before checking, so each question is judged only once.
         */
        public void actionPerformed(ActionEvent actEvt){

            boolean answerCheck = false;
            inputTextField_.setEditable(false);
            inputTextField_.removeActionListener(inputActListener_);

            //入力が文字の場合など処理例外が発生した場合、不正解扱いする。
            final String inputStr = inputTextField_.getText();
            try{
                final int inputNumber = Integer.parseInt(inputStr);
                if( inputNumber == answerOfCalculation_){  //正解
                    answerCheck = true;
                }else{
                    answerCheck = false;
                }
            }catch(NumberFormatException nFexp){
                // Input that Integer.parseInt rejects, such as an empty field or " 5" with a
                // leading space, lands here and is scored as wrong.
                answerCheck = false;
                return;   //finallyブロックの処理が実行される。
            }finally{
                // A wrong number and an unparsable entry both reach here with false, so the player
                // sees the correct result in red before the observer is told.
                if( answerCheck == false ){
                    inputTextField_.setText(Integer.toString(answerOfCalculation_));
                    inputTextField_.setForeground(Color.RED);
                }
                // Called from finally, so the result is reported whichever branch ran, including
                // the early return in the catch.
                observer_.showResult(answerCheck);
            }
        }//end of public void actionPerformed(ActionEvent actEvt)
    }


    /*****
     * number番目の出題をセットアップし、演算結果を求める。
     * @param number 出題する問題の番号
     */
    private void prepareQuestion(int number){

        //
        // number番目の出題の準備。
        //

        final int maxFigure = 9;  //２項演算に使う数の最大値
        // Integer division: questions 0–1 give 0, questions 2–3 give -1, and so on down to -4 for
        // questions 8–9; question 10 starts again at 0.
        final int minFigure = -(number%10/2);  //numberが大きいほど、２項演算に使う数の最小値が小さくなる（負の数も出る）。
        // nextInt(9 - min + 1) + min yields min..9 inclusive; for question 7, min is -3, so
        // nextInt(13) - 3 gives -3..9.
        final int figure1 = random_.nextInt(maxFigure-minFigure+ 1)+minFigure;
        final int figure2 = random_.nextInt(maxFigure-minFigure+ 1)+minFigure;
        final int figure3 = random_.nextInt(maxFigure-minFigure+ 1)+minFigure;
        // figure3 and operator2 are drawn for every question but are used only in the three-term
        // branch.
        final int operator1 = random_.nextInt(NUMBER_OF_OPERATOR);
        final int operator2 = random_.nextInt(NUMBER_OF_OPERATOR);


        //
        // 問題をつくる。
        //
        //TODO 構造化しよう
        String questionStr;
        // Questions 0–9 are two-term; question 10 and above add a third term.
        if( number < 10 ){   //2項演算
            //計算結果を記録
            answerOfCalculation_ = calculate2terms(operator1, figure1, figure2);
            //計算式の文字列をつくる
            questionStr = toStrWithParenthesis(figure1)
                + getOperator(operator1)
                + toStrWithParenthesis(figure2); 
        }else{      // 3項演算

            //乗算の優先度を考慮して計算順序を決める。計算結果を記録。
            if( operator2 == OPERATOR_MULTIPLICATION ){
                // Multiplication binds tighter, so figure2 × figure3 is computed first: for 3 － 2
                // × 4 this gives 8, then 3 - 8 = -5.
                answerOfCalculation_ = calculate2terms(operator2, figure2, figure3);
                answerOfCalculation_ = calculate2terms(operator1, figure1, answerOfCalculation_);
            }else{   //operator2 が OPERATOR_ADDITION または OPERATOR_SUBTRACTION
                // With ＋ or － as the second operator, left to right is the correct order, even
                // when the first operator is ×: 2 × 3 ＋ 4 gives 6, then 10.
                answerOfCalculation_ = calculate2terms(operator1, figure1, figure2);
                answerOfCalculation_ = calculate2terms(operator2, answerOfCalculation_, figure3);
            }

            //計算式の文字列をつくる
            questionStr = toStrWithParenthesis(figure1)
                + getOperator(operator1)
                + toStrWithParenthesis(figure2)
                + getOperator(operator2)
                + toStrWithParenthesis(figure3);
        }

        //問題を表示
        questionLabel_.setText(questionStr);
    }

    /*****
     * 渡された整数をString型に変換して返す。
     * 0未満の場合は負号を(-)で囲って返す。
     * @param figure 文字列にしたい数
     */
    private String toStrWithParenthesis(int figure){
    	String string;
        // Negative operands are wrapped in parentheses so the sign is not read as an operator: -3
        // becomes "(－3)", using the same full-width minus as subtraction.
        if( figure >= 0 ){
            string = Integer.toString(figure);
        }else{
            figure = -1*figure;
            string = "(－"+Integer.toString(figure)+")";
        }
        return string;
    }

    /**
     * Maps an operator code to the full-width symbol shown in the expression; an unknown code
     * prints a message and yields an empty string.
     */
    private String getOperator(int operatorType){
        String operatorStr = "";
        if( operatorType == OPERATOR_ADDITION ){
            operatorStr = "＋";
        }else if( operatorType == OPERATOR_SUBTRACTION ){
            operatorStr = "－";
        }else if( operatorType == OPERATOR_MULTIPLICATION ){
            operatorStr = "×";
        }else{   //エラー
            System.out.println("演算子の処理でエラー");
        }
        return operatorStr;
    }


    /*
     * ２項演算子による実際の計算
     */
    private int calculate2terms(int operator, int number1, int number2){
        // Starts at 0, which is also the result returned for an unknown operator code after the
        // message is printed.
        int calculatedNumber = 0;
        if( operator == OPERATOR_ADDITION ){
            calculatedNumber = number1 + number2;
        }else if( operator == OPERATOR_SUBTRACTION ){
            calculatedNumber = number1 - number2;
        }else if( operator == OPERATOR_MULTIPLICATION ){
            calculatedNumber = number1 * number2;
        }else{   //エラー
            System.out.println("演算子の処理でエラー");
        }
        return calculatedNumber;
    }

    /* (non-Javadoc)
     * @see jp.co.beldano.misoren.silver.question.QuestionBase#getDescriptionOfGIF()
     */
    @Override
    public Image getDescriptionOfGIF() {
        // TODO バインドリソースの準備
        return null;
    }
}
