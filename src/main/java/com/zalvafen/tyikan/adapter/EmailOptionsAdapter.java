/*
 * Lists email option strings from the public options list, which the caller fills before the list
 * is shown. Tapping a row's text posts a message with what set to 1 to the handler given at
 * construction, carrying the option text under the key "selIndex".
 */
package com.zalvafen.tyikan.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.tyikan.R;

import java.util.ArrayList;
import java.util.List;

public class EmailOptionsAdapter extends BaseAdapter{

	private Activity activity=null;
	public List<String> options=new ArrayList<String>();
	private Handler handler;
	
	public EmailOptionsAdapter(Activity activity,Handler handler){
		this.activity=activity;
		this.handler=handler;
	}
	
	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TitleHolder holder=null;
		if(convertView==null){
			holder=new TitleHolder();
			convertView=LayoutInflater.from(activity).inflate(R.layout.email_options_item, null);
			holder.title=(TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(holder);
		}else{
			holder=(TitleHolder) convertView.getTag();
		}
		holder.title.setText(options.get(position));
		// A new listener is set on each bind, so the captured position matches the row now shown.
		holder.title.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Message m=new Message();
				Bundle bundle=new Bundle();
				// The bundle carries the option string itself, not its index.
				bundle.putString("selIndex", options.get(position));
				m.setData(bundle);
				m.what=1; 
				handler.sendMessage(m);
			}
		});
		return convertView;
	}

}
