package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.AnswerAdapter;
import com.zalvafen.tyikan.beans.AnswerBean;
import com.zalvafen.tyikan.beans.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通投票面板：一道题目与 AnswerAdapter 的选项行（图片、名称、简介、票数与投票按钮）；题目、公告与广告同音乐投票
 */
public class NorVoteView extends MusicVoteView {

	/** The rows' answers, refilled in place so that refresh() shows changed counts. */
	private final List<AnswerBean.Answer> answers = new ArrayList<AnswerBean.Answer>();
	private AnswerAdapter answerAdapter;
	private VoteClickListener listener;

	public NorVoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NorVoteView(Context context) {
		super(context);
	}

	@Override
	public void setVoteClickListener(VoteClickListener listener) {
		super.setVoteClickListener(listener);
		this.listener = listener;
	}

	/**
	 * @param position 所在标签页的位置（面板与位置无关）
	 */
	public void setVoteData(BaseEntity<List<AnswerBean>> data, int position) {
		setVoteData(data);
	}

	@Override
	public void setVoteData(BaseEntity<List<AnswerBean>> data) {
		super.setVoteData(data);
		fill(data);
		answerAdapter = new AnswerAdapter(getContext(), answers);
		answerAdapter.setListener(new AnswerAdapter.AnswerListener() {
			@Override
			public void onAnswerSubmit(AnswerBean.Answer answer) {
				listener.onVoteClick(answer);
			}
		});
		((ListView) findViewById(R.id.live_vote_music_listview)).setAdapter(answerAdapter);
	}

	@Override
	public void setChangedData(BaseEntity<List<AnswerBean>> data) {
		super.setChangedData(data);
		fill(data);
	}

	@Override
	public void refresh() {
		super.refresh();
		answerAdapter.notifyDataSetChanged();
	}

	/** As MusicVoteView keeps its answers: the first question's, an empty list keeping the old ones. */
	private void fill(BaseEntity<List<AnswerBean>> data) {
		List<AnswerBean> beans = data.getInfo();
		if (beans != null && beans.size() > 0 && beans.get(0).getAnwserList() != null
				&& beans.get(0).getAnwserList().size() > 0) {
			answers.clear();
			answers.addAll(beans.get(0).getAnwserList());
		}
	}
}
