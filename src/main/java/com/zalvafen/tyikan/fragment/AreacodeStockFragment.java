/*
 * Shows a recommendation area as a grid with a custom title. bind supplies the area before view
 * creation. initGrid copies the items, gives the adapter the label's name, and logs any failure
 * instead of throwing. A tap in series mode passes the grid position, the whole item list and the
 * hosting activity's series click type. Otherwise it builds a click bundle from the copied item at
 * that position and sends it to the shared click dispatcher.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.adapter.RecommendGridAdapter;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;
import com.zalvafen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class AreacodeStockFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    protected static String logTag = AreacodeStockFragment.class.getSimpleName();

    private RecommendArea recommendArea;
    private TypeClickListener clickListener;
    private String title = "";
    /**
     * Filled in initGrid from the area's items. The non-series click path reads it by grid
     * position.
     */
    private List<RecommendData> recommendList = new ArrayList<RecommendData>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv__freelive, container, false);
        // A null area makes initGrid throw internally. That exception is caught and logged, and
        // the grid is left empty.
        initGrid(view);
        RecommendViewUtil.bindCustomTitle(view, recommendArea, clickListener);
        initTitle(view);

        return view;
    }

    private void initGrid(View view) {
        try {
            List<RecommendData> dataList = recommendArea.getData();
            if (dataList != null && dataList.size() > 0) {
                recommendList.addAll(dataList);
            }

            MyGridView gridview = (MyGridView) view.findViewById(R.id.freegridview);

            // An area without a label uses an empty name. Any exception here is logged, and the grid is left
            // without an adapter.
            RecommendGridAdapter adapter = new RecommendGridAdapter(getActivity(), recommendArea.getData(),
                    recommendArea.getLabel() != null ? recommendArea.getLabel().getName() : "");
            adapter.setIndex(getFragmentIndex());
            adapter.setLazyLoadImage(isLazyLoadImage());
            gridview.setAdapter(adapter);
            gridview.setOnItemClickListener(AreacodeStockFragment.this);
        } catch (Exception e) {
            Logger.debug(logTag, "initView exception: " + e.getMessage());
        }
    }

    private void initTitle(View view) {
        View tabMovie = view.findViewById(R.id.free_tab);
        try {
            // Hides the title tab when the area has no label. A missing area or view is logged and
            // not thrown.
            if (recommendArea.getLabel() == null) {
                tabMovie.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.debug(logTag, "title Show: " + e.getMessage());
        }
    }

    public void bind(RecommendArea recommendArea, TypeClickListener clickListener) {
        this.recommendArea = recommendArea;
        this.clickListener = clickListener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (AppUtils2.isProgramSeries(getActivity())) {
            Bundle bundle = new Bundle();
            bundle.putInt("series_id", position);
            // The raw cast requires getData to return an ArrayList. Any other List type throws
            // ClassCastException.
            bundle.putParcelableArrayList("series_list", (ArrayList) recommendArea.getData());
            // Carries the hosting activity's series click type forward. The value is null when
            // that extra is absent.
            bundle.putString("series_click_type", getActivity().getIntent().getStringExtra("series_click_type"));
            RecommendViewUtil.dealWithClickType(getActivity(), AppUtils2.toClickBundle(recommendArea.getData().get(position), bundle));
        } else {
            RecommendViewUtil.dealWithClickType(getActivity(), AppUtils2.toClickBundle(recommendList.get(position)));
        }
    }
}
