package jp.co.beldano.misoren.silver.question;

import java.util.EnumSet;

/**
 * 問題のカテゴリを表すCategory．
 */
public class Category {
	/**
	 * カテゴリ要素を表すenum型．
	 */
	public enum Element {
		/**
		 * 計算．
		 */
		CALCULATION("計算"),

		/**
		 * 視野．
		 */
		EYESIGHT("視野"),

		/**
		 * 短期記憶．
		 */
		SHORTTERMMEMORY("短期記憶"),

		/**
		 * 瞬時記憶．
		 */
		INSTANTMEMORY("瞬時記憶"),

		/**
		 * 瞬時判断．
		 */
		INSTANTJUDGMENT("瞬時判断"),

		/**
		 * 反射神経．
		 */
		REFLEXES("反射神経"),

		/**
		 * その他．
		 */
		OTHERS("その他");

		private String name_;

		/**
		 * Elementのインスタンスを生成する．
		 * @param name 要素名．
		 */
		private Element(String name) {
			name_ = name;
		}

		/**
		 * 要素名を文字列で返す．
		 * @return 要素名．
		 */
		@Override
		public String toString() {
			// Returns the Japanese label rather than the constant identifier, which name() still
			// gives.
			return name_;
		}
	}

	private final EnumSet<Element> elements_;

	/**
	 * カテゴリ要素を指定してCategoryのインスタンスを生成する．
	 * @param first 第1要素．
	 * @param rest 以後の要素．
	 */
	public Category(Element first, Element... rest) {
		// EnumSet.of needs at least one element, so a category is never empty. Repeated elements
		// collapse into one, and a null element throws NullPointerException.
		elements_ = EnumSet.of(first, rest);
	}

	/**
	 * このカテゴリが指定された要素を含むかどうかを返す．
	 * @param element カテゴリ要素．
	 * @return 含むとき，{@code true}.
	 */
	public boolean contains(Element element) {
		return elements_.contains(element);
	}

}
