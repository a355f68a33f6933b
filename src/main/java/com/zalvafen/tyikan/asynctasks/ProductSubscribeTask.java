/*
 * Sends a subscription order for one product and shows a toast with the outcome. The static
 * Subscribe entry point takes contentId from the auth arguments and the id and purchase type from
 * the product, then executes a new task; the private constructor makes that the only way in.
 * doInBackground yields null for runtime failures, a Response carrying the exception's code for
 * API failures, and otherwise the parsed server reply.
 */
package com.zalvafen.tyikan.asynctasks;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.AuthProductEntity;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.net.NetworkRequester;
import com.zalvafen.tyikan.request.ApiRequestBuilder;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

/**
 * 订购鉴权时返回的产品（ac=user f=Subscribe）。只有回答的 code 为 0 才算订购成功；其余一律提示失败。
 */
public class ProductSubscribeTask extends AsyncTask<Void, Void, Response> {

	private static final String TAG = ProductSubscribeTask.class.getSimpleName();

	private final Context context;
	/**
	 * The map is filled once in the constructor and only read afterwards on the background thread.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	private ProductSubscribeTask(Context context, String contentId, AuthProductEntity.AuthProductInfo product) {
		this.context = context;
		// contentId is null when Subscribe got no authArgs; HashMap accepts the null value.
		params.put("contentId", contentId);
		params.put("productId", product.getProductID());
		// The int purchase type is sent as decimal text, e.g. 3 becomes "3".
		params.put("purchaseType", String.valueOf(product.getPurchaseType()));
	}

	/**
	 * 订购 product；authArgs 为鉴权时的参数（其中的 contentId 随订购请求发出）。
	 */
	public static void Subscribe(Context context, Bundle authArgs, AuthProductEntity.AuthProductInfo product) {
		String contentId = authArgs == null ? null : authArgs.getString("contentId");
		new ProductSubscribeTask(context, contentId, product).execute();
	}

	@Override
	protected Response doInBackground(Void... args) {
		try {
			String url = ApiRequestBuilder.getInstance().buildSubscribeUrl(params);
			String json = NetworkRequester.getInstance(context).request(url, null);
			return new Gson().fromJson(json, Response.class);
		} catch (ApiException e) {
			Logger.error(TAG, e.getMessage());
			Response response = new Response();
			response.setCode(e.getCode());
			response.setMsg(e.getMessage());
			return response;
		} catch (RuntimeException e) {
			Logger.error(TAG, e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(Response response) {
		MessageDialog dialog = new MessageDialog(context);
		// Only code 0 counts as success; Gson returns null for an empty reply, which the next
		// branch treats as failure.
		if (response != null && response.getCode() == 0) {
			dialog.showToast(context.getString(R.string.order_success), Toast.LENGTH_SHORT);
		} else if (response == null) {
			dialog.showToast(context.getString(R.string.order_failure), Toast.LENGTH_SHORT);
		} else {
			// Failure text gets the server message and code appended, e.g. msg "denied" with code
			// 5 gives "… denied(5)".
			dialog.showToast(context.getString(R.string.order_failure) + " " + response.getMsg() + "("
					+ response.getCode() + ")", Toast.LENGTH_SHORT);
		}
	}
}
