/*
 * First guide page, inflated from fragment_one. The view is kept in a field, so later onCreateView
 * calls return the same view instead of inflating it again.
 */
package com.melnefen.oto.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnefen.oto.R;

/**
 * 引导页
 */
public class OneFragment extends MyMainFragment{

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_one, container,false);
		}
		return view;
	}

}
