/*
 * Gives response listeners a default onError that shows a toast. A null response shows the
 * unknown-error string. Any other response shows R.string.error formatted with its code and
 * message. Subclasses still have to supply onSuccess.
 */
package com.zalvafen.tyikan.request;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.view.MessageDialog;

public abstract class ToastErrorListener<T> implements RequestFactory.ResponseListener<T> {

	@Override
	public void onError(Response response) {
		if (response == null) {
			MessageDialog MessageDialog = new MessageDialog(AppContext.getInstance().getContext());
			MessageDialog.showToast(AppContext.getInstance().getContext().getString(R.string.unknow), 0);
		} else {
			MessageDialog MessageDialog = new MessageDialog(AppContext.getInstance().getContext());
			MessageDialog.showToast(StringUtils.format(AppContext.getInstance().getContext()
					.getString(R.string.error), response.getCode(), response.getMsg()), 0);
		}
	}
}
