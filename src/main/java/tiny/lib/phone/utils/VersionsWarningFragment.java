/*
 * Lists outdated packages with icon, label and version name, and keeps the screen open only while
 * at least one exists. onResume fetches the current list from OutdatedApps, rebuilds the rows when
 * it differs from the one shown, and finishes the activity when it is null or empty. Tapping a row
 * opens its market page, and the left button finishes all activities.
 */
package tiny.lib.phone.utils;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.annotations.FragmentLayout;
import tiny.lib.misc.annotations.ViewInject;
import tiny.lib.misc.app.ExFragment;
import tiny.lib.phone.daemon.Ids;
import tiny.lib.phone.daemon.Layouts;

@FragmentLayout(layout = "R.layout.versions_warning_fragment")
public class VersionsWarningFragment extends ExFragment {

	@ViewInject(id = "R.id.btnLeft")
	private View btnLeft;

	@ViewInject(id = "R.id.btnRight")
	private View btnRight;

	@ViewInject(id = "R.id.appsList")
	private ViewGroup appsList;

	private List<PackageInfo> warningApps;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		btnLeft.setOnClickListener(new LeftButtonClickListener(this));
	}

	private void populateAppsList() {
		// Clears old rows first, so a rebuild with an empty list leaves no stale entries.
		appsList.removeAllViews();
		if (warningApps != null && !warningApps.isEmpty()) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
						
			for (PackageInfo packageInfo : warningApps) {
				// Passing false attaches the row only through addView below, after it is filled.
				View v =  inflater.inflate(Layouts.warning_app_item, appsList, false);
				((ImageView) v.findViewById(Ids.image)).setImageDrawable(packageInfo.applicationInfo.loadIcon(AppContext.getPackageManager()));
				((TextView) v.findViewById(Ids.text1)).setText(packageInfo.applicationInfo.loadLabel(AppContext.getPackageManager()));
				((TextView) v.findViewById(Ids.text2)).setText(packageInfo.versionName);
				v.setOnClickListener(new AppItemClickListener(this, packageInfo));
				appsList.addView(v);
			}
			
		} 
	}

	@Override
	public void onResume() {
		super.onResume();
				
		List<PackageInfo> outdatedPackages = OutdatedApps.getOutdatedPackages();

		// The list is rebuilt only when either side is null or the packages or their versions differ.
		if (warningApps == null || outdatedPackages == null || !samePackages(warningApps, outdatedPackages)) {
			// A null result also replaces the list, so the check below finishes the activity.
			warningApps = outdatedPackages;
			
			populateAppsList();
		}
		
		if (warningApps == null || warningApps.isEmpty()) {
			getActivity().finish();
		}
	}

	/**
	 * Compares in order, so the same packages in a different order count as different and trigger
	 * a rebuild.
	 */
	private static boolean samePackages(List<PackageInfo> a, List<PackageInfo> b) {
		if (a.size() != b.size()) {
			return false;
		}
		for (int i = 0; i < a.size(); i++) {
			PackageInfo x = a.get(i);
			PackageInfo y = b.get(i);
			if (!TextUtils.equals(x.packageName, y.packageName) || x.versionCode != y.versionCode
					|| !TextUtils.equals(x.versionName, y.versionName)) {
				return false;
			}
		}
		return true;
	}
	
	
}
