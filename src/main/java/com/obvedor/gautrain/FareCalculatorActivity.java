/*
 * Lets the user choose two stations and a fare type, then runs the fare calculation on a
 * background thread. The stations start as the first and last of Station.getStations. They are
 * replaced through SelectStationActivity, whose result index is looked up in that same list, and
 * the request code tells From from To. Selecting any fare type other than position 0 disables the
 * four bus and parking boxes.
 */
package com.obvedor.gautrain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * The fare calculator tab: two stations, a fare type and, for the single-trip fare, bus and
 * parking at either end.
 */
public class FareCalculatorActivity extends Activity {
	Context context;
	Spinner fareTypeSpinner;
	CheckBox fromBusCheck;
	CheckBox fromParkingCheck;
	CheckBox toBusCheck;
	CheckBox toParkingCheck;
	private Station fromStation;
	private Station toStation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fare_calculator);
		context = this;
		fareTypeSpinner = (Spinner) findViewById(R.id.fare_type);
		fromBusCheck = (CheckBox) findViewById(R.id.fare_from_bus);
		fromParkingCheck = (CheckBox) findViewById(R.id.fare_from_parking);
		toBusCheck = (CheckBox) findViewById(R.id.fare_to_bus);
		toParkingCheck = (CheckBox) findViewById(R.id.fare_to_parking);

		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, FareType.getFareTypes());
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fareTypeSpinner.setAdapter(adapter);
		fareTypeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
		findViewById(R.id.fare_calculate).setOnClickListener(new ButtonClickListener(this));
		findViewById(R.id.fare_bus_parking).setOnClickListener(new BusParkingClickListener(this));

		// At least one station is needed; with exactly one, From and To are the same station.
		ArrayList stations = Station.getStations(this);
		fromStation = (Station) stations.get(0);
		toStation = (Station) stations.get(stations.size() - 1);
		updateLabels();
	}

	private void updateLabels() {
		((Button) findViewById(R.id.fare_from)).setText("From: " + fromStation.getName());
		((Button) findViewById(R.id.fare_to)).setText("To: " + toStation.getName());
	}

	/** The From and To buttons: picks the station with request code 1 or 2. */
	public void pickStation(View view) {
		// Code 1 marks From, and every other button gives 2. onActivityResult reads the code back
		// to decide which station the pick replaces.
		int requestCode = view.getId() == R.id.fare_from ? 1 : 2;
		startActivityForResult(new Intent(this, SelectStationActivity.class).putExtra("request_code", requestCode), requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves both stations as they were.
		if (resultCode != RESULT_OK)
			return;
		// The index is a position in Station.getStations, so the picker must list the stations in
		// the same order. A missing extra falls back to the first station.
		Station station = (Station) Station.getStations(this).get(data.getIntExtra("selectedIndex", 0));
		if (requestCode == 1)
			fromStation = station;
		else
			toStation = station;
		updateLabels();
	}

	void onButtonClicked() {
		// The stations and the fare type are captured at click time, so a later pick does not
		// change a calculation already running.
		new Thread(new FareCalculationTask(this, fromStation, toStation, (FareType) fareTypeSpinner.getSelectedItem())).start();
	}

	/** Bus and parking apply to the single-trip fare only. */
	void onSpinnerSelected(int position) {
		fromBusCheck.setEnabled(position == 0);
		fromParkingCheck.setEnabled(position == 0);
		toBusCheck.setEnabled(position == 0);
		toParkingCheck.setEnabled(position == 0);
	}
}
