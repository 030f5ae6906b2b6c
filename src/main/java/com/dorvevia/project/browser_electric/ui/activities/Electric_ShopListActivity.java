package com.dorvevia.project.browser_electric.ui.activities;

import android.view.View;
import android.widget.GridView;

import com.dorvevia.project.browser_electric.utils.Common;

import java.util.ArrayList;

/**
 * The second tab: the shop's links, shown and opened as the front page shows its own, without
 * the games grid.
 */
public class Electric_ShopListActivity extends ElectricFrontPageActivity {

	@Override
	void setupGames(GridView gamesGrid) {
		gamesGrid.setVisibility(View.GONE);
	}

	@Override
	ArrayList fetchLinks() throws Exception {
		return Common.getBrowserService().getShopList(Common.channelID);
	}
}
