/*
 * Keeps one process-wide list of question objects, built from fully qualified class names listed
 * one per line in QuestionList.txt, which is read relative to the working directory. Each class is
 * instantiated through its no-argument constructor. getQuestionList is synchronized, loads the
 * file on its first call and returns a fresh copy each time, so callers can reorder or trim their
 * copy without touching the cache; the question objects themselves are shared.
 */
package jp.co.beldano.misoren.silver.question;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/******
 * @brief 問題のリスト
 */
public class QuestionList {

	//TODO 実行時引数でQUESTIONLIST_FILENAMEを受け付けたいね。
	private static String QUESTIONLIST_FILENAME = "QuestionList.txt";
	private static QuestionList list_ = new QuestionList();

	private ArrayList<QuestionBase> questions_;
	
	private static Logger logger_ = Logger.getLogger(QuestionList.class.getName() );
	
	private QuestionList(){
	}

	synchronized public static List<QuestionBase> getQuestionList(){
		if( list_.questions_ == null ){
			list_.loadQuestions();
		}
		return new ArrayList<QuestionBase>(list_.questions_);
	}

	private void loadQuestions(){
		// The list is created before reading, so a missing or unreadable file leaves an empty list
		// that is never reloaded.
		this.questions_ = new ArrayList<QuestionBase>();

		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(QUESTIONLIST_FILENAME));
			String className;
			while( null != (className = reader.readLine()) ){
				try {
					Class questionClass = Class.forName(className);
					Object questionObject = questionClass.newInstance();
					// Classes that load but do not implement QuestionBase are skipped without a
					// log entry.
					if( questionObject instanceof QuestionBase ){
						this.questions_.add((QuestionBase)questionObject);
						logger_.info("問題ファイル " + className + " を読み込みました。");

					}
				} catch (ClassNotFoundException e) {
					logger_.warning(e.toString());
				} catch (InstantiationException e) {
					logger_.warning(e.toString());
				} catch (IllegalAccessException e) {
					logger_.warning(e.toString());
				}
			}
			reader.close();
		} catch( FileNotFoundException e1 ){
			logger_.warning(e1.toString());
		} catch( IOException e2 ){
			logger_.warning(e2.toString());
		}
	}

}
