/*
 * Binds the play, collect, download and share buttons of a video detail page and forwards each
 * click to an OnImageVideoListener. setVideoDetail must run before onCreateView, because binding
 * decides from the detail's download flag whether the download button stays at all. Share also
 * records an ActionReport for the video in the application-wide list before forwarding.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.zalvafen.tyikan.BaseApplication;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.net.ApiClient;
import com.zalvafen.tyikan.beans.ActionReport;
import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.view.MessageDialog;
import com.zalvafen.view.MyImageVideoView;

public class VDButtonsFragment extends Fragment {


    private LinearLayout playLayout;
    private LinearLayout collectLayout;
    private LinearLayout downloadLayout;
    private LinearLayout shareLayout;

    private VideoDetailItem videoDetail;
    private ApiClient helper;
    private MessageDialog toast;
 
    private MyImageVideoView.OnImageVideoListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_vd_buttons, container, false);
    
        helper = new ApiClient(getActivity());
        toast = new MessageDialog(getActivity());

        bindButtons(view);

        return view;
    }

 

    private void bindButtons(View view) {
        playLayout = (LinearLayout) view.findViewById(R.id.vd_play_layout);
        collectLayout = (LinearLayout) view.findViewById(R.id.vd_collect_layout);
        downloadLayout = (LinearLayout) view.findViewById(R.id.vd_download_layout);
        shareLayout = (LinearLayout) view.findViewById(R.id.vd_share_layout);

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it may be set after the view exists;
                // clicks before that are ignored.
                if (listener != null) {
                    listener.onPlayClick(view);
                }
            }
        });

 
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCollectClick(view);
                }
            }
        });

        // Download stays only when a detail is set with a flag above zero; otherwise it is
        // removed. Its parent is cast to TableRow, so the layout must nest it directly in one or
        // this throws ClassCastException.
        if(videoDetail != null && videoDetail.getDownLoadFlag() > 0) {
	        downloadLayout.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	                if (listener != null) {
	                    listener.onDownloadClick(view);
	                }
	            }
	        });
        } else {
        	((TableRow)downloadLayout.getParent()).removeView(downloadLayout);
        }

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                	// Needs videoDetail to be non-null. The report with code 13 is recorded only
                	// when a listener exists.
                	ActionReport actionReport = new ActionReport(13,videoDetail.getContentId());
            		BaseApplication application = BaseApplication.getInstance();
            		application.getActionReports().add(actionReport);
            		
                    listener.onShareClick(view);
                }
            }
        });
    }

    public void setVideoDetail(VideoDetailItem videoDetail) {
        this.videoDetail = videoDetail;
    }

    public void setOnImageVideoListener(MyImageVideoView.OnImageVideoListener listener) {
        this.listener = listener;
    }

}
