/*
 * A vote panel that splits MusicVoteView's vote clicks into two sides. It notes the id of the
 * first answer of the first question whenever data arrives. Its click wrapper compares every
 * tapped answer with that id.
 */
package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvafen.tyikan.beans.AnswerBean;
import com.zalvafen.tyikan.beans.AnswerBean.Answer;
import com.zalvafen.tyikan.beans.BaseEntity;

import java.util.List;

/**
 * PK 投票面板：第一个选项为正方，其余为反方
 */
public class PkVoteView extends MusicVoteView {

	/**
	 * Stays -1 until data with at least one answer arrives. Data with no answers keeps the id from
	 * earlier data.
	 */
	private int positiveId = -1;

	public PkVoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PkVoteView(Context context) {
		super(context);
	}

	@Override
	public void setVoteData(BaseEntity<List<AnswerBean>> data) {
		// Recorded before the superclass sees the data, so the id is already current when the
		// panel is built from it.
		rememberPositive(data);
		super.setVoteData(data);
	}

	@Override
	public void setChangedData(BaseEntity<List<AnswerBean>> data) {
		rememberPositive(data);
		super.setChangedData(data);
	}

	private void rememberPositive(BaseEntity<List<AnswerBean>> data) {
		List<AnswerBean> beans = data.getInfo();
		if (beans != null && beans.size() > 0 && beans.get(0).getAnwserList() != null
				&& beans.get(0).getAnwserList().size() > 0) {
			// Only the first question's first answer counts as positive.
			positiveId = beans.get(0).getAnwserList().get(0).getId();
		}
	}

	/**
	 * Takes the two-sided listener and registers a wrapper in its place through MusicVoteView.
	 * Setting it again replaces the earlier wrapper.
	 */
	public void setVoteClickListener(final VoteClickListener listener) {
		super.setVoteClickListener(new MusicVoteView.VoteClickListener() {

			@Override
			public void onVoteClick(Answer answer) {
				// Any other id, and every answer while positiveId is still -1, counts as a
				// negative vote.
				if (answer.getId() == positiveId) {
					listener.onPositiveVote(answer);
				} else {
					listener.onNegativeVote(answer);
				}
			}
		});
	}

	public interface VoteClickListener {
		void onPositiveVote(Answer answer);

		void onNegativeVote(Answer answer);
	}
}
