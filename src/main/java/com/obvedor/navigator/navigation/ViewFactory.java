/*
 * Builds the simulation screen as a FrameLayout stack. The MapView simulator is at the bottom,
 * then a RelativeLayout with the traffic bar at the top and the navigation bar at the bottom, then
 * the instruction panel and the route map, both hidden at first. The constructor first resets the
 * shared NavigationState, then sizes the panels by device orientation and hands the panels and map
 * to the simulator. Only after that does it draw the route on the map and zoom the map's primary
 * layer in one step. The getters expose the same instances.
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
 * Lays out the simulation screen: top and bottom panels, the instruction
 * panel, the route map and the simulator.
 */
public final class ViewFactory extends NavigationBarBase {
	private MenuView mapView;
	private NavigationBar bottomPanel;
	private TrafficBarView topPanel;
	private ControlPanel instructionPanel;
	private boolean isPortrait;
	private MapView simulator;

	/**
	 * Creates the simulation screen.
	 * 
	 * @param context
	 *            {@link ViewFactory} context.
	 */
	protected ViewFactory(Context context) {
		super(context);
		
		// Reset runs before any panel or the simulator is built, so they start from cleared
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
		RelativeLayout.LayoutParams navParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		navParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topPanel.setLayoutParams(navParams);

		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomPanel.setLayoutParams(bottomParams);

		menuLayout.addView(topPanel);
		menuLayout.addView(bottomPanel);

		// Panel has to be created based on orientation
		if (isPortrait) {
			// Portrait: the third argument is 5 plus twice the distance icon height, for example 5
			// + 2 * 30 = 65. Landscape: 5, and the fourth argument is the bottom bar height plus
			// offset minus 10, for example 80 + 20 - 10 = 90.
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

		// The instruction panel starts hidden and the simulator receives it in this state.
		instructionPanel.setVisibility(View.GONE);

		if (isPortrait) {
			// The map loses the bottom panel's total height in portrait, or the end icon's width
			// in landscape, so it does not cover the bottom controls.
			mapView = new MenuView(context, displayWidth, displayHeight
					- bottomPanel
					.getTotalHeight());
		} else {
			mapView = new MenuView(context, displayWidth
					- bottomPanel.endIcon.getWidth(), displayHeight);
		}

		// The simulator is given the map before the map is hidden and before the route is drawn on
		// it.
		simulator = new MapView(context, displayWidth, displayHeight,
				instructionPanel, mapView, topPanel, bottomPanel);
		mapView.setVisibility(View.GONE);
		mapView.showRoute(RouteNavigator.getInstance().getCurrentLocation(),
				RouteNavigator.getInstance().getLastPoint(), RouteData.getInstance()
						.getCoordinates());

		// After the route is drawn, the primary layer is zoomed in one level.
		mapView.getLayerManager().zoomIn();

		// Children are added bottom to top, so the hidden map and instruction panel draw above the
		// simulator and the bars when shown.
		mainLayout.addView(simulator);

		mainLayout.addView(menuLayout);
		mainLayout.addView(instructionPanel);
		mainLayout.addView(mapView);
		addView(mainLayout);
	}

	/**
	 * Gets the top panel.
	 * 
	 * @return top panel
	 */
	protected final TrafficBarView getTopPanel() {
		return this.topPanel;
	}

	/**
	 * Gets the button panel.
	 * 
	 * @return {@link NavigationBar} instance.
	 */
	protected final NavigationBar getBottomPanel() {
		return bottomPanel;
	}

	/**
	 * Gets the simulator.
	 * 
	 * @return {@link MapView} instance.
	 */
	protected final MapView getSimulator() {
		return simulator;
	}

	/**
	 * Gets the control panel.
	 * 
	 * @return
	 *          {@link ControlPanel}
	 */
	protected final ControlPanel getInstructionPanel() {
		return this.instructionPanel;
	}

	/**
	 * Gets the Map View.
	 * 
	 * @return {@link MenuView} Instance
	 */
	protected final MenuView getMapView() {
		return this.mapView;
	}
}
