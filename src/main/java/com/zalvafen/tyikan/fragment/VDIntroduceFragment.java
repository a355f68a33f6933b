/*
 * Shows the description of the item given to setItem as a short preview, with a toggle that
 * switches between the preview and the full text. All the work happens in findViews during
 * onCreateView, so setItem must be called first; with no item, the views keep their layout
 * defaults.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.beans.VideoDetailItem;
import com.zalvafen.tyikan.util.Logger;

public class VDIntroduceFragment extends Fragment
{
    private VideoDetailItem item;
    private boolean expand = false;

    private TextView info;
    private LinearLayout btnLayout;
    private TextView btnText;
    private ImageView btnIcon;

    private String description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_vd_introduce, parent, false);

        findViews(layout);

        return layout;
    }

    private void findViews(View layout)
    {
        info = (TextView) layout.findViewById(R.id.vd_info);
        btnLayout = (LinearLayout) layout.findViewById(R.id.fragment_vd_introduce_btn);
        btnText = (TextView) layout.findViewById(R.id.fragment_vd_introduce_btn_text);
        btnIcon = (ImageView) layout.findViewById(R.id.fragment_vd_introduce_btn_icon);

        if (item != null)
        {
            // A null description gives a fixed placeholder. Otherwise the text is trimmed and
            // every ideographic space (U+3000) and ASCII space is removed. The prefix counts
            // toward the length checks below.
            description = "简介：" + (item.getDescription() == null ? "未知"
                    : item.getDescription().trim().replace("\u3000", "").replace(" ", ""));
            Logger.info("description", description);
            // Text over 75 characters shows its first 74 plus "...", so a 100-character
            // description displays as 77 characters.
            info.setText(description.length() > 75 ? description.substring(0, 74) + "..." : description);
            if (description.length() <= 75)
            {
                // The toggle is hidden but keeps its listener, since there is nothing more to
                // reveal.
                btnLayout.setVisibility(View.INVISIBLE);
            }

            btnLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    // expand records which form is shown, so each tap flips the text, label and
                    // icon together.
                    if (expand)
                    {
                        expand = false;
                        btnText.setText("展开");
                        btnIcon.setImageResource(R.drawable.open_icon);
                        info.setText(description.length() > 75 ? description.substring(0, 74) + "..." : description);
                    }
                    else
                    {
                        expand = true;
                        btnText.setText("收起");
                        btnIcon.setImageResource(R.drawable.close_icon);
                        info.setText(description);
                    }
                }
            });
        }
    }

    public void setItem(VideoDetailItem item)
    {
        this.item = item;
    }

}
