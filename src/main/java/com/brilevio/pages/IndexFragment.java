/*
 * Tab fragment that only inflates index_fragment, passing false so that the fragment manager
 * attaches the returned view to the container.
 */
package com.brilevio.pages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilevio.R;

/**
 * 首页标签页
 */
public class IndexFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.index_fragment, container, false);
    }
}
