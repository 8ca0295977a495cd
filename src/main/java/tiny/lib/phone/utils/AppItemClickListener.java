/*
 * Opens the market page for one listed package when its row is tapped; the fragment reference is
 * stored, but onClick uses only the package name.
 */
package tiny.lib.phone.utils;

import android.content.pm.PackageInfo;
import android.view.View;

import tiny.lib.misc.utils.MarketUtils;

class AppItemClickListener implements View.OnClickListener {

	final VersionsWarningFragment fragment;
	final PackageInfo packageInfo;
	
	AppItemClickListener(VersionsWarningFragment fragment, PackageInfo packageInfo) {
		this.fragment = fragment;
		this.packageInfo = packageInfo;
	}

	@Override
	public void onClick(View v) {
		MarketUtils.openMarket(packageInfo.packageName);
	}
}
