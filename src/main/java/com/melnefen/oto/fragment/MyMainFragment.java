/*
 * Base fragment whose only member is the public no-argument constructor that Android needs to
 * re-create fragments.
 */
package com.melnefen.oto.fragment;

import android.support.v4.app.Fragment;

/**
 * 所有碎片的基类
 */
public class MyMainFragment extends Fragment {

    public MyMainFragment() {
    }

}
