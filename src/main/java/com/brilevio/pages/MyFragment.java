/*
 * Fragment that only inflates my_fragment without attaching it, since the fragment manager adds
 * the returned view to the container.
 */
package com.brilevio.pages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilevio.R;

/**
 * 我的标签页
 */
public class MyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_fragment, container, false);
    }
}
