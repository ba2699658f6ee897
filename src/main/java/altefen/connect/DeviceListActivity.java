/*
 * Fills two lists of "name\naddress" rows, paired devices at once and nearby devices as discovery
 * broadcasts arrive, and turns a tap on either list into the result. The receiver is registered in
 * onCreate and unregistered in onDestroy. Discovery is cancelled on a tap and on destroy, so
 * scanning stops when the picker closes. The result starts as RESULT_CANCELED, so back, or any
 * finish without a tap, returns no address.
 */
package altefen.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import altefen.activity.R;
import altefen.sql.SetupData;

/**
 * Bluetooth device picker that BluetoothBin starts with request code 4 (extra "type"). It lists
 * the paired devices and, after a scan, the ones found. A tap keeps the address under
 * BluetoothBin.BluetoothIp, where BluetoothBin looks for the last device, and returns it as the
 * "ip" extra with RESULT_OK.
 */
public class DeviceListActivity extends MyActivity {

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> pairedAdapter;
	private ArrayAdapter<String> newAdapter;
	private TextView title_new_devices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		setResult(RESULT_CANCELED);

		// Rows read "name\naddress"; the rows saying that nothing was found have no address.
		pairedAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		newAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		ListView paired_devices = (ListView) findViewById(R.id.paired_devices);
		ListView new_devices = (ListView) findViewById(R.id.new_devices);
		paired_devices.setAdapter(pairedAdapter);
		new_devices.setAdapter(newAdapter);
		paired_devices.setOnItemClickListener(deviceClickListener);
		new_devices.setOnItemClickListener(deviceClickListener);
		title_new_devices = (TextView) findViewById(R.id.title_new_devices);
		// Hidden until a scan starts, so the heading appears together with its rows.
		title_new_devices.setVisibility(View.GONE);
		findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scan button hides itself, so one scan can be started per screen.
				v.setVisibility(View.GONE);
				doDiscovery();
			}
		});

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Registered before any discovery can start, so no found device is missed.
		registerReceiver(receiver, filter);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter != null) {
			for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
				// A device without a name shows as "null" in its row, which still parses.
				pairedAdapter.add(device.getName() + "\n" + device.getAddress());
			}
		}
		// The placeholder has no newline, so the click listener ignores a tap on it.
		if (pairedAdapter.getCount() == 0) {
			pairedAdapter.add(getString(R.string.none_paired));
		}
	}

	@Override
	protected void onDestroy() {
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void doDiscovery() {
		title_new_devices.setVisibility(View.VISIBLE);
		// Drops rows left from an earlier scan, including the placeholder.
		newAdapter.clear();
		if (mBtAdapter == null) {
			newAdapter.add(getString(R.string.none_found));
			return;
		}
		// A discovery already running is cancelled and started again.
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		mBtAdapter.startDiscovery();
	}

	private AdapterView.OnItemClickListener deviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			String text = (String) av.getItemAtPosition(position);
			// The address is the text after the last newline. Example: "name\nX" gives X, and a
			// placeholder without a newline gives -1 and is ignored.
			int i = text.lastIndexOf('\n');
			if (i < 0) {
				return;
			}
			if (mBtAdapter != null) {
				mBtAdapter.cancelDiscovery();
			}
			String address = text.substring(i + 1);
			// Saved before returning, so BluetoothBin finds the last device even when a caller
			// ignores the extra.
			SetupData.getSetupData(DeviceListActivity.this).save(BluetoothBin.BluetoothIp, address);
			Intent in = new Intent();
			in.putExtra("ip", address);
			setResult(RESULT_OK, in);
			finish();
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Paired devices are already in the first list.
				if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
					newAdapter.add(device.getName() + "\n" + device.getAddress());
				}
			} else if (newAdapter.getCount() == 0) {
				newAdapter.add(getString(R.string.none_found));
			}
		}
	};
}
