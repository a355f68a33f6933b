/*
 * Fills the header row of a recommendation area (icon, name, tip, link text, up to two tag labels,
 * a "more" label and a link button) from recommendation beans, and turns the Bundles built from
 * those beans into navigation. bindCustomTitle passes each click Bundle to the caller's
 * TypeClickListener, while bindCustomTitleList sends it straight to dealWithClickType using the
 * context from AppContext. dealWithClickType reads clickType and related keys from the Bundle,
 * adds further keys and starts a screen, a web view, the dialer, a download or another app;
 * clickType 8 goes through openRecommendApp, which relies on isVersionGreater and downloadClient.
 * The remaining static helpers map source types, bind a list adapter, warn when offline, scale
 * sizes to the screen and split text across two views, sharing no state beyond the TAG log label.
 */
package com.zalvafen.tyikan.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.moviebook.MovieBookDetailActivity;
import com.zalvafen.moviebook.MovieBookListActivity;
import com.zalvafen.moviebook.SquareActivity;
import com.zalvafen.tyikan.BaseApplication;
import com.zalvafen.tyikan.ChannelListActivity;
import com.zalvafen.tyikan.ComplexActivity;
import com.zalvafen.tyikan.ComplexListActivity;
import com.zalvafen.tyikan.InfoHomeActivity;
import com.zalvafen.tyikan.InteractiveDetailActivity;
import com.zalvafen.tyikan.InteractiveGoldAreaActivity;
import com.zalvafen.tyikan.LiveInteractActivity;
import com.zalvafen.tyikan.MessageActivity;
import com.zalvafen.tyikan.MovieListActivity;
import com.zalvafen.tyikan.PosterTVActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.VideoDetailNewActivity;
import com.zalvafen.tyikan.ZiXunDetailActivity;
import com.zalvafen.tyikan.adapter.FocusAdapter;
import com.zalvafen.tyikan.beans.ActionReport;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.beans.SizeBean;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.database.DownloadsHelper;
import com.zalvafen.tyikan.database.FreeLiveIdHelper;
import com.zalvafen.tyikan.database.FreeProductProvider;
import com.zalvafen.tyikan.download.DownloadHelper;
import com.zalvafen.tyikan.download.DownloadInfo;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MessageDialog;

import java.io.File;
import java.util.List;

/**
 *
 *         描述 : 推荐位字段赋值,动作处理工具类
 */
public class RecommendViewUtil {
    /**
     * Log label passed to Logger by the catch blocks in this class.
     */
    protected static String TAG = RecommendViewUtil.class.getSimpleName();

    /**
     * 标题栏
     *
     * @param view
     * @param areaData
     * @param listener
     */
    public static void bindCustomTitle(View view, final RecommendArea areaData, final TypeClickListener listener) {
        // The whole binding runs inside this try, so an exception, such as a layout lacking one of
        // these ids (findViewById then returns null), is only logged and the views keep whatever
        // state they had reached.
        try {
            // Every optional part starts hidden, so each later block only has to show what
            // areaData actually carries; a part without data simply stays GONE.
            View titleLayout = view.findViewById(R.id.fragment_recommend_custom_title_layout);
            // 初始化全部不显示
            titleLayout.setVisibility(View.GONE);
            ImageView titleIcon = (ImageView) view.findViewById(R.id.fragment_recommend_custom_title_icon);
            TextView titleName = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_name);
            TextView titlePrice = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_price);
            titlePrice.setVisibility(View.GONE);
            final TextView titleAction = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_action);
            titleAction.setVisibility(View.GONE);
            final TextView summaryTag1 = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_tag1);
            summaryTag1.setVisibility(View.GONE);
            final TextView summaryTagSep = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_tag_sep);
            summaryTagSep.setVisibility(View.GONE);
            final TextView summaryTag2 = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_tag2);
            summaryTag2.setVisibility(View.GONE);
            TextView titleMore = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_more);
            Button linkBtn = (Button) view.findViewById(R.id.fragment_recommend_custom_title_link);
            linkBtn.setVisibility(View.GONE);
            // With a label, the name, default icon and tip are shown; without one, the else branch
            // still shows the layout so that link, tags and "more" can appear, without touching
            // the name or icon views.
            if (areaData.getLabel() != null) {
                titleLayout.setVisibility(View.VISIBLE);
                titleName.setVisibility(View.VISIBLE);
                titleIcon.setVisibility(View.VISIBLE);
                // 默认视频图标
                titleIcon.setImageResource(R.drawable.icon_ttv);
                titleName.setText(areaData.getLabel().getName());
                String tip = areaData.getLabel().getTip();
                // A null or empty tip keeps the price view hidden; otherwise the tip text is shown
                // there.
                if (TextUtils.isEmpty(tip)) {
                    titlePrice.setVisibility(View.GONE);
                } else {
                    titlePrice.setText(tip);
                    titlePrice.setVisibility(View.VISIBLE);
                }
                // Clicking anywhere on the header reports code 10511 with the area code and the
                // label name (as both name arguments), turns the label into a Bundle with
                // AppUtils2.toClickBundle and hands it to listener, which must be non-null because
                // this runs later, outside the try block.
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (areaData != null && areaData.getLabel() != null) {
                            AppUtils2.reportClick(10511, areaData.getAreaCode(), areaData.getLabel().getName(), areaData.getLabel().getName());
                            Bundle b = AppUtils2.toClickBundle(areaData.getLabel());

                            listener.onClickType(b);
                        }

                    }
                });
                // 按 iconindex 选择标题图标
                if (areaData.getLabel().getIconindex() > 0) {
                    // resId starts at -1 so an index with no matching case (above 16) leaves the
                    // default icon_ttv in place. Indexes 1 to 15 select icon_02 to icon_16 in
                    // order and 16 selects icon_01; for example iconindex 3 gives icon_04.
                    int resId = -1;
                    switch (areaData.getLabel().getIconindex()) {
                        case 1: {
                            resId = R.drawable.icon_02;
                            break;
                        }
                        case 2: {
                            resId = R.drawable.icon_03;
                            break;
                        }
                        case 3: {
                            resId = R.drawable.icon_04;
                            break;
                        }
                        case 4: {
                            resId = R.drawable.icon_05;
                            break;
                        }
                        case 5: {
                            resId = R.drawable.icon_06;
                            break;
                        }
                        case 6: {
                            resId = R.drawable.icon_07;
                            break;
                        }
                        case 7: {
                            resId = R.drawable.icon_08;
                            break;
                        }
                        case 8: {
                            resId = R.drawable.icon_09;
                            break;
                        }
                        case 9: {
                            resId = R.drawable.icon_10;
                            break;
                        }
                        case 10: {
                            resId = R.drawable.icon_11;
                            break;
                        }
                        case 11: {
                            resId = R.drawable.icon_12;
                            break;
                        }
                        case 12: {
                            resId = R.drawable.icon_13;
                            break;
                        }
                        case 13: {
                            resId = R.drawable.icon_14;
                            break;
                        }
                        case 14: {
                            resId = R.drawable.icon_15;
                            break;
                        }
                        case 15: {
                            resId = R.drawable.icon_16;
                            break;
                        }
                        case 16: {
                            resId = R.drawable.icon_01;
                            break;
                        }
                    }
                    // Android resource ids are positive, so a positive resId means one of the
                    // cases matched.
                    if (resId > 0) {
                        titleIcon.setImageResource(resId);
                    }
                }
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }

            // 链接
            if (areaData.getLink() != null) {
                // An empty link name keeps the action text hidden; otherwise the name is padded
                // with one space on each side, so "Buy" shows as " Buy ".
                String linkName = areaData.getLink().getName();
                if (TextUtils.isEmpty(linkName)) {
                    titleAction.setVisibility(View.GONE);
                } else {
                    titleAction.setVisibility(View.VISIBLE);
                    titleAction.setText(" " + linkName + " ");
                    titleAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click is reported (10512) only when both link and label exist,
                            // but the link Bundle is forwarded to the listener either way.
                            if (areaData != null && areaData.getLink() != null && areaData.getLabel() != null) {
                                AppUtils2.reportClick(10512, areaData.getAreaCode(), areaData.getLabel().getName(), areaData.getLink().getName());
                            }
                            Bundle b = AppUtils2.toClickBundle(areaData.getLink());
                            listener.onClickType(b);

                        }
                    });
                    titleAction.setVisibility(View.VISIBLE);
                }
            }

            // 文案
            final List<RecommendData> summaryData = areaData.getTags();

            // Only the first two tags are used and null entries are skipped. Each label shows the
            // tag's name when non-empty, else its title; the click report always sends getName(),
            // even when the title was the text displayed.
            if (summaryData != null && summaryData.size() > 0) {
                // With exactly one tag only tag1 is shown; the separator and tag2 stay hidden from
                // the reset at the top.
                if (summaryData.size() == 1) {
                    if (summaryData.get(0) != null) {
                        summaryTag1.setVisibility(View.VISIBLE);
                        summaryTag2.setVisibility(View.GONE);
                        summaryTag1.setText(summaryData.get(0).getName() != null && summaryData.get(0).getName().length() > 0 ? summaryData.get(0).getName() : summaryData
                                .get(0).getTitle());
                        summaryTag1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (areaData != null && areaData.getLabel() != null && summaryData != null && summaryData.get(0) != null) {
                                    AppUtils2.reportClick(10513, areaData.getAreaCode(), areaData.getLabel().getName(), summaryData.get(0).getName());
                                }
                                Bundle b = AppUtils2.toClickBundle(summaryData.get(0));
                                listener.onClickType(b);

                            }
                        });
                    }
                }
                // With two or more tags the separator appears together with tag2, and only when
                // the second entry is non-null. Example: tags [null, B] leave tag1 hidden and show
                // the separator and B.
                if (summaryData.size() >= 2) {
                    if (summaryData.get(0) != null) {
                        summaryTag1.setVisibility(View.VISIBLE);
                        summaryTag1.setText(summaryData.get(0).getName() != null && summaryData.get(0).getName().length() > 0 ? summaryData.get(0).getName() : summaryData.get(0)
                                .getTitle());
                        summaryTag1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (areaData != null && areaData.getLabel() != null && summaryData != null && summaryData.get(0) != null) {
                                    AppUtils2.reportClick(10513, areaData.getAreaCode(), areaData.getLabel().getName(), summaryData.get(0).getName());
                                }
                                Bundle b = AppUtils2.toClickBundle(summaryData.get(0));
                                listener.onClickType(b);

                            }
                        });
                    }
                    if (summaryData.get(1) != null) {
                        summaryTag2.setVisibility(View.VISIBLE);
                        summaryTagSep.setVisibility(View.VISIBLE);
                        summaryTag2.setText(summaryData.get(1).getName() != null && summaryData.get(1).getName().length() > 0 ? summaryData.get(1).getName() : summaryData.get(1)
                                .getTitle());
                        summaryTag2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (areaData != null && areaData.getLabel() != null && summaryData != null && summaryData.get(1) != null) {
                                    AppUtils2.reportClick(10513, areaData.getAreaCode(), areaData.getLabel().getName(), summaryData.get(1).getName());
                                }
                                Bundle b = AppUtils2.toClickBundle(summaryData.get(1));
                                listener.onClickType(b);

                            }
                        });
                    }

                }
            } else {
                summaryTag1.setVisibility(View.GONE);
                summaryTagSep.setVisibility(View.GONE);
                summaryTag2.setVisibility(View.GONE);
            }

            // 查看更多
            if (areaData.getMore() != null) {
                // The "more" label shows the more item's name and is hidden again below when there
                // is no more item.
                titleMore.setVisibility(View.VISIBLE);
                titleMore.setText(areaData.getMore().getName());
                titleMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Bundle is built first; when a label exists the click is reported
                        // (10514) and the label name is put under "name", which dealWithClickType
                        // uses as the fallback title for click types 1, 3, 4, 9, 10, 11 and 21
                        // when "title" is empty.
                        Bundle b = AppUtils2.toClickBundle(areaData.getMore());
                        if (areaData.getLabel() != null) {
                            AppUtils2.reportClick(10514, areaData.getAreaCode(), areaData.getLabel().getName(), areaData.getMore().getName());
                            b.putString("name", areaData.getLabel().getName());
                        }
                        listener.onClickType(b);
                    }
                });

            } else {
                titleMore.setVisibility(View.GONE);
            }

            // 按钮样式
            if (areaData.getLink() != null) {
                // The link button gets the link name and reports 10512 with the label name before
                // forwarding the link Bundle; when there is no link it is set GONE.
                linkBtn.setText(areaData.getLink().getName());
                linkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils2.reportClick(10512, areaData.getAreaCode(), areaData.getLabel().getName(), areaData.getLink().getName());
                        Bundle b = AppUtils2.toClickBundle(areaData.getLink());
                        listener.onClickType(b);
                    }
                });
            } else {
                linkBtn.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Only the message is logged; the method returns normally and callers get no signal of
            // the failure.
            Logger.error(TAG, "setTitle exception: " + ex.getMessage());
        }
    }

    /**
     * 标题栏
     *
     * @param view
     */
    public static void bindCustomTitleList(View view, final List<RecommendData> summaryData, final RecommendData moreData, final RecommendData linkData, final RecommendData labelData, final int areaCode) {
        // Same header layout as bindCustomTitle, but the beans arrive as separate arguments,
        // areaCode comes from the caller, and there is no try block, so a missing view or a
        // failing bean call throws to the caller. Every click here goes to dealWithClickType with
        // AppContext's context instead of a listener.
        View titleLayout = view.findViewById(R.id.fragment_recommend_custom_title_layout);
        // 初始化全部不显示
        titleLayout.setVisibility(View.GONE);
        ImageView titleIcon = (ImageView) view.findViewById(R.id.fragment_recommend_custom_title_icon);
        TextView titleName = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_name);
        TextView titlePrice = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_price);
        titlePrice.setVisibility(View.GONE);
        final TextView titleAction = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_action);
        titleAction.setVisibility(View.GONE);
        final TextView summaryTag1 = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_tag1);
        summaryTag1.setVisibility(View.GONE);
        final TextView summaryTagSep = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_tag_sep);
        summaryTagSep.setVisibility(View.GONE);
        final TextView summaryTag2 = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_tag2);
        summaryTag2.setVisibility(View.GONE);
        TextView titleMore = (TextView) view.findViewById(R.id.fragment_recommend_custom_title_more);
        Button linkBtn = (Button) view.findViewById(R.id.fragment_recommend_custom_title_link);
        linkBtn.setVisibility(View.GONE);

        // As in bindCustomTitle, a non-null labelData shows name, default icon and tip; a null one
        // still shows the bare layout.
        if (labelData != null) {
            titleLayout.setVisibility(View.VISIBLE);
            titleName.setVisibility(View.VISIBLE);
            titleIcon.setVisibility(View.VISIBLE);
            // 默认视频图标
            titleIcon.setImageResource(R.drawable.icon_ttv);
            titleName.setText(labelData.getName());
            String tip = labelData.getTip();
            if (TextUtils.isEmpty(tip)) {
                titlePrice.setVisibility(View.GONE);
            } else {
                titlePrice.setText(tip);
                titlePrice.setVisibility(View.VISIBLE);
            }
            // Reports 10511 with areaCode and dispatches the label Bundle directly;
            // dealWithClickType adds FLAG_ACTIVITY_NEW_TASK to the intents it starts, which
            // starting an activity from a non-activity context requires.
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (labelData != null) {
                        AppUtils2.reportClick(10511, areaCode, labelData.getName(), labelData.getName());
                        Bundle b = AppUtils2.toClickBundle(labelData);
                        dealWithClickType(AppContext.getInstance().getContext(), b);
                    }
                }
            });
            // 按 iconindex 选择标题图标
            if (labelData.getIconindex() > 0) {
                // Same iconindex table as bindCustomTitle: 1 to 15 pick icon_02 to icon_16, 16
                // picks icon_01, and anything else keeps icon_ttv because resId stays -1.
                int resId = -1;
                switch (labelData.getIconindex()) {
                    case 1: {
                        resId = R.drawable.icon_02;
                        break;
                    }
                    case 2: {
                        resId = R.drawable.icon_03;
                        break;
                    }
                    case 3: {
                        resId = R.drawable.icon_04;
                        break;
                    }
                    case 4: {
                        resId = R.drawable.icon_05;
                        break;
                    }
                    case 5: {
                        resId = R.drawable.icon_06;
                        break;
                    }
                    case 6: {
                        resId = R.drawable.icon_07;
                        break;
                    }
                    case 7: {
                        resId = R.drawable.icon_08;
                        break;
                    }
                    case 8: {
                        resId = R.drawable.icon_09;
                        break;
                    }
                    case 9: {
                        resId = R.drawable.icon_10;
                        break;
                    }
                    case 10: {
                        resId = R.drawable.icon_11;
                        break;
                    }
                    case 11: {
                        resId = R.drawable.icon_12;
                        break;
                    }
                    case 12: {
                        resId = R.drawable.icon_13;
                        break;
                    }
                    case 13: {
                        resId = R.drawable.icon_14;
                        break;
                    }
                    case 14: {
                        resId = R.drawable.icon_15;
                        break;
                    }
                    case 15: {
                        resId = R.drawable.icon_16;
                        break;
                    }
                    case 16: {
                        resId = R.drawable.icon_01;
                        break;
                    }
                }
                if (resId > 0) {
                    titleIcon.setImageResource(resId);
                }
            }
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }

        // 点击标签
        if (linkData != null) {
            // An empty link name hides the action text; otherwise it is shown padded with spaces,
            // and its click reports 10512 only when labelData is present but always dispatches the
            // link Bundle.
            String linkDataName = linkData.getName();
            if (TextUtils.isEmpty(linkDataName)) {
                titleAction.setVisibility(View.GONE);
            } else {
                titleAction.setVisibility(View.VISIBLE);
                titleAction.setText(" " + linkDataName + " ");
                titleAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (linkData != null && labelData != null) {
                            AppUtils2.reportClick(10512, areaCode, labelData.getName(), linkData.getName());
                        }

                        Bundle b = AppUtils2.toClickBundle(linkData);
                        dealWithClickType(AppContext.getInstance().getContext(), b);

                    }
                });
                titleAction.setVisibility(View.VISIBLE);
			}
		}

		// 文案
		if (summaryData != null && summaryData.size() > 0) {
			// Tag handling matches bindCustomTitle: at most two tags, nulls skipped, name
			// preferred over title for display, and the separator shown only alongside a non-null
			// second tag.
			if (summaryData.size() == 1) {
				if (summaryData.get(0) != null) {
					summaryTag1.setVisibility(View.VISIBLE);
					summaryTag2.setVisibility(View.GONE);
					summaryTag1.setText(summaryData.get(0).getName() != null
							&& summaryData.get(0).getName().length() > 0 ? summaryData
							.get(0).getName() : summaryData.get(0).getTitle());
					summaryTag1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (labelData != null && summaryData != null
									&& summaryData.get(0) != null) {
								AppUtils2.reportClick(
										10513,
										areaCode, labelData.getName(),
										summaryData.get(0).getName());
							}
							Bundle b = AppUtils2.toClickBundle(summaryData.get(0));
							dealWithClickType(AppContext.getInstance().getContext(), b);

						}
					});
				}
			}
			if (summaryData.size() >= 2) {
				if (summaryData.get(0) != null) {
					summaryTag1.setVisibility(View.VISIBLE);
					summaryTag1.setText(summaryData.get(0).getName() != null
							&& summaryData.get(0).getName().length() > 0 ? summaryData
							.get(0).getName() : summaryData.get(0).getTitle());
					summaryTag1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (labelData != null && summaryData != null
									&& summaryData.get(0) != null) {
								AppUtils2.reportClick(
										10513,
										areaCode, labelData.getName(),
										summaryData.get(0).getName());
							}
							Bundle b = AppUtils2.toClickBundle(summaryData.get(0));
							dealWithClickType(AppContext.getInstance().getContext(), b);

						}
					});
				}
				if (summaryData.get(1) != null) {
					summaryTag2.setVisibility(View.VISIBLE);
					summaryTagSep.setVisibility(View.VISIBLE);
					summaryTag2.setText(summaryData.get(1).getName() != null
							&& summaryData.get(1).getName().length() > 0 ? summaryData
							.get(1).getName() : summaryData.get(1).getTitle());
					summaryTag2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (labelData != null && summaryData != null
									&& summaryData.get(1) != null) {
								AppUtils2.reportClick(
										10513,
										areaCode, labelData.getName(),
										summaryData.get(1).getName());
							}
							Bundle b = AppUtils2.toClickBundle(summaryData.get(1));
							dealWithClickType(AppContext.getInstance().getContext(), b);

						}
					});
				}

			}
		} else {
			summaryTag1.setVisibility(View.GONE);
			summaryTagSep.setVisibility(View.GONE);
			summaryTag2.setVisibility(View.GONE);
		}

		// 查看更多
		if (moreData != null) {
			// When labelData exists, the click reports 10514 and puts the label name under "name"
			// in the more item's Bundle before dispatching, so the target screen can fall back to
			// the area title.
			titleMore.setVisibility(View.VISIBLE);
			titleMore.setText(moreData.getName());
			titleMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = AppUtils2.toClickBundle(moreData);
					if (labelData != null) {
						AppUtils2.reportClick(10514,
								areaCode, labelData.getName(), moreData.getName());
						b.putString("name", labelData.getName());
					}
					dealWithClickType(AppContext.getInstance().getContext(), b);

				}
			});

		} else {
			titleMore.setVisibility(View.GONE);
        }

        // 按钮样式
        if (linkData != null) {
            // The button text and click come from linkData, while the click report reads
            // labelData's name.
            linkBtn.setText(linkData.getName());
            linkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils2.reportClick(10512, areaCode, labelData.getName(), linkData.getName());
                    Bundle b = AppUtils2.toClickBundle(linkData);
                    dealWithClickType(AppContext.getInstance().getContext(), b);

                }
            });
        } else {
            linkBtn.setVisibility(View.GONE);
        }
	}

	/**
	 * 解析点击动作
	 *
	 * @param context
	 * @param b
	 *            动作数据
	 */
	public static void dealWithClickType(Context context, Bundle b) {
		// Every key is read up front: missing int keys come back as 0 and missing strings as null,
		// so a Bundle without "clickType" is handled as click type 0. Any exception thrown while
		// dispatching, for example a non-numeric clickParam for type 0, is caught at the end and
		// only logged, so nothing opens.
		try {

			int clickType = b.getInt("clickType");
			String clickParam = b.getString("clickParam");
			String contentId = b.getString("contentId");
			String productId = b.getString("productId");
			String liveId = b.getString("liveId");
			String title = b.getString("title");
			String name = b.getString("name");
			String liveName = b.getString("liveName");
			int liveType = b.getInt("liveType");
			String columnname = b.getString("columnname");
			String startTime = b.getString("startTime");
			String endTime = b.getString("endTime");
			String path = b.getString("path");
			String cover = b.getString("cover");
			String description = b.getString("description");
			String ver = b.getString("ver");
			String freeflag = b.getString("freeflag");
			String freeliveId = b.getString("freeLiveId");
			String parentContentId = b.getString("parentContentid");
			int imgType = b.getInt("imgtype");
			// This only shows a toast when offline; dispatching continues either way.
			checkNetworkAvailable(context);
			Logger.info(TAG, "bundle-->" + b.toString());
			switch (clickType) {
				case 0: {
					// For click type 0, clickParam itself is the sub-type; null or non-numeric
					// text throws NumberFormatException, which the outer catch logs. Sub-types
					// other than 0 to 6 open nothing.
					Integer clickPara = Integer.parseInt(clickParam);
					switch (clickPara) {
						case 0: {
							// Content type 2 opens MovieBookDetailActivity with video_from 2; the
							// break here leaves the sub-type switch, so the video path below is
							// skipped.
							if (b.containsKey("contentType") && b.getInt("contentType") == 2) {
								Intent intent = new Intent(context, MovieBookDetailActivity.class);
								b.putInt("video_from", 2);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtras(b);
								context.startActivity(intent);
								break;
							}
							if (!TextUtils.isEmpty(freeflag)) {
								b.putString("freeflag", freeflag);
							}
							// 如果在免流量列表中或者不受全网免且在免流量节目列表中，则免流打开播放
							if (FreeProductProvider.isFreeProductExist(context, productId) || AppUtils2.checkLogin(context, b)) {
								Intent intent = new Intent(context, VideoDetailNewActivity.class);
								// In this branch clickPara is 0, so the Bundle gets "0" and the
								// intent the int 0; because putExtras(b) runs after the putExtra
								// calls, entries of b with the same key replace those extras.
								b.putString("clickParam", clickPara == 0 ? String.valueOf(0) : clickParam);
								intent.putExtra("contentId", contentId);
								intent.putExtra("liveId", liveId);
								intent.putExtra("productId", productId);
								b.putString("auth_action", "play_video");
								intent.putExtra("clickParam", clickPara == 0 ? 0 : clickPara);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtras(b);
								context.startActivity(intent);
							}
						}
						break;
						case 1: {
							// The lookup below decides whether login is skipped, so any
							// "freeliveId" that came in with the Bundle is dropped first and only
							// a value found by FreeLiveIdHelper counts.
							b.remove("freeliveId");
							// liveType 0 takes the ptype "2" path gated only by login; 1, 2 and
							// any other value take the ptype "3" path, which first looks up a free
							// live id.
							switch (liveType) {
								case 0:
									// liveid and contentId each fall back to the other when empty,
									// and title falls back to liveName. Example: liveId "" and
									// contentId "c1" give liveid "c1" and contentId "c1".
									b.putString("liveid", TextUtils.isEmpty(liveId) ? contentId : liveId);
									b.putString("contentId", TextUtils.isEmpty(contentId) ? liveId : contentId);
									b.putString("title", TextUtils.isEmpty(title) ? liveName : title);
									b.putString("liveName", liveName);
									b.putString("productId", productId);
									b.putString("auth_action", "comment_play_video");
									b.putString("ptype", "2");
									b.putBoolean("recommend", false);
									// pId is the two formatted times joined by "-" and is set only
									// when both start and end times are present.
									if (startTime != null && endTime != null) {
										b.putString("pId", AppUtils2.formatProgramTime(startTime) + "-" + AppUtils2.formatProgramTime(endTime));
									}
									if (AppUtils2.checkLogin(context, b)) {
										Intent intent = new Intent(context, LiveInteractActivity.class);
										intent.putExtras(b);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									}
									break;
								case 1:
								case 2: {
									b.putString("liveid", liveId);
									b.putString("contentId", TextUtils.isEmpty(liveId) ? contentId : liveId);
									b.putString("title", TextUtils.isEmpty(liveName) ? title : liveName);
									b.putString("productId", productId);
									b.putString("auth_action", "comment_play_video");
									b.putString("ptype", "3");
									b.putBoolean("recommend", false);
									b.putString("liveName", !TextUtils.isEmpty(liveName) ? liveName : title);
									b.putString("startTime", startTime);
									b.putString("endTime", endTime);
									// The free live id is looked up by contentId, or by liveId
									// when contentId is empty, and accepted only when non-empty
									// and not containing the text "null"; when accepted, the login
									// check is skipped because containsKey short-circuits the
									// condition.
									String selectedFreeliveId = FreeLiveIdHelper.getFreeLiveId(context, TextUtils.isEmpty(contentId) ? liveId : contentId);
									if (!TextUtils.isEmpty(selectedFreeliveId) && !selectedFreeliveId.contains("null")) {
										b.putString("freeliveId", selectedFreeliveId);
									}
									if (b.containsKey("freeliveId") || AppUtils2.checkLogin(context, b)) {
										// 如果包含全网免，或者不受全网免且在免流量节目列表中，则免流打开播放
										Intent intent = new Intent(context, LiveInteractActivity.class);
										b.putString("clickParam", clickPara == 0 ? String.valueOf(0) : clickParam);
										intent.putExtra("liveId", liveId);
										intent.putExtra("productId", productId);
										b.putString("auth_action", "play_video");
										intent.putExtras(b);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									}
								}
								break;
								// Same as liveType 1 and 2 except that the string clickParam in
								// the Bundle is not rewritten.
								default: {
									b.putString("liveid", liveId);
									b.putString("contentId", TextUtils.isEmpty(liveId) ? contentId : liveId);
									b.putString("title", TextUtils.isEmpty(liveName) ? title : liveName);
									b.putString("productId", productId);
									b.putString("auth_action", "comment_play_video");
									b.putString("ptype", "3");
									b.putBoolean("recommend", false);
									b.putString("liveName", !TextUtils.isEmpty(liveName) ? liveName : title);
									b.putString("startTime", startTime);
									b.putString("endTime", endTime);
									String selectedFreeliveId = FreeLiveIdHelper.getFreeLiveId(context, TextUtils.isEmpty(contentId) ? liveId : contentId);
									if (!TextUtils.isEmpty(selectedFreeliveId) && !selectedFreeliveId.contains("null")) {
										b.putString("freeliveId", selectedFreeliveId);
									}
									if (b.containsKey("freeliveId") || AppUtils2.checkLogin(context, b)) {
										// 如果包含全网免，或者不受全网免且在免流量节目列表中，则免流打开播放
										Intent intent = new Intent(context, LiveInteractActivity.class);
										intent.putExtra("liveId", liveId);
										intent.putExtra("productId", productId);
										b.putString("auth_action", "play_video");
										intent.putExtras(b);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									}
								}
								break;
							}
						}
						break;
						case 2: {
							// Sub-type 2 takes the ptype "3" path regardless of liveType. Unlike
							// sub-type 1, an incoming "freeliveId" is not removed first, so one
							// already in b also satisfies the containsKey check.
							b.putString("liveid", liveId);
							b.putString("contentId", TextUtils.isEmpty(liveId) ? contentId : liveId);
							b.putString("title", TextUtils.isEmpty(liveName) ? title : liveName);
							b.putString("productId", productId);
							b.putString("auth_action", "comment_play_video");
							b.putString("ptype", "3");
							b.putBoolean("recommend", false);
							b.putString("liveName", !TextUtils.isEmpty(liveName) ? liveName : title);
							b.putString("startTime", startTime);
							b.putString("endTime", endTime);
							String selectedFreeliveId = FreeLiveIdHelper.getFreeLiveId(context, TextUtils.isEmpty(contentId) ? liveId : contentId);
							if (!TextUtils.isEmpty(selectedFreeliveId) && !selectedFreeliveId.contains("null")) {
								b.putString("freeliveId", selectedFreeliveId);
							}
							if (b.containsKey("freeliveId") || AppUtils2.checkLogin(context, b)) {
								// 如果包含全网免，或者不受全网免且在免流量节目列表中，则免流打开播放
								Intent intent = new Intent(context, LiveInteractActivity.class);
								// clickPara is 2 here, so the conditional keeps clickParam as
								// given.
								b.putString("clickParam", clickPara == 0 ? String.valueOf(0) : clickParam);
								intent.putExtra("liveId", liveId);
								intent.putExtra("productId", productId);
								b.putString("auth_action", "play_video");
								intent.putExtras(b);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						}
						break;
						case 3: {
							if (!TextUtils.isEmpty(freeflag)) {
								b.putString("freeflag", freeflag);
							}
							// 如果在免流量列表中或者不受全网免且在免流量节目列表中，则免流打开播放
							if (FreeProductProvider.isFreeProductExist(context, productId) || AppUtils2.checkLogin(context, b)) {
								Intent intent = new Intent(context, VideoDetailNewActivity.class);
								b.putString("clickParam", clickParam);
								b.putString("auth_action", "play_video");
								intent.putExtra("contentId", contentId);
								intent.putExtra("clickParam", clickPara);
								intent.putExtra("parentContentid", parentContentId);
								intent.putExtras(b);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						}
						break;
						case 4: {
							if (!TextUtils.isEmpty(freeflag)) {
								b.putString("freeflag", freeflag);
							}
							// 如果在免流量列表中或者不受全网免且在免流量节目列表中，则免流打开播放
							if (FreeProductProvider.isFreeProductExist(context, productId) || AppUtils2.checkLogin(context, b)) {
								Intent intent = new Intent(context, VideoDetailNewActivity.class);
								b.putString("clickParam", clickParam);
								intent.putExtra("contentId", contentId);
								b.putString("auth_action", "play_video");
								intent.putExtra("clickParam", clickPara);
								intent.putExtras(b);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						}
						break;
						case 5: {
							if (!TextUtils.isEmpty(freeflag)) {
								b.putString("freeflag", freeflag);
							}
							// auth_action is set before the gate here, so checkLogin already sees
							// "play_video"; sub-type 5 opens ZiXunDetailActivity with the whole
							// Bundle.
							b.putString("auth_action", "play_video");
							// 如果在免流量列表中或者不受全网免且在免流量节目列表中，则免流打开播放
							if (FreeProductProvider.isFreeProductExist(context, productId) || AppUtils2.checkLogin(context, b)) {
								Intent intent = new Intent(context, ZiXunDetailActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtras(b);
								context.startActivity(intent);
							}
						}
						break;
						case 6: {
							if (!TextUtils.isEmpty(freeflag)) {
								b.putString("freeflag", freeflag);
							}
							b.putString("auth_action", "play_video");
							// 如果在免流量列表中或者不受全网免且在免流量节目列表中，则免流打开播放
							if (FreeProductProvider.isFreeProductExist(context, productId) || AppUtils2.checkLogin(context, b)) {
								// Sub-type 6 opens VideoDetailNewActivity with only the Bundle's
								// own keys plus the string clickParam.
								Intent intent = new Intent(context, VideoDetailNewActivity.class);
								b.putString("clickParam", clickParam);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtras(b);
								context.startActivity(intent);
							}
						}
						break;
					}

				}
				break;
				case 1: {
					Intent intent = null;
					// Only a ComplexActivity context chooses a target: imgType 1 opens
					// ComplexListActivity and imgType 2 opens MovieListActivity.
					if (context instanceof ComplexActivity) {
						switch (imgType) {
							case 1:
								intent = new Intent(context, ComplexListActivity.class);
								break;
							case 2:
								intent = new Intent().setClass(context, MovieListActivity.class);
								break;
						}
					}
					// title falls back to name when null or empty; for example title "" with name
					// "News" stores "News". Types 3, 4, 9, 10, 11 and 21 use the same rule.
					b.putString("title", (title == null || title.length() <= 0 ? name : title));
					b.putString("productId", productId);
					b.putString("clickParam", clickParam);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtras(b);
					context.startActivity(intent);
					break;
				}
				case 2:// WEB链接（外部WEB页面）
					Intent intentWeb = new Intent();
					intentWeb.setAction("android.intent.action.VIEW");
					//关联免流量列表
					intentWeb.putExtra("freeflag", freeflag);
					intentWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					String webUrl = AppUtils2.buildUrl(context, clickParam);
					Uri content_url = Uri.parse(!clickParam.startsWith("http://") && !clickParam.startsWith("https://") ? "http://" + webUrl : webUrl);
					intentWeb.setData(content_url);
					context.startActivity(intentWeb);
					break;
				case 3:
				case 21:
					Intent tagIntent = new Intent(context, ComplexActivity.class);
					b.putString("productId", productId);
					// Types 3 and 21 both open ComplexActivity and differ only in contentType, 2
					// for type 21 and 1 for type 3.
					b.putInt("contentType", (clickType == 21 ? 2 : 1));
					b.putString("title", (title == null || title.length() <= 0 ? name : title));
					b.putString("clickParam", clickParam);
					tagIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					tagIntent.putExtras(b);
					context.startActivity(tagIntent);
					break;
				case 4:
					// The channel list gets the resolved title and clickParam along with the rest
					// of the Bundle.
					Intent intent4 = new Intent(context, ChannelListActivity.class);
					b.putString("title", (title == null || title.length() <= 0 ? name : title));
					b.putString("clickParam", clickParam);
					intent4.putExtras(b);
					intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent4);
					break;
				case 5:
					// Type 5 takes the live ptype "3" path with recommend true and no liveType
					// check; an incoming "freeliveId" is kept, so it also skips the login check.
					b.putString("liveid", liveId);
					b.putString("contentId", TextUtils.isEmpty(liveId) ? contentId : liveId);
					b.putString("title", title);
					b.putString("productId", productId);
					b.putString("auth_action", "comment_play_video");
					b.putString("ptype", "3");
					b.putBoolean("recommend", true);
					String selectedFreeliveIdClickType5 = FreeLiveIdHelper.getFreeLiveId(context, TextUtils.isEmpty(contentId) ? liveId : contentId);
					if (!TextUtils.isEmpty(selectedFreeliveIdClickType5) && !selectedFreeliveIdClickType5.contains("null")) {
						b.putString("freeliveId", selectedFreeliveIdClickType5);
					}
					if (b.containsKey("freeliveId") || AppUtils2.checkLogin(context, b)) {
						// 如果包含全网免，或者不受全网免且在免流量节目列表中，则免流打开播放
						Intent intent5 = new Intent(context, LiveInteractActivity.class);
						intent5.putExtra("liveId", liveId);
						intent5.putExtra("productId", productId);
						b.putString("auth_action", "play_video");
						intent5.putExtras(b);
						intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent5);
					}
					break;
				case 6: {
					// The content id is the hash code of name as a string, so name must be
					// non-null; hash codes can be negative, giving ids such as "-42". contentType
					// -1 and clickParam as the URL are handed to DownloadHelper.
					b.putString("contentId", String.valueOf(name.hashCode()));
					b.putInt("contentType", -1);
					b.putString("freeflag", freeflag);
					b.putString("contentName", name);
					b.putString("contentUrl", clickParam);
					DownloadHelper.checkAndStartDownload(context, new DownloadInfo(context, b), null, "AreacodeFragmentUtil");
					break;
				}
				case 7:
					// Any incoming "freeliveId" is dropped so only the lookups below can skip the
					// login check.
					if (b.containsKey("freeliveId")) {
						b.remove("freeliveId");
					}
					// liveType 0 uses ptype "2" and login only, 1 and 2 use ptype "3" with a free
					// live id lookup, 5 follows the contentType 2 check and VideoDetailNewActivity
					// path of type 0 sub-type 0, and any other value uses the lookup without
					// setting ptype.
					switch (liveType) {
						case 0:
							b.putString("liveid", liveId);
							// For liveType 0 the preference is reversed from the ptype "3"
							// branches: contentId is kept and liveId used only when contentId is
							// empty.
							b.putString("contentId", TextUtils.isEmpty(contentId) ? liveId : contentId);
							b.putString("title", title);
							b.putString("productId", productId);
							b.putString("auth_action", "comment_play_video");
							b.putString("ptype", "2");
							b.putBoolean("recommend", true);
							if (startTime != null && endTime != null) {
								b.putString("pId", AppUtils2.formatProgramTime(startTime) + "-" + AppUtils2.formatProgramTime(endTime));
							}
							if (AppUtils2.checkLogin(context, b)) {
								Intent intent7 = new Intent(context, LiveInteractActivity.class);
								intent7.putExtra("liveId", liveId);
								intent7.putExtra("productId", productId);
								b.putString("auth_action", "play_video");
								intent7.putExtras(b);
								intent7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent7);
							}
							break;
						case 1:
						case 2: {
							b.putString("liveid", liveId);
							b.putString("contentId", TextUtils.isEmpty(liveId) ? contentId : liveId);
							b.putString("title", title);
							b.putString("productId", productId);
							b.putString("auth_action", "comment_play_video");
							b.putString("ptype", "3");
							b.putBoolean("recommend", true);
							String selectedFreeliveIdClickType7 = FreeLiveIdHelper.getFreeLiveId(context, TextUtils.isEmpty(contentId) ? liveId : contentId);
							if (!TextUtils.isEmpty(selectedFreeliveIdClickType7) && !selectedFreeliveIdClickType7.contains("null")) {
								b.putString("freeliveId", selectedFreeliveIdClickType7);
							}
							if (b.containsKey("freeliveId") || AppUtils2.checkLogin(context, b)) {
								// 如果包含全网免，或者不受全网免且在免流量节目列表中，则免流打开播放
								Intent intent7 = new Intent(context, LiveInteractActivity.class);
								intent7.putExtra("liveId", liveId);
								intent7.putExtra("productId", productId);
								b.putString("auth_action", "play_video");
								intent7.putExtras(b);
								intent7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent7);
							}
						}
						break;
						case 5: {
							// The break inside this branch leaves the liveType switch early; the
							// outer break after the switch then ends type 7.
							if (b.containsKey("contentType") && b.getInt("contentType") == 2) {
								Intent intent = new Intent(context, MovieBookDetailActivity.class);
								b.putInt("video_from", 2);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtras(b);
								context.startActivity(intent);
								break;
							}
							if (!TextUtils.isEmpty(freeflag)) {
								b.putString("freeflag", freeflag);
							}
							b.putString("auth_action", "play_video");
							// 如果在免流量列表中或者不受全网免且在免流量节目列表中，则免流打开播放
							if (FreeProductProvider.isFreeProductExist(context, productId) || AppUtils2.checkLogin(context, b)) {
								Intent intent5 = new Intent(context, VideoDetailNewActivity.class);
								b.putString("clickParam", clickParam);
								intent5.putExtra("contentId", contentId);
								intent5.putExtras(b);
								intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent5);
							}
							break;
						}
						default: {
							b.putString("liveid", liveId);
							// contentId is stored as given, without the liveId fallback of the
							// other branches.
							b.putString("contentId", contentId);
							b.putString("title", title);
							b.putString("productId", productId);
							b.putString("auth_action", "comment_play_video");
							b.putBoolean("recommend", true);
							String selectedFreeliveIdClickType7 = FreeLiveIdHelper.getFreeLiveId(context, TextUtils.isEmpty(contentId) ? liveId : contentId);
							if (!TextUtils.isEmpty(selectedFreeliveIdClickType7) && !selectedFreeliveIdClickType7.contains("null")) {
								b.putString("freeliveId", selectedFreeliveIdClickType7);
							}
							if (b.containsKey("freeliveId") || AppUtils2.checkLogin(context, b)) {
								// 如果包含全网免，或者不受全网免且在免流量节目列表中，则免流打开播放
								Intent intent7 = new Intent(context, LiveInteractActivity.class);
								intent7.putExtra("liveId", liveId);
								intent7.putExtra("productId", productId);
								b.putString("auth_action", "play_video");
								intent7.putExtras(b);
								intent7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent7);
							}
						}
						break;
					}
					break;
				case 8:
					// A RecommendData parcel under "data" is used as is; otherwise one is built
					// from the loose keys, without a description, which downloadClient later
					// copies into its Bundle.
					RecommendData recommendData = (RecommendData) b.getParcelable("data");
					if (recommendData == null) {
						recommendData = new RecommendData();
						recommendData.setClickParam(clickParam);
						recommendData.setTitle(title);
						recommendData.setPath(path);
						recommendData.setVer(ver);
						recommendData.setCover(cover);
					}
					openRecommendApp(context, recommendData);
					break;
				case 9: {
					// Types 9 and 10 are handled identically: ComplexActivity with productId, the
					// resolved title and clickParam.
					Intent intentO优惠券 = new Intent(context, ComplexActivity.class);
					b.putString("productId", productId);
					b.putString("title", (title == null || title.length() <= 0 ? name : title));
					b.putString("clickParam", clickParam);
					intentO优惠券.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentO优惠券.putExtras(b);
					context.startActivity(intentO优惠券);
					break;
				}
				case 10: {
					Intent intent10 = new Intent(context, ComplexActivity.class);
					b.putString("productId", productId);
					b.putString("title", (title == null || title.length() <= 0 ? name : title));
					b.putString("clickParam", clickParam);
					intent10.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent10.putExtras(b);
					context.startActivity(intent10);
					break;
				}
				case 11:
					Intent intent11 = new Intent(context, InfoHomeActivity.class);
					b.putString("title", (title == null || title.length() <= 0 ? name : title));
					// For type 11 clickParam becomes the "path" extra, replacing any "path"
					// already in the Bundle.
					b.putString("path", clickParam);
					intent11.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent11.putExtras(b);
					context.startActivity(intent11);
					break;
				case 12:
					b.putString("liveid", liveId);
					b.putString("auth_action", "comment_play_video");
					b.putBoolean("recommend", false);
					b.putString("liveName", liveName != null ? liveName : title);
					b.putString("startTime", startTime);
					b.putString("endTime", endTime);
					// getVideoType's result is parsed as an int: 2 takes the ptype "2" path gated
					// by login only, 3 and 5 the ptype "3" path with a free live id lookup, and
					// any other value opens nothing; a non-numeric result throws and is logged.
					String classify = AppUtils2.getVideoType(b);
					switch (Integer.parseInt(classify)) {
						case 2: {// 回看
							Logger.info(TAG, "回看");
							b.putString("pId", AppUtils2.formatProgramTime(startTime) + "-" + AppUtils2.formatProgramTime(endTime));
							b.putString("ptype", "2");
							if (AppUtils2.checkLogin(context, b)) {
								Intent intent12 = new Intent(context, LiveInteractActivity.class);
								intent12.putExtra("liveId", liveId);
								intent12.putExtra("productId", productId);
								b.putString("auth_action", "play_video");
								intent12.putExtras(b);
								intent12.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent12);
							}
							break;
						}
						case 3:
						case 5: {
							Logger.info(TAG, "直播");
							b.putString("ptype", "3");
							String selectedFreeliveIdClickType12 = FreeLiveIdHelper.getFreeLiveId(context, TextUtils.isEmpty(contentId) ? liveId : contentId);
							if (!TextUtils.isEmpty(selectedFreeliveIdClickType12) && !selectedFreeliveIdClickType12.contains("null")) {
								b.putString("freeliveId", selectedFreeliveIdClickType12);
							}
							if (b.containsKey("freeliveId") || AppUtils2.checkLogin(context, b)) {
								// 如果包含全网免，或者不受全网免且在免流量节目列表中，则免流打开播放
								Intent intent12 = new Intent(context, LiveInteractActivity.class);
								intent12.putExtra("liveId", liveId);
								intent12.putExtra("productId", productId);
								b.putString("auth_action", "play_video");
								intent12.putExtras(b);
								intent12.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent12);
							}
							break;
						}
					}
					break;
				case 13:
					// ACTION_DIAL only fills the dialer with clickParam as the number; the user
					// still has to place the call.
					Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + clickParam));
					phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(phoneIntent);
					break;
				case 14: {
					Intent intentPosterTV = new Intent(context, PosterTVActivity.class);
					intentPosterTV.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// PosterTVActivity receives the Bundle unchanged.
					intentPosterTV.putExtras(b);
					context.startActivity(intentPosterTV);
					break;
				}
				case 19:
					// SquareActivity opens without any extras from the Bundle.
					Intent intent19 = new Intent(context, SquareActivity.class);
					intent19.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent19);
					break;
				case 20: {//跳转到电子书列表
					Intent intentBookList = new Intent(context, MovieBookListActivity.class);
					// A null or empty title becomes "", with no fallback to name.
					b.putString("title", TextUtils.isEmpty(title) ? "" : title);
					b.putString("clickParam", clickParam);
					intentBookList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentBookList.putExtras(b);
					context.startActivity(intentBookList);
					break;
				}
				case 22: {
					// 金币专区
					ActionReport actionReport = new ActionReport(72, null);
					// An ActionReport with code 72 is added to the application's report list
					// before the gold area opens.
					BaseApplication.getInstance().getActionReports().add(actionReport);
					Intent goldCoinActivityIntent = new Intent(context,
							InteractiveGoldAreaActivity.class);
					goldCoinActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(goldCoinActivityIntent);
					break;
				}
				case 100:// 消息中心
					// The message center opens without extras; setFlags replaces flags rather than
					// adding, and a new Intent has none yet.
					Intent intent100 = new Intent(context, MessageActivity.class);
					intent100.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent100);
					break;
				case 101:// 互动WEB地址
					Intent intent101 = new Intent(context, InteractiveDetailActivity.class);
					intent101.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Only the URL and a clickType extra holding the string "2" are passed, not
					// the Bundle.
					intent101.putExtra("url", clickParam);
					intent101.putExtra("clickType", "2");
					context.startActivity(intent101);
					break;
				default:
					// Unhandled click types, such as 15 to 18, only show the
					// toast_new_client_function message.
					new MessageDialog(context).showToast(context.getString(R.string.toast_new_client_function), 0);
			}
		} catch (Exception ex) {
			// Only the message is logged; b may already have been changed by the branch that
			// failed.
			Logger.error(TAG, "dealWithClickType exception: " + ex.getMessage());
		}

	}

	// 比较版本号的前三段,前者大于后者时返回true,否则返回false
	private static boolean isVersionGreater(String ver1, String ver2) {
		// dayu is never changed, so every exit other than the early true returns false.
		boolean dayu = false;
		// ver1 and ver2 must be non-null because split runs before the try.
		String[] vals1 = ver1.split("\\.");
		String[] vals2 = ver2.split("\\.");
		int i = 0;
		try {
			// At most three segments are compared, and only as many as the shorter string has, so
			// "2.1" against "2.1.5" counts as equal and returns false. The first differing segment
			// decides: "3.2" against "3.10" stops at 2 < 10 and returns false.
			while (i < 3 && i < Math.min(vals1.length, vals2.length)) {
				// A non-numeric segment makes Integer.valueOf throw, and the catch returns false.
				if (Integer.valueOf(vals1[i]) > Integer.valueOf(vals2[i])) {
					return true;
				} else if (Integer.valueOf(vals1[i]) < Integer.valueOf(vals2[i])) {
					return dayu;
				}
				i++;
			}
		} catch (Exception e) {
			return dayu;
		}
		return dayu;

	}

	/**
	 * 根据类型返回SourceType
	 */
	public static int mapSourceType(int type2, int type) {
		// Defaults to 6 for any unlisted type. Type 100 gives 0 only when type2 is 1, so (2, 100)
		// still yields 6; 102, 103 and 104 give 5, 3 and 4.
		int sourceType = 6;
		switch (type) {
			case 100: {
				if (type2 == 1) {
					sourceType = 0;
				}
			}
			break;
			case 102: {
				sourceType = 5;
			}
			break;
			case 103: {
				sourceType = 3;
			}
			break;
			case 104: {
				sourceType = 4;
			}
			break;
			default: {
			}
			break;
		}
		return sourceType;
	}

	/**
	 * 推荐的type==8的情况下
	 *
	 * @param data RecommendData
	 */
	public static void openRecommendApp(Context context, RecommendData data) {
		// 检测该包名的应用是否存在于手机上
		PackageInfo pi = null;
		// clickParam is treated as a package name; when no such package is installed
		// getPackageInfo throws NameNotFoundException and pi stays null.
		try {
			pi = context.getPackageManager().getPackageInfo(data.getClickParam(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi != null) {
			// 检测该应用是否为最新版本
			if (isVersionGreater(data.getVer(), String.valueOf(pi.versionCode))) {
				downloadClient(context, data);
			} else { // 应用存在则直接打开
				Intent intent_app = new Intent();
				// getLaunchIntentForPackage returns null for a package with no launcher activity,
				// in which case nothing opens.
				intent_app = context.getPackageManager().getLaunchIntentForPackage(data.getClickParam());
				if (intent_app != null) {
					// NEW_TASK combined with CLEAR_TASK starts the app in a fresh task, clearing
					// any task it already had.
					intent_app.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent_app);
				}
			}
		} else { // 不存在，则检测本地是否存在该软件
			// The download record is keyed by the hash code of the package name as a string, the
			// same id downloadClient stores, so a download started there is found here; only
			// status 3 leads to installing from a stored file.
			if (3 == DownloadsHelper.getStatusByContentId(context, Integer.toString(data.getClickParam().hashCode()))) {
				// 检测本地文件是否存在
				DownloadInfo downloadInfo = DownloadsHelper.getDownloadByContentId(context, Integer.toString(data.getClickParam().hashCode()));
				// The stored file must still exist on disk; otherwise the app is downloaded again.
				if (downloadInfo != null && new File(downloadInfo.filePath).exists()) {
					String apkFilePath = downloadInfo.filePath;
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					// A VIEW intent on the file with the APK MIME type hands the file to the
					// package installer.
					intent.setDataAndType(Uri.parse("file://" + apkFilePath), "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					downloadClient(context, data);
				}
			} else {
				downloadClient(context, data);
			}
		}
	}

	/**
	 * 下载推荐栏位的下载类别的应用
	 *
	 * @param context
	 * @param data
	 */
	private static void downloadClient(Context context, RecommendData data) {
		// Without a download path there is nothing to fetch, so only a toast naming the app title
		// is shown.
		if (TextUtils.isEmpty(data.getPath())) {
			new MessageDialog(context).showToast(
					"未安装客户端" + data.getTitle(), 0);
		} else {
			//直接下载
			// 提交下载
			Bundle download = new Bundle();
			// contentType 3 and the package-name hash code as contentId match the id
			// openRecommendApp computes, so it can find this download later.
			download.putInt("contentType", 3);
			download.putString("contentId", String.valueOf(data.getClickParam().hashCode()));
			download.putString("contentName", data.getTitle());
			download.putString("contentUrl", data.getPath());
			download.putString("iconUrl", data.getCover());
			download.putString("description", data.getDescription());
			DownloadHelper.checkAndStartDownload(context, new DownloadInfo(context, download), null, "AreacodeFragmentUtil downloadByClickType8");
		}
	}

	/**
	 * adapter数据显示处理
	 *
	 * @param adapter
	 * @param extendOne
	 *            扩展属性一
	 * @param extendTwo
	 *            扩展属性二
	 * @param extendThree
	 *            扩展属性三
	 * @return
	 */
	public static ListView bindListAdapter(Context context, ListView listView, List<RecommendData> adapter, Boolean extendOne, int extendTwo, String extendThree, Boolean extendFour, int index) {
		// The adapter gets the list and the four extension values unchanged, and setIndex runs
		// before it is attached; the same ListView is returned so calls can be chained.
		FocusAdapter focusAdapter = new FocusAdapter(context, adapter, extendOne, extendTwo, extendThree, extendFour);
		focusAdapter.setIndex(index);
		listView.setAdapter(focusAdapter);
		return listView;
	}

	/**
	 * 网络判断
	 */
	public static void checkNetworkAvailable(Context context) {
		// Shows a toast when AppUtils2 reports no network; it returns nothing, so callers such as
		// dealWithClickType carry on anyway.
		if (!AppUtils2.isNetworkAvailable(context)) {
			// 当前无网络连接
			new MessageDialog(context)
					.showToast(context.getString(R.string.net_error_warning), 0);
		}
	}

	/**
	 * 以320为基准按屏幕宽度缩放宽度，并按原宽高比例计算高度
	 *
	 * @param context
	 * @param width
	 * @param height
	 * @return
	 */
	public static SizeBean computeSize(Context context, int width, int height) {
		// Width scales with the screen against a 320 baseline and height keeps the given aspect
		// ratio, all in integer division. Example: screen 1080, width 160, height 90 gives w =
		// 1080*160/320 = 540 and h = 540*90/160 = 303. width must be non-zero or the height step
		// divides by zero.
		int w = AppUtils2.getScreenWidth(context) * width / 320;
		int h = w * height / width;
		return new SizeBean(w, h);
	}

	/**
	 * Puts as much of text as fits on one line into summaryTag2 and the rest into summaryTagSep,
	 * whose width is set here; both pieces are measured with summaryTag2's Paint.
	 */
	public static void splitTextIntoViews(Context context, TextView summaryTag2, TextView summaryTagSep, String text) {
		try {
			Paint p = summaryTag2.getPaint();
			// displayWidth is the screen width minus 108 dp and timeWidth is 45 dp less than that.
			// Example: 1080 px wide at density 3 gives 1080 - 324 = 756 and 756 - 135 = 621.
			int displayWidth = AppUtils2.getScreenWidth(context) - (int) (108f * AppUtils2.getDensity(context));
			int timeWidth = (int) (displayWidth - 45f * AppUtils2.getDensity(context));
			// 动态设置分隔的时间的宽度
			ViewGroup.LayoutParams tagSepLayoutpar = summaryTagSep.getLayoutParams();
			tagSepLayoutpar.width = timeWidth;
			summaryTagSep.setLayoutParams(tagSepLayoutpar);
			String title = "";
			String time = "";
			// Null or empty text leaves both strings empty, so both views are cleared.
			if (text != null && text.length() > 0) {
				// The prefix grows one character at a time until its measured width reaches
				// displayWidth; the character that overflows starts the remainder.
				for (int i = 1; i <= text.length(); i++) {
					int width = (int) p.measureText(text.substring(0, i));
					if (width >= displayWidth) {
						// Example: if the first 20 characters reach displayWidth, title is the
						// first 19 and time starts at the 20th.
						title = text.substring(0, i - 1);
						time = text.substring(i - 1);
						// 判断时间长度是否大于一行的长度
						int timeWidthMeasure = (int) p.measureText(time);
						// A remainder at least timeWidth wide is cut before the first prefix that
						// reaches timeWidth, when such a prefix is shorter than the whole
						// remainder.
						if (timeWidthMeasure >= timeWidth) {
							for (int j = 1; j < time.length(); j++) {
								int widthTime = (int) p.measureText(time.substring(0, j));
								if (widthTime >= timeWidth) {
									time = time.substring(0, j - 1);
									break;
								}
							}
						}
						break;
					} else {
						// When the text never overflows, the loop ends with title equal to the
						// whole text and time empty.
						if (i == text.length() - 1) {
							title = text;
						} else {
							title = text.substring(0, i);
						}
					}
				}
			}
			// Both views are always set, so an earlier call's text is replaced even when text is
			// empty.
			summaryTag2.setText(title);
			summaryTagSep.setText(time);
		} catch (Exception ex) {
			Logger.error(TAG, "setTextViewWithTag exception: " + ex.getMessage());
		}
	}
}
