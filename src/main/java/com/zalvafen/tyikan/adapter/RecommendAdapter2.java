/*
 * Builds a recommendation list whose row 0 is a header of up to three clickable images from
 * headItems and whose later rows each show one recommendList entry. areaCode picks the layouts:
 * 76, 77 and 78 have their own, and any other code shows an unsupported message. Image sizes
 * derive from itemWidth, a third of the screen width less padding, and from measuredHeight once it
 * is known. Until then, rows register layout listeners through ViewHolder.syncRowHeight that track
 * the tallest row and, at the last visible child, store it in measuredHeight and call
 * notifyDataSetChanged so every row is redrawn at that height.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.fragment.RecommendViewUtil;
import com.zalvafen.tyikan.util.AppContext;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.CollectionUtils;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.tyikan.util.StringUtils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐内容adapter，第一行为头部图片，其余为推荐列表.
 */
public class RecommendAdapter2 extends LazyImageAdapter implements
		View.OnClickListener {
	/**
	 * recommendList feeds rows 1 onward and headItems feeds the header; the constructor replaces
	 * both with the lists passed in, so these initial empty lists are dropped.
	 */
	private List<RecommendData> recommendList = new ArrayList<RecommendData>();
	private List<RecommendData> headItems = new ArrayList<RecommendData>();
	// view的类型
	private int areaCode;
	/**
	 * Used to inflate every row and passed on to RecommendViewUtil when a header image is clicked.
	 */
	private Context context;

	// 每一行的最大高度
	private int maxHeight;
	// 图片文字显示行高
	private int measuredHeight;
	// 每一列的宽度
	private int itemWidth;

	/**
	 * 构造函数.
	 * 
	 * @param context
	 * @param list
	 *            推荐列表数据
	 * @param headImages
	 *            头部图片显示的
	 * @param areaCode
	 *            view的类型
	 */
	public RecommendAdapter2(final Context context,
			final List<RecommendData> list, final List<RecommendData> headImages,
			int areaCode) {
		this.context = context;
		this.recommendList = list;
		this.areaCode = areaCode;
		this.headItems = headImages;
		// itemWidth is a third of the screen width after removing dip2px(24) for padding: with a
		// 1080-pixel screen and dip2px returning 72, it is (1080 - 72) / 3 = 336.
		int gridPadding = 12; // 边框横向各留出12
		this.itemWidth = ((AppContext.getInstance().getScreenWidth() - AppUtils2.dip2px(
				context, 2 * gridPadding)) / 3);
	}

	@Override
	public int getCount() {
		// 列表数据之外多出一行头部
		if (!CollectionUtils.isEmpty(recommendList)) {
			// One extra row holds the header, so 5 entries give 6 rows; an empty list gives 0,
			// which hides the header too even when headItems has images.
			return recommendList.size() + 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(final int position) {
		if (CollectionUtils.isEmpty(recommendList)) {
			return null;
		} else {
			return recommendList.get(position);
		}

	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// Below Ice Cream Sandwich convertView is ignored and a fresh row is inflated and tagged
		// on every call; from Ice Cream Sandwich on, a new row is built only when convertView is
		// null, and otherwise its ViewHolder is read back from the tag.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			holder = new ViewHolder();
			// Position 0 gets the header layout and every other position the list-row layout for
			// the same areaCode.
			if (position == 0) {
				switch (areaCode) {
				case 76:
					view = LayoutInflater.from(context).inflate(
							R.layout.freeview_model12_item1, null);
					holder.aboveImage = (MyImageView) view
							.findViewById(R.id.freeviewmodel12_item1above);
					holder.bottomImage = (MyImageView) view
							.findViewById(R.id.freeviewmodel12_item1bottom);
					holder.titleView = (TextView) view
							.findViewById(R.id.tv_hide);
					break;
				case 77:
					if (!CollectionUtils
							.isEmpty(recommendList)) {
						// For 77 the header uses the three-image layout when headItems holds at
						// least three entries and the two-image layout otherwise; the same test
						// decides image sizes and bindings further down.
						if (headItems.size() >= 3) {
							view = LayoutInflater.from(context).inflate(
									R.layout.freeview_model4_item1, null);
							holder.aboveImage = (MyImageView) view
									.findViewById(R.id.freeviewmodel4_item1above);
							holder.centerImage = (MyImageView) view
									.findViewById(R.id.freeviewmodel4_item1center);
							holder.bottomImage = (MyImageView) view
									.findViewById(R.id.freeviewmodel4_item1bottom);
							holder.titleView = (TextView) view
									.findViewById(R.id.tv_hide);
						} else {
							view = LayoutInflater.from(context).inflate(
									R.layout.freeview_model5_item1, null);
							holder.aboveImage = (MyImageView) view
									.findViewById(R.id.freeviewmodel5_item1above);
							holder.bottomImage = (MyImageView) view
									.findViewById(R.id.freeviewmodel5_item1bottom);
							holder.titleView = (TextView) view
									.findViewById(R.id.tv_hide);
						}

					}
					break;
				case 78:
					view = LayoutInflater.from(context).inflate(
							R.layout.freeview_model3_item1, null);
					holder.aboveImage = (MyImageView) view
							.findViewById(R.id.freeviewmodel3_item1above);
					holder.bottomImage = (MyImageView) view
							.findViewById(R.id.freeviewmodel3_item1bottom);
					holder.titleView = (TextView) view
							.findViewById(R.id.tv_hide);
					break;
				// Any areaCode other than 76, 77 or 78 shows the unsupported message with the code
				// filled in and leaves every image field null, so the sizing, binding and
				// height-measuring steps below do nothing for it.
				default:
					view = LayoutInflater.from(context).inflate(
							R.layout.fragment_unsupport_layout, null);
					holder.titleView = (TextView) view
							.findViewById(R.id.unsupport_message);
					holder.titleView.setText(StringUtils.format(AppContext
							.getInstance().getContext().getString(R.string.unsupport),
							"AreaCode=" + areaCode));
					break;
				}
			} else {
				switch (areaCode) {
				case 76:
					view = LayoutInflater.from(context).inflate(
							R.layout.freeviewmodel12_items, null);
					holder.aboveImage = (MyImageView) view
							.findViewById(R.id.freeview_item_picture);
					holder.titleView = (TextView) view
							.findViewById(R.id.freeview_item_text);
					break;
				case 77:
				case 78:
					view = LayoutInflater.from(context).inflate(
							R.layout.freeviewmodel345_items, null);
					holder.aboveImage = (MyImageView) view
							.findViewById(R.id.freeview_item345_picture);
					holder.titleView = (TextView) view
							.findViewById(R.id.freeview_item345_title);
					holder.textView = (TextView) view
							.findViewById(R.id.freeview_item345_text);
					break;
				default:
					view = LayoutInflater.from(context).inflate(
							R.layout.fragment_unsupport_layout, null);
					holder.titleView = (TextView) view
							.findViewById(R.id.unsupport_message);
					holder.titleView.setText(StringUtils.format(AppContext
							.getInstance().getContext().getString(R.string.unsupport),
							"AreaCode=" + areaCode));
					break;
				}
			}
			// aboveImage carries the position and titleView carries the row view; syncRowHeight's
			// listener reads both tags to find the row and its place among the parent's children.
			if (holder.aboveImage != null) {
				holder.aboveImage.setTag(position);
			}
			if (holder.titleView != null) {
				holder.titleView.setTag(view);
			}
			view.setTag(holder);
		} else {
			if (view == null) {
				holder = new ViewHolder();
				if (position == 0) {
					switch (areaCode) {
					case 76:
						view = LayoutInflater.from(context).inflate(
								R.layout.freeview_model12_item1, null);
						holder.aboveImage = (MyImageView) view
								.findViewById(R.id.freeviewmodel12_item1above);
						holder.bottomImage = (MyImageView) view
								.findViewById(R.id.freeviewmodel12_item1bottom);
						holder.titleView = (TextView) view
								.findViewById(R.id.tv_hide);
						break;
					case 77:
						if (!CollectionUtils
								.isEmpty(recommendList)) {
							if (headItems.size() >= 3) {
								view = LayoutInflater.from(context).inflate(
										R.layout.freeview_model4_item1, null);
								holder.aboveImage = (MyImageView) view
										.findViewById(R.id.freeviewmodel4_item1above);
								holder.centerImage = (MyImageView) view
										.findViewById(R.id.freeviewmodel4_item1center);
								holder.bottomImage = (MyImageView) view
										.findViewById(R.id.freeviewmodel4_item1bottom);
								holder.titleView = (TextView) view
										.findViewById(R.id.tv_hide);
							} else {
								view = LayoutInflater.from(context).inflate(
										R.layout.freeview_model5_item1, null);
								holder.aboveImage = (MyImageView) view
										.findViewById(R.id.freeviewmodel5_item1above);
								holder.bottomImage = (MyImageView) view
										.findViewById(R.id.freeviewmodel5_item1bottom);
								holder.titleView = (TextView) view
										.findViewById(R.id.tv_hide);
							}

						}
						break;
					case 78:
						view = LayoutInflater.from(context).inflate(
								R.layout.freeview_model3_item1, null);
						holder.aboveImage = (MyImageView) view
								.findViewById(R.id.freeviewmodel3_item1above);
						holder.bottomImage = (MyImageView) view
								.findViewById(R.id.freeviewmodel3_item1bottom);
						holder.titleView = (TextView) view
								.findViewById(R.id.tv_hide);
						break;
					default:
						view = LayoutInflater.from(context).inflate(
								R.layout.fragment_unsupport_layout, null);
						holder.titleView = (TextView) view
								.findViewById(R.id.unsupport_message);
						holder.titleView.setText(StringUtils.format(AppContext
								.getInstance().getContext().getString(R.string.unsupport),
								"AreaCode=" + areaCode));
						break;
					}
				} else {
					switch (areaCode) {
					case 76:
						view = LayoutInflater.from(context).inflate(
								R.layout.freeviewmodel12_items, null);
						holder.aboveImage = (MyImageView) view
								.findViewById(R.id.freeview_item_picture);
						holder.titleView = (TextView) view
								.findViewById(R.id.freeview_item_text);
						break;
					case 77:
					case 78:
						view = LayoutInflater.from(context).inflate(
								R.layout.freeviewmodel345_items, null);
						holder.aboveImage = (MyImageView) view
								.findViewById(R.id.freeview_item345_picture);
						holder.titleView = (TextView) view
								.findViewById(R.id.freeview_item345_title);
						holder.textView = (TextView) view
								.findViewById(R.id.freeview_item345_text);
						break;
					default:
						view = LayoutInflater.from(context).inflate(
								R.layout.fragment_unsupport_layout, null);
						holder.titleView = (TextView) view
								.findViewById(R.id.unsupport_message);
						holder.titleView.setText(StringUtils.format(AppContext
								.getInstance().getContext().getString(R.string.unsupport),
								"AreaCode=" + areaCode));
						break;
					}
				}
				if (holder.aboveImage != null) {
					holder.aboveImage.setTag(position);
				}
				if (holder.titleView != null) {
					holder.titleView.setTag(view);
				}
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
		}
		// 动态设置图片和文字行的高度
		if (position == 0) {
			switch (areaCode) {
			case 76:
				// 第一行进行特殊处理
				if (holder.aboveImage != null) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.aboveImage
							.getLayoutParams();
					// Once measuredHeight is known, the two header images split it: for 500 with
					// dip2px(1) returning 3, each is (500 - 3 - 6) / 2 = 245 high and itemWidth -
					// 6 wide. Before that, with itemWidth 336, each is 336 * 80 / 143 = 187 high.
					if (measuredHeight > 0) {
						layoutParams.width = itemWidth - 6;
						layoutParams.height = (measuredHeight
								- AppUtils2
										.dip2px(context, 1) - 6) / 2;
					} else {
						layoutParams.width = itemWidth;
						layoutParams.height = itemWidth * 80 / 143;
					}
					holder.aboveImage.setLayoutParams(layoutParams);
				}
				if (holder.bottomImage != null) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bottomImage
							.getLayoutParams();
					if (measuredHeight > 0) {
						layoutParams.width = itemWidth - 6;
						layoutParams.height = (measuredHeight
								- AppUtils2
										.dip2px(context, 1) - 6) / 2;
					} else {
						layoutParams.width = itemWidth;
						layoutParams.height = itemWidth * 80 / 143;
					}
					holder.bottomImage.setLayoutParams(layoutParams);

				}
				break;
			case 77:
			case 78:
				if (areaCode == 77) {
					// 头部小于三张图片的情况
					if (CollectionUtils.isEmpty(headItems)
							|| headItems.size() < 3) {
						if (holder.aboveImage != null) {
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.aboveImage
									.getLayoutParams();
							// Two-image header for 77: the same split in halves once measured,
							// otherwise 336 * 115 / 143 = 270 high when itemWidth is 336.
							if (measuredHeight > 0) {
								layoutParams.width = itemWidth - 6;
								layoutParams.height = (measuredHeight
										- AppUtils2.dip2px(context,
												1) - 6) / 2;
							} else {
								layoutParams.width = itemWidth;
								layoutParams.height = itemWidth * 115 / 143;
							}
							holder.aboveImage.setLayoutParams(layoutParams);
						}
						if (holder.bottomImage != null) {
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bottomImage
									.getLayoutParams();
							if (measuredHeight > 0) {
								layoutParams.width = itemWidth - 6;
								layoutParams.height = (measuredHeight
										- AppUtils2.dip2px(context,
												1) - 6) / 2;
							} else {
								layoutParams.width = itemWidth;
								layoutParams.height = itemWidth * 115 / 143;
							}
							holder.bottomImage.setLayoutParams(layoutParams);
						}

					} else {
						// 头部大于或者等于三张图片的情况
						if (holder.aboveImage != null) {
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.aboveImage
									.getLayoutParams();
							// Three-image header: the measured height less dip2px(2) and 6 is
							// split in thirds, e.g. (500 - 6 - 6) / 3 = 162 when dip2px(2) returns
							// 6; unmeasured, each is 336 * 76 / 143 = 178.
							if (measuredHeight > 0) {
								layoutParams.width = itemWidth - 6;
								layoutParams.height = (measuredHeight
										- AppUtils2.dip2px(context,
												2) - 6) / 3;
							} else {
								layoutParams.width = itemWidth;
								layoutParams.height = itemWidth * 76 / 143;
							}
							holder.aboveImage.setLayoutParams(layoutParams);

						}

						if (holder.centerImage != null) {
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.centerImage
									.getLayoutParams();
							if (measuredHeight > 0) {
								layoutParams.width = itemWidth - 6;
								layoutParams.height = (measuredHeight
										- AppUtils2.dip2px(context,
												2) - 6) / 3;
							} else {
								layoutParams.width = itemWidth;
								layoutParams.height = itemWidth * 76 / 143;
							}
							holder.centerImage.setLayoutParams(layoutParams);
						}

						if (holder.bottomImage != null) {
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bottomImage
									.getLayoutParams();
							if (measuredHeight > 0) {
								layoutParams.width = itemWidth - 6;
								layoutParams.height = (measuredHeight
										- AppUtils2.dip2px(context,
												2) - 6) / 3;
							} else {
								layoutParams.width = itemWidth;
								layoutParams.height = itemWidth * 76 / 143;
							}
							holder.bottomImage.setLayoutParams(layoutParams);

						}
					}

				} else {
					if (holder.aboveImage != null) {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.aboveImage
								.getLayoutParams();
						// For 78 the two images share the measured height in the ratio 80 to 150:
						// with 491 left after the margins, the top gets 491 * 80 / 230 = 170 and
						// the bottom 491 * 150 / 230 = 320. Multiplying before dividing keeps
						// integer precision.
						if (measuredHeight > 0) {
							layoutParams.width = itemWidth - 6;
							layoutParams.height = (measuredHeight
									- AppUtils2
											.dip2px(context, 1) - 6) * 80 / 230;
						} else {
							layoutParams.width = itemWidth;
							layoutParams.height = itemWidth * 80 / 143;
						}
						holder.aboveImage.setLayoutParams(layoutParams);
					}
					if (holder.bottomImage != null) {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.bottomImage
								.getLayoutParams();
						if (measuredHeight > 0) {
							layoutParams.width = itemWidth - 6;
							layoutParams.height = (measuredHeight
									- AppUtils2.dip2px(context,
											1) - 6) * 150 / 230;
						} else {
							// Unmeasured, the bottom image is taller than itemWidth: 336 * 150 /
							// 143 = 352.
							layoutParams.width = itemWidth;
							layoutParams.height = itemWidth * 150 / 143;
						}
						holder.bottomImage.setLayoutParams(layoutParams);
					}
				}
				break;
			default:
				break;
			}

		} else {
			switch (areaCode) {
			case 76:
				if (holder.aboveImage != null) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.aboveImage
							.getLayoutParams();
					// List-row pictures do not depend on measuredHeight: with itemWidth 336 the
					// picture is 336 * 110 / 140 = 264 high for 76 and 336 * 180 / 140 = 432 for
					// 77 and 78.
					layoutParams.width = itemWidth;
					layoutParams.height = itemWidth * 110 / 140;
					holder.aboveImage.setLayoutParams(layoutParams);

				}
				break;
			case 77:
			case 78:
				if (holder.aboveImage != null) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.aboveImage
							.getLayoutParams();
					layoutParams.width = itemWidth;
					layoutParams.height = itemWidth * 180 / 140;
					holder.aboveImage.setLayoutParams(layoutParams);

				}
				break;
			default:
				break;
			}

		}
		if (measuredHeight > 0) { // 行高设置正确
			// Every row takes the fixed measured height once known; until then each bind goes
			// through syncRowHeight.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					itemWidth, measuredHeight);
			view.setLayoutParams(params);
		} else {
			// 动态设置行高
			holder.syncRowHeight(parent);
		}
		// 注册监听器，或者添加数据
		if (position == 0) {
			// With no header items the header row is laid out but shows no images and gets no
			// click listeners.
			if (CollectionUtils.isEmpty(headItems)) {
			} else {
				switch (areaCode) {
				case 76:
				case 77:
				case 78:
					// Header images bind in order: entry 0 to aboveImage; for 77 with three or
					// more entries, entry 1 to centerImage and entry 2 to bottomImage; otherwise
					// entry 1, when present, to bottomImage. The adapter itself handles their
					// clicks.
					RecommendData recommendModel = headItems.get(0);
					if (recommendModel != null) {
						if (holder.aboveImage != null) {
							holder.aboveImage.setOnClickListener(this);
							holder.aboveImage.setImage(
									recommendModel.getCover(),
									getLazyLoadImage(), this.getIndex());
						}
					}
					if (areaCode == 77 && headItems.size() >= 3) {
						recommendModel = headItems.get(1);
						if (recommendModel != null) {
							if (holder.centerImage != null) {
								holder.centerImage.setOnClickListener(this);
								holder.centerImage.setImage(
										recommendModel.getCover(),
										getLazyLoadImage(), this.getIndex());
							}
						}
					} else {
						if (headItems.size() > 1) {
							recommendModel = headItems.get(1);
							if (recommendModel != null) {
								if (holder.bottomImage != null) {
									holder.bottomImage.setOnClickListener(this);
									holder.bottomImage.setImage(
											recommendModel.getCover(),
											getLazyLoadImage(), this.getIndex());
								}
							}
						}
					}
					if (areaCode == 77 && headItems.size() >= 3) {
						recommendModel = headItems.get(2);
						if (recommendModel != null) {
							if (holder.bottomImage != null) {
								holder.bottomImage.setOnClickListener(this);
								holder.bottomImage.setImage(
										recommendModel.getCover(),
										getLazyLoadImage(), this.getIndex());
							}
						}
					}
					break;
				default:
					break;
				}

			}
		} else {
			// List rows read recommendList shifted by one because row 0 is the header, so position
			// 3 shows entry 2.
			RecommendData recommendModel = recommendList.get(position - 1);
			// 数据对象不为null
			if (recommendModel != null) {
				switch (areaCode) {
				case 76:
				case 77:
				case 78:
					if (holder.aboveImage != null) {
						holder.aboveImage.setImage(recommendModel.getCover(),
								getLazyLoadImage(), this.getIndex());
					}
					if (holder.titleView != null) {
						// Titles that StringUtils treats as empty are shown as an empty string,
						// overwriting any text left in a recycled row.
						holder.titleView
								.setText(StringUtils.isEmpty(recommendModel
										.getTitle()) ? "" : recommendModel
										.getTitle());
					}
					// Descriptions are written only for 77 and 78, whose row layout has the extra
					// text view.
					if (holder.textView != null && areaCode != 76) {
						holder.textView
								.setText(StringUtils.isEmpty(recommendModel
										.getDescription()) ? "" : recommendModel
										.getDescription());
					}
					break;

				default:
					break;
				}

			}
		}
		return view;
	}

	/**
	 * 
	 * view缓存类.
	 * 
	 */
	public class ViewHolder {
		/**
		 * aboveImage is the list-row picture and the first header image; centerImage is set only
		 * in the three-image header of 77; bottomImage is the last header image.
		 */
		MyImageView aboveImage;
		MyImageView centerImage;
		MyImageView bottomImage;
		/**
		 * titleView is the list-row title, the hidden text view of headers, or the unsupported
		 * message; textView exists only in 77 and 78 list rows.
		 */
		TextView titleView;
		TextView textView;

		/**
		 * 动态调整行高.
		 * 
		 * @param parent
		 */
		public void syncRowHeight(final ViewGroup parent) {

			// Rows without an image, such as the unsupported layout, are never measured.
			if (aboveImage == null || parent == null) {
				return;
			}
			// A new listener is added on every call. It removes itself once the row height has
			// been measured.
			aboveImage.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							// index is the row's position from the aboveImage tag and childIndex
							// the row view's place among the parent's children, which is -1 before
							// the row is attached.
							int index = (Integer) aboveImage.getTag();
							int childIndex = parent.indexOfChild((View) titleView.getTag());
							// Skips the header at position 0 and the first visible child, which
							// has no earlier sibling to compare with.
							if (index > 0 && childIndex > 0) { // 确保有上一行
								// preHeight is this row's own height, read through the titleView
								// tag. lastHeight is the parent's child one index earlier.
								// maxHeight only ever grows.
								int preHeight = ((View) titleView.getTag())
										.getHeight();
								int lastHeight = parent.getChildAt(childIndex - 1)
										.getHeight();
								// 上一行图片或者文字显示相对高一些
								if (preHeight >= lastHeight) {
									if (preHeight > maxHeight) {
										maxHeight = preHeight;
									}
								} else if (preHeight < lastHeight) {
									if (lastHeight > maxHeight) {
										maxHeight = lastHeight;
									}
								}
								// 如果是最后一个
								if (childIndex == parent.getChildCount() - 1
										&& measuredHeight == 0) {
									// When the last visible child reports in, the tallest height
									// seen, e.g. 480 from children of 460 and 480, becomes
									// measuredHeight and notifyDataSetChanged rebinds every row at
									// that fixed height; the measuredHeight == 0 test lets this
									// run only once.
									Logger.debugFormat("the final  height is %s",
											maxHeight);
									measuredHeight = maxHeight;
									notifyDataSetChanged();
								}
							}
							// Listeners stay attached and fire on each layout pass until some row
							// has set measuredHeight; after that each one removes itself on its
							// next call.
							if (measuredHeight > 0) {
								aboveImage.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							}

						}
					});
		}
	}

	@Override
	public void onClick(final View v) {

		// Each header image id maps to the headItems entry bound to it in getView: first images to
		// entry 0, the model4 center and the other bottom images to entry 1, and the model4 bottom
		// to entry 2. The list size and the entry are checked before the entry is handed to
		// RecommendViewUtil.
		switch (v.getId()) {
		case R.id.freeviewmodel12_item1above: // 模式一，模式二的第一张图片
		case R.id.freeviewmodel4_item1above: // 模式四的第一张图片
		case R.id.freeviewmodel3_item1above: // 模式三的第一张图片
		case R.id.freeviewmodel5_item1above: // 模式五的第一张图片
			if (!CollectionUtils.isEmpty(headItems)
					&& headItems.size() > 0) {
				RecommendData recommendModel = headItems.get(0);
				if (recommendModel != null) {
					RecommendViewUtil.dealWithClickType(context,
							AppUtils2.toClickBundle(recommendModel));
				}
			}

			break;
		case R.id.freeviewmodel4_item1center:// 模式四的第二张图片
		case R.id.freeviewmodel12_item1bottom: // 模式一、模式二 的第二张图片
		case R.id.freeviewmodel3_item1bottom: // 模式三的第二张图片
		case R.id.freeviewmodel5_item1bottom: // 模式五的第二张图片
			if (!CollectionUtils.isEmpty(headItems)
					&& headItems.size() > 1) {
				RecommendData recommendModel = headItems.get(1);
				if (recommendModel != null) {
					RecommendViewUtil.dealWithClickType(context,
							AppUtils2.toClickBundle(recommendModel));
				}
			}

			break;

		case R.id.freeviewmodel4_item1bottom:// 模式四的第三张图片
			if (!CollectionUtils.isEmpty(headItems)
					&& headItems.size() > 2) {
				RecommendData recommendModel = headItems.get(2);
				if (recommendModel != null) {
					RecommendViewUtil.dealWithClickType(context,
							AppUtils2.toClickBundle(recommendModel));
				}
			}

			break;
		default:
			break;
		}

	}

}
