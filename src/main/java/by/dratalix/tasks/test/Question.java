/*
 * Holds one question: its title, options split from a newline-separated string, the right option
 * number, an optional picture and a hint. userAnswer stays -1 until set.
 */
package by.dratalix.tasks.test;

import android.graphics.Bitmap;

public class Question {
	final private static int ANSWER_NONE = -1;

	public int id;
	public String[] variants;
	public String title;
	public int answer;
	public int userAnswer = ANSWER_NONE;
	public Bitmap image;
	public String hint;

	public Question(int qn, String t, String v, int ra, Bitmap i, String r, String b) {

		this.id = qn;
		this.title = t;
		this.variants = v.split("\\n");
		this.answer = ra;
		this.userAnswer = Question.ANSWER_NONE;
		this.image = i;
		this.hint = r;

	}

	public boolean isAnswered() {
		return (this.userAnswer != Question.ANSWER_NONE);
	}

	public boolean isRightAnswered() {
		return (this.userAnswer == this.answer);
	}
}
