/*
 * Lists subscription orders, showing the product name, fee, validity time, payment mode and one
 * action button per row. The button's label, enabled state and action_type tag come from the
 * order's unsubscribed flag and, once unsubscribed, from whether its end time has passed. The
 * data_index tag records the row. A tap with type 0 asks for confirmation and then runs
 * UnsubscribeTask; type 1 runs SubscribeTask at once. Each task calls ApiClient off the main
 * thread and turns the reply or an ApiException into a code/msg map. On code 0 it updates the
 * order in place and redraws, which sends the row back through getView with its new button state.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.OrderBean;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderAdapter extends BaseAdapter {
	public static final String TAG = OrderByTimesAdapter.class.getSimpleName();

	private Context context;

	private List<OrderBean> orders;

	/**
	 * 构造函数
	 * @param context
	 */
	public OrderAdapter(Context context) {
		// No list yet, so the adapter counts 0 rows until setOrders is called.
		this(context, null);
	}

	/**
	 * 构造函数
	 * @param context
	 * @param orders    订单数据集合
	 */
	public OrderAdapter(Context context, List<OrderBean> orders) {
		this.context = context;
		this.orders = orders;
	}

	public void setOrders(List<OrderBean> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Every position returns null; the rows and tasks read orders directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_by_month_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//设置界面控件
		OrderBean order = orders.get(position);
		viewHolder.projectView.setText(context.getString(R.string.details_productsuites) + order.getProductName());
		// The stored fee is divided by 100 before being placed between the two strings.
		viewHolder.feeView.setText(context.getString(R.string.order_by_baoyuedingou) + order.getFee() / 100 + context.getString(R.string.order_by_yuan_yue));
		viewHolder.orderTimeView.setText(context.getString(R.string.order_by_youxiaoshijian) + order.getPend());
		//更改订购或退订所对应的控件
		//如果没有退订
		if (order.getUnsubscribed() == 0) {
			viewHolder.actionButton.setText(R.string.order_unorder);
			viewHolder.actionButton.setEnabled(true);
			viewHolder.actionButton.setBackgroundResource(R.drawable.btn_black_round_bg);
			//退订标识
			viewHolder.actionButton.setTag(R.id.action_type, 0);
		} else {
			//退订后是否已经过了一个周期
			if (AppUtils2.isExpired(String.valueOf(order.getPendLong()))) {
				//如果已过一个周期，则显示过期
				viewHolder.actionButton.setText(R.string.order_deorder);
				// No action_type is set on this branch; the disabled button takes no taps, so no
				// tag is read.
				viewHolder.actionButton.setEnabled(false);
				viewHolder.actionButton.setBackgroundResource(R.drawable.btn_light_grey_btn);
			} else {
				//如果没有过一个周期，则显示续订
				viewHolder.actionButton.setText(R.string.order_reorder);
				viewHolder.actionButton.setEnabled(true);
				viewHolder.actionButton.setBackgroundResource(R.drawable.btn_deepred_bg);
				// While renewal is possible, the time line shows the start time plus a suffix
				// instead of the validity time.
				viewHolder.orderTimeView.setText(context.getString(R.string.order_by_prdertime) + order.getPstart() + context.getString(R.string.order_by_yiguoqi));
				//续订标识
				viewHolder.actionButton.setTag(R.id.action_type, 1);
			}
		}
		//支付方式控件
		if (!TextUtils.isEmpty(order.getPayModeName())) {
			viewHolder.paymentTypeView.setText(context.getString(R.string.order_by_zhifufangshi) + order.getPayModeName());
		} else if (order.getPayMode() == 0) {
			viewHolder.paymentTypeView.setText(context.getString(R.string.order_by_zhifufangshi) + context.getString(R.string.order_by_dianxinshouji));
		} else {
			viewHolder.paymentTypeView.setText(context.getString(R.string.order_by_zhifufangshi) + context.getString(R.string.order_qita) + "(" + order.getPayMode() + ")");
		}
		//订购和退订的index
		viewHolder.actionButton.setTag(R.id.data_index, position);

		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView projectView, orderTimeView, feeView, paymentTypeView;
		Button actionButton;

		View itemView;

		/**
		 * 订购表界面控件绑定
		 * 
		 * @param itemView
		 */
		public ViewHolder(View itemView) {
			super();
			this.itemView = itemView;
			bindViews();
		}

		/**
		 * The click listener is attached once per holder. It reads the position and action type
		 * from the button's tags at click time, so it follows whatever order getView last bound.
		 */
		private void bindViews() {
			//专辑海报
			imageView = (ImageView) itemView.findViewById(R.id.order_by_month_img);
			//订购项目名称
			projectView = (TextView) itemView.findViewById(R.id.order_by_moth_project);
			//订购时间
			orderTimeView = (TextView) itemView.findViewById(R.id.order_by_month_order_time);
			//费用
			feeView = (TextView) itemView.findViewById(R.id.order_by_month_fee);
			//支付方式
			paymentTypeView = (TextView) itemView.findViewById(R.id.order_by_month_payment_type);
			//订购或退订按钮
			actionButton = (Button) itemView.findViewById(R.id.order_by_month_action);
			//按钮监听
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//按钮标识，退订或订购
					final int position = (Integer) v.getTag(R.id.data_index);
					int actionType = (Integer) v.getTag(R.id.action_type);

					switch (actionType) {
					//退订
					case 0:
						//退订确认
						MessageDialog dialog = new MessageDialog(context);
						// Only the left button starts the unsubscribe; closing the dialog or using
						// any other button leaves the order as it is.
						dialog.showOneButtonDialog(context.getString(R.string.dialog_net_remian),
								context.getString(R.string.user_center_unOrder_before) + "\"" + orders.get(position).getProductName() + "\"" + context.getString(R.string.user_center_unOrder_after), context
										.getString(R.string.ok), new MessageDialog.DialogButtonListener() {

									@Override
									public void btnCloseClickListener(View v) {
									}

									@Override
									public void btnLeftClickListener(View v) {
										//退订
										new UnsubscribeTask().execute(position);
									}

									@Override
									public void btnRightClickListener(View v) {
									}

									@Override
									public void btnNeutralClickListener(View v) {
									}
								});
						break;
					//续订
					case 1:
						// Renewing needs no confirmation and starts at once.
						new SubscribeTask().execute(position);
						break;
					}
				}
			});
		}
	}

	/**
	 * 退订异步
	 */
	public class UnsubscribeTask extends AsyncTask<Integer, Void, Map<String, String>> {

		/**
		 * The loading dialog shown while the task runs; it is closed on completion or cancel.
		 */
		LoadingDialog dialog;
		/**
		 * Remembered in the background step so onPostExecute updates the same order.
		 */
		int position;

		@Override
		protected Map<String, String> doInBackground(Integer... params) {
			return unsubscribe(params);
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			onUnsubscribeResult(result);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is cancelable. Cancelling it cancels the task, and AsyncTask then calls
			// onCancelled instead of onPostExecute.
			dialog = LoadingDialog.show(context, "", context.getString(R.string.unorder_loading), true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					UnsubscribeTask.this.cancel(true);
				}
			});
			dialog.show();
			super.onPreExecute();
		}

		/**
		 * Runs on the background thread and reads the order's subscription and product ids from
		 * the shared list.
		 */
		protected Map<String, String> unsubscribe(Integer... params) {
			position = params[0];
			Logger.debug(TAG, "退订数据：" + orders.get(position).toString());
			Map<String, String> result;
			try {
				String content = new ApiClient(context).unsubscribe(context, orders.get(position).getSubId(),orders.get(position).getProductId());
				result = new JsonParser().parseResult(content);
			} catch (ApiException e) {
				// An API failure is turned into the same code/msg shape as a parsed reply, so
				// onUnsubscribeResult handles both the same way.
				result = new HashMap<String, String>();
				result.put("code", "" + e.getCode());
				result.put("msg", e.getMessage());
			}
			return result;
		}

		protected void onUnsubscribeResult(Map<String, String> result) {
			super.onPostExecute(result);
			if (dialog != null) {
				dialog.cancel();
			}
			Logger.debug(TAG, "unOrder result = " + result.get("code") + " : " + result.get("msg"));
			String hint = "";
			// The code must be a number; 0 means success. On failure the code is appended to the
			// failure hint.
			if (Integer.parseInt(result.get("code")) == 0) {
				hint = context.getString(R.string.unsubscirbe_result_success);
				//退订变为状态1
				orders.get(position).setUnsubscribed(1);
				//通知UI刷新
				notifyDataSetChanged();
			} else {
				hint = context.getString(R.string.unsubscirbe_result_failure) + result.get("code");
			}
			MessageDialog dialog1 = new MessageDialog(context);
			// Both outcomes end with a toast of the hint.
			dialog1.showToast(hint, 0);
		}

		@Override
		protected void onCancelled() {
			if (dialog != null) {
				dialog.cancel();
			}
			super.onCancelled();
		}

	}

	/**
	 * 续订异步
	 */
	public class SubscribeTask extends AsyncTask<Integer, Void, Map<String, String>> {

		/**
		 * The loading dialog shown while renewing; it is closed on completion or cancel.
		 */
		LoadingDialog dialog;
		int position;

		@Override
		protected Map<String, String> doInBackground(Integer... params) {
			return subscribe(params);
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			onSubscribeResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// As in UnsubscribeTask, cancelling the dialog cancels the task, and onCancelled then
			// closes the dialog.
			dialog = LoadingDialog.show(context, "", context.getString(R.string.reorder_loading), true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					SubscribeTask.this.cancel(true);
				}
			});
			dialog.show();
		}

		/**
		 * Runs off the main thread; only the product id comes from the order, and the other two
		 * arguments are fixed.
		 */
		protected Map<String, String> subscribe(Integer... params) {
			position = params[0];
			Logger.debug(TAG, "续订数据：" + orders.get(position).getProductId());
			Map<String, String> result ;
            //续订
            try {
            	ApiClient api = new ApiClient(context);
                String content = api.subscribe(context, orders.get(position).getProductId(), "", "0");
                JsonParser parser = new JsonParser();
                result = parser.parseResult(content);
            } catch (ApiException e) {
                // API failures become a code/msg map so onSubscribeResult can treat them like a
                // parsed failure reply.
                result = new HashMap<String, String>();
                result.put("code", "" + e.getCode());
                result.put("msg", e.getMessage());
            }
            return result;
		}

		protected void onSubscribeResult(Map<String, String> result) {
			super.onPostExecute(result);
			if (dialog != null) {
				dialog.cancel();
			}
			String hint = "";
            // A code of 0 marks the order active again. The subId returned in the reply is stored,
            // so a later UnsubscribeTask sends the new id.
            if (Integer.parseInt(result.get("code")) == 0) {
    			hint = context.getString(R.string.order_xudingchenggong);                
    			//订购变为状态0
				orders.get(position).setUnsubscribed(0);
				//更新订购的subId号，方便退订
				orders.get(position).setSubId(result.get("subId"));
                //通知UI刷新
                notifyDataSetChanged();
            } else {
            	// The failure hint carries the returned code after a colon.
            	hint = context.getString(R.string.order_xudingshibai) + ":" + result.get("code");
            }
            MessageDialog dialog1 = new MessageDialog(context);
            dialog1.showToast(hint, 0);
		}

		@Override
		protected void onCancelled() {
			if (dialog != null) {
				dialog.cancel();
			}
			super.onCancelled();
		}
	}
}
