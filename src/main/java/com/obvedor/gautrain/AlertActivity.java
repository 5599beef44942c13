package com.obvedor.gautrain;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.obvedor.config.ServerConfig;
import com.obvedor.map.bitmaps.ResultListener;
import com.obvedor.map.bitmaps.ServerResponse;
import com.obvedor.utils.HttpFetchTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The alert tab: the service alerts from the server, asked for with the stored ETag each time the
 * tab opens; when the server has nothing new or cannot be reached, the stored alerts are shown.
 */
public class AlertActivity extends Activity implements ResultListener {
	Context context;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alerts);
		context = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored ETag is sent as If-None-Match, so an unchanged list can come back as 304 and
		// be read from storage.
		HttpFetchTask task = new HttpFetchTask(this, this, ServerConfig.getInstance().getAlertsUrl(), "If-None-Match",
				AppPreferences.getInstance().getEtagForAlert(this), "etag_for_alert");
		// The dialog can be cancelled, and its cancel listener is handed the running task.
		progressDialog = ProgressDialog.show(this, "", "Loading alerts...", true, true, new AlertCancelListener(this, task));
		task.start();
	}

	@Override
	public final void onLocation(ServerResponse response) {
		// Dismissed first, so the dialog goes away even when the data below cannot be parsed.
		progressDialog.dismiss();
		String data;
		if (response.isSuccessful()) {
			data = (String) response.getBody();
			// A fresh body replaces the stored alerts, so a later 304 shows this list.
			AppPreferences.getInstance().setAlertData(this, data);
		} else {
			// A 304 ("Res code 304") or a failed fetch both fall back to the stored alerts.
			data = AppPreferences.getInstance().getAlertData(this);
		}
		ArrayList<AlertItem> items = new ArrayList<AlertItem>();
		try {
			// Expects {"Result":{"alerts":[...]}}. Only details and title are required; missing
			// numbers read as 0 and missing strings as "".
			JSONArray alerts = new JSONObject(data).getJSONObject("Result").getJSONArray("alerts");
			for (int i = 0; i < alerts.length(); i++) {
				JSONObject a = alerts.getJSONObject(i);
				items.add(new AlertItem(a.getString("details"), a.optInt("code"), a.getString("title"), a.optString("type"),
						a.optLong("time"), a.optString("location"), a.optLong("timestamp")));
			}
		} catch (Exception e) {
			// Alerts read before the bad entry are still listed under the warning.
			new AlertDialog.Builder(this).setTitle("Warning!").setMessage(response.getErrorMessage()).setPositiveButton("Ok", null).show();
		}
		((ListView) findViewById(R.id.alert_list)).setAdapter(new AlertAdapter(this, items));
	}
}
