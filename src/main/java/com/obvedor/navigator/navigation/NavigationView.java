/*
 * Builds the live navigation screen as a FrameLayout stack. NavigatorView is at the bottom, then a
 * RelativeLayout with the traffic bar at the top and the navigation bar at the bottom, then the
 * instruction panel and the route map, both hidden at first. The constructor first resets the
 * shared NavigationState, then sizes the panels by device orientation, draws the route on the map
 * and hands all panels and the map to NavigatorView. The getters expose the same instances.
 */
package com.obvedor.navigator.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvedor.navigator.navigation.data.NavigationState;
import com.obvedor.navigator.navigation.data.RouteData;

/**
 * Lays out the navigation screen: top and bottom panels, the instruction
 * panel, the route map and the navigator.
 *
 */
public final class NavigationView extends NavigationBarBase {
	private MenuView mapView;
	private NavigationBar bottomPanel;
	private TrafficBarView topPanel;
	private ControlPanel instructionPanel;
	private boolean isPortrait;
	private NavigatorView navigator;

	/**
	 * Creates the navigation screen.
	 *
	 * @param context
	 *            {@link NavigationView} context.
	 */
	public NavigationView(Context context) {
		super(context);
		// Reset runs before any panel or the navigator is built, so they start from cleared
		// navigation state.
		NavigationState.getInstance().reset();
		// Set the orientation variable
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait = false;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = true;
		}
		// isPortrait stays false for any orientation other than portrait, so those get the
		// landscape layout; displayWidth and displayHeight come from NavigationBarBase.
		topPanel = new TrafficBarView(context, displayWidth, displayHeight);
		bottomPanel = new NavigationBar(context, displayWidth, displayHeight);
		FrameLayout mainLayout = new FrameLayout(context);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		RelativeLayout menuLayout = new RelativeLayout(context);
		menuLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topPanel.setLayoutParams(topParams);
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomPanel.setLayoutParams(bottomParams);
		// In portrait the third panel argument is 5 plus twice the distance icon height, for
		// example 5 + 2 * 30 = 65. In landscape it is 5, and the fourth argument is the bottom bar
		// height plus offset minus 10, for example 80 + 20 - 10 = 90.
		if (isPortrait) {
			instructionPanel = new ControlPanel(context, displayWidth,
					displayHeight,
					5 + (2 * topPanel.distanceIcon.getHeight()), 0, 0);
		} else {
			instructionPanel = new ControlPanel(context, displayWidth,
					displayHeight,
					5,
					(bottomPanel.bottomBar.getHeight() + bottomPanel.offset)
							- 10, bottomPanel.icons[0].getWidth());
		}
		// The instruction panel starts hidden and NavigatorView receives it in this state.
		instructionPanel.setVisibility(View.GONE);
		if (isPortrait) {
			// The map loses the bottom panel's total height in portrait, or the end icon's width
			// in landscape, so it does not cover the bottom controls.
			mapView = new MenuView(context, displayWidth, displayHeight
					- bottomPanel.getTotalHeight());
		} else {
			mapView = new MenuView(context, displayWidth
					- bottomPanel.endIcon.getWidth(), displayHeight);
		}
		mapView.setVisibility(View.GONE);
		// The route from the current location to the last route point is drawn before the map is
		// passed to NavigatorView.
		mapView.showRoute(RouteNavigator.getInstance().getCurrentLocation(),
				RouteNavigator.getInstance().getLastPoint(), RouteData.getInstance()
						.getCoordinates());

		navigator = new NavigatorView(context, displayWidth, displayHeight, instructionPanel,
				topPanel, bottomPanel, mapView);
		// Children are added bottom to top, so the hidden map and instruction panel draw above the
		// navigator and the bars when shown.
		menuLayout.addView(topPanel);
		menuLayout.addView(bottomPanel);
		mainLayout.addView(navigator);
		mainLayout.addView(menuLayout);
		mainLayout.addView(instructionPanel);
		mainLayout.addView(mapView);
		addView(mainLayout);
	}

	/**
	 * Gets the top panel.
	 *
	 * @return
	 * 			The top panel
	 */
	protected final TrafficBarView getTopPanel() {
		return this.topPanel;
	}

	/**
	 * Gets the route buttons on the bottom
	 *
	 * @return
	 *         {@link NavigationBar} instance containing buttons.
	 */
	protected final NavigationBar getBottomPanel() {
		return bottomPanel;
	}

	/**
	 * Gets the navigator.
	 *
	 * @return
	 *            {@link NavigatorView} instance.
	 */
	protected final NavigatorView getNavigator() {
		return navigator;
	}

	/**
	 * Gets the control panel.
	 *
	 * @return
	 *            {@link ControlPanel} instance
	 */
	protected final ControlPanel getInstructionPanel() {
		return this.instructionPanel;
	}

	/**
	 * Gets the Map View.
	 *
	 * @return
	 *            {@link MenuView} instance
	 */
	protected final MenuView getMapView() {
		return this.mapView;
	}
}
