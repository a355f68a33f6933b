/*
 * Vote panel for a music question. It shows the question and a list of answers, reports answer
 * taps through VoteClickListener, and can show a note line and an ad image that open their targets
 * through RecommendViewUtil. setVoteData builds the list adapter, setChangedData later replaces
 * the stored question and answers, and refresh puts them on screen, so setVoteData must run before
 * refresh. All three work on the same answers list object.
 */
package com.zalvafen.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.VoteListAdapter;
import com.zalvafen.tyikan.beans.ActivityInfoEntity;
import com.zalvafen.tyikan.beans.AnswerBean;
import com.zalvafen.tyikan.beans.AnswerBean.Answer;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppUtils2;

import java.util.ArrayList;
import java.util.List;

public class MusicVoteView extends RelativeLayout {

	private MyListView listView;
	private VoteListAdapter adapter = null;
	private Context context = null;
	protected List<Answer> answers = new ArrayList<Answer>();
	private TextView questionView;
	private String question = "";
	protected VoteClickListener voteListener;

	// 广告和公告视图
	private MyImageView adImage, noteImage;
	private TextView adText;
	private AlwaysMarqueeTextView noteText;

	public MusicVoteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each constructor stores the context before initViews, which needs it to get the
		// inflater.
		this.context = context;
		initViews();
	}

	public MusicVoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public MusicVoteView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is attached to this view, so the findViewById calls below search the inflated
		// children.
		inflater.inflate(R.layout.live_interact_vote_music_layout, this, true);
		listView = (MyListView) findViewById(R.id.live_vote_music_listview);
		questionView = (TextView) findViewById(R.id.music_vote_title_textview);

		// 广告和公告视图
		adImage = (MyImageView) findViewById(R.id.ad_myIV);
		noteImage = (MyImageView) findViewById(R.id.note_myIV);
		adText = (TextView) findViewById(R.id.tv_ad);
		noteText = (AlwaysMarqueeTextView) findViewById(R.id.tv_note);
	}

	/**
	 * 设置点击接口
	 * 
	 * @param listener
	 */
	public void setVoteClickListener(VoteClickListener listener) {
		this.voteListener = listener;
	}

	/**
	 * 设置初始投票界面
	 * 
	 * @param data
	 */
	public void setVoteData(BaseEntity<List<AnswerBean>> data) {
		// Only the first AnswerBean is read; any later ones are ignored.
		List<AnswerBean> allBeans = data.getInfo();
		if (allBeans != null && allBeans.size() > 0) {
			question = allBeans.get(0).getQuestion();
			if (TextUtils.isEmpty(question)) {
				questionView.setVisibility(View.GONE);
			} else {
				questionView.setVisibility(View.VISIBLE);
				questionView.setText(question);
			}

			List<Answer> anwserList = allBeans.get(0).getAnwserList();
			// A null answer list keeps the previous answers, while an empty one clears them.
			if (anwserList != null) {
				answers.clear();
				answers.addAll(anwserList);
			}
		}

		// A new adapter is built on every call and always gets the shared answers list, including
		// when no data came.
		adapter = new VoteListAdapter(context, answers);
		adapter.setOnVoteListener(new VoteListAdapter.OnVoteListener() {

			@Override
			public void onVote(Answer answer) {
				// The listener is called without a null check, so setVoteClickListener must run
				// before the user can vote.
				voteListener.onVoteClick(answer);
			}
		});
		listView.setAdapter(adapter);

	}

	/**
	 * 更新投票数据
	 * 
	 * @param data
	 */
	public void setChangedData(BaseEntity<List<AnswerBean>> data) {
		List<AnswerBean> allBeans = data.getInfo();
		if (allBeans != null && allBeans.size() > 0) {
			// Only the fields change here, so call refresh to redraw. The question is replaced
			// even when empty, but the answers are replaced only by a non-empty list.
			question = allBeans.get(0).getQuestion();
			List<Answer> anwserList = allBeans.get(0).getAnwserList();
			if (anwserList != null && anwserList.size() > 0) {
				answers.clear();
				answers.addAll(anwserList);
			}
		}
	}

	// 有公告或广告信息时显示
	public void setActivityInfo(ActivityInfoEntity data) {
		// If data is missing at any level down to the note result, both the note and the ad are
		// hidden.
		if (data != null && data.getInfo() != null && data.getInfo().getNoteinfoResult() != null) {
			final ActivityInfoEntity.NoteInfo noteBean = data.getInfo().getNoteinfoResult().getNoteinfo();
			final ActivityInfoEntity.AdInfo adBean = data.getInfo().getNoteinfoResult().getAdinfo();
			if (noteBean != null) {
				noteText.setVisibility(View.VISIBLE);
				noteText.setText(noteBean.getName());
				// The bundle is built on each call and captured by the new click handler, so a tap
				// uses the values from the latest setActivityInfo.
				final Bundle bundle = new Bundle();
				bundle.putInt("clickType", noteBean.getClickType());
				bundle.putString("clickParam", noteBean.getClickParam());
				noteText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						RecommendViewUtil.dealWithClickType(context, bundle);
					}
				});
			} else {
				noteText.setVisibility(View.GONE);
			}
			if (adBean != null) {
				adImage.setVisibility(View.VISIBLE);
				// The ad image is resized and flagged before its cover is loaded.
				AppUtils2.resizeAdImage(context, adImage);
				adImage.setSpecial(true);
				adImage.setImage(adBean.getCover());
				final Bundle bundle = new Bundle();
				bundle.putInt("clickType", adBean.getClickType());// 点击事件类型
				bundle.putString("clickParam", adBean.getClickParam()); // 点击事件参数

				adImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						RecommendViewUtil.dealWithClickType(context, bundle);
					}
				});
			} else {
				adImage.setVisibility(View.GONE);
			}
		} else {
			noteText.setVisibility(View.GONE);
			adImage.setVisibility(View.GONE);
		}
	}

	public interface VoteClickListener {
		public void onVoteClick(Answer answer);
	}

	public void refresh() {
		// Applies the question stored by setVoteData or setChangedData, using the same rule as
		// setVoteData: empty means hidden.
		if (TextUtils.isEmpty(question)) {
			questionView.setVisibility(View.GONE);
		} else {
			questionView.setVisibility(View.VISIBLE);
			questionView.setText(question);
		}
		adapter.notifyDataSetChanged();
		invalidate();
	}

}
