package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvafen.tyikan.beans.AnswerBean;
import com.zalvafen.tyikan.beans.BaseEntity;

import java.util.List;

/**
 * 普通投票面板：一道题目与可投票的选项列表（与音乐投票同样的列表样式）
 */
public class NorVoteView extends MusicVoteView {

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
		setVoteData(data);
	}
}
