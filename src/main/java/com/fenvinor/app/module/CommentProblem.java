/*
 * Holds one question and its answer as two public strings, reachable directly or through
 * accessors.
 */
package com.fenvinor.app.module;

public class CommentProblem {
	public String ARQuestion;
	public String ARAnser;

	public String getARQuestion() {
		return ARQuestion;
	}

	public void setARQuestion(String aRQuestion) {
		ARQuestion = aRQuestion;
	}

	public String getARAnser() {
		return ARAnser;
	}

	public void setARAnser(String aRAnser) {
		ARAnser = aRAnser;
	}

}
