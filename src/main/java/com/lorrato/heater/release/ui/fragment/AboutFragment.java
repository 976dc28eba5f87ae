/*
 * Inflates the about layout and fills its two text views with the app name resource and the
 * installed version name.
 */
package com.lorrato.heater.release.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavo.util.packagemanager.PackageManagerUtil;
import com.lorrato.heater.release.R;

/**
 * The about page: app name and version name.
 */
public class AboutFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters are not taken from the
		// container.
		View view = inflater.inflate(R.layout.fragment_about, null);
		TextView tvAppName = (TextView) view.findViewById(R.id.tvAppName);
		TextView tvVersion = (TextView) view.findViewById(R.id.tvVersion);
		tvAppName.setText(R.string.app_name);
		// Shows empty text when the package lookup fails, because the helper returns "".
		tvVersion.setText(PackageManagerUtil.getVersionName(getActivity()));
		return view;
	}
}
