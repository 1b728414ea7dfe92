/*
 * Lists bonded and discovered Bluetooth devices in one RecyclerView, lets the user pair an
 * unbonded device or open an RFCOMM socket to a bonded one, and tracks which device is connected.
 * init asks for coarse location (request code 103). Once it is granted, initBluetooth builds the
 * bonded list, registers the receiver and starts discovery. The receiver then edits the adapter's
 * list in place on found, bond and ACL events. A tap on a bonded row runs connectBluetoothDevice,
 * which connects on an io thread and publishes the socket, state and static mBluetoothDeviceVo on
 * the main thread. onDestroy disposes the flow, closes the socket and unregisters the receiver.
 */
package com.elnora.ydp;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevel.common.adapter.BaseAdapter;
import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.common.permission.PermissionManager;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.logger.log.CommonLogger;
import com.elnora.ydp.util.BluetoothHelper;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

public class BluetoothConnectActivity extends AppActivity {
    private static final String TAG = "BluetoothConnect";
    /**
     * Every socket opened in connectBluetoothDevice uses this one service record UUID.
     */
    private static final UUID UUID_OTHER_DEVICE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    @BindView(R.id.rv_device)
    RecyclerView recyclerView;

    /**
     * Header rows use this background in convert; device rows use colorWhite.
     */
    @BindColor(R.color.light_gray)
    int colorBluetooth;
    @BindColor(R.color.white)
    int colorWhite;

    /**
     * Its data list keeps the layout [bonded header, bonded devices..., unbonded header,
     * discovered devices...]. The receiver inserts at index 1 and appends at the end based on that
     * layout.
     */
    private DeviceAdapter deviceAdapter;
    private BluetoothAdapter bluetoothAdapter;

    private boolean isOverTime;
    /**
     * Holds the subscription of the current connect attempt; closeConnectThread disposes and nulls
     * it before each new attempt.
     */
    private Disposable connectThread = null;


    /**
     * Written on the main thread in onNext, but also closed and nulled by closeBluetoothSocket
     * inside the io-thread connect body.
     */
    BluetoothSocket bluetoothSocket = null;

    /**
     * Moves to CONNECTING on subscribe, then CONNECTED or CONNECT_ERROR; stop and
     * closeBluetoothSocket set it back to IDLE.
     */
    private State state = State.IDLE;

    @BindView(R.id.tv_search)
    TextView tvSearch;

    // 当前连接的打印机, 蓝牙打印时使用
    public static PrintDevice mBluetoothDeviceVo;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BluetoothConnectActivity.class));
    }

    /**
     * No presenter is supplied; all Bluetooth logic lives in this activity.
     */
    @Override
    protected MvpPresenter initPresenter() {
        return null;
    }

    @Override
    protected boolean isShowActionBar() {
        return true;
    }

    @Override
    protected String setTitleText() {
        return "打印设备设置";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bluetooth_connect;
    }

    /**
     * The adapter must be attached before notifyPermission, because a grant leads to
     * addBondedBluetooth, which calls deviceAdapter.updateAll.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        setLeftImage(R.drawable.common_ic_back);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new DeviceAdapter(this);
        recyclerView.setAdapter(deviceAdapter);
        notifyPermission();
    }


    /**
     * The code 103 must match the check in onPermissionGranted. Coarse location is needed for
     * discovery to return results on Android 6 and later.
     */
    private void notifyPermission() {
        PermissionManager.requestPermission(this, 103, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Grants for any other request code are ignored here.
        if (requestCode == 103) {
            initBluetooth();
        }
    }

    /**
     * stop runs first so any pending connect is disposed and the socket is closed before the
     * receiver goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stop();
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        // The receiver field is non-null from construction even when initBluetooth returned early
        // or never ran. unregisterReceiver throws IllegalArgumentException for an unregistered
        // receiver, so that case is caught.
        try {
            if (bluetoothReceiver != null) {
                unregisterReceiver(bluetoothReceiver);
                // Nulling the field stops a second unregister attempt.
                bluetoothReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When the adapter is off, this fires the system enable request without waiting for the
     * answer. It goes straight on to build the list, register the receiver and start discovery.
     */
    private void initBluetooth() {
        bluetoothAdapter = BluetoothHelper.getBluetoothAdapter();

        if (bluetoothAdapter == null) {
            ToastUtil.toast("设备不支持蓝牙");
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBluetoothIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 30);
            startActivity(enableBluetoothIntent);
        }
        // The list is built before the receiver is registered, so the first broadcast already
        // finds the bonded header at index 0.
        addBondedBluetooth();
        registerBluetooth();
        BluetoothHelper.startDiscover(bluetoothAdapter);
    }


    /**
     * For paired devices A and B, this produces [header(bonded=true), A, B, header(bonded=false)],
     * with A and B in the Set's iteration order. Unlike the receiver, it keeps devices with an
     * empty name; convert shows their address instead.
     */
    private void addBondedBluetooth() {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        List<PrintDevice> devices = new ArrayList<>(8);
        if (pairedDevices != null) {
            try {
                PrintDevice printDevice = new PrintDevice();
                for (BluetoothDevice device : pairedDevices) {
                    // Each clone is a shallow copy of a blank template, so it starts with all
                    // fields at their defaults. PrintDevice implements Cloneable, so the catch
                    // cannot trigger from clone.
                    PrintDevice clone = (PrintDevice) printDevice.clone();
                    clone.setAddress(device.getAddress());
                    clone.setName(device.getName());
                    clone.setBonded(true);
                    clone.setDevice(device);
                    devices.add(clone);
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        // A header's bonded flag only picks its label in convert. The first header goes to index 0
        // and the second is appended after the bonded devices.
        PrintDevice printDevice = new PrintDevice();
        printDevice.setHeader(true);
        printDevice.setBonded(true);
        devices.add(0, printDevice);
        printDevice = new PrintDevice();
        printDevice.setHeader(true);
        printDevice.setBonded(false);
        devices.add(printDevice);
        deviceAdapter.updateAll(devices);
    }


    /**
     * Registered without a handler, so onReceive runs on the main thread. That lets it mutate the
     * adapter's list and touch views directly.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On each found device, the bonded section is rebuilt from the adapter's current
            // bonds. The found device is then appended unless a row with its address already
            // exists.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (remoteDevice == null) {
                    return;
                }

                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                List<PrintDevice> printDevices = deviceAdapter.getData();

                // The rebuild is skipped when there are no bonds or the list is empty; the
                // existing bonded rows then stay as they are.
                if (pairedDevices != null && pairedDevices.size() > 0 && printDevices != null && printDevices.size() > 0) {
                    Iterator<PrintDevice> bondIterator = printDevices.iterator();
                    while (bondIterator.hasNext()) {
                        PrintDevice tempDevice = bondIterator.next();
                        // The bonded header also has bonded=true, but the isHeader check keeps it.
                        // Both headers survive the rebuild.
                        if (tempDevice.isBonded() && !tempDevice.isHeader()) {
                            bondIterator.remove();
                        }
                    }
                    PrintDevice printDevice = new PrintDevice();
                    try {
                        List<PrintDevice> ds = new ArrayList<>(pairedDevices.size());
                        for (BluetoothDevice device : pairedDevices) {
                            String nameBond = device.getName();
                            CommonLogger.d(TAG, "onReceive: bond=" + nameBond);
                            // Here bonded devices with an empty name are dropped from the rebuilt
                            // section.
                            if (TextUtils.isEmpty(nameBond)) {
                                continue;
                            }
                            PrintDevice clone = (PrintDevice) printDevice.clone();
                            clone.setAddress(device.getAddress());
                            clone.setName(nameBond);
                            clone.setBonded(true);
                            clone.setDevice(device);
                            ds.add(clone);
                        }
                        // Inserting at index 1 places the rebuilt bonded rows right after the
                        // bonded header, in Set order.
                        printDevices.addAll(1, ds);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
                // The lookup matches by address across the whole list, bonded rows included. A
                // found device that is already paired is therefore not listed twice.
                PrintDevice deviceContain = isContain(remoteDevice, printDevices);
                if (deviceContain == null) {
                    String name = remoteDevice.getName();
                    // Unnamed discovered devices are never listed.
                    if (!TextUtils.isEmpty(name)) {
                        PrintDevice printDevice = new PrintDevice();
                        printDevice.setAddress(remoteDevice.getAddress());
                        printDevice.setName(name);
                        CommonLogger.e(TAG, "onReceive: found  add=" + name + ",address=" + remoteDevice.getAddress());
                        printDevice.setBonded(false);
                        printDevice.setDevice(remoteDevice);

                        if (printDevices != null) {
                            // Appending puts the device after the unbonded header, in the
                            // discovered section.
                            printDevices.add(printDevice);
                        }

                    }
                }
                // Refreshes the whole list even when nothing was added.
                deviceAdapter.notifyDataSetChanged();

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // The view can be unbound, so both discovery branches null-check it before
                // relabelling. Finishing discovery re-enables the search button.
                if (tvSearch != null) {
                    tvSearch.setClickable(true);
                    tvSearch.setText("搜索");
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                if (tvSearch != null) {
                    tvSearch.setClickable(false);
                    tvSearch.setText("搜索中...");
                }
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // -1 is returned when the extra is missing, and it matches no bond state.
                int i = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                CommonLogger.d(TAG, "onReceive: 配对状态=" + i);
                // Only a finished bond is handled. The row is removed from its old position,
                // usually the discovered section, and re-added at index 1 as bonded.
                if (i == BluetoothDevice.BOND_BONDED) {
                    CommonLogger.d(TAG, "onReceive: BOND_BONDED  name=" + device.getName() + ",address=" + device.getAddress());
                    List<PrintDevice> printDevices = deviceAdapter.getData();
                    PrintDevice cir = isContain(device, printDevices);
                    if (cir != null) {
                        boolean removeCir = printDevices.remove(cir);
                        CommonLogger.e(TAG, "onReceive: BOND_BONDED  remove=" + device.getName() + ",address=" + device.getAddress()
                                + ",remove=" + removeCir);
                    }
                    String name = device.getName();
                    // When the name is empty, the old row has already been removed and no bonded
                    // row is added back.
                    if (!TextUtils.isEmpty(name)) {
                        PrintDevice printDevice = new PrintDevice();
                        printDevice.setAddress(device.getAddress());
                        printDevice.setName(name);
                        printDevice.setBonded(true);
                        printDevice.setDevice(device);
                        printDevices.add(1, printDevice);
                        deviceAdapter.notifyDataSetChanged();
                        ToastUtil.toast("配对成功");
                    }
                }

            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                // This fires for any ACL link on the device. connectDevice only matches bonded
                // rows, so links to unlisted or unbonded devices leave the helper, the static
                // field and the list untouched.
                isOverTime = false;
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                CommonLogger.e(TAG, "onReceive: CONNECTED  name=" + device.getName() + ",address=" + device.getAddress());
                List<PrintDevice> printDevices = deviceAdapter.getData();
                // connectDevice also clears the connected flag on every other bonded row, so at
                // most one row shows the connected icon.
                PrintDevice cir = connectDevice(device, printDevices);
                if (cir != null) {
                    BluetoothHelper.setConnectedDevice(device);
                    mBluetoothDeviceVo = cir;
                    deviceAdapter.notifyDataSetChanged();
                    ToastUtil.toast("连接成功");
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                CommonLogger.e(TAG, "onReceive: DISCONNECTED  name=" + device.getName() + ",address=" + device.getAddress());
                List<PrintDevice> printDevices = deviceAdapter.getData();
                // Clearing happens only when the disconnected device is a bonded row in the list.
                PrintDevice cir = disconnectDevice(device, printDevices);
                if (cir != null) {
                    BluetoothHelper.setConnectedDevice(null);
                    mBluetoothDeviceVo = null;
                    deviceAdapter.notifyDataSetChanged();
                }

            }
        }
    };

    /**
     * Called once from initBluetooth; onDestroy does the matching unregister.
     */
    private void registerBluetooth() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bluetoothReceiver, intentFilter);
    }

    /**
     * Returns the first row whose address equals the device's address, or null. Header rows have
     * no address, so equals never matches them; null rows and an empty list give null.
     */
    private PrintDevice isContain(BluetoothDevice remoteDevice, List<PrintDevice> printDevices) {
        PrintDevice device = null;
        if (printDevices != null && printDevices.size() > 0) {
            for (PrintDevice cir : printDevices) {
                if (cir == null) {
                    continue;
                }
                if (remoteDevice.getAddress().equals(cir.getAddress())) {
                    device = cir;
                    break;
                }
            }
        }
        return device;
    }

    /**
     * Same lookup as isContain but limited to bonded rows; the first match is flagged not
     * connected and returned.
     */
    private PrintDevice disconnectDevice(BluetoothDevice remoteDevice, List<PrintDevice> printDevices) {
        PrintDevice device = null;
        if (printDevices != null && printDevices.size() > 0) {
            for (PrintDevice cir : printDevices) {
                if (cir == null || !cir.isBonded()) {
                    continue;
                }
                if (remoteDevice.getAddress().equals(cir.getAddress())) {
                    device = cir;
                    break;
                }
            }
        }
        if (device != null) {
            device.setConnected(false);
        }
        return device;
    }

    /**
     * There is no break: the loop clears connected on every bonded row and remembers the matching
     * one. For example, with A connected and then B connecting, A ends false and B ends true. If
     * two rows share an address, the last one wins.
     */
    private PrintDevice connectDevice(BluetoothDevice remoteDevice, List<PrintDevice> printDevices) {
        PrintDevice device = null;
        if (printDevices != null && printDevices.size() > 0) {
            for (PrintDevice cir : printDevices) {
                if (cir == null || !cir.isBonded()) {
                    continue;
                }
                cir.setConnected(false);
                if (remoteDevice.getAddress().equals(cir.getAddress())) {
                    device = cir;
                }
            }
        }
        if (device != null) {
            device.setConnected(true);
        }
        return device;
    }

    @OnClick(R.id.tv_search)
    public void onViewClicked(View view) {
        // With permission, discovery restarts. Without it, the request is made again, and a grant
        // then goes through initBluetooth.
        if (view.getId() == R.id.tv_search) {
            boolean hasLocation = PermissionManager.hasPermissionGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasLocation) {
                BluetoothHelper.startDiscover(bluetoothAdapter);
            } else {
                notifyPermission();
            }
        }
    }

    /**
     * An inner class, so it reads the activity's colours and bluetoothAdapter and can call
     * connect. View type 1 is a header and 0 is a device row.
     */
    public class DeviceAdapter extends BaseAdapter<PrintDevice, DeviceAdapter.DeviceHolder> {

        public DeviceAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            // A null row is treated as a device row.
            PrintDevice printDevice = data.get(position);
            if (printDevice != null) {
                boolean header = printDevice.isHeader();
                return header ? 1 : 0;
            }
            return 0;
        }

        @Override
        protected DeviceHolder getViewHolder(View view, int viewType) {
            return new DeviceHolder(view, viewType);
        }

        @Override
        protected void convert(DeviceHolder holder, int position, PrintDevice printDevice) {
            if (printDevice != null) {
                boolean header = printDevice.isHeader();
                boolean bonded = printDevice.isBonded();
                String name = printDevice.getName();
                String address = printDevice.getAddress();
                // Headers show one of two section labels chosen by their bonded flag. Device rows
                // show the name, or the address when the name is empty.
                if (header) {
                    holder.itemView.setBackgroundColor(colorBluetooth);
                    if (bonded) {
                        holder.tvName.setText("已连接的打印设备");
                    } else {
                        holder.tvName.setText("未连接的打印设备");
                    }
                } else {
                    holder.itemView.setBackgroundColor(colorWhite);
                    String displayName = TextUtils.isEmpty(name) ? address : name;
                    holder.tvName.setText(getText(displayName));

                    // This can only set connected to true; clearing it is left to connectDevice
                    // and disconnectDevice.
                    BluetoothDevice connectedDevice = BluetoothHelper.getConnectedDevice();
                    if (connectedDevice != null && connectedDevice.getAddress().equals(printDevice.getAddress())) {
                        printDevice.setConnected(true);
                    }
                    if (printDevice.isConnected()) {
                        holder.ivConnect.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivConnect.setVisibility(View.GONE);
                    }
                }
                // A new listener is made on each bind and captures the position at bind time.
                DeviceClick deviceClick = new DeviceClick(position);
                holder.itemView.setOnClickListener(deviceClick);
            } else {
                holder.itemView.setOnClickListener(null);
            }
        }

        /**
         * Maps null or empty text to an empty string so setText never gets null.
         */
        public String getText(String msg) {
            return TextUtils.isEmpty(msg) ? "" : msg;
        }


        /**
         * Looks the row up by the captured position when clicked, not by a stored reference.
         */
        class DeviceClick implements View.OnClickListener {
            private final int pos;

            public DeviceClick(int pos) {
                this.pos = pos;
            }

            @Override
            public void onClick(View view) {
                PrintDevice printDevice = data.get(pos);
                // Header taps do nothing. Bonded rows connect. Unbonded rows stop discovery, which
                // would otherwise slow pairing, then request a bond.
                if (!printDevice.isHeader()) {
                    if (printDevice.isBonded()) {
                        connect(printDevice);
                    } else {
                        bluetoothAdapter.cancelDiscovery();
                        // A bond is only requested from BOND_NONE, so a tap while bonding is in
                        // progress does nothing. The outcome arrives later as
                        // ACTION_BOND_STATE_CHANGED in the receiver.
                        if (printDevice.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
                            CommonLogger.d(TAG, "onClick: 配对中...");
                            try {
                                // createBond is looked up and invoked by reflection; any lookup or
                                // invocation failure shows the failure toast.
                                Method creMethod = BluetoothDevice.class.getMethod("createBond");
                                creMethod.invoke(printDevice.getDevice());
                                ToastUtil.toast("配对中...");
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.toast("配对失败");
                            }
                        }
                    }
                }
            }
        }


        /**
         * The view type from getItemViewType picks the layout: 1 gives the header layout, anything
         * else the device layout.
         */
        @Override
        protected int getLayoutId(int viewType) {
            if (viewType == 1) {
                return R.layout.item_bluetooth_header;
            } else {
                return R.layout.item_bluetooth_device;
            }
        }

        /**
         * ivConnect stays null for header holders. convert only touches it on non-header rows,
         * which get view type 0 from the same isHeader flag.
         */
        class DeviceHolder extends RecyclerView.ViewHolder {

            private TextView tvName;
            private ImageView ivConnect;

            public DeviceHolder(View itemView, int viewType) {
                super(itemView);
                if (viewType == 1) {
                    tvName = (TextView) itemView.findViewById(R.id.tv_name);
                } else {
                    tvName = (TextView) itemView.findViewById(R.id.tv_name);
                    ivConnect = (ImageView) itemView.findViewById(R.id.iv_connect);
                }
            }
        }
    }

    /**
     * The row model for both headers and devices. Header rows carry only the header and bonded
     * flags, so their name and address stay null.
     */
    public class PrintDevice implements Cloneable{
        private boolean header;//是否是标题
        private boolean bonded;//是否配对成功

        private boolean connected;//是否连接
        private String name;//蓝牙库返回的名称
        private String aliasName;//自定义的名称
        private String address;//蓝牙硬件地址
        private int type;

        private BluetoothDevice device;

        /**
         * Object.clone makes a shallow copy, so a clone shares the same BluetoothDevice reference.
         * It is made public so addBondedBluetooth can call it.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public BluetoothDevice getDevice() {
            return device;
        }

        public void setDevice(BluetoothDevice device) {
            this.device = device;
        }

        public boolean isHeader() {
            return header;
        }

        public void setHeader(boolean header) {
            this.header = header;
        }

        public boolean isBonded() {
            return bonded;
        }

        public void setBonded(boolean bonded) {
            this.bonded = bonded;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAliasName() {
            return aliasName;
        }

        public void setAliasName(String aliasName) {
            this.aliasName = aliasName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isConnected() {
            return connected;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }
    }


    /**
     * Synchronized on the activity, the same lock as stop. Only the setup runs under the lock,
     * because the connect work itself is asynchronous.
     */
    synchronized public void connect(PrintDevice bluetoothDevice) {
        Log.d(TAG, "connect: state=" + state);
        connectBluetoothDevice(bluetoothDevice);
    }

    /**
     * Called from onDestroy. It disposes any pending connect, then closes the socket and resets
     * state.
     */
    synchronized public void stop() {
        closeConnectThread();
        closeBluetoothSocket();
        state = State.IDLE;
    }

    /**
     * The finally block nulls the field even if dispose throws, so the next attempt starts clean.
     */
    private void closeConnectThread() {
        try {
            if (connectThread != null) {
                connectThread.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connectThread = null;
        }
    }

    /**
     * Also runs on the io thread at the start of each connect body. The finally block nulls the
     * socket and resets state to IDLE whether or not close succeeded.
     */
    private void closeBluetoothSocket() {
        try {
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            bluetoothSocket = null;
            state = State.IDLE;
        }
    }

    /**
     * Returns early when the row has no device, or when that device is already recorded as
     * connected and a live socket exists. Otherwise it disposes the previous attempt and starts a
     * new one.
     */
    private void connectBluetoothDevice(PrintDevice printDevice) {
        Log.d(TAG, "connectBluetoothDevice: cancelDiscovery" + " name=" + printDevice.getName()
                + ",address=" + printDevice.getAddress());
        BluetoothDevice bluetoothDevice = printDevice.getDevice();
        if (bluetoothDevice == null) {
            return;
        }
        BluetoothDevice connectedDevice = BluetoothHelper.getConnectedDevice();
        // Both checks are needed: the helper's device can be set by the ACL receiver while no
        // socket is held here.
        if (connectedDevice != null && connectedDevice.getAddress().equals(bluetoothDevice.getAddress())) {
            if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
                return;
            }
        }
        closeConnectThread();
        // The body runs on an io thread because socket.connect blocks until connected or throws.
        // Discovery is cancelled first because it slows connections. Any exception goes to
        // tryOnError, which does not throw if the stream was already disposed.
        connectThread = Flowable.create((FlowableEmitter<BluetoothSocket> emitter) -> {
            try {
                bluetoothAdapter.cancelDiscovery();
                closeBluetoothSocket();
                BluetoothSocket socket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID_OTHER_DEVICE);
                Log.d(TAG, "connectBluetoothDevice: connecting");
                socket.connect();
                Log.d(TAG, "connectBluetoothDevice: connected");

                emitter.onNext(socket);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "connectBluetoothDevice: tryOnError()");
                emitter.tryOnError(e);
            } finally {
                // After a success this completes the stream and triggers the completion callback.
                // After an error the emitter is already terminated and this call is ignored.
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BluetoothSocket socket) -> {
            // Runs on the main thread. mBluetoothDeviceVo becomes the matching bonded row, or null
            // if the device is not a bonded row in the list.
            this.bluetoothSocket = socket;
            state = State.CONNECTED;
            mBluetoothDeviceVo = connectDevice(bluetoothDevice, deviceAdapter.getData());
            deviceAdapter.notifyDataSetChanged();
            Log.d(TAG, "connectBluetoothDevice: onWeighConnected");
        }, (Throwable throwable) -> {
            throwable.printStackTrace();
            state = State.CONNECT_ERROR;
            hideLoading();
            ToastUtil.toast("连接失败");
            Log.d(TAG, "connectBluetoothDevice: error");
        }, () -> {
            // Success path: hides the loading view that onSubscribe showed.
            Log.d(TAG, "connectBluetoothDevice: ()");
            hideLoading();
        }, (Subscription subscription) -> {
            subscription.request(Long.MAX_VALUE);
            state = State.CONNECTING;
            showLoading("连接中...");
            Log.d(TAG, "connectBluetoothDevice: subscription");
        });
    }

    /**
     * A retryWhen handler with one counter per subscription. First error: takeWhile sees 0<2, the
     * counter becomes 1, and flatMap sees 1<2 and waits 5 seconds to resubscribe. Second error:
     * takeWhile sees 1<2, the counter becomes 2, and flatMap sees 2, not below 2, so it re-emits
     * the error and the stream ends. A source that keeps failing therefore gets one retry.
     */
    public static class RetryFunction implements Function<Flowable<Throwable>, Publisher<?>> {
        private static final String TAG = "RetryFunction";
        private static final int retryCount = 2;
        private static final Long delaySeconds = 5L;

        @Override
        public Publisher<?> apply(Flowable<Throwable> throwableFlowable) throws Exception {
            final AtomicInteger atomicInteger = new AtomicInteger();
            return throwableFlowable.takeWhile((Throwable throwable) -> atomicInteger.getAndIncrement() < retryCount
                    ).flatMap((Throwable throwable) -> {
                        if (atomicInteger.get() < retryCount) {
                            return Flowable.timer(delaySeconds, TimeUnit.SECONDS);
                        }
                        return Flowable.error(throwable);
                    });
        }
    }

    /**
     * Connection progress of the socket owned by this activity, as set by the connect flow and the
     * close methods.
     */
    enum State {
        IDLE,
        CONNECT_ERROR,
        CONNECTING,
        CONNECTED
    }
}
