/*
 * Renders a search box for a recommendation area. On each button press, it takes a default
 * keyword, product id and content type from the area's first item and shows the keyword as a hint.
 * It then opens the general search screen for content type 1 or the movie-book result screen for
 * type 2, passing the typed text or, if that is empty, the default keyword. Other types open
 * nothing.
 */
package com.zalvafen.tyikan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zalvafen.moviebook.MovieBookSearchResultActivity;
import com.zalvafen.tyikan.R;
import com.zalvafen.tyikan.SearchActivity;
import com.zalvafen.tyikan.beans.RecommendArea;
import com.zalvafen.tyikan.util.AppUtils2;

public class AreacodeSearchFragment extends BaseFragment {
    protected static String logTag = AreacodeSearchFragment.class.getSimpleName();

    private RecommendArea recommendArea;

    /** 输入框*/
    private EditText searchInput;
    /** 搜索按钮*/
    private Button searchButton;

    private String keyword;
    private String productId;
    /**
     * Used when no first item is ever read, so the general search screen opens by default.
     */
    private int contentType =1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        if (recommendArea != null) {
            initViews(view);
        }
        return view;
    }

    private void initViews(View view){
        searchInput = (EditText) view.findViewById(R.id.et_search);
        searchButton = (Button) view.findViewById(R.id.btn_search);

        searchButton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                AppUtils2.hideSoftKeyboard(v);

                if (recommendArea != null) {
                    // Defaults are reloaded on every press. The hint therefore shows only after
                    // the first press.
                    if(recommendArea != null && !recommendArea.getData().isEmpty() && recommendArea.getData().get(0) !=null){
                        keyword =recommendArea.getData().get(0).getKeyword();
                        productId = recommendArea.getData().get(0).getProductId();
                        contentType = recommendArea.getData().get(0).getContentType();
                        searchInput.setHint(keyword);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromAreacodeSearchFragment",true);

                    // Empty input falls back to the default keyword. That keyword is still null if
                    // no first item was ever read.
                    if( true == TextUtils.isEmpty(searchInput.getText().toString())){
                        bundle.putString("keyword", keyword);
                    }else{
                        bundle.putString("keyword", searchInput.getText().toString());
                    }
                    bundle.putString("productId",productId);
                    bundle.putInt("contentType",contentType);
                    // For example, contentType 2 opens MovieBookSearchResultActivity and 3 opens
                    // nothing.
                    switch (contentType) {
                        case 1:
                            Intent intent = new Intent(getActivity(), SearchActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 2:
                            Intent mIntent=new Intent(getActivity(), MovieBookSearchResultActivity.class);
                            mIntent.putExtras(bundle);
                            startActivity(mIntent);
                            break;
                        default:
                            break;
                    }
                }

            }

        });
    }

    /**
     * Has to be called before the view is created. Otherwise the button gets no listener.
     */
    public void setRecommendArea(RecommendArea recommendArea) {
        this.recommendArea = recommendArea;
    }
}
