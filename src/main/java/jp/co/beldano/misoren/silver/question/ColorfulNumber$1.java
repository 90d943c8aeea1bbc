/*
 * Declares an empty package-level class in the question package, with no fields or methods.
 */
package jp.co.beldano.misoren.silver.question;

class ColorfulNumber$1 {
}
