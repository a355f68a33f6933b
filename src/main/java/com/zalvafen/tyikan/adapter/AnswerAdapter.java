/*
 * Shows a list of answers, each row with a picture, a name, a content line and a select count.
 * Rows are recycled through a ViewHolder kept in the row's tag. Tapping a row's submit image hands
 * that row's answer to the AnswerListener given to setListener. Valid picture URLs load through
 * the inherited getLazyLoadImage() and getIndex() settings; any other value falls back to a
 * loading placeholder.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.AnswerBean;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class AnswerAdapter extends LazyImageAdapter {
	private Context context;
	private List<AnswerBean.Answer> answers;
	private AnswerListener listener;

	public AnswerAdapter(Context context, List<AnswerBean.Answer> answers) {
		this.context = context;
		this.answers = answers;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row. getItem has no such
		// guard.
		return answers == null ? 0 : answers.size();
	}

	@Override
	public Object getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnswerBean.Answer answer = answers.get(position);

		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.live_interact_vote_nor_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.headerImage = (MyImageView) convertView.findViewById(R.id.nor_vote_header_image);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.nor_vote_name_textview);
			viewHolder.resumeView = (TextView) convertView.findViewById(R.id.nor_vote_resume_textview);
			viewHolder.detailsView = (TextView) convertView.findViewById(R.id.nor_vote_details_textview);
			viewHolder.countView = (TextView) convertView.findViewById(R.id.nor_vote_count_textview);
			viewHolder.submitView = (ImageView) convertView.findViewById(R.id.nor_vote_submit_imageview);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (answer != null) {
			// A new listener is attached on every bind, so a recycled row's submit button reports
			// the answer it shows now, not the one it was inflated for.
			viewHolder.submitView.setOnClickListener(new SubmitClickListener(answer));

			String pic = answer.getAnswerPic();
			// 图片
			if (URLUtil.isValidUrl(pic) && !TextUtils.isEmpty(pic)) {
				viewHolder.headerImage.setImage(pic, getLazyLoadImage(), getIndex(), 1, position);
				// Only the first row is marked special. Passing false for the other rows clears
				// the mark a recycled first row would otherwise carry.
				viewHolder.headerImage.setSpecial(position == 0);
			} else {
				// The invalid url clears the row's url, so a load for the answer shown before
				// does not land here, and that answer's picture is taken off.
				viewHolder.headerImage.setImage(pic);
				viewHolder.headerImage.setImageDrawable(null);
				viewHolder.headerImage.setBackgroundResource(R.drawable.loading_pic);
			}

			viewHolder.nameView.setText(answer.getAnswer());
			// The details line is blanked on every bind, so no row ever shows details text.
			viewHolder.detailsView.setText("");
			viewHolder.resumeView.setText(answer.getContent());
			// Appending an empty string turns the count into text, so setText is never handed a
			// bare number that an int overload would read as a resource id.
			viewHolder.countView.setText(answer.getSelectCount() + "");
		}

		return convertView;
	}

	public class ViewHolder {
		private MyImageView headerImage;
		private TextView nameView;
		private TextView resumeView;
		private TextView detailsView;
		private TextView countView;
		private ImageView submitView;
	}
	
	class SubmitClickListener implements View.OnClickListener {
		
		/**
		 * Captured when the row is bound, so the click reports that exact answer object.
		 */
		private AnswerBean.Answer answer;
		
		public SubmitClickListener(AnswerBean.Answer answer) {
			this.answer = answer;
		}

		@Override
		public void onClick(View v) {
			// With no listener set, taps on the submit image do nothing.
			if (listener != null) {
				listener.onAnswerSubmit(answer);
			}
		}
		
	}
	
	/**
	 * Implemented by whoever wants submit taps; onAnswerSubmit receives the tapped row's answer.
	 */
	public interface AnswerListener {
		
		public void onAnswerSubmit(AnswerBean.Answer answer);
		
	}
	
	/**
	 * The listener is read when a tap happens, so setting it after rows are bound still takes
	 * effect.
	 */
	public void setListener(AnswerListener listener) {
		this.listener = listener;
	}
	
}
