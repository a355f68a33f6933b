/*
 * Builds a vertical stack of fragments inside one container view from JSON area descriptions,
 * choosing a fragment class for each numeric area code. setContent takes a list of Bundles, parses
 * each "json" entry into a RecommendArea and switches on its area code. addFragment takes a single
 * code and JSON string, parses it into a typed static entity through Gson TypeTokens, and shows an
 * UnSupportFragment for codes it does not handle. Both methods share three pieces of state:
 * fragmentIndex, a running position counter; the fragments list of everything added; and the
 * back-stack counter. clear uses that state to remove everything and start again at index -1.
 * Split lines go between areas unless shouldShowSplitLine excludes the code, and a
 * HomeBottemFragment closes the stack when the caller marks the last area.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.tyikan.BaseActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.NewLiveInteractNavigation;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendChildren;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.staticbean.AreaPath;
import com.zalvafen.tyikan.beans.staticbean.DataStaticEntity;
import com.zalvafen.tyikan.beans.staticbean.LableCategoryColumnStaticEntity;
import com.zalvafen.tyikan.beans.staticbean.LableDataChannelstaticEntity;
import com.zalvafen.tyikan.beans.staticbean.LableDataChildrenStaticEntity;
import com.zalvafen.tyikan.beans.staticbean.LableDataStaticEntity;
import com.zalvafen.tyikan.beans.staticbean.TabLableStaticEntity;
import com.zalvafen.tyikan.beans.staticbean.TabStaticEntity;
import com.zalvafen.tyikan.callback.ActionListener;
import com.zalvafen.tyikan.callback.CompletionCallback;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.fragment.update.Areacode189NewFragment;
import com.zalvafen.tyikan.fragment.update.Areacode20NewFragment;
import com.zalvafen.tyikan.fragment.update.Areacode2NewFragment;
import com.zalvafen.tyikan.fragment.update.Areacode3NewFragment;
import com.zalvafen.tyikan.fragment.update.Areacode4NewFragment;
import com.zalvafen.tyikan.fragment.update.Areacode5NewFragment;
import com.zalvafen.tyikan.fragment.update.Areacode6NewFragment;
import com.zalvafen.tyikan.fragment.update.Areacode8NewFragment;
import com.zalvafen.tyikan.fragment.update.AreacodeASNewFragment;
import com.zalvafen.tyikan.fragment.update.AreacodeComplexGuideNewFragment;
import com.zalvafen.tyikan.fragment.update.AreacodeFreeNewFragment;
import com.zalvafen.tyikan.fragment.update.AreacodeLVNewFragment;
import com.zalvafen.tyikan.fragment.update.AreacodeStockNewFragment;
import com.zalvafen.tyikan.fragment.update.FreeViewNewFragment;
import com.zalvafen.tyikan.fragment.update.NewVisionLiveHorizontalListNewFragment;
import com.zalvafen.tyikan.fragment.update.NewVisionViewFlowNewFragment;
import com.zalvafen.tyikan.fragment.update.SplitLineFragment;
import com.zalvafen.tyikan.fragment.update.UnSupportFragment;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the fragments it adds to one container and keeps the position counter and back-stack count
 * they share. Call clear before rebuilding so that the indexes start again from zero.
 */
public class FragmentNavigator {
	/**
	 * Log tag used when setContent catches an exception while building an area.
	 */
	public final String TAG = FragmentNavigator.class.getSimpleName();
	/**
	 * Every fragment this class creates is added to this view id. It defaults to R.id.container
	 * and only the four-argument constructor replaces it.
	 */
	private int containerId = R.id.container;
	private CompletionCallback contentHelper=null;
	private FragmentManager fragmentManager;
	/**
	 * Records every fragment added by setContent and addFragment, including split lines and bottom
	 * fragments, so that clear can remove them in one transaction.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();


	private boolean loaded = false;
	/**
	 * Position counter handed to fragments through setFragmentIndex. It starts at -1 so the first
	 * increment yields 0. It is advanced once per area and once per split line, and clear resets
	 * it to -1.
	 */
	private int fragmentIndex = -1;
	private int tabIndex = 0;
	private int lastAreaIndex = 0;
	/**
	 * When non-null at the start of setContent, it is removed in that call's transaction and then
	 * dropped.
	 */
	public FooterFragment footerFragment;
	private BaseActivity activity;
	private int containerType;
	/**
	 * Supplies the input edit, send button and input layout to comment fragments built for area
	 * code 81 with item type 2. It is dereferenced directly there, so it must be set through
	 * setCommentCallback before such data is passed to setContent.
	 */
	public AreacodeCommentFragment.CommentViews commentCallback;
	/**
	 * Shared parser for addFragment; setContent creates a fresh Gson for each area instead.
	 */
	private Gson gson;
	/**
	 * Incremented once per setContent call, not per area, and used by clear as the number of
	 * popBackStack calls to make.
	 */
	private int backStackCount;

	/**
	 * Pull-to-refresh view handed in by the four-argument constructor; the ActionListeners passed
	 * to some area fragments check it for null.
	 */
	private PullToRefreshView refreshView;

	/**
	 * Sets up only the Gson instance and the fragment manager. activity and refreshView stay null
	 * and containerId keeps its default. The click listener in setContent and the switch-tab
	 * sizing for codes 32 and 37 both read activity.
	 */
	public FragmentNavigator(FragmentManager manager) {
		gson = new Gson();
		fragmentManager = manager;
	}
	
	/**
	 * Takes the fragment manager from the activity's support fragment manager, so the activity
	 * must be non-null. containerId from here decides where every later fragment is placed.
	 */
	public FragmentNavigator(BaseActivity baseActivity, int containerType, int containerId, PullToRefreshView pullToRefreshView){
		gson = new Gson();
		this.activity = baseActivity;
		this.containerType = containerType;
		this.containerId = containerId;
		refreshView = pullToRefreshView;
		fragmentManager = activity.getSupportFragmentManager();
	}

	public void setCommentCallback(AreacodeCommentFragment.CommentViews callback)
	{
		commentCallback = callback;
	}

	/**
	 * Removes all tracked fragments, empties the list and forgets the footer, then queues one
	 * popBackStack per recorded setContent call. The pops are queued before the removal
	 * transaction is committed. Both are asynchronous in the support FragmentManager, so the
	 * effect appears only after the pending operations run. commitAllowingStateLoss lets this run
	 * even after the activity has saved its instance state. After the call, fragmentIndex is -1
	 * and backStackCount is 0, ready for a fresh build.
	 */
	public void clear() {
		FragmentTransaction trans = fragmentManager.beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			trans.remove(fragments.get(i));
		}
		fragments.clear();
		footerFragment = null;
		// Only pops as many entries as setContent calls recorded; entries pushed by addFragment
		// are not counted in backStackCount.
		for( int i = 0; i < backStackCount; ++i )
		{
			fragmentManager.popBackStack();
		}
		backStackCount = 0;
		fragmentIndex = -1;
		trans.commitAllowingStateLoss();
	}
	
	/**
	 * Adds one group of fragments per Bundle in areaDataList. Each Bundle carries the area JSON
	 * under "json", and some codes also read a "path" string. setContentCount and lastAcode are
	 * compared for every area in the list: when they are equal a HomeBottemFragment is added after
	 * the area, otherwise a split line may follow it. For example, with setContentCount 4 and
	 * lastAcode 4, each area in this call is followed by a bottom fragment and no split line.
	 */
	public void setContent(int setContentCount, int lastAcode, List<Bundle> areaDataList){
		FragmentTransaction trans = fragmentManager.beginTransaction();
		// Counts this call for clear, whatever the number of areas in the list.
		backStackCount++;
		if (footerFragment != null) {
			trans.remove(footerFragment);
			footerFragment = null;
		}
		/**
		 * 跳转页面的接口回调
		 */
		TypeClickListener typeClickListener = new TypeClickListener() {

			@Override
			public void onClickType(Bundle types) {
				RecommendViewUtil.dealWithClickType(activity, types);
			}

		};
		for (int i = 0; i < areaDataList.size(); i++) {
			// A Bundle without "json" gives null, so tempArea stays null and no content fragment
			// or split line is added for it. fragmentIndex is still advanced.
			String areaJson = areaDataList.get(i).getString("json");
			// Incremented before parsing, so an area that fails to parse or has an unknown code
			// still uses up one index.
			fragmentIndex++;
			RecommendArea tempArea = null;
			try {
				if(areaJson!=null && areaJson.length()>0){
				// Gson throws JsonSyntaxException on malformed input; the catch at the bottom of
				// the loop logs it and moves on to the next area.
				tempArea = new Gson().fromJson(areaJson, RecommendArea.class);
				}
				if (tempArea != null) {
					switch (tempArea.getAreaCode()) {
						case 1:
							// Copies the area's items into a new list for the KV fragment. An area
							// with null data adds nothing.
							List<RecommendData> recommendData = new ArrayList<RecommendData>();
							if (tempArea.getData() != null) {
								for (int j = 0; j < tempArea.getData().size(); j++) {
									RecommendData kvData = tempArea.getData().get(j);
									recommendData.add(kvData);
								}
								if (recommendData != null) {
									AreacodeKVFragment areacodeKV = new AreacodeKVFragment();
									areacodeKV.setFragmentIndex(fragmentIndex);
									areacodeKV.setRecommendData(recommendData);
									trans.add(containerId, areacodeKV);
									fragments.add(areacodeKV);
								}
							}
							break;

						case 41:
							Areacode41Fragment areacodeFit41= new Areacode41Fragment();
							areacodeFit41.setArea(tempArea,typeClickListener);
							areacodeFit41.setFragmentIndex(fragmentIndex);
							trans.add(containerId, areacodeFit41);
							fragments.add(areacodeFit41);
							break;
						// Adds one fragment per data item: type 3 gives a vote fragment and type 2
						// gives a comment fragment, while other types add nothing but still take
						// part in the split-line rule. For example, items of types 3, 2, 3 yield
						// vote, split, comment, split, vote. Each vote fragment receives the index
						// current at its turn.
						case 81:
							if( tempArea.getData() != null && tempArea.getData().size() != 0 )
							{
								for( int j = 0; j < tempArea.getData().size(); ++j )
								{
									int voteType = tempArea.getData().get(j).getType();
									if( voteType == 3 )
									{
										VoteFragmentManger vote = new VoteFragmentManger();
										vote.setFragmentIndex(fragmentIndex);
										vote.setArea(tempArea);
										trans.add(containerId, vote);
										fragments.add(vote);
									}
									else if( voteType == 2 )
									{
										AreacodeCommentFragment comment = new AreacodeCommentFragment();
										comment.setRecommendArea(tempArea);
										// Reads the three input views from commentCallback, so
										// this path requires setCommentCallback to have been
										// called.
										comment.setInputEdit(commentCallback.getInputEdit());
										comment.setSendButton(commentCallback.getSendButton());
										comment.setInputLayout(commentCallback.getInputLayout());
										trans.add(containerId, comment);
										fragments.add(comment);
									}

									// A split line goes between items but not after the last one,
									// and each one advances fragmentIndex.
									if( j != tempArea.getData().size() - 1 )
									{
										fragmentIndex++;
										SplitLineFragment split = new SplitLineFragment();
										trans.add(containerId, split);
										fragments.add(split);
									}
								}
							}
							break;

						case 2:
							// The ActionListener passed here only checks refreshView.
							Areacode2Fragment areacode2Fragment = new Areacode2Fragment();
							areacode2Fragment.setData(tempArea,typeClickListener,new ActionListener() {
								@Override
								public void onAction() {
									if (refreshView != null) {
									}
								}
							});
							areacode2Fragment.setFragmentIndex(fragmentIndex);
							trans.add(containerId, areacode2Fragment);
							fragments.add(areacode2Fragment);
							break;
						case 3:
							Areacode3Fragment areacode3 = new Areacode3Fragment();
							areacode3.setData(tempArea,typeClickListener);
							areacode3.setFragmentIndex(fragmentIndex);
							trans.add(containerId, areacode3);
							fragments.add(areacode3);
							break;
						case 4:
							Areacode4Fragment areacode4 = new Areacode4Fragment();
							areacode4.setArea(tempArea,typeClickListener);
							areacode4.setFragmentIndex(fragmentIndex);
							trans.add(containerId, areacode4);
							fragments.add(areacode4);
							break;
						case 5:
							Areacode5Fragment areacode5 = new Areacode5Fragment();
							areacode5.setArea(tempArea,typeClickListener);
							areacode5.setFragmentIndex(fragmentIndex);
							trans.add(containerId, areacode5);
							fragments.add(areacode5);
							break;
						case 6:
							Areacode6Fragment areacode6 = new Areacode6Fragment();
							areacode6.setArea(tempArea,typeClickListener);
							areacode6.setFragmentIndex(fragmentIndex);
							trans.add(containerId, areacode6);
							fragments.add(areacode6);
							break;
						// Requires at least one item. If the first item's aspect trims to empty, a
						// stock fragment is added and the inner break leaves the switch; otherwise
						// a free fragment is used. A null aspect makes trim throw, which the catch
						// below turns into a skipped area.
						case 71:
							if (tempArea.getData() != null && tempArea.getData().size() > 0) {
								if (TextUtils.isEmpty(tempArea.getData().get(0).getAspect().trim())) {
									AreacodeStockFragment stock= new AreacodeStockFragment();
									stock.setFragmentIndex(fragmentIndex);
									stock.bind(tempArea,typeClickListener);
									trans.add(containerId, stock);
									fragments.add(stock);
									break;
								}
								AreacodeFreeFragment areacodeFreeFragment = new AreacodeFreeFragment();
								areacodeFreeFragment.setFragmentIndex(fragmentIndex);
								areacodeFreeFragment.bindData(tempArea,typeClickListener);
								trans.add(containerId, areacodeFreeFragment);
								fragments.add(areacodeFreeFragment);
							}
							break;
						case 7:
							Areacode7Fragment areacode7 = new Areacode7Fragment();
							areacode7.setArea(tempArea,typeClickListener);
							areacode7.setFragmentIndex(fragmentIndex);
							trans.add(containerId, areacode7);
							fragments.add(areacode7);
							break;
						case 8:
							Areacode8Fragment areacode8 = new Areacode8Fragment();
							areacode8.setData(tempArea,typeClickListener);
							areacode8.setFragmentIndex(fragmentIndex);
							trans.add(containerId, areacode8);
							fragments.add(areacode8);
							break;
						case 10:
							Areacode10Fragment areacode10 = new Areacode10Fragment();
							areacode10.setData(tempArea,typeClickListener);
							areacode10.setFragmentIndex(fragmentIndex);
							trans.add(containerId, areacode10);
							fragments.add(areacode10);
							break;
						case 12:
							// No fragment index is passed to this fragment, though fragmentIndex
							// was still advanced for the area.
							AreacodeComplexGuideFragment complexGuide = new AreacodeComplexGuideFragment();
							complexGuide.setRecommendArea(tempArea);
							trans.add(containerId, complexGuide);
							fragments.add(complexGuide);
							break;
						case 59:
							// The fragment class numbers do not match the area codes here: 59
							// builds Areacode40Fragment, 40 builds Areacode401Fragment and 70
							// builds Areacode189Fragment.
							Areacode40Fragment areacode40 = new Areacode40Fragment();
							areacode40.setFragmentIndex(fragmentIndex);
							areacode40.setData(tempArea,typeClickListener, new ActionListener() {
								@Override
								public void onAction() {
									if (refreshView != null) {
									}
								}
							});

							trans.add(containerId, areacode40);
							fragments.add(areacode40);
							break;
                        case 40:
                            Areacode401Fragment areacode401 = new Areacode401Fragment();
                            areacode401.setFragmentIndex(fragmentIndex);
                            areacode401.setData(tempArea,typeClickListener);

                            trans.add(containerId, areacode401);
                            fragments.add(areacode401);
                            break;
                        case 70:
							Areacode189Fragment areacode189 = new Areacode189Fragment();
							areacode189.setFragmentIndex(fragmentIndex);
							areacode189.setData(tempArea,typeClickListener);
							trans.add(containerId, areacode189);
							fragments.add(areacode189);
							break;
						case 20:
							Areacode20Fragment areacode20 = new Areacode20Fragment();
							areacode20.setData(tempArea,typeClickListener);
							areacode20.setFragmentIndex(fragmentIndex);
							trans.add(containerId, areacode20);
							fragments.add(areacode20);
							break;
						case 30:
							AreacodeNew0Fragment areacodeNew = new AreacodeNew0Fragment();
							areacodeNew.bind(tempArea,typeClickListener);
							trans.add(containerId, areacodeNew);
							fragments.add(areacodeNew);
							break;
                        case 37:{
							AreacodeSwitchTabFragment fragment = new AreacodeSwitchTabFragment();
							// Parses the same JSON a second time as a NewLiveInteractNavigation
							// and passes the Bundle's "path" to the fragment.
							NewLiveInteractNavigation newLiveInteractNavigation = new Gson().fromJson(areaJson, NewLiveInteractNavigation.class);
							fragment.setPathParam(areaDataList.get(i).getString("path"));
							fragment.setNavigation(newLiveInteractNavigation);
							if( newLiveInteractNavigation != null )
							{
								// For inner codes 32 and 37 the height is 480 times the activity's
								// scale ratio, truncated to int: a ratio of 1.5 gives 720 and 0.75
								// gives 360. The width fills the parent. Any other code leaves the
								// layout size untouched.
								switch( newLiveInteractNavigation.getAreaCode() )
								{
									case 32:
										fragment.setLayoutSize(LayoutParams.MATCH_PARENT, (int) (AppUtils2.getScaleRatio(activity) * 480.0F));
										break;

									case 37:
										fragment.setLayoutSize(LayoutParams.MATCH_PARENT, (int) (AppUtils2.getScaleRatio(activity) * 480.0F));
										break;

									default:
										break;
								}
							}
							trans.add(containerId, fragment);
							fragments.add(fragment);
							break;
						}
                        case 32:{
                            AreacodeSwitchTabFragment fragment = new AreacodeSwitchTabFragment();
                            // Same handling as code 37: a second parse into
                            // NewLiveInteractNavigation, the Bundle's path, and a scaled 480
                            // height for inner codes 32 and 37.
                            NewLiveInteractNavigation newLiveInteractNavigation = new Gson().fromJson(areaJson, NewLiveInteractNavigation.class);
                            fragment.setPathParam(areaDataList.get(i).getString("path"));
                            fragment.setNavigation(newLiveInteractNavigation);
                            if( newLiveInteractNavigation != null ) {
								switch (newLiveInteractNavigation.getAreaCode()) {
									case 32:
										fragment.setLayoutSize(LayoutParams.MATCH_PARENT, (int) (AppUtils2.getScaleRatio(activity) * 480.0F));
										break;

									case 37:
										fragment.setLayoutSize(LayoutParams.MATCH_PARENT, (int) (AppUtils2.getScaleRatio(activity) * 480.0F));
										break;

									default:
										break;
								}
							}
                            trans.add(containerId, fragment);
                            fragments.add(fragment);
                            break;
                        }
                        case 43:{
                            // Only the Bundle's path and the index are passed; the parsed area is
                            // not handed to this fragment.
                            AreacodeSwitchTabFragment fragment = new AreacodeSwitchTabFragment();

                            fragment.setPathParam(areaDataList.get(i).getString("path"));
                            fragment.setFragmentIndex(fragmentIndex);
                            trans.add(containerId, fragment);
                            fragments.add(fragment);
                            break;
                        }
						case 45:
							NewVisionLiveHorizontalListFragment list = new NewVisionLiveHorizontalListFragment();
							list.setArea(tempArea,typeClickListener);
							list.setFragmentIndex(fragmentIndex);
							trans.add(containerId, list);
							fragments.add(list);
							break;
						case 46:
							NewVisionViewFlowFragment viewFlow = new NewVisionViewFlowFragment();
							viewFlow.setArea(tempArea,typeClickListener);
							viewFlow.setFragmentIndex(fragmentIndex);
							trans.add(containerId, viewFlow);
							fragments.add(viewFlow);
							break;
					case 47:
								// Adds the info fragment only when the area has at least one tab;
								// no index is set on it.
								List<RecommendChildren> tabList = tempArea.getTabs();
								if (tabList != null && tabList.size() > 0) {
											NewVisionLiveInfoFragment info = new NewVisionLiveInfoFragment();
											info.setTabs(activity,tabList,typeClickListener);
											trans.add(containerId, info);
											fragments.add(info);
								}
								break;
					case 51:
								EventDetails1Fragment eventDetails= new EventDetails1Fragment();
                                eventDetails.setRecommendArea(tempArea);
								eventDetails.setFragmentIndex(fragmentIndex);
								trans.add(containerId, eventDetails);
								fragments.add(eventDetails);
								break;
					case 76:
							FreeViewFragment_model12 freeViewModel = new FreeViewFragment_model12();
							freeViewModel.setFragmentIndex(fragmentIndex);
							freeViewModel.setArea(tempArea, typeClickListener);
							trans.add(containerId, freeViewModel);
							fragments.add(freeViewModel);
							break;

					// Codes 77 and 78 share one fragment type.
					case 77:
					case 78:
								FreeViewFragment_model345 model345  = new FreeViewFragment_model345();
								model345 .setArea(tempArea, typeClickListener);
                                model345 .setFragmentIndex(fragmentIndex);
								trans.add(containerId, model345 );
								fragments.add(model345 );
								break;
					case 68:
						// Items whose getIndex() is 1 go to the KV fragment and all others to the
						// LR fragment, both with the same fragmentIndex. Both fragments are always
						// added, even when a list is empty. For example, indexes 1, 0, 1 give two
						// KV items and one LR item.
						List<RecommendData> rightData = new ArrayList<RecommendData>();
						List<RecommendData> leftData = new ArrayList<RecommendData>();
						for (int j = 0; tempArea.getData() != null && j < tempArea.getData().size(); j++) {
							RecommendData kvData = tempArea.getData().get(j);
							if(kvData.getIndex() == 1) {
								rightData.add(kvData);
							}else{
								leftData.add(kvData);
							}
						}
						if (rightData != null) {
							AreacodeKVFragment areacodeKV = new AreacodeKVFragment();
							areacodeKV.setFragmentIndex(fragmentIndex);
							areacodeKV.setRecommendData(rightData);
							trans.add(containerId, areacodeKV);
							fragments.add(areacodeKV);
						}
						if (leftData != null) {
							AreacodeLRFragment areacode13 = new AreacodeLRFragment();
							areacode13.setFragmentIndex(fragmentIndex);
							areacode13.setRecommendList(leftData);
							trans.add(containerId, areacode13);
							fragments.add(areacode13);
						}
						break;
					// Copies the area's items into a list for the AS fragment; an area with null
					// data adds nothing.
					case 74:List<RecommendData>  recommendDatas = new ArrayList<RecommendData>();
							if (tempArea.getData() != null) {
								for (int j = 0; j < tempArea.getData().size(); j++) {
									RecommendData rightKvData = tempArea.getData().get(j);
									recommendDatas.add(rightKvData);
								}
								if (recommendDatas != null) {
									AreacodeNewASFragment newASFragment = new AreacodeNewASFragment();
									newASFragment.setFragmentIndex(fragmentIndex);
									newASFragment.setRecommendList(recommendDatas);
									trans.add(containerId, newASFragment);
									fragments.add(newASFragment);
								}
							}
							break;
						case 72:
									AreacodeNewClientFragment newClientFragment = new AreacodeNewClientFragment();
									newClientFragment.setFragmentIndex(fragmentIndex);
									newClientFragment.bind(tempArea,typeClickListener);
									trans.add(containerId, newClientFragment);
									fragments.add(newClientFragment);
									break;
						case 73:
                            AreacodeLVFragment lvFragment = new AreacodeLVFragment();
									lvFragment.setFragmentIndex(fragmentIndex);
									lvFragment.bindData(tempArea, typeClickListener, new ActionListener() {
										@Override
										public void onAction() {
											if (refreshView != null) {
											}
										}
									});

									trans.add(containerId, lvFragment);
									fragments.add(lvFragment);
									break;
						// One fragment per tab, chosen by the tab's area type: 76 gets the tab
						// path as its area key, and 77 or 78 get it as a URL. Other types add
						// nothing. Tabs after the first advance fragmentIndex, and so does each
						// split line between tabs. For two tabs starting at index n, this gives
						// the first tab at n, the split at n+1 and the second tab at n+2.
						case 79:
								if( tempArea != null && tempArea.getTabs() != null )
								{
									for( int j = 0; j < tempArea.getTabs().size(); ++j )
									{
										if( j > 0 )
										{
											++fragmentIndex;
										}

										int type = tempArea.getTabs().get(j).getAreaType();
										switch( type )
										{
											case 76:   //自由视点
												FreeViewFragment_model12 freeViewModel_  = new FreeViewFragment_model12();
												freeViewModel_.setAreaKey(tempArea.getTabs().get(j).getPath());
												freeViewModel_.setArea(null,typeClickListener);
												freeViewModel_.setFragmentIndex(fragmentIndex);
												trans.add(containerId, freeViewModel_);
												fragments.add(freeViewModel_);
												break;

											case 77:
											case 78:	  //自由视点
												FreeViewFragment_model345 model345_  = new FreeViewFragment_model345  ();
												model345_ .setAreaUrl(tempArea.getTabs().get(j).getPath());
												model345_ .setFragmentIndex(fragmentIndex);
                                                // Only the last tab's fragment is set to lazy load;
                                                // earlier ones load at once.
                                                if( j == tempArea.getTabs().size()-1 )
                                                {
                                                    model345_ .setLazyLoad(true);
                                                }
                                                else
                                                {
                                                    model345_ .setLazyLoad(false);
                                                }
												model345_ .setArea(null, typeClickListener);
												trans.add(containerId, model345_ );
												fragments.add(model345_ );
												break;

											default:
												break;
										}

										if( j != tempArea.getTabs().size() - 1 )
										{
											++fragmentIndex;
											SplitLineFragment split = new SplitLineFragment();
											trans.add(containerId, split);
											fragments.add(split);
										}
									}
								}
								break;
						case 80:
									AreacodeSearchFragment areacodeSearchFragment = new AreacodeSearchFragment();
									areacodeSearchFragment.setRecommendArea(tempArea);
									areacodeSearchFragment.setFragmentIndex(fragmentIndex);
									trans.add(containerId, areacodeSearchFragment);
									fragments.add(areacodeSearchFragment);
									break;
							case 82:
							Areacode4GFragment areacode4GFragment = new Areacode4GFragment();
							areacode4GFragment.setArea(tempArea, typeClickListener);
							areacode4GFragment.setFragmentIndex(fragmentIndex);
							trans.add(containerId, areacode4GFragment);
							fragments.add(areacode4GFragment);
							break;
						default:
							break;
					}
				} else {
					// tempArea is already null here, which keeps the split-line check below from
					// running for this entry.
					tempArea = null;
				}
				// Marks the end of the whole page: the bottom fragment is added instead of a split
				// line.
				if (setContentCount == lastAcode) {
					HomeBottemFragment homeBottom = new HomeBottemFragment();
					trans.add(containerId, homeBottom);
					fragments.add(homeBottom);
				}
				if (setContentCount != lastAcode) {
					// Split lines follow areas whose codes are not excluded by
					// shouldShowSplitLine, and each advances fragmentIndex.
					if (tempArea != null && shouldShowSplitLine(tempArea.getAreaCode())) {
						fragmentIndex++;
						SplitLineFragment split = new SplitLineFragment();
						trans.add(containerId, split);
						fragments.add(split);
					}
				}
					// Pushes the transaction as a back-stack entry that clear can pop.
					// commitAllowingStateLoss lets it run even after the activity has saved its
					// state.
					trans.addToBackStack(null);
					trans.commitAllowingStateLoss();
			}catch ( Exception e) {
				// Only the message is logged; the loop continues with the next Bundle.
				Logger.debug(TAG, "setContent add fragmentTransaction exception: " + e.getMessage());
			}
		}
	}

	/**
	 * Reads the manager's real entry count, which counts entries from both setContent and
	 * addFragment, unlike backStackCount. It returns 0 when there is no manager.
	 */
	public int getBackStackCount()
	{
		if( fragmentManager != null )
		{
			return fragmentManager.getBackStackEntryCount();
		}

		return 0;
	}
	
	/**
	 * Adds one area, given as a code and its JSON, in a single transaction. fragmentIndex is
	 * advanced once up front, before parsing, and some codes advance it further. bottomFlag set to
	 * true appends a HomeBottemFragment and suppresses the split line. Parse failures are caught
	 * and logged, so nothing is committed for that call, but the index increment stays.
	 */
	public void addFragment(boolean bottomFlag, int areaCode, String areaJson) {
		FragmentTransaction trans = fragmentManager.beginTransaction();
		fragmentIndex++;
		try {
			switch (areaCode) {

				case 2:
					// A TypeToken is needed because Gson cannot recover generic type arguments
					// from a raw class. Each case below uses the entity shape expected for its
					// code.
					TabLableStaticEntity<List<RecommendChildren>, RecommendData, RecommendData, RecommendData, List<RecommendData>> tabLableStaticEntity = gson.fromJson(areaJson, new TypeToken<TabLableStaticEntity<List<RecommendChildren>, RecommendData, RecommendData, RecommendData, List<RecommendData>>>(){}.getType());
					if (tabLableStaticEntity != null) {
						Areacode2NewFragment areacode2NewFragment = new Areacode2NewFragment();
						areacode2NewFragment.setTabData(tabLableStaticEntity, new ActionListener() {
							@Override
							public void onAction() {
								if (refreshView != null) {
								}
							}
						});
						areacode2NewFragment.setFragmentIndex(fragmentIndex);
						trans.add(containerId, areacode2NewFragment);
						fragments.add(areacode2NewFragment);
					}
					break;
				case 71:
					LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> kvLableDataStaticEntity = gson.fromJson(areaJson, new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>>(){}.getType());
					// Requires a non-null data list. An empty list makes get(0) throw, and a null
					// aspect makes trim throw; both end in the generic catch. An empty trimmed
					// aspect selects the stock fragment, and anything else selects the free
					// fragment.
					if (kvLableDataStaticEntity != null && kvLableDataStaticEntity.getData() != null) {
						if (TextUtils.isEmpty(kvLableDataStaticEntity.getData().get(0).getAspect().trim())) {
							AreacodeStockNewFragment areacodeStockNewFragment = new AreacodeStockNewFragment();
							areacodeStockNewFragment.setFragmentIndex(fragmentIndex);
							areacodeStockNewFragment.setLabelData(kvLableDataStaticEntity);
							trans.add(containerId, areacodeStockNewFragment);
							fragments.add(areacodeStockNewFragment);
							break;
						}
						AreacodeFreeNewFragment areacodeFreeNewFragment = new AreacodeFreeNewFragment();
						areacodeFreeNewFragment.setFragmentIndex(fragmentIndex);
						areacodeFreeNewFragment.setLabelData(kvLableDataStaticEntity);
						trans.add(containerId, areacodeFreeNewFragment);
						fragments.add(areacodeFreeNewFragment);
					}
					break;
				case 5:
					// Codes 5, 6, 8, 70, 20 and 3 all follow one pattern: parse into their entity
					// type and, if the result is non-null, create the matching fragment with that
					// entity and the current index.
					LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>> childrenStaticEntity = gson.fromJson(areaJson, new TypeToken<LableDataChildrenStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendChildren>>>(){}.getType());
					if (childrenStaticEntity != null) {
						Areacode5NewFragment areacode5NewFragment = new Areacode5NewFragment();
						areacode5NewFragment.setEntity(childrenStaticEntity);
						areacode5NewFragment.setFragmentIndex(fragmentIndex);
						trans.add(containerId, areacode5NewFragment);
						fragments.add(areacode5NewFragment);
					}
					break;
				case 6:
					LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labelDataStaticEntity = gson.fromJson(areaJson, new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>>(){}.getType());
					if (labelDataStaticEntity != null) {
						Areacode6NewFragment fragmentNew = new Areacode6NewFragment();
						fragmentNew.setEntity(labelDataStaticEntity);
						fragmentNew.setFragmentIndex(fragmentIndex);
						trans.add(containerId, fragmentNew);
						fragments.add(fragmentNew);
					}
					break;
				case 8:
					LableCategoryColumnStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendChildren>, List<RecommendChildren>> categoryColumnStaticEntity = gson.fromJson(areaJson, new TypeToken<LableCategoryColumnStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendChildren>, List<RecommendChildren>>>(){}.getType());
					if (categoryColumnStaticEntity != null) {
						Areacode8NewFragment areacode8NewFragment = new Areacode8NewFragment();
						areacode8NewFragment.setEntity(categoryColumnStaticEntity);
						areacode8NewFragment.setFragmentIndex(fragmentIndex);
						trans.add(containerId, areacode8NewFragment);
						fragments.add(areacode8NewFragment);
					}
					break;
				case 70:
					LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> lableDataStaticEntity = gson.fromJson(areaJson, new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>>(){}.getType());
					if (lableDataStaticEntity != null) {
						Areacode189NewFragment fragmentNew = new Areacode189NewFragment();
						fragmentNew.setFragmentIndex(fragmentIndex);
						fragmentNew.setLabelData(lableDataStaticEntity);
						trans.add(containerId, fragmentNew);
						fragments.add(fragmentNew);
					}
					break;
				case 20:
					LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labeDataStaticEntity = gson.fromJson(areaJson, new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>>(){}.getType());
					if(labeDataStaticEntity!=null){
						Areacode20NewFragment entity = new Areacode20NewFragment();
						entity.setLabelData(labeDataStaticEntity);
						entity.setFragmentIndex(fragmentIndex);
						trans.add(containerId,entity);
						fragments.add(entity);
					}
					break;
				case 3:
					LableDataChannelstaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendData>> lableDataChannelstaticEntity = gson.fromJson(areaJson, new TypeToken<LableDataChannelstaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>, List<RecommendData>>>(){}.getType());
					if(lableDataChannelstaticEntity!=null){
						Areacode3NewFragment lableDataChannelstaticEntity1 = new Areacode3NewFragment();
						lableDataChannelstaticEntity1.setEntity(lableDataChannelstaticEntity);
						lableDataChannelstaticEntity1.setFragmentIndex(fragmentIndex);
						trans.add(containerId,lableDataChannelstaticEntity1);
						fragments.add(lableDataChannelstaticEntity1);
					}
					break;
				case 46:
					// Codes 46 and 45 both parse a plain data-list entity and only check that it
					// is non-null.
					DataStaticEntity<List<RecommendData>> dataStaticEntity = gson.fromJson(areaJson, new TypeToken<DataStaticEntity<List<RecommendData>>>(){}.getType());
					if(dataStaticEntity!=null){
						NewVisionViewFlowNewFragment viewFlowNewFragment = new NewVisionViewFlowNewFragment();
						viewFlowNewFragment.setEntity(dataStaticEntity);
						viewFlowNewFragment.setFragmentIndex(fragmentIndex);
						trans.add(containerId,viewFlowNewFragment);
						fragments.add(viewFlowNewFragment);
					}
					break;
				case 45:
					DataStaticEntity<List<RecommendData>> dataStaticEntity2 = gson.fromJson(areaJson, new TypeToken<DataStaticEntity<List<RecommendData>>>(){}.getType());
					if(dataStaticEntity2!=null){
						NewVisionLiveHorizontalListNewFragment newVisionLiveHorizontalListNewFragment = new NewVisionLiveHorizontalListNewFragment();
						newVisionLiveHorizontalListNewFragment.setEntity(dataStaticEntity2);
						newVisionLiveHorizontalListNewFragment.setFragmentIndex(fragmentIndex);
						trans.add(containerId,newVisionLiveHorizontalListNewFragment);
						fragments.add(newVisionLiveHorizontalListNewFragment);
					}
					break;
				case 12:
					DataStaticEntity<List<RecommendData>> dataStaticEntity3 = gson.fromJson(areaJson, new TypeToken<DataStaticEntity<List<RecommendData>>>(){}.getType());
					// Needs a non-empty data list; the guide fragment gets the list but no
					// fragment index.
					if(dataStaticEntity3!=null && !CollectionUtils.isEmpty(dataStaticEntity3.getData())){
						AreacodeComplexGuideNewFragment areacodeComplexGuideNewFragment = new AreacodeComplexGuideNewFragment();
						areacodeComplexGuideNewFragment.setRecommendList(dataStaticEntity3.getData());
						trans.add(containerId,areacodeComplexGuideNewFragment);
						fragments.add(areacodeComplexGuideNewFragment);
					}
					break;
				case 4:
					LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>> labeDataStaticEntity3 = gson.fromJson(areaJson, new TypeToken<LableDataStaticEntity<RecommendData, RecommendData, RecommendData, List<RecommendData>, List<RecommendData>>>(){}.getType());
					// Skips the area when the data list is null or empty.
					if(labeDataStaticEntity3!=null && !CollectionUtils.isEmpty(labeDataStaticEntity3.getData())){
						Areacode4NewFragment areacode4NewFragment = new Areacode4NewFragment();
						areacode4NewFragment.setEntity(labeDataStaticEntity3);
						areacode4NewFragment.setFragmentIndex(fragmentIndex);
						trans.add(containerId,areacode4NewFragment);
						fragments.add(areacode4NewFragment);
					}
					break;
				case 79:
					// Parses the tabs as AreaPath items and builds one free-view fragment per
					// non-null tab. The title comes from R.string.freeview and only the last tab
					// lazy-loads. A null tab adds nothing and does not advance the index, but the
					// split after it still does. For tabs item, null, item starting at n, the
					// first tab is at n, the splits are at n+1 and n+2, and the last tab is at
					// n+3.
					TabStaticEntity<List<AreaPath>> areaPathList = gson.fromJson(areaJson, new TypeToken<TabStaticEntity<List<AreaPath>>>(){}.getType());
					if(areaPathList!=null && !CollectionUtils.isEmpty(areaPathList.getTabs())){
						List<AreaPath> tempList = areaPathList.getTabs();
						for(int j = 0; j < tempList.size(); ++j){
							AreaPath tempitem = tempList.get(j);
								if (tempitem!= null) {
										if( j > 0)
										{
											++fragmentIndex;
										}
									FreeViewNewFragment freeViewNewFragment = new FreeViewNewFragment();
									freeViewNewFragment.setPathParam(tempitem.getPath());
									freeViewNewFragment.setTitle(AppContext.getInstance().getContext().getResources().getString(R.string.freeview));
									freeViewNewFragment.setFragmentIndex(fragmentIndex);
									if( j == tempList.size() - 1 )
									{
										freeViewNewFragment.setLazyLoad(true);
									}
									else
									{
										freeViewNewFragment.setLazyLoad(false);
									}

									trans.add(containerId, freeViewNewFragment);
									fragments.add(freeViewNewFragment);
								}

							if( j != areaPathList.getTabs().size() - 1 )
							{
								++fragmentIndex;
								SplitLineFragment split = new SplitLineFragment();
								trans.add(containerId, split);
								fragments.add(split);
							}
						}
					}
					break;
				case 68:
					// Splits items the same way as setContent's code 68 but drops null items. The
					// LR fragment gets an index one higher than the KV fragment. Both fragments
					// are added even when the JSON has no data, in which case both lists are
					// empty.
					DataStaticEntity<List<RecommendData>> dataStaticEntity4 = gson.fromJson(areaJson, new TypeToken<DataStaticEntity<List<RecommendData>>>(){}.getType());
					List<RecommendData> rightStaticData = new ArrayList<RecommendData>();
					List<RecommendData> leftStaticData = new ArrayList<RecommendData>();
					if(dataStaticEntity4!=null && !CollectionUtils.isEmpty(dataStaticEntity4.getData())){
							List<RecommendData> recommendDataList = dataStaticEntity4.getData();
							for (int j = 0; j < recommendDataList.size(); j++) {
								RecommendData kvData = recommendDataList.get(j);
								if (kvData != null) {
									if (kvData.getIndex() == 1) {
										rightStaticData.add(kvData);
									} else {
										leftStaticData.add(kvData);
									}
								}
							}
					}
					AreacodeKVFragment areacodeKV = new AreacodeKVFragment();
					areacodeKV.setFragmentIndex(fragmentIndex);
					areacodeKV.setRecommendData(rightStaticData);
					trans.add(containerId, areacodeKV);
					fragments.add(areacodeKV);
					fragmentIndex++;
					AreacodeLRFragment areacode13 = new AreacodeLRFragment();
					areacode13.setFragmentIndex(fragmentIndex);
					areacode13.setRecommendList(leftStaticData);
					trans.add(containerId, areacode13);
					fragments.add(areacode13);
					break;
				case 73:
					// Codes 73 and 74 each require a non-empty data list before adding their
					// fragment.
					DataStaticEntity<List<RecommendData>>  dataStatic = gson.fromJson(areaJson, new TypeToken<DataStaticEntity<List<RecommendData>>>(){}.getType());
					if(dataStatic!=null && !CollectionUtils.isEmpty(dataStatic.getData())){
						AreacodeLVNewFragment areacodeNewFragment = new AreacodeLVNewFragment();
						areacodeNewFragment.setFragmentIndex(fragmentIndex);
						areacodeNewFragment.setData(dataStatic);
						trans.add(containerId,areacodeNewFragment);
						fragments.add(areacodeNewFragment);
					}
					break;
				case 74:
					DataStaticEntity<List<RecommendData>> dataStaticEntity5 = gson.fromJson(areaJson, new TypeToken<DataStaticEntity<List<RecommendData>>>(){}.getType());
					if(dataStaticEntity5!=null && !CollectionUtils.isEmpty(dataStaticEntity5.getData())){
						AreacodeASNewFragment areacodeASNewFragment = new AreacodeASNewFragment();
						areacodeASNewFragment.setFragmentIndex(fragmentIndex);
						areacodeASNewFragment.setAdData(dataStaticEntity5);
						trans.add(containerId,areacodeASNewFragment);
						fragments.add(areacodeASNewFragment);
					}
					break;
					default:
								// Unknown codes still produce a visible placeholder whose message
								// reads "areaCode:" followed by the code, and they still get a
								// split line unless bottomFlag is set.
								UnSupportFragment unSupport = new UnSupportFragment();
								unSupport.setMessage("areaCode:" + areaCode);
								unSupport.setFragmentIndex(fragmentIndex);
								trans.add(containerId, unSupport);
								fragments.add(unSupport);
								break;

			}
			// Only the last area should set bottomFlag, since each true value appends another
			// bottom fragment.
			if (bottomFlag) {
				HomeBottemFragment homeBottom = new HomeBottemFragment();
				trans.add(containerId, homeBottom);
				fragments.add(homeBottom);
			}
			// Split lines are skipped for the bottom area and for codes excluded by
			// shouldShowSplitLine, and each one advances fragmentIndex.
			if (!bottomFlag&&shouldShowSplitLine(areaCode)) {
				fragmentIndex++;
				SplitLineFragment split = new SplitLineFragment();
				trans.add(containerId, split);
				fragments.add(split);
			}
				trans.addToBackStack(null);
				trans.commitAllowingStateLoss();
		} catch (JsonSyntaxException exception) {
			exception.printStackTrace();
			Logger.debugFormat("addFragment fail. areaCode=%d,areaJson=%s", areaCode, areaJson);
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.debug("uncatch exception areaCode="+areaCode+"areaJson="+areaJson);
		}
	}

	/**
	 * Returns false only for codes 1, 68, 80, 73 and 12, using a linear scan of the fixed array.
	 * For example, 73 gives false and 2 gives true.
	 */
	private boolean shouldShowSplitLine(int areaCode)
	{
		boolean result = true;
		int[] noSplitArray = {1, 68, 80, 73, 12};
		for(int i =0; i < noSplitArray.length; i++){
			if( areaCode == noSplitArray[i]){
				result = false;
				break;
			}
		}
		return result;
	}
	
}
