/*
 * Lists vote answers with their rank, text, and a progress bar scaled against the total number of
 * votes. A tap on an answer's submit icon is passed to the OnVoteListener set by
 * setOnVoteListener. The total is summed once, in the constructor.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.AnswerBean;
import com.zalvafen.view.TextProgressBar;

import java.util.List;

/**
 * <p>
 * 投票列表适配器<br/>
 * <p>
 *
 */
public class VoteListAdapter extends ArrayAdapter<AnswerBean.Answer> {
	private Context context;
	/**
	 * Total votes across all answers, used as every bar's maximum; it is computed only in the
	 * constructor, so answers or votes added later do not change it.
	 */
	private int maxCount = 0;
	private OnVoteListener listener;

	public VoteListAdapter(Context context, List<AnswerBean.Answer> objects) {
		// Resource id 0 is passed because getView inflates its own row layout; objects must be
		// non-null because sumSelectCount iterates it.
		super(context, 0, objects);
		this.context = context;
		maxCount = sumSelectCount(objects);
	}

	// 总票数
	private int sumSelectCount(List<AnswerBean.Answer> objects) {
		// For example, answers with 3, 5 and 2 votes give 10, so the second answer's bar shows 5
		// of 10.
		int sum = 0;
		for (AnswerBean.Answer answer : objects) {
			sum += answer.getSelectCount();
		}
		return sum;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VoteViewHolder vh = null;
		AnswerBean.Answer item = getItem(position);
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.live_interact_vote_music_list_item, null);
			vh = new VoteViewHolder();
			vh.orderText = (TextView) convertView.findViewById(R.id.list_order_textview);
			vh.nameText = (TextView) convertView.findViewById(R.id.music_name_textview);
			vh.progressBar = (TextProgressBar) convertView.findViewById(R.id.music_vote_count_progress);
			vh.submitView = (ImageView) convertView.findViewById(R.id.music_vote_submit_imageview);
			convertView.setTag(vh);
		} else {
			vh = (VoteViewHolder) convertView.getTag();
		}
		if (null != item) {
			// A fresh listener bound to the current answer is set on every bind, so a recycled row
			// votes for the answer it now shows.
			vh.submitView.setOnClickListener(new VoteClickListener(item));
			// The first three ranks use the highlight colour and all others black; the final
			// branch resets recycled rows that earlier showed a top rank.
			if (position==0) {
				vh.orderText.setTextColor(context.getResources().getColor(R.color.ignitu));
			}else if(position==1){
				vh.orderText.setTextColor(context.getResources().getColor(R.color.ignitu));
			}else if(position==2){
				vh.orderText.setTextColor(context.getResources().getColor(R.color.ignitu));
			}else{
				vh.orderText.setTextColor(Color.BLACK);
			}
			vh.orderText.setText((position + 1) + ".");
			vh.nameText.setText(item.getAnswer());
			vh.progressBar.setMax(maxCount);
			vh.progressBar.setProgress(item.getSelectCount());

		}

		return convertView;
	}

	public void setOnVoteListener(OnVoteListener listener) {
		this.listener = listener;
	}

	public class VoteViewHolder{
		private TextView orderText;
		private TextView nameText;
		private TextProgressBar progressBar;
		private ImageView submitView;
	}

	class VoteClickListener implements View.OnClickListener {
		private AnswerBean.Answer answer;

		public VoteClickListener(AnswerBean.Answer answer) {
			this.answer = answer;
		}

		@Override
		public void onClick(View v) {
			// 进行投票操作
			if (null != listener) {
				listener.onVote(answer);
			}
		}
	}

	public interface OnVoteListener {
		public void onVote(AnswerBean.Answer answer);
	}
}
