/*
 * Carries one vote question with its options through read-only getters.
 */
package com.zalvafen.tyikan.beans;

import java.util.List;

/**
 * 投票题目：type 为投票样式（5 普通，6 PK，其余为列表），anwserList 为选项
 */
public class AnswerBean {
	private int type;
	private String question;
	/**
	 * The spelling anwserList is used as is by the getter; a field-name mapping would break if it
	 * were renamed.
	 */
	private List<Answer> anwserList;

	public int getType() {
		return type;
	}

	public String getQuestion() {
		return question;
	}

	public List<Answer> getAnwserList() {
		return anwserList;
	}

	/** 一个选项及其票数 */
	public static class Answer {
		private int id;
		private int questionID;
		private String answer;
		private String answerPic;
		private String content;
		/**
		 * Counts are per option, so a question's total means summing selectCount over anwserList.
		 */
		private int selectCount;

		public int getId() {
			return id;
		}

		public int getQuestionID() {
			return questionID;
		}

		public String getAnswer() {
			return answer;
		}

		public String getAnswerPic() {
			return answerPic;
		}

		public String getContent() {
			return content;
		}

		public int getSelectCount() {
			return selectCount;
		}
	}
}
