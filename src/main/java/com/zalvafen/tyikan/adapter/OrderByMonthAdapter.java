/*
 * Binds order rows into a list, and the button on monthly package rows starts unsubscribe or renew
 * network calls. getView fills a reused OrderByMonthHolder from the OrderBean at each position. It
 * stores two tags on the button, the action type and the row index, and the holder's single click
 * listener reads them back. Unsubscribe passes two confirmation dialogs before UnorderTask runs,
 * while renew starts ReorderTask directly. Both tasks change the bean in the shared orders list on
 * a zero result code and call notifyDataSetChanged, so the next getView rebuilds the button from
 * the updated bean.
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
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.OrderBean;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.parser.JsonParser;
import com.zalvafen.tyikan.util.ApiException;
import com.zalvafen.tyikan.util.DateUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MessageDialog.DialogButtonListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderByMonthAdapter extends BaseAdapter {
	public static final String TAG = OrderByTimesAdapter.class.getSimpleName();

	private Context context;
	/**
	 * Held by reference as passed in; the tasks below change its beans in place, and getCount
	 * treats a null list as empty.
	 */
	private List<OrderBean> orders;

	public OrderByMonthAdapter(Context context, List<OrderBean> orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderByMonthHolder mHolder = null;
		
		// A holder is built only when a new row is inflated; otherwise the holder saved as the
		// view's tag is reused, so each branch below must set every view it relies on.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.order_by_month_item_new, null);
			mHolder = new OrderByMonthHolder(convertView);
			convertView.setTag(mHolder);
		}else{
			mHolder=(OrderByMonthHolder) convertView.getTag();
		}
		
		// Only purchase types 3 and 0 are bound; a row of any other type is returned showing
		// whatever the inflated or recycled view already held.
		OrderBean bean = orders.get(position);
		// 如果是按次订购
		if (3 == bean.getPurchaseType()) {
			// Fee is divided by 100 in integer arithmetic, so a fee of 1550 shows as 15.
			mHolder.titleView.setText((bean.getFee()/100)+context.getString(R.string.details_count_order)+bean.getProductName());
			mHolder.feeView.setText(context.getString(R.string.order_by_times) + (bean.getFee()/100)+context.getString(R.string.order_by_yuan_ci));
			mHolder.startTimeView.setText(context.getString(R.string.order_by_dinggoushijian) + bean.getPstart());
			mHolder.orderTimeView.setText(context.getString(R.string.order_by_youxiaoshijian) + bean.getPend());
			
			// Payment text uses the bean's pay mode name when present; with none, mode 0 shows the
			// order_by_dianxinshouji string and any other mode shows its number in parentheses,
			// e.g. mode 5 becomes 其他(5).
			if (!TextUtils.isEmpty(bean.getPayModeName())){
				mHolder.paymentView.setText(context.getString(R.string.order_by_zhifufangshi) + bean.getPayModeName());				
			} else {
				if (bean.getPayMode() == 0) {
					mHolder.paymentView.setText(context.getString(R.string.order_by_zhifufangshi) + context.getString(R.string.order_by_dianxinshouji));
				} else{
					mHolder.paymentView.setText(context.getString(R.string.order_by_zhifufangshi) + "其他(" + bean.getPayMode() + ")");
				}				
			}
			// 隐藏掉退订/续订按钮
			mHolder.actionButton.setVisibility(View.GONE);
			// 如果是产品包包月
		} else if (0 == bean.getPurchaseType()) {
			// Monthly package rows always show the button and then pick its label, state,
			// background and action type from the bean's unsubscribed flag and end time.
			mHolder.titleView.setText(context.getString(R.string.details_productsuites)+bean.getProductName());
			mHolder.feeView.setText(context.getString(R.string.order_by_baoyuedingou) + (bean.getFee()/100) + context.getString(R.string.order_by_yuan_yue));
			mHolder.startTimeView.setText(context.getString(R.string.order_by_dinggoushijian) + bean.getPstart());
			mHolder.orderTimeView.setText(context.getString(R.string.order_by_youxiaoshijian) + bean.getPend());
			mHolder.actionButton.setVisibility(View.VISIBLE);
			// 将要退订
			if (0 == bean.getUnsubscribed()) {
				mHolder.actionButton.setText(R.string.order_unorder);
				mHolder.actionButton.setEnabled(true);
				mHolder.actionButton.setBackgroundResource(R.drawable.btn_black_round_bg_new);
				// 设置按钮类型：退订
				mHolder.actionButton.setTag(R.id.action_type, 0);

			} else {
				// 判断是否过期，即是否已经过了服务结束时间
				if (DateUtils.isExpired(DateUtils.formatTime("yyyy-MM-dd HH:mm:ss", String.valueOf(bean.getPendLong())))) {
					mHolder.actionButton.setText(R.string.order_reorder);
					mHolder.actionButton.setEnabled(true);
					mHolder.actionButton.setBackgroundResource(R.drawable.btn_deepred_bg);
					mHolder.orderTimeView.setText(context.getString(R.string.order_by_dinggoushijian)
							+ bean.getPstart() + context.getString(R.string.order_by_yiguoqi));
					// 设置按钮类型：续订
					mHolder.actionButton.setTag(R.id.action_type, 1);
				} else {
					// 已退订未过期，不满足续订条件，按钮显示为灰色，不可点击
					mHolder.actionButton.setText(R.string.order_deorder);
					mHolder.actionButton.setEnabled(false);
					mHolder.actionButton.setBackgroundResource(R.drawable.btn_gray_bg_new);
				}
			}		
			
			if (!TextUtils.isEmpty(bean.getPayModeName())){
				mHolder.paymentView.setText(context.getString(R.string.order_by_zhifufangshi) + bean.getPayModeName());				
			} else {
				if (bean.getPayMode() == 0) {
					mHolder.paymentView.setText(context.getString(R.string.order_by_zhifufangshi) + context.getString(R.string.order_by_dianxinshouji));
				} else{
					mHolder.paymentView.setText(context.getString(R.string.order_by_zhifufangshi) + "其他(" + bean.getPayMode() + ")");
				}				
			}
			
			// 按钮点击处理
			mHolder.actionButton.setTag(R.id.data_index, position);
		}
		
		return convertView;
	}

	
	/**
	 * Looks up the row's views once per inflated layout and attaches one click listener to the
	 * button. The listener reads position and action from the button's tags at click time instead
	 * of capturing them, so it stays correct after the row is recycled for another order.
	 */
	class OrderByMonthHolder {
		View itemView;// 根布局		
		TextView titleView; // 子订单名称（如：体育频道包月）		
		TextView startTimeView; // 订购时间
		TextView orderTimeView; // 有效时间		
		TextView feeView; // 单价		
		TextView paymentView;// 支付方式		
		Button actionButton; // 退订/续订按钮

		public OrderByMonthHolder(View itemView) {
			this.itemView = itemView;
			bindViews();
		}

		private void bindViews() {
			titleView = (TextView) itemView.findViewById(R.id.order_by_moth_project);
			startTimeView = (TextView) itemView.findViewById(R.id.order_time_start);
			orderTimeView = (TextView) itemView.findViewById(R.id.order_by_month_order_time);
			feeView = (TextView) itemView.findViewById(R.id.order_by_month_fee);
			paymentView = (TextView) itemView.findViewById(R.id.order_by_month_payment_type);
			actionButton = (Button) itemView.findViewById(R.id.order_by_month_action);
			actionButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 获取子订单数据下标
					final int position = (Integer) v.getTag(R.id.data_index);
					// 根据按钮类型处理
					switch ((Integer) v.getTag(R.id.action_type)) {
					// 退订
					case 0: {
						// Unsubscribing takes two confirmations: the first dialog's left button
						// opens a second dialog naming the product again, and only that second
						// left button starts UnorderTask. The right, neutral and close callbacks
						// are empty, so they leave the order as it is.
						MessageDialog messageDialog = new MessageDialog(context);
						messageDialog.showTwoButtonDialog(
								context.getString(R.string.dialog_net_remian),
								context.getString(R.string.user_center_unOrder_before)+"“" + orders.get(position).getProductName()+
								"”"+context.getString(R.string.user_center_unOrder_after), context.getString(R.string.ok), context.getString(R.string.cancel), new DialogButtonListener() {

									@Override
									public void btnRightClickListener(View view) {
									}

									@Override
									public void btnNeutralClickListener(View view) {
									}

									@Override
									public void btnLeftClickListener(View view) {
										MessageDialog messageDialog = new MessageDialog(context);
										messageDialog.showTwoButtonDialog(
												context.getString(R.string.dialog_net_remian),
												context.getString(R.string.user_center_unOrder_second_before)+"“" + orders.get(position).getProductName()
												+"”"+context.getString(R.string.user_center_unOrder_second_after), context.getString(R.string.ok), context.getString(R.string.cancel), new DialogButtonListener() {

													public void btnRightClickListener(View view) {
													}

													@Override
													public void btnNeutralClickListener(View view) {
													}

													@Override
													public void btnLeftClickListener(View view) {
														// 直接开始退订请求
														new UnorderTask().execute(position);
													}

													public void btnCloseClickListener(View view) {
													}
												});
										
									}

									public void btnCloseClickListener(View view) {
									}
								});
						break;
					}
					// 续订
					case 1: {
						// 再次服务开通
						new ReorderTask().execute(position);
						break;
					}
					}
				}
			});
		}

	}

	/**
	 * 退订异步任务
	 */
	public class UnorderTask extends AsyncTask<Integer, Object, Map<String, String>> {
		/**
		 * 与服务端交互，如果结束，不管是正确或者错误信息，都需要使对话框消失。
		 */
		private LoadingDialog loadingDialog;
		/**
		 * Set from params[0] in doInBackground and read in onPostExecute to update the same bean;
		 * AsyncTask makes the background write visible to onPostExecute.
		 */
		private int position;

		@Override
		protected void onPreExecute() {
			// Shows a cancellable loading dialog; cancelling it calls cancel(true), so AsyncTask
			// runs onCancelled instead of onPostExecute and the dialog is closed there.
			loadingDialog = LoadingDialog.show(context, "", context.getString(R.string.unorder_loading), true);
			// 对话框取消时同时取消任务
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					UnorderTask.this.cancel(true);
				}
			});
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, String> doInBackground(Integer... params) {
			position = params[0];
			Map<String, String> result = null;
			Logger.log(TAG, "退订数据："+orders.get(position).toString());
			try {
				ApiClient client = new ApiClient(context);
				String json = null;
				JsonParser parser = new JsonParser();
				// Sends the bean's subscription id and product id, and the parser turns the
				// response into a string map whose code and msg entries onPostExecute reads.
				json = client.unsubscribe(context, orders.get(position).getSubId(), orders.get(position).getProductId());
				// 解析结果
				result = parser.parseResult(json);

			} catch (ApiException e) {
				// 包装错误数据
				result = new HashMap<String, String>();
				result.put("code", "" + e.getCode());
				result.put("msg", e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
			// 停止对话框
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			Logger.log(TAG, "unOrder result = "+ result.get("code") + " : " + result.get("msg"));
			String infoMsg = null;
			// Code 0 means success: the bean is marked unsubscribed (1) and the list is refreshed,
			// so getView then shows a renew button or a disabled button for it. Any other code is
			// shown as code:msg.
			if (Integer.parseInt(result.get("code")) == 0) {
				infoMsg = context.getString(R.string.unorder_sucess);
				orders.get(position).setUnsubscribed(1);
				OrderByMonthAdapter.this.notifyDataSetChanged();
			} else {
				infoMsg = result.get("code") + ":" + result.get("msg");
			}
			// 提示result.get("code")结果
			MessageDialog messageDialog = new MessageDialog(context);
			messageDialog.showToast(infoMsg, 0);			
		}

		@Override
		protected void onCancelled() {
			// A cancelled task only closes its dialog; no toast is shown and the bean is left
			// unchanged.
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			super.onCancelled();
		}
	};

	/**
	 * 续订异步任务
	 */
	public class ReorderTask extends AsyncTask<Integer, Object, Map<String, String>> {
		private LoadingDialog loadingDialog;// 显示提示
		private int position;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = LoadingDialog.show(context, "", context.getString(R.string.reorder_loading), true);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					ReorderTask.this.cancel(true);
				}
			});
			loadingDialog.show();
		}

		@Override
		protected Map<String, String> doInBackground(Integer... params) {
			position = params[0];
			Map<String, String> result = null;
			String json = null;
			JsonParser parser = new JsonParser();
			Logger.log(TAG, "续订数据："+orders.get(position).getProductId());
			try {
				ApiClient client = new ApiClient(context);
				// Subscribes again to the bean's product id, passing the two literal arguments
				// unchanged.
				json = client.subscribe(context, orders.get(position).getProductId(), "", "0");
				result = parser.parseResult(json);
			} catch (ApiException e) {
				// 包装错误数据
				result = new HashMap<String, String>();
				result.put("code", "" + e.getCode());
				result.put("msg", e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
			// 停止对话框
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			String infoMsg = null;
			// On code 0 the bean is marked subscribed again and takes the new subId from the
			// response, which a later UnorderTask sends; a failure toast shows only the code.
			if (Integer.parseInt(result.get("code")) == 0) {
				infoMsg = "您已续订成功！";
				orders.get(position).setUnsubscribed(0);
				orders.get(position).setSubId(result.get("subId"));
				OrderByMonthAdapter.this.notifyDataSetChanged();
			} else {
				infoMsg = "续订失败：" + result.get("code");
			}
			// 提示result.get("code")结果
			MessageDialog messageDialog = new MessageDialog(context);
			messageDialog.showToast(infoMsg, 0);
		}

		@Override
		protected void onCancelled() {
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			super.onCancelled();
		}
	}
}
