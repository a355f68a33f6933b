/*
 * Renders recommendation cards from RecommendData: a lazily loaded cover, a title and the aspect
 * text. Cover loading goes through LazyImageAdapter's getLazyLoadImage and getIndex.
 * adjustItemSize resizes the cover on every bind, using a width of one third of the screen width
 * minus fixed margins and a 140:110 ratio.
 */
package com.zalvafen.tyikan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.RecommendData;
import com.zalvafen.tyikan.util.AppUtils2;
import com.zalvafen.view.MyImageView;

import java.util.List;

/**
 * 推荐列表条目
 */
public class RecommendAdapter3 extends LazyImageAdapter 
{
    private Context context ;
    private LayoutInflater inflater ;
    private List<RecommendData> items;
    
    public RecommendAdapter3(Context context,  List<RecommendData> items,String type)
    {
        this.context = context ;
        inflater = LayoutInflater.from(context) ;
        this.items = items;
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
    public View getView(int pos, View collectionView, ViewGroup parent)
    {
    	// Read before the view is set up, so a bad position fails here, before any inflation.
    	RecommendData recom = this.items.get(pos) ;  
        RecommendHolder holder ;
        if(collectionView == null)
        {
            collectionView = LayoutInflater.from(context).inflate(R.layout.page_free_item, null);
            holder = new RecommendHolder() ;
            holder.image = (MyImageView) collectionView.findViewById(R.id.free_tag_icon) ;
            holder.titleView = (TextView) collectionView.findViewById(R.id.free_title) ;
            holder.descView = (TextView) collectionView.findViewById(R.id.free_describe) ;
            collectionView.setTag(holder) ;
        }
        else
        {
            holder = (RecommendHolder) collectionView.getTag() ;
        }
        holder.image.setImage(recom.getCover(), getLazyLoadImage(), getIndex());
        holder.titleView.setText(recom.getTitle()) ;
        holder.descView.setText(recom.getAspect()) ;
        //根据屏幕宽度调整图片大小
	    adjustItemSize(holder.image);
        return collectionView;
    }

    public void adjustItemSize(View mv){
    		ViewGroup.LayoutParams lp = mv.getLayoutParams();
    		int padding = AppUtils2.dip2px(context, 16);
    		int margin = AppUtils2.dip2px(context, 6)*2;
    		int screenWidth = AppUtils2.getScreenWidth(context);
    		// If dip2px gives 48 for 16 and 18 for 6, a 1080 px screen yields (1080-36-48-18)/3 =
    		// 326 wide and 326*110/140 = 256 high.
    		int width = (screenWidth - margin - padding - 18)/3;
    		int height = width *110/140;
    		lp.width = width ;
    		lp.height = height;
    		mv.setLayoutParams(lp);
    }
    
    class RecommendHolder
    {
        MyImageView image ;
        TextView titleView ;
        TextView descView ;
    }
    
}
