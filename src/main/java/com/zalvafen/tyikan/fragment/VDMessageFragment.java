/*
 * Inflates a fixed message layout and adds no behavior, state or data loading of its own.
 */
package com.zalvafen.tyikan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvafen.tyikan.R;

public class VDMessageFragment extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_vd_message, container, false);
    }
}
