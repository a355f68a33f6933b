/*
 * Backs a ViewPager whose pages are NewVisionLiveFragment instances, one for each inner
 * RecommendData list in the outer list. getItem builds a fresh fragment for a page and records its
 * index in the arguments under "num". It then sorts that page's list by start time in place with
 * sortByStartTime. Finally it hands the list, the click and progress listeners and the context to
 * the fragment's setup.
 */
package com.zalvafen.tyikan.fragment.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.callback.ProgressListener;
import com.zalvafen.tyikan.callback.TypeClickListener;
import com.zalvafen.tyikan.fragment.NewVisionLiveFragment;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.tyikan.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 直播信息Fragment的Adapter
 */
public class NewVisionLiveInfoFragmentAdapter extends FragmentStatePagerAdapter {

    private ProgressListener                            dataProvider;
    private TypeClickListener                           clickListener;
    private ArrayList<ArrayList<RecommendData>>         dataLists;
    private Context                                     context;
    private final String tag = NewVisionLiveInfoFragmentAdapter.class.getSimpleName();

    public NewVisionLiveInfoFragmentAdapter(FragmentManager fm , ArrayList<ArrayList<RecommendData>>
            dataProvider , TypeClickListener clickListener , ProgressListener
            progressListener , Context context) {
        super(fm);
        // The argument names are crossed: progressListener is stored in the field dataProvider,
        // and the parameter called dataProvider is the page data stored in dataLists.
        this.dataProvider = progressListener;
        this.dataLists = dataProvider;
        this.clickListener = clickListener;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataLists.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new NewVisionLiveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("num" , position);
        fragment.setArguments(bundle);
        ArrayList<RecommendData> list = dataLists.get(position);
        // Null or empty lists are passed to setup unsorted.
        if(list != null && list.size() > 0){
            list = sortByStartTime(list);
        }
        ((NewVisionLiveFragment)fragment).setup(list ,  clickListener,  dataProvider , context);
        return fragment;
    }

    /** 按直播开始时间，从小到大排序*/
    private ArrayList<RecommendData> sortByStartTime(ArrayList<RecommendData> list){
        try{
            // Sorts in ascending order by start time converted with AppUtils2.parseTimeToInt; a
            // null item, or one with a missing or empty start time, counts as 0, so such entries
            // come first.
            Collections.sort(list, new Comparator() {
                int firstTime = 0;
                int secondTime = 0;
                public int compare(Object o1, Object o2) {
                    return compareStartTimes ((RecommendData)o1 , (RecommendData)o2);
                }

                public  int compareStartTimes(RecommendData rd1, RecommendData rd2){
                    // The shared fields are reset on every comparison so a previous pair's values
                    // never carry over.
                    firstTime = 0;
                    secondTime = 0;
                    if (rd1!= null && rd1.getStartTime() != null && rd1.getStartTime().length() > 0){
                        firstTime = AppUtils2.parseTimeToInt(rd1.getStartTime());
                    }
                    if (rd2!= null && rd2.getStartTime() != null && rd2.getStartTime().length() > 0){
                        secondTime = AppUtils2.parseTimeToInt(rd2.getStartTime());
                    }
                    if(firstTime == secondTime){
                        return 0;
                    }else{
                        return  firstTime>secondTime?1:-1;
                    }
                }
            });
        }catch (Exception e){
            // A failure during sorting is logged, and the list is returned as it stands.
            Logger.log(tag , "collection sort exception:"+e.getMessage());
        }
        return  list;
    }
}
