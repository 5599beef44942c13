/*
 * Checks the fare tab from start to end. Stations are chosen through SelectStationActivity, and
 * the calculate button either starts EstimatedCostActivity with the fares in its Intent extras or
 * shows an alert. The tests then check those extras and the text of the cost screen. pick and
 * calculate pass the Intents between the activities themselves.
 */
package com.obvedor.gautrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.obvedor.Host;
import com.obvedor.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(HostRunner.class)
public class FareCalculatorTest {

	private FareCalculatorActivity fare;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		Host.installData();
		fare = Robolectric.buildActivity(FareCalculatorActivity.class).setup().get();
	}

	/** Picks a station as the user does: the button opens the picker, a tap returns the result. */
	private void pick(int button, int position) {
		fare.findViewById(button).performClick();
		Intent request = shadowOf(fare).getNextStartedActivityForResult().intent;
		// Robolectric records startActivityForResult in both of its started lists, so popping it
		// here too keeps calculate's peek from finding the picker's Intent instead of the cost
		// screen's.
		shadowOf(fare).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(SelectStationActivity.class, request).setup().get();
		ListView list = ((SelectStationActivity) picker).getListView();
		// Positions follow the picker's list order: position 0 is Park and 9 is OR Tambo, as the
		// asserts below show.
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(fare).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private Intent calculate() {
		fare.findViewById(R.id.fare_calculate).performClick();
		// Either outcome ends the wait; when an alert shows instead, getNextStartedActivity finds
		// nothing and returns null.
		assertTrue(Host.await(() -> shadowOf(fare).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		return shadowOf(fare).getNextStartedActivity();
	}

	@Test
	public void singleTripWithExtrasOpensTheEstimatedCost() throws Exception {
		pick(R.id.fare_from, 0);
		pick(R.id.fare_to, 9);
		assertEquals("To: OR Tambo", ((android.widget.Button) fare.findViewById(R.id.fare_to)).getText().toString());
		fare.fromBusCheck.setChecked(true);
		fare.toParkingCheck.setChecked(true);
		Intent cost = calculate();
		assertEquals(EstimatedCostActivity.class.getName(), cost.getComponent().getClassName());
		// Park (fare id 1) to OR Tambo (fare id 10): 145, +6 bus, +15 parking; no off-peak fare
		assertEquals(166, cost.getDoubleExtra("RATE_PEAK", 0), 0);
		Activity shown = Robolectric.buildActivity(EstimatedCostActivity.class, cost).setup().get();
		assertEquals("Single Trip, Pay-as-you-go\nPeak: R166.00\nOff-peak: Not available", Host.texts(shown.findViewById(android.R.id.content)));
	}

	@Test
	public void passesIgnoreExtrasAndEitherDirectionCostsTheSame() throws Exception {
		fare.fareTypeSpinner.setSelection(1);
		// Idling the main looper delivers the spinner's selection, and only then is the extras
		// checkbox found disabled.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(fare.fromBusCheck.isEnabled());
		// The box is checked anyway, and the 423 below still has no bus fare added.
		fare.fromBusCheck.setChecked(true);
		pick(R.id.fare_from, 2);
		pick(R.id.fare_to, 7);
		Intent there = calculate();
		pick(R.id.fare_from, 7);
		pick(R.id.fare_to, 2);
		Intent back = calculate();
		// Sandton (3) and Hatfield (fare id 11) on the 10-trip pass, no extras added
		assertEquals(423, there.getDoubleExtra("RATE_PEAK", 0), 0);
		assertEquals(423, back.getDoubleExtra("RATE_PEAK", 0), 0);
		// Spinner position 1 arrives as FARE_ID 2.
		assertEquals(2, there.getIntExtra("FARE_ID", 0));
	}

	@Test
	public void theSameStationTwiceIsRefused() throws Exception {
		pick(R.id.fare_from, 4);
		pick(R.id.fare_to, 4);
		calculate();
		assertEquals("From and To stations should not be same.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void busAndParkingOpensItsInformation() throws Exception {
		fare.findViewById(R.id.fare_bus_parking).performClick();
		Intent next = shadowOf(fare).getNextStartedActivity();
		Activity info = Robolectric.buildActivity(BusAndParkingActivity.class, next).setup().get();
		assertTrue(Host.texts(info.findViewById(android.R.id.content)).contains("R15 is added at each end"));
	}
}
