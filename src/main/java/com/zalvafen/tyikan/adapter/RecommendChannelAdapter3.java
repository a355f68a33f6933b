/*
 * Renders channel cards from RecommendData: a lazily loaded cover and a title, with the topic
 * marker hidden. It works like RecommendAdapter3, but adjustItemSize fits two covers across the
 * screen at a 220:135 ratio. Holders cache the child views on recycled row views.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

/*
 * 频道
 */
public class RecommendChannelAdapter3 extends LazyImageAdapter
{
    private Context context ;
    private LayoutInflater inflater ;
    /**
     * The empty list set here is replaced by the constructor argument.
     */
    private List<RecommendData> items = new ArrayList<RecommendData>();
    
    public RecommendChannelAdapter3(Context context,List<RecommendData> items2)
    {
        this.context = context ;
        inflater = LayoutInflater.from(context) ;
        this.items = items2;
    }

    @Override
    public int getCount()
    {
        return this.items.size() ;
    }

    @Override
    public Object getItem(int pos)
    {
        return items.get(pos) ;
    }

    @Override
    public long getItemId(int pos)
    {
        return pos;
    }


    @Override
    public View getView(int pos, View cview, ViewGroup parent)
    {
        RecommendData rmItem = this.items.get(pos) ;  
        ChannelHolder holder ;
        if(null == cview)
        {
        	holder = new ChannelHolder() ;
        	cview = LayoutInflater.from(context).inflate(R.layout.fragment_recommend_channel2_item, null);
    		holder.image = (MyImageView) cview.findViewById(R.id.fragment_recommend_channel2_item_pic) ;  
    		holder.topicView = (ImageView) cview.findViewById(R.id.fragment_recommend_channel2_item_topic) ;
    		holder.textView = (TextView) cview.findViewById(R.id.fragment_recommend_channel2_item_text) ;
    		cview.setTag(holder) ;
        }
        else
        {
            holder = (ChannelHolder) cview.getTag() ;
        }
        // For a null item nothing is rebound, so a recycled row keeps the cover and title an
        // earlier item left.
        if (rmItem != null) 
        {
        	
        	holder.image.setImage(rmItem.getCover(), getLazyLoadImage(), getIndex());
        	holder.textView.setText(rmItem.getTitle()) ;
        	// Hidden for every non-null item that is bound.
        	holder.topicView.setVisibility(View.GONE);
		}
        //根据屏幕宽度调整图片大小
	    adjustItemSize(holder.image);
        return cview;
    }

    public void adjustItemSize(View mv){
    		ViewGroup.LayoutParams lp = mv.getLayoutParams();
    		int padding = AppUtils2.dip2px(context, 16);
    		int margin = AppUtils2.dip2px(context, 6)*1;
    		int screenWidth = AppUtils2.getScreenWidth(context);
    		// If dip2px gives 48 for 16 and 18 for 6, a 1080 px screen yields (1080-18-48-6)/2 =
    		// 504 wide and 504*135/220 = 309 high.
    		int width = (screenWidth - margin - padding - 6)/2;
    		int height = width *135/220;
    		lp.width = width ;
    		lp.height = height;
    		mv.setLayoutParams(lp);
    }
    class ChannelHolder{
        MyImageView image ;
        TextView textView ;
        ImageView topicView ;
    }
    
}
