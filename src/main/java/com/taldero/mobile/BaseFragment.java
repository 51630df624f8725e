package com.taldero.mobile;

import android.support.v4.app.Fragment;

/**
 * Base of the plain (not injected) fragments.
 */
public class BaseFragment extends Fragment {
}
