/*
 * A dialog that shows purchase options for a content item and sends the subscribe request.
 * onCreate() reads the auth data, content id and order style from the arguments. onViewCreated()
 * then builds the UI: style 1 only sets a confirm title, and style 2 shows either the single VIP
 * product or a foldable list of products. The order button's request reports back through
 * OrderListener, except for result code 709997, which instead checks whether Alipay needs an
 * update and, if it does, requests a payment order. selectedProduct is set only from the VIP
 * product and decides which product fields both requests carry.
 */
package com.zalvafen.tyikan.fragment.update;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.alipay.bean.UpdateBean;
import com.zalvafen.tyikan.beans.AlipayBean;
import com.zalvafen.tyikan.beans.AuthBean;
import com.zalvafen.tyikan.beans.Response;
import com.zalvafen.tyikan.request.ApiRequestBuilder;
import com.zalvafen.tyikan.request.RequestFactory;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.tyikan.util.UserSession;
import com.zalvafen.view.OrderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

public class OrderDialogFragment extends RoboDialogFragment implements View.OnClickListener {

	/**
	 * Callbacks to the host. Each one passes this dialog and selectedProduct, which stays null
	 * unless a VIP product was shown.
	 */
	public interface OrderListener{
		public void onOrderSuccess(OrderDialogFragment dialogFragment, AuthBean.Product product, Response response);
		public void onOrderFailed(OrderDialogFragment dialogFragment, AuthBean.Product product, Response response);
		public void onClose(OrderDialogFragment dialogFragment, AuthBean.Product product);
	}

	@InjectView(R.id.tv_order_remain_content)
	private TextView remainText;

	@InjectView(R.id.btn_order)
	private Button orderButton;

	@InjectView(R.id.btn_fold)
	private Button foldButton;

	@InjectView(R.id.btn_close)
	private Button closeButton;
	
	@InjectView(R.id.tv_title)
	private TextView titleView;
	
	@InjectView(R.id.vb_order_vip_content)
	private ViewStub vipStub;
	
	@InjectView(R.id.vb_order_common_content)
	private ViewStub commonStub;
	
	private String contentId;
	
	private AuthBean.Product selectedProduct;
	
	@InjectView(R.id.tv_prompt)
	private TextView promptView;
	
	private AuthBean authBean;
	
	/**
	 * Close and order outcomes are reported only when this is non-null; otherwise they are
	 * dropped.
	 */
	private OrderListener listener;
	
	//订购类型
	private int orderStyle = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(R.style.dialog, R.style.dialog);
		// getArguments() must be non-null. A missing orderStyle reads as 0 and overwrites the
		// field's initial 2, so the switch falls to the default case and no title is set.
		Bundle args = getArguments();
		authBean = (AuthBean) args.getParcelable("authBean");
		contentId = args.getString("contentId");
		orderStyle = args.getInt("orderStyle");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_order_dialog_layout, container);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		promptView.setText(getString(R.string.dialog_order_remain));
		//折叠，关闭和订购按钮的监听器设置
		closeButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		foldButton.setOnClickListener(this);
		
		//针对不同的订购风格做UI的处理
		switch (orderStyle) {
		case 1:
			titleView.setText(getString(R.string.order_comfirm));
			break;
		//订购
		case 2:
			titleView.setText(getString(R.string.dialog_factory_pleaseorder));
			
			// With no auth data or an empty product list, the dialog keeps only its title and
			// prompt.
			if (authBean != null) {
				 List<AuthBean.Product> products = authBean.getProducts();
				 if (CollectionUtils.isEmpty(products)) 
					 return;
				 
				 AuthBean.Product vipProduct = authBean.getVipProduct();
				 // A VIP product takes priority over the list. It is preselected and shown alone,
				 // with fallback strings for a missing name, price or description.
				 if (vipProduct != null) {
					 selectedProduct = vipProduct;
					 View v = vipStub.inflate();
					 TextView productNameView = (TextView) v.findViewById(R.id.tv_product_name);
					 TextView productPriceView = (TextView) v.findViewById(R.id.tv_product_price);
					 TextView productDescView = (TextView) v.findViewById(R.id.tv_introduction_vip);
					 productNameView.setText(!StringUtils.isEmpty(vipProduct.getProductName()) ? vipProduct.getProductName() : getString(R.string.unknow));
					 productPriceView.setText(!StringUtils.isEmpty(vipProduct.getPrice()) ? vipProduct.getPrice() : getString(R.string.unknow));
					 productDescView.setText(!StringUtils.isEmpty(vipProduct.getProductDesc()) ? vipProduct.getProductDesc() : getString(R.string.nothing));
				 } else {
					 // Without a VIP product, each non-null product becomes an OrderView. The
					 // third constructor argument depends on whether the product is first and
					 // whether its purchase type is 0. Of two or more products, only the last gets
					 // no bottom padding.
					 View v = commonStub.inflate();
					 LinearLayout productContainer = (LinearLayout) v.findViewById(R.id.layout_product_container);
					 
					 for (int i=0;i<products.size();i++) {
						 AuthBean.Product product = products.get(i);
						 if (product != null) {
							 if (i == 0) {
								 //第一个订购项
								 if (product.getPurchaseType() == 0) {
									 OrderView orderView = new OrderView(getActivity(), product, 1); 
									 orderView.setPadding(0, 0, 0, AppUtils2.dip2px(getActivity(), 6));
									 productContainer.addView(orderView);
								 } else {
									 OrderView orderView = new OrderView(getActivity(), product, 2); 
									 orderView.setPadding(0, 0, 0, AppUtils2.dip2px(getActivity(), 6));
									 productContainer.addView(orderView);
								 }
								
							 } else if (i == products.size()-1) {
								 //最后一个订购项，不加底部间距
								 if (product.getPurchaseType() == 0) {
									 OrderView orderView = new OrderView(getActivity(), product, 3);
									 productContainer.addView(orderView);
								 } else {
									 OrderView orderView = new OrderView(getActivity(), product, 4);
									 productContainer.addView(orderView);
								 }
							 } else {
								 //为中间的订购项创造OrderView
								 if (product.getPurchaseType() == 0) {
									 OrderView orderView = new OrderView(getActivity(), product, 3);
									 orderView.setPadding(0, 0, 0, AppUtils2.dip2px(getActivity(), 6));
									 productContainer.addView(orderView);
								 } else {
									 OrderView orderView = new OrderView(getActivity(), product, 4);
									 orderView.setPadding(0, 0, 0, AppUtils2.dip2px(getActivity(), 6));
									 productContainer.addView(orderView);
								 }
							 }
							 // A divider follows only middle items. A two-product list therefore
							 // has none, and the last item never gets one.
							 if (i != products.size()-1 && i != 0) {
								//添加两个OrderView之间的分割线
								 LinearLayout.LayoutParams layoutParams = 
											new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils2.dip2px(getActivity(), 7));
								 View v_ = LayoutInflater.from(getActivity()).inflate(R.layout.include_split_line_horizontal_layout, null);
								 v_.setPadding(0, 0, 0, AppUtils2.dip2px(getActivity(), 6));
								 productContainer.addView(v_, layoutParams);
							 }
							 
							 // The prompt row is added right after the first product, which makes
							 // it child 1 of the container. The fold logic below and the hiding
							 // loop after the list both depend on this position.
							 if (i == 0 && products.size() > 1) {
								//如果有更多的产品，则显示更多选择
								 View v_ = LayoutInflater.from(getActivity()).inflate(R.layout.include_order_prompt_layout, null);
								 v_.setPadding(0, 0, 0, AppUtils2.dip2px(getActivity(), 6));
								 TextView promptView = (TextView) v_.findViewById(R.id.tv_prompt);
								 Button foldButton = (Button) v_.findViewById(R.id.btn_fold);
								 foldButton.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View view) {
										// Uses child 2's visibility as the current state and
										// toggles every child after index 1. With 3 products the
										// children are: first item, prompt row, second item,
										// divider, last item. Indices 2 to 4 therefore fold
										// together.
										if (productContainer.getChildCount() > 2) {

											if (productContainer.getChildAt(2).isShown()) {
												for (int j=0;j<productContainer.getChildCount();j++) {
													if (j>1) {
														productContainer.getChildAt(j).setVisibility(View.GONE);
													}
												}
											} else {
												for (int j=0;j<productContainer.getChildCount();j++) {
													if (j>1) {
														productContainer.getChildAt(j).setVisibility(View.VISIBLE);
													}
												}
											}
											
										}
										
									}
								 });
								 promptView.setText(getString(R.string.more_choose));
								 productContainer.addView(v_);
							 }
						 }
					}
					// The list starts folded, with only the first product and the prompt row
					// visible. With one product there is a single child, so nothing is hidden.
					for (int i=0;i<productContainer.getChildCount();i++) {
						if (i > 1) {
						  productContainer.getChildAt(i).setVisibility(View.GONE);
						}
					}
				}		 
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This is the dialog's own fold button, and it toggles the remaining-text view. The fold
		// button inside the prompt row has its own listener, set above.
		case R.id.btn_fold: {
			if (remainText != null) {
				if (remainText.isShown()) {
					remainText.setVisibility(View.GONE);
				} else {
					remainText.setVisibility(View.VISIBLE);
				}
			}
		}
			break;
		case R.id.btn_close: {
			// Closing is handed to the listener; nothing here dismisses the dialog.
			if (listener != null)
				listener.onClose(this, selectedProduct);
		}
			break;
		case R.id.btn_order:{
			if (orderButton != null) {
				// The button stays disabled until a callback runs, so a second tap cannot send
				// another order while one is in flight.
				orderButton.setEnabled(false);
				RequestFactory<Response> orderRequest = new RequestFactory<Response>(
						new RequestFactory.ResponseListener<Response>() {

							@Override
							public void onSuccess(Response result) {
								// Re-enabled before the result is checked, so the button becomes
								// usable again even when a null result means no callback fires.
								orderButton.setEnabled(true);
								if (result != null) {
									//返回码 709997 时先检查支付宝是否需要升级
									if (result.getCode() == 709997) {
										// For this code, the listener is not told the result. Only
										// the update check's answer decides whether a payment
										// request follows.
										RequestFactory<UpdateBean> updateRequest = new RequestFactory<>(new RequestFactory.ResponseListener<UpdateBean>() {
											
											@Override
											public void onSuccess(UpdateBean result) {
												if (result != null) {
													if (result.isNeedUpdate()) {
														//需要更新支付宝
														RequestFactory<AlipayBean> alipayRequest = new RequestFactory<AlipayBean>(new RequestFactory.ResponseListener<AlipayBean>() {
															
															@Override
															public void onSuccess(AlipayBean result) {
																
																
															}
															
															@Override
															public void onError(Response response) {
																
																
															}
														});
														// The payment request sends the content id, the
														// preselected product's fields, name, description
														// and fee. priceId is empty for purchase type 0 and
														// the content id otherwise.
														Map<String, String> map = new HashMap<String, String>();
														map.put("contentId", contentId);
														if(selectedProduct != null) {
															map.put("productId", StringUtils.isEmpty(selectedProduct.getProductId())?"":selectedProduct.getProductId());
															map.put("purchaseType", StringUtils.isEmpty(String.valueOf(selectedProduct.getPurchaseType()))?"":String.valueOf(selectedProduct.getPurchaseType()));
															map.put("productName", StringUtils.isEmpty(selectedProduct.getProductName())?"":selectedProduct.getProductName());
															map.put("productDesc", StringUtils.isEmpty(selectedProduct.getProductDesc())?"":selectedProduct.getProductDesc());
															map.put("amount", String.valueOf(selectedProduct.getFee()));
															map.put("priceId", selectedProduct.getPurchaseType() == 0 ? "" : contentId);
														}
														UserSession
																.getInstance()
																.getRequestQueue()
																.add(alipayRequest.getJson(ApiRequestBuilder.getInstance().buildAlipayPayUrl(map), new TypeToken<AlipayBean>(){}));
													}
												}
												
											}
											
											@Override
											public void onError(Response response) {
												
												
											}
										});
										// The update check is a POST whose parameters come from
										// buildAlipayUpdateParams().
										UserSession
												.getInstance()
												.getRequestQueue()
												.add(updateRequest.postJson("https://msp.alipay.com/x.htm", ApiRequestBuilder.getInstance().buildAlipayUpdateParams(), new TypeToken<UpdateBean>(){}));
									} else {
										if (listener != null)
											listener.onOrderSuccess(OrderDialogFragment.this, selectedProduct, result);
									}
								}
							}

							@Override
							public void onError(Response response) {
								orderButton.setEnabled(true);
								if (listener != null)
									listener.onOrderFailed(OrderDialogFragment.this, selectedProduct, response);
							}
						});
				// contentId is always sent. Product id and purchase type are added only when a
				// product was preselected, and a missing product id is sent as an empty value.
				Map<String, String> map = new HashMap<String, String>();
				map.put("contentId", contentId);
				if(selectedProduct != null) {
					map.put("productId", StringUtils.isEmpty(selectedProduct.getProductId())?"":selectedProduct.getProductId());
					map.put("purchaseType", StringUtils.isEmpty(String.valueOf(selectedProduct.getPurchaseType()))?"":String.valueOf(selectedProduct.getPurchaseType()));
					
				}
				UserSession
				.getInstance()
				.getRequestQueue()
				.add(orderRequest.getJson(ApiRequestBuilder.getInstance().buildSubscribeUrl(map), new TypeToken<Response>(){}));
			}
		}
			break;
		default:
			break;
		}
	}
}
