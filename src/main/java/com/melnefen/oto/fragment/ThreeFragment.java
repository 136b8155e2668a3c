/*
 * Shows a single button that opens LoginActivity and finishes the hosting activity. The layout is
 * inflated and wired once, and later calls reuse it.
 */
package com.melnefen.oto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melnefen.oto.R;
import com.melnefen.oto.activity.LoginActivity;

public class ThreeFragment extends MyMainFragment{
	
	private View view;
	private Button btn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Binding happens only on the first inflation, so the click listener is attached exactly
		// once to the cached view.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_three, container,false);
			bindsView(view);
		}
		return view;
	}

	private void bindsView(View view) {
		btn = (Button) view.findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				// Finishing after the start removes the current activity, so pressing back from
				// the login screen does not return here.
				getActivity().finish();
			}
		});
		
	}
	

}
