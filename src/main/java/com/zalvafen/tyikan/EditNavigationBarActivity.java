/*
 * Lets the user reorder navigation categories in a draggable list and saves the new order.
 * loadItems reads the saved items from NavigationHelper and sorts them by type: type 2 items are
 * set aside as fixed, a type 3 item is kept as the special item, and type 0 and type 1 items go
 * into navItems under the two header rows topItem and moreItem. The back button and the back key
 * both call saveAndFinish. It rebuilds the full list as fixed items, then the adapter's grouped
 * items, then the special item, renumbers the sort ids, sets the result and saves through
 * NavigationHelper.
 */
package com.zalvafen.tyikan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;

import com.zalvafen.tyikan.beans.TitleItemBeans;
import com.zalvafen.tyikan.database.NavigationHelper;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.view.adapter.DragListAdapter;
import com.zalvafen.view.MyDragListView;

import java.util.ArrayList;

public class EditNavigationBarActivity extends BaseActivity {
	private MyDragListView dragListView;
	private Button backButton;
	private DragListAdapter dragAdapter;
	private TitleItemBeans topItem = new TitleItemBeans();// 顶部组分类
	private TitleItemBeans moreItem = new TitleItemBeans();// “更多”分类
	/**
	 * The two header entries, handed to the adapter through setItems.
	 */
	private ArrayList<TitleItemBeans> headerItems = new ArrayList<TitleItemBeans>();// 所有组分类
	private ArrayList<TitleItemBeans> allItems = new ArrayList<TitleItemBeans>();// 所有项目的集合
	private ArrayList<TitleItemBeans> fixedItems = new ArrayList<TitleItemBeans>();// 固定的项目
	private TitleItemBeans specialItem = new TitleItemBeans();// 特殊项目
	/**
	 * Row order shown in the list: topItem, type 0 items, moreItem, type 1 items.
	 */
	private ArrayList<TitleItemBeans> navItems = new ArrayList<TitleItemBeans>();// 只集合上下两个可变栏目的数据

	@Override
	public void setBaseValues() {
		TAG = EditNavigationBarActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draglist_activity);
		backButton = (Button) findViewById(R.id.drag_list_back);
		// Must run before the adapter is created, because the adapter is built over navItems.
		loadItems();
		dragListView = (MyDragListView) findViewById(R.id.drag_list);
		dragAdapter = new DragListAdapter(EditNavigationBarActivity.this, navItems);
		dragAdapter.setItems(headerItems);
		dragListView.setAdapter(dragAdapter);
		dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads navItems at the clicked position, so header rows can also be clicked and
				// pass along their own click fields.
				TitleItemBeans navItem = navItems.get(position);
				Bundle bundle = new Bundle();
				bundle.putInt("clickType", navItem.getClickType());
				bundle.putString("clickParam", navItem.getClickParam());
				bundle.putString("name", navItem.getName());
				RecommendViewUtil.dealWithClickType(EditNavigationBarActivity.this, bundle);
			}

		});

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndFinish(null);
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 返回键保存并退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Checking for a zero repeat count means a held key saves only once. Returning true
		// consumes the event, so super does not handle back as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			saveAndFinish(null);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void loadItems() {
		allItems = NavigationHelper.loadNavigation(this);

		// 先保存下固定的项目
		for (int i = 0; i < allItems.size(); i++) {
			if (allItems.get(i).getType() == 2) {
				fixedItems.add(allItems.get(i));
			}
		}

		// 保存特殊项目的对象引用，保存完毕之后再加到allItems集合中
		specialItem = null;
		for (int i = 0; i < allItems.size(); i++) {
			if (allItems.get(i).getType() == 3) {
				specialItem = allItems.get(i);
			}
		}

		topItem.setName(this.getResources().getString(R.string.horscrollview_edit_groupkey_top));
		moreItem.setName(this.getResources().getString(R.string.horscrollview_edit_groupkey_more));
		headerItems.add(topItem);
		headerItems.add(moreItem);
		navItems.add(topItem);
		// For saved types [0, 1, 2, 0] as A, B, C, D, navItems becomes top, A, D, more, B, and C
		// goes to fixedItems.
		for (int i = 0; i < allItems.size(); i++) {
			if (allItems.get(i).getType() == 0) {
				navItems.add(allItems.get(i));
			}
		}
		navItems.add(moreItem);
		for (int i = 0; i < allItems.size(); i++) {
			if (allItems.get(i).getType() == 1) {
				navItems.add(allItems.get(i));
			}
		}
	}

	private void saveAndFinish(TitleItemBeans pendingItem) {
		allItems.clear();
		// 先添加固定项目
		for (int j = 0; j < fixedItems.size(); j++) {
			allItems.add(fixedItems.get(j));
		}
		// 数据保存的处理部分
		if (pendingItem == null || pendingItem.getType() != 1) {
			allItems.addAll(((DragListAdapter) dragListView.getAdapter()).getGroupItems((TitleItemBeans) null));
		} else {
			allItems.addAll(((DragListAdapter) dragListView.getAdapter()).getGroupItems(pendingItem));
		}
		// 最后添加“特殊”组的分类项目
		if (specialItem != null) {
			allItems.add(specialItem);
		}

		// Sort ids run 0 to n-1 in the final order, so fixed items come first and the special item
		// last.
		for (int j = 0; j < allItems.size(); j++) {
			allItems.get(j).setSortId(j);
		}
		// Sets pendingPath on the MainActivity instance before returning.
		MainActivity.getInstance().pendingPath = "首页";
		Intent i = new Intent(EditNavigationBarActivity.this, RecommendedActivity.class);
		// The result intent carries a name only when a pendingItem is given.
		if (pendingItem != null) {
			i.putExtra("name", pendingItem.getName());
		}
		setResult(Activity.RESULT_OK, i);
		// Saved before finish, after the result has been set.
		NavigationHelper.saveNavigation(this, allItems);
		finish();
	}
}
