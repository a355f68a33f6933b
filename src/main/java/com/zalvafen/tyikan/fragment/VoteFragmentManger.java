/*
 * Shows a vote for the first item of type 3 in a recommend area and lets the user cast votes.
 * onCreateView picks that item and starts a VoteTask with no parameters, which only loads the
 * questions. showVote then chooses a view class by question type and places it in a FrameLayout
 * root. A vote click goes through sendVote, which starts another VoteTask with parameters; that
 * task submits first and, on success, reloads the counts into the same view.
 */
package com.zalvafen.tyikan.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.AnswerBean;
import com.zalvafen.tyikan.beans.BaseEntity;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MusicVoteView;
import com.zalvafen.view.NorVoteView;
import com.zalvafen.view.PkVoteView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 区块 81 中 type 为 3 的投票：按活动 id 取题目，题型 5 为普通投票、6 为 PK 投票、其余为列表投票；投票成功后刷新票数
 */
public class VoteFragmentManger extends BaseFragment {

	private static final String TAG = "VoteFragmentManger";

	private RecommendArea area;
	/**
	 * The chosen vote item. Once set it is kept, so a recreated view reuses it.
	 */
	private RecommendData vote;
	private FrameLayout root;
	private MusicVoteView voteView;

	public void setArea(RecommendArea area) {
		this.area = area;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = new FrameLayout(getActivity());
		if (area != null && area.getData() != null) {
			for (RecommendData data : area.getData()) {
				// The vote == null check keeps the first matching item even when later ones also
				// have type 3.
				if (data.getType() == 3 && vote == null) {
					vote = data;
				}
			}
		}
		if (vote != null) {
			new VoteTask(getActivity().getApplicationContext(), null).execute();
		}
		return root;
	}

	private void showVote(BaseEntity<List<AnswerBean>> entity) {
		// The type of the first question decides the view; no info gives 0, which falls through to
		// the list vote.
		int type = entity.getInfo() != null && entity.getInfo().size() > 0 ? entity.getInfo().get(0).getType() : 0;
		if (type == 5) {
			voteView = new NorVoteView(getActivity());
			voteView.setVoteClickListener(new MusicVoteView.VoteClickListener() {
				@Override
				public void onVoteClick(AnswerBean.Answer answer) {
					sendVote(answer, R.string.vote_normal_success);
				}
			});
		} else if (type == 6) {
			PkVoteView pk = new PkVoteView(getActivity());
			pk.setVoteClickListener(new PkVoteView.VoteClickListener() {
				@Override
				public void onPositiveVote(AnswerBean.Answer answer) {
					sendVote(answer, R.string.vote_pk_success_pos);
				}

				@Override
				public void onNegativeVote(AnswerBean.Answer answer) {
					sendVote(answer, R.string.vote_pk_success_neg);
				}
			});
			// PkVoteView is stored as a MusicVoteView, so the refresh path in VoteTask treats all
			// three kinds alike.
			voteView = pk;
		} else {
			voteView = new MusicVoteView(getActivity());
			voteView.setVoteClickListener(new MusicVoteView.VoteClickListener() {
				@Override
				public void onVoteClick(AnswerBean.Answer answer) {
					sendVote(answer, R.string.vote_music_success);
				}
			});
		}
		voteView.setVoteData(entity);
		// Emptying root first leaves at most one vote view in it.
		root.removeAllViews();
		root.addView(voteView);
	}

	private void sendVote(AnswerBean.Answer answer, int successText) {
		// Nothing is sent for a null answer or when the login check fails.
		if (answer != null && AppUtils2.checkLogin(getActivity())) {
			Bundle bundle = new Bundle();
			bundle.putString("activityid", vote.getActivityid());
			bundle.putString("beansetactivityid", vote.getLotteryid());
			bundle.putString("voteinfo", buildVoteJson(answer.getQuestionID(), answer.getId()));
			// successText is an int, so submitVote, which copies only String entries, leaves it
			// out of the request; onPostExecute reads it back for the toast.
			bundle.putInt("successText", successText);
			new VoteTask(getActivity().getApplicationContext(), bundle).execute();
		}
	}

	/** {"vote":[{"anwserID":7,"questionID":3}]} */
	private static String buildVoteJson(int questionId, int answerId) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("anwserID", answerId);
			obj.put("questionID", questionId);
			return new JSONObject().put("vote", new JSONArray().put(obj)).toString();
		} catch (Exception e) {
			// On a JSON error, the vote info sent is an empty string.
			return "";
		}
	}

	/** 无投票参数时只取题目；有参数时先投票，成功后再取题目（新票数） */
	private class VoteTask extends AsyncTask<Void, Void, BaseEntity<List<AnswerBean>>> {

		private Context context;
		private Bundle voteParams;
		private String error;

		VoteTask(Context context, Bundle voteParams) {
			this.context = context;
			this.voteParams = voteParams;
		}

		@Override
		protected BaseEntity<List<AnswerBean>> doInBackground(Void... params) {
			try {
				ApiClient client = new ApiClient(context);
				if (voteParams != null) {
					JSONObject result = new JSONObject(client.submitVote(context, voteParams));
					// A missing code counts as -1, so only an explicit 0 is success. The server's
					// msg becomes the toast text.
					if (result.optInt("code", -1) != 0) {
						error = result.optString("msg");
						return null;
					}
				}
				// After a successful submit, or when there are no parameters, the questions are
				// fetched again, which brings back the current counts.
				return new Gson().fromJson(client.getVoteInfo(context, vote.getActivityid()),
						new TypeToken<BaseEntity<List<AnswerBean>>>() {
						}.getType());
			} catch (Exception e) {
				Logger.error(TAG, "vote exception: " + e.getMessage());
				// Any exception, including a parse error, ends with the generic failure text.
				error = context.getString(R.string.getData_failure);
				return null;
			}
		}

		@Override
		protected void onPostExecute(BaseEntity<List<AnswerBean>> result) {
			// A fragment no longer attached to an activity ignores the result.
			if (getActivity() == null) {
				return;
			}
			if (result == null) {
				// A failed first load shows nothing; only a failed vote shows the error.
				if (voteParams != null) {
					new MessageDialog(getActivity()).showToast(error, Toast.LENGTH_SHORT);
				}
			} else if (voteParams == null) {
				showVote(result);
			} else {
				// voteView exists here because vote parameters only come from its click listeners,
				// which are set in showVote.
				voteView.setChangedData(result);
				voteView.refresh();
				new MessageDialog(getActivity()).showToast(getString(voteParams.getInt("successText")), Toast.LENGTH_SHORT);
			}
		}
	}
}
