/*
 * Posts a comment or a reply in the background and, on success, passes the parsed comment to the
 * interaction screen. doInBackground turns the server JSON into a result bundle with code, msg
 * and, when present, the parsed comment and an insert position. onPostExecute reads that bundle on
 * the main thread and shows a toast either way.
 */
package com.zalvafen.tyikan.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvafen.tyikan.LiveInteractActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.CommentNew;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

import org.json.JSONObject;

/**
 * 发表评论或回复：Bundle{rid, liveid, title, commentType, comment[, parentId, commentPositon]}。
 * 成功后把新评论插入互动页的评论列表（回复插在被回复的评论之后，新评论在最前）。
 */
public class AddCommentNewTask extends AsyncTask<Bundle, Void, Bundle> {

	private static final String TAG = "AddCommentNewTask";

	private Context context;

	public AddCommentNewTask(Context context) {
		this.context = context;
	}

	@Override
	protected Bundle doInBackground(Bundle... params) {
		Bundle p = params[0];
		Bundle result = new Bundle();
		try {
			String json = new ApiClient(context).postComment(context, p.getString("productId"), p.getString("rid"),
					p.getString("comment"), p.getString("title"), p.getInt("commentType"), p.getString("parentId"));
			JSONObject answer = new JSONObject(json);
			// A reply without a code reads as -1, so it counts as a failure.
			result.putInt("code", answer.optInt("code", -1));
			result.putString("msg", answer.optString("msg"));
			// The comment is parsed only for code 0 with info present; a code 0 without info still
			// shows the success toast but inserts nothing.
			if (answer.optInt("code", -1) == 0 && !answer.isNull("info")) {
				result.putParcelable("commentNew", new Gson().fromJson(answer.getString("info"), CommentNew.class));
			}
		} catch (Exception e) {
			Logger.error(TAG, "add comment exception: " + e.getMessage());
			result.putInt("code", -1);
			result.putString("msg", context.getString(R.string.getData_failure));
		}
		// The position is one past the comment being replied to, so commentPositon 4 gives 5 and
		// the reply lands just below it; it is set even after a failure.
		if (p.containsKey("commentPositon")) {
			result.putInt("position", p.getInt("commentPositon") + 1);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		if (result.getInt("code") != 0) {
			new MessageDialog(context).showToast(result.getString("msg"), Toast.LENGTH_SHORT);
			return;
		}
		new MessageDialog(context).showToast(context.getString(R.string.submitcommentsucess), Toast.LENGTH_SHORT);
		CommentNew comment = result.getParcelable("commentNew");
		// Without a parsed comment, or with another kind of context, only the toast shows; a
		// missing position reads as 0, the top of the list.
		if (comment != null && context instanceof LiveInteractActivity) {
			((LiveInteractActivity) context).insertComment(comment, result.getInt("position"));
		}
	}
}
