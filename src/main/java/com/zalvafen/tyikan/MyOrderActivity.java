/*
 * Presents the products passed in the intent and subscribes to the one the user confirms.
 * processAuthProducts shows a single-product dialog for the first product whose ID equals
 * 1000000095, otherwise a dialog listing all of them, and adds an action report in both cases.
 * Confirming subscribes at once or, when the product's second-confirm value is 1, after an order
 * confirmation; subscribing and cancelling are each logged through reportOrder before the activity
 * finishes.
 */
package com.zalvafen.tyikan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalvafen.tyikan.asynctasks.ProductSubscribeTask;
import com.zalvafen.tyikan.beans.ActionReport;
import com.zalvafen.tyikan.beans.AuthProductEntity;
import com.zalvafen.video.stats.TysxStats;
import com.zalvafen.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订购
 */
public class MyOrderActivity extends BaseActivity {
    /**
     * Set in onCreate; subscriptions are started with this application context, which stays valid
     * after the activity finishes.
     */
    public static Context appContext;
    private Context activity;

    private MessageDialog dialog;
    /**
     * Replaced by the intent's extras, which may be null; products are read only from there, so
     * the dialogs and reportOrder run only when the extras exist.
     */
    private Bundle extras = new Bundle();
    private List<AuthProductEntity.AuthProductInfo> products = new ArrayList<>();

    @Override
    protected void setBaseValues() {
        TAG = MyOrderActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        appContext = getApplicationContext();
        dialog = new MessageDialog(activity);
        extras = getIntent().getExtras();
        if (extras != null) {
            // getParcelableArrayList gives null when the key is absent, which processAuthProducts
            // treats as an empty list.
            products = extras.getParcelableArrayList("AuthProductList");
        }
        processAuthProducts();
    }

    private void processAuthProducts() {
        // With no products no dialog is shown and the activity stays open.
        if (products == null || products.size() < 1) {
            return;
        } else {
            for (final AuthProductEntity.AuthProductInfo info : products) {
                // The first product with this ID wins: its dialog is shown, a report is added, and
                // the method returns without showing the list dialog.
                if ("1000000095".equals(info.getProductID())) {
                    dialog.showProductDialog(info, new MessageDialog.OnProductSelectListener() {
                        @Override
                        public void onConfirm(View view, final Dialog dialog, int prodIdx) {
                            // 确定
                            if (!TextUtils.isEmpty("" + info.getSecondConfirm())
                                    && info.getSecondConfirm() == 1) {  //二次确认
                                MyOrderActivity.this.dialog.showOrderConfirm("", info.getProductName(), info.getFee(), new MessageDialog.DialogButtonListener() {

                                    @Override
                                    public void btnRightClickListener(View view) {
                                        // The right button finishes without subscribing or
                                        // reporting; the neutral and close buttons do nothing.
                                        MyOrderActivity.this.finish();
                                    }

                                    @Override
                                    public void btnNeutralClickListener(View view) {

                                    }

                                    @Override
                                    public void btnLeftClickListener(View view) {
                                        /**用协议接口来订购产品*/
                                        MyOrderActivity.this.finish();
                                        // The subscription and report still run after finish(),
                                        // since they use appContext and the captured info.
                                        reportOrder(extras, info, true);
                                        ProductSubscribeTask.Subscribe(appContext, extras, info);
                                    }

                                    @Override
                                    public void btnCloseClickListener(View view) {

                                    }
                                });
                            } else {  //不需二次确认直接订购
                                /**用协议接口来订购产品*/
                                reportOrder(extras, info, true);
                                ProductSubscribeTask.Subscribe(appContext, extras, info);
                                MyOrderActivity.this.finish();
                            }
                        }

                        @Override
                        public void onCancel(View view, Dialog dialog, int prodIdx) {
                            reportOrder(extras, info, false);
                            MyOrderActivity.this.finish();
                        }
                    });
                    // This report carries the product ID; the list case below adds the same report
                    // code with null.
                    ActionReport report = new ActionReport(46, info.getProductID());
                    BaseApplication.getInstance().getActionReports().add(report);
                    return;
                }
            }
            /**全部推荐包*/
            ActionReport report = new ActionReport(46, null);
            BaseApplication.getInstance().getActionReports().add(report);
            dialog.showProductListDialog(products, new MessageDialog.OnProductSelectListener() {
                @Override
                public void onConfirm(View view, Dialog dialog, final int prodIdx) {
                    // A null entry at the chosen index leaves the confirm without effect.
                    if (products.get(prodIdx) != null) {
                        if (!TextUtils.isEmpty("" + products.get(prodIdx).getSecondConfirm())
                                && products.get(prodIdx).getSecondConfirm() == 1) {  //二次确认
                            MyOrderActivity.this.dialog.showOrderConfirm("", products.get(prodIdx).getProductName(), products.get(prodIdx).getFee(), new MessageDialog.DialogButtonListener() {

                                @Override
                                public void btnRightClickListener(View view) {
                                    MyOrderActivity.this.finish();
                                }

                                @Override
                                public void btnNeutralClickListener(View view) {

                                }

                                @Override
                                public void btnLeftClickListener(View view) {
                                    /**用协议接口来订购产品*/
                                    reportOrder(extras, products.get(prodIdx), true);
                                    ProductSubscribeTask.Subscribe(appContext, extras, products.get(prodIdx));
                                    MyOrderActivity.this.finish();
                                }

                                @Override
                                public void btnCloseClickListener(View view) {

                                }
                            });
                        } else {  //不需二次确认直接订购
                            /**用协议接口来订购产品*/
                            reportOrder(extras, products.get(prodIdx), true);
                            ProductSubscribeTask.Subscribe(appContext, extras, products.get(prodIdx));
                            MyOrderActivity.this.finish();
                        }
                    }
                }

                @Override
                public void onCancel(View view, Dialog dialog, int prodIdx) {
                    // Cancelling reports the product at prodIdx as not ordered.
                    reportOrder(extras, products.get(prodIdx), false);
                    MyOrderActivity.this.finish();
                }
            });
        }
    }

    /**
     * Builds the stats text, e.g. for pid P and name N it starts "pid:Ppname:N|type:", then the
     * purchase type and the title and auth_action extras; event 10300 is sent when ordered, 10301
     * otherwise.
     */
    private void reportOrder(Bundle extras, AuthProductEntity.AuthProductInfo product, boolean isOrdered) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("pid:").append(product.getProductID());
        buffer.append("pname:").append(product.getProductName());
        buffer.append("|type:").append(product.getPurchaseType());
        buffer.append("|title:").append(extras.getString("title"));
        buffer.append("|auth_action:").append(extras.getString("auth_action"));

        if (isOrdered) {
            TysxStats.onEvent(10300, buffer.toString());
        } else {
            TysxStats.onEvent(10301, buffer.toString());
        }
    }

}
