/*
 * Inflates a fixed recommendation layout each time the view is created. bind stores an area and a
 * type click listener on the fragment. initView receives the inflated view and leaves it as the
 * layout defines it.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.callback.TypeClickListener;

public class AreacodeNew0Fragment extends BaseFragment  {
    protected static String logTag = AreacodeNew0Fragment.class.getSimpleName();
    private RecommendArea recommendArea;
    private TypeClickListener clickListener;

    public AreacodeNew0Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_recommend_new0, container, false);
        initView(view);
        return view;
    }
    private void initView(View view) {
    }

    /**
     * Each call replaces both stored references. Null arguments are stored as given.
     */
    public void bind(RecommendArea area, TypeClickListener clickListener) {
        this.recommendArea = area;
        this.clickListener = clickListener;
    }
}
