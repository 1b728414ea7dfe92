/*
 * Implements the Wi-Fi print transport as a process-wide singleton that coordinates three pieces:
 * a TcpSender thread that opens the socket and sends jobs, a SocketReader thread that listens on
 * that same socket for progress reports, and a shared WifiMessageHandler on the main looper that
 * receives both threads' messages. Sending starts first; the reader is created only after the
 * handler hears what=7 from the sender. pendingJobs counts jobs submitted through print and is
 * decremented by the handler as reports arrive, closing the connection once it reaches zero.
 */
package com.zalvobex.printsdk.core.wifi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.zalvobex.printsdk.bean.DeviceInfo;
import com.zalvobex.printsdk.bean.PrintCallback;
import com.zalvobex.printsdk.bean.PrintParameters;
import com.zalvobex.printsdk.bean.TransType;
import com.zalvobex.printsdk.core.PrintTransport;
import com.zalvobex.printsdk.core.connection.UdpDiscoveryThread;
import com.zalvobex.printsdk.util.PrintUtils;

public class WifiPrintManager implements PrintTransport {

	/**
	 * Package-private, like lastInfo, busy, callback, sender and reader, so WifiMessageHandler can
	 * update them directly.
	 */
	int pendingJobs = 0;
	DeviceInfo lastInfo;
	boolean busy = false;
	private Context context;

	private String host="";
	private String deviceId = "";
	private static WifiPrintManager instance;
	/**
	 * Static and created once under the class lock; release clears it so the next getHandler
	 * builds a new one.
	 */
	private static WifiMessageHandler messageHandler = null;
	PrintCallback callback;
	private UdpDiscoveryThread helper;
	TcpSender sender;
	SocketReader reader;

	private WifiPrintManager(Context c) {
		// Keeps the application context, so the singleton does not hold on to a caller's activity.
		context = c.getApplicationContext();
	}

	public static WifiPrintManager getInstance(Context c){
		if (instance == null) {
			instance = new WifiPrintManager(c);
		}
		return instance;
	}

	/**
	 * Only starts a sender thread when none is alive; the socket is opened later, when the sender
	 * handles its first job, so true here does not mean connected.
	 */
	private boolean connectTo(String host) {
		if (sender == null || sender.stopped) {
			sender = new TcpSender(host, getHandler());
			sender.start();
		}
		return true;
	}

	private Handler getHandler() {
		synchronized (WifiPrintManager.class) {
			if (messageHandler == null) {
				messageHandler = new WifiMessageHandler(this, Looper.getMainLooper());
			}
			return messageHandler;
		}
	}

	@Override
	public void setCallback(PrintCallback callback) {
		this.callback = callback;
	}

	@Override
	public void setPaused(boolean z) {
		// A reader is started only when the sender's socket is connected and no live reader
		// exists, so the what=7 sent after every job does not spawn extra readers.
		if (isConnected() && ((reader == null) || (reader != null && reader.stopped))) {
			reader = new SocketReader(sender.getSocket(),getHandler());
			reader.start();
		}
	}

	@Override
	public boolean isSupported() {
		 return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
	}

	@Override
	public boolean print(PrintParameters pp,String address) {

		PrintUtils.debugLog("send: " + pp.toString());

		// Same printer and already connected: the job is queued on the live sender and true is
		// returned without touching pendingJobs.
		if (address.equals(host)) {
			if (isConnected()) {
				sender.enqueue(pp);
				return true;
			}
		} else {
			// A different address tears down the old sender and reader before a new sender is
			// started for the new host.
			setHost(address);
			disconnect();
		}
		connectTo(host);
		sender.enqueue(pp);
		// 这里只用来单线计数，可能会跟实际情况有出入
		if(pendingJobs<0){
			pendingJobs = 1;
		}else {
			pendingJobs++;
		}
		// Returns false whenever the job had to wait for a started or restarted sender, even
		// though it has been queued.
		return false;
	}

	@Override
	public boolean connect(String address) {

		if(address.equals(host)){//同一地址连接
			if (isConnected()) {
				return true;
			}else if (sender != null && !sender.stopped) {
				return false;
			}
		}else {
			setHost(address);
			disconnect();
		}
		return connectTo(host);
	}
	
	public void setHost(String host){
		this.host=host;
	}

	@Override
	public boolean isPrintReady() {
		WifiManager manager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return (manager != null && manager.isWifiEnabled());
	}
	
	public void setDeviceId(String deviceId){
		this.deviceId=deviceId;
	}

	@Override
	public boolean isConnected() {
		return sender != null && sender.isConnected();
	}

	@Override
	public void cancelPrint() {
		if (reader != null) {
			reader.shutdown();
			reader = null;
		}
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		if(isConnected()){
			DeviceInfo info = new DeviceInfo();
			info.setAddress(host);
			info.setDid(deviceId);
			info.setTransType(TransType.TRANS_WIFI);
			return info;
		}
		return null;
	}

	@Override
	public boolean isOpen() {
		// Starts a sender thread for the current host if none is running.
		return connectTo(host);
	}

	@Override
	public boolean disconnect() {
		PrintUtils.debugLog("tcp close connect " + pendingJobs);
		cancelPrint();
		// Zeroed before the sender shuts down; its closeSocket also posts what=2, which zeroes the
		// count again on the handler's thread.
		pendingJobs = 0;
		if (sender != null) {
			sender.shutdown();
		}
		sender = null;
		return true;
	}

	@Override
	public void release() {
		disconnect();
		if(helper != null) {
			helper.shutdown();
			helper = null;
		}
		// With host cleared, the next print or connect sees a different address and starts from
		// scratch.
		host=null;
		deviceId=null;
		callback=null;
		messageHandler=null;
		
	}

	public String getHost() {
		return host;
	}

	public String getDeviceId() {
		return deviceId;
	}

}
