/*
 * A vote panel built on MusicVoteView that lists its answers with AnswerAdapter rows. Each time
 * data is set it makes a new adapter and hands the row's vote clicks on to the inherited
 * voteListener.
 */
package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.AnswerAdapter;
import com.zalvafen.tyikan.beans.AnswerBean;
import com.zalvafen.tyikan.beans.BaseEntity;

import java.util.List;

/**
 * 普通投票面板：一道题目与 AnswerAdapter 的选项行（图片、名称、简介、票数与投票按钮）；题目、选项、公告与广告同音乐投票
 */
public class NorVoteView extends MusicVoteView {

	/**
	 * Null until the first setVoteData, so refresh must not run before it.
	 */
	private AnswerAdapter answerAdapter;

	public NorVoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NorVoteView(Context context) {
		super(context);
	}

	/**
	 * @param position 所在标签页的位置（面板与位置无关）
	 */
	public void setVoteData(BaseEntity<List<AnswerBean>> data, int position) {
		// Delegates to the one-argument form; position is not used.
		setVoteData(data);
	}

	/** MusicVoteView's question and answers, listed with AnswerAdapter's rows. */
	@Override
	public void setVoteData(BaseEntity<List<AnswerBean>> data) {
		// Runs first, so the adapter is built over the inherited answers field as the superclass
		// leaves it.
		super.setVoteData(data);
		answerAdapter = new AnswerAdapter(getContext(), answers);
		answerAdapter.setListener(new AnswerAdapter.AnswerListener() {
			@Override
			public void onAnswerSubmit(AnswerBean.Answer answer) {
				// A vote tapped in a row goes to the listener that MusicVoteView holds.
				voteListener.onVoteClick(answer);
			}
		});
		((ListView) findViewById(R.id.live_vote_music_listview)).setAdapter(answerAdapter);
	}

	@Override
	public void refresh() {
		super.refresh();
		// Redraws the rows from the same answers list without building a new adapter.
		answerAdapter.notifyDataSetChanged();
	}
}
