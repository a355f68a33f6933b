/*
 * Shows one interactive event taken from the first item of a recommend area: its cover image,
 * title and description, plus two buttons for the rules and the winner list. setRecommendArea must
 * be called before the view is created, because onCreateView reads the area only once. The chosen
 * item is kept in event so that onClick can build the intent for whichever button was pressed.
 */
package com.zalvafen.tyikan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalvafen.tyikan.InteractiveRuleActivity;
import com.zalvafen.tyikan.LotteryListInfoAcitivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.view.MyImageView;

/**
 * 互动活动详情（区块 51 与互动详情页）：活动封面、标题、介绍，以及活动规则和中奖名单的入口
 */
public class EventDetails1Fragment extends BaseFragment implements View.OnClickListener {

	private RecommendArea area;
	private RecommendData event;

	public void setRecommendArea(RecommendArea area) {
		this.area = area;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.event_details1_fragment, container, false);
		MyImageView cover = (MyImageView) view.findViewById(R.id.event_cover);
		TextView title = (TextView) view.findViewById(R.id.event_title);
		TextView description = (TextView) view.findViewById(R.id.event_description);
		Button ruleButton = (Button) view.findViewById(R.id.event_rule_btn);
		Button winnerButton = (Button) view.findViewById(R.id.event_winner_btn);
		// Only the first item of the area's data is used. With no area or an empty list, nothing
		// is filled in and both buttons are hidden, so onClick is never reached while event is
		// still null.
		if (area != null && area.getData() != null && area.getData().size() > 0) {
			event = area.getData().get(0);
			cover.setImage(event.getCover());
			title.setText(event.getTitle());
			description.setText(event.getDescription());
			// Each button is shown only when its target path is non-empty; for example, a blank
			// winpath hides the winner button.
			ruleButton.setVisibility(TextUtils.isEmpty(event.getRulepath()) ? View.GONE : View.VISIBLE);
			winnerButton.setVisibility(TextUtils.isEmpty(event.getWinpath()) ? View.GONE : View.VISIBLE);
		} else {
			ruleButton.setVisibility(View.GONE);
			winnerButton.setVisibility(View.GONE);
		}
		ruleButton.setOnClickListener(this);
		winnerButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("title", event.getTitle());
		// Any view other than the rule button is treated as the winner button, and both intents
		// carry the event title.
		if (v.getId() == R.id.event_rule_btn) {
			intent.setClass(getActivity(), InteractiveRuleActivity.class);
			intent.putExtra("rulepath", event.getRulepath());
		} else {
			intent.setClass(getActivity(), LotteryListInfoAcitivity.class);
			intent.putExtra("url", event.getWinpath());
		}
		startActivity(intent);
	}
}
