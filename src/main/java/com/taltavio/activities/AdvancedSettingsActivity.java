/*
 * Lets the user point the app's server URLs at a dev host instead of production, and checks that
 * the host answers. onCreate binds the widgets, then fills the ip field with the device's Wi-Fi
 * address on an AsyncTask and starts a plain thread that inspects the network state. The checkbox
 * switches environments through UrlBuilder's static setting, which this screen both reads and
 * writes. The update button pings the chosen host with a HEAD request, keeping Dev only when the
 * reply is OK and falling back to Production otherwise. After each change the host name label is
 * redrawn from UrlBuilder.
 */
package com.taltavio.activities;

import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltavio.R;
import com.taltavio.app.BuildInfo;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.app.TaltavioSession;
import com.taltavio.net.QueryParams;
import com.taltavio.net.UrlBuilder;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;

import us.beacondigital.utils.StringUtils;
import us.beacondigital.utils.net.HttpClientProvider;
import us.beacondigital.utils.net.HttpUtils;
import us.beacondigital.utils.net.WebRequest;
import us.beacondigital.utils.tasks.Task;
import us.beacondigital.utils.tasks.TaskListener;

public class AdvancedSettingsActivity extends TaltavioFragmentActivity {

    /**
     * Written into the port field whenever InitIpAddressTask fills in the Wi-Fi address.
     */
    public static final int DEFAULT_PORT = 3000;
    
    @InjectView(R.id.port) EditText port;
    @InjectView(R.id.ip) EditText ip;
    @InjectView(R.id.update_dev_address) Button updateDevServer;    
    @InjectView(R.id.host_name) TextView hostName;    
    @InjectView(R.id.enable_dev) CheckBox enableDev;
    
    /**
     * Set in the ping task's onPreExecute and dismissed in onPostExecute. It is a single field, so
     * each new ping replaces the reference.
     */
    ProgressDialog pingProgress;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_settings);
        
        initActionBar(R.string.title_advanced_settings);
        initControls();
        
        // Started after initControls, so the ip and port fields are already bound when
        // onPostExecute writes to them.
        new InitIpAddressTask().execute();
        
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                initDevHostOption();
            }
        }).start();
    }
    
    private void initControls() {
        ButterKnife.inject(this);

        // Set before the listener is attached, so this call does not trigger refreshDevOptionsUI.
        // That method is called once explicitly at the end of this method instead.
        enableDev.setChecked(UrlBuilder.getServerEnvironment() == BuildInfo.Environment.Dev);
        enableDev.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshDevOptionsUI();
            }
        });
        
        updateDevServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new task is built on every click, because each task instance is
                        // executed once here.
                        PingDevServerTask task = new PingDevServerTask();
                        task.setListener(new TaskListener<Void, Boolean>() {
                
                            @Override
                            public void onProgressUpdate(Void... values) {
                            }
                
                            @Override
                            public void onPreExecute() {
                                pingProgress = ProgressDialog.show(AdvancedSettingsActivity.this, null, "Pinging dev server...");
                                // Switches to Dev with the typed address before the ping runs, so
                                // the URL built in doInBackground targets that host rather than
                                // the previous one.
                                updateDevServer();
                            }
                
                            @Override
                            public void onPostExecute(Boolean result) {
                                dismiss(pingProgress);
                                
                                // On failure the environment is forced back to Production, and the
                                // label is refreshed to show the production host again.
                                if (!result) {
                                    UrlBuilder.setEnvironment(BuildInfo.Environment.Production);
                                    refreshHostName();
                                    
                                    Toast.makeText(AdvancedSettingsActivity.this, "Unable to reach selected dev server", Toast.LENGTH_SHORT).show();
                                } else {
                                    // On success the fields are read and applied again. Edits made
                                    // while the ping was running therefore take effect.
                                    updateDevServer();                                
                                    Toast.makeText(AdvancedSettingsActivity.this, "Dev host activated", Toast.LENGTH_SHORT).show();
                                }
                            }
                
                            @Override
                            public void onCancelled(Boolean result) {
                            }
                        });
        
                        task.execute();                                
                    }
                });
            }
        });
        
        // Brings the inputs in line with the box's initial state. If the box is unchecked, this
        // also sets Production.
        refreshDevOptionsUI();
        refreshHostName();
    }
    
    protected void updateDevServer() {
        String ipAddress = ip.getText().toString().trim();
        String portEntry = port.getText().toString().trim();
        
        // The port stays 0 unless StringUtils.isPositiveInteger accepts the trimmed entry, in
        // which case Integer.valueOf parses it. For example, "3000" gives 3000.
        int portNumber = 0;
        if (StringUtils.isPositiveInteger(portEntry)) {
            portNumber = Integer.valueOf(portEntry);
        }
        
        UrlBuilder.setEnvironment(BuildInfo.Environment.Dev, ipAddress, portNumber);
        refreshHostName();
    }

    protected void refreshDevOptionsUI() {
        boolean enabled = enableDev.isChecked();
        
        // Unchecking resets to Production at once. Checking does not switch to Dev; that happens
        // only when the update button is pressed.
        if(!enabled) {
            UrlBuilder.setEnvironment(BuildInfo.Environment.Production);
        }
        
        ip.setEnabled(enabled);
        port.setEnabled(enabled);
        updateDevServer.setEnabled(enabled);
        
        refreshHostName();
    }
    
    protected void refreshHostName() {
        hostName.setText(UrlBuilder.getHostName());
    }
    
    private void initDevHostOption() {
        ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        
        // The Wi-Fi address is read only while Wi-Fi is connected.
        if (mWifi.isConnected()) {
            getIpAddress();
        }

        try {
            // getNetworkInterfaces can throw SocketException, which the catch below swallows, so
            // this method never fails the thread.
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface ni : networkInterfaces) {
                ni.getDisplayName(); 
                ni.getHardwareAddress();
                List<InetAddress> addresses = Collections.list(ni.getInetAddresses());
                addresses.size();
            } 
        } 
        catch (SocketException e) {}
    }
    
    public String getIpAddress() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        // the address int holds the first octet in its lowest byte
        String ipString = String.format(Locale.US, "%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));

        return ipString;
    }
    
    /**
     * Reads the Wi-Fi address off the UI thread, then writes it and DEFAULT_PORT into the fields
     * on the UI thread. This overwrites anything the user had typed there.
     */
    class InitIpAddressTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return getIpAddress();
        }
        
        @Override
        protected void onPostExecute(String address) {
            ip.setText(address);
            port.setText(String.valueOf(DEFAULT_PORT));
        }
    }
    
    /**
     * Relies on the listener set in initControls for its pre- and post-execute steps, which show
     * and dismiss the dialog and apply the environment.
     */
    class PingDevServerTask extends Task<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // The query carries the session's latitude and longitude, and the URL is built against
            // whatever environment UrlBuilder holds at that moment.
            QueryParams qp = new QueryParams();            
            qp.add(UrlBuilder.Param.Latitude, TaltavioSession.getLatitude());
            qp.add(UrlBuilder.Param.Longitude, TaltavioSession.getLongitude());
            
            DefaultHttpClient client = HttpClientProvider.get();
            String url = UrlBuilder.getSimpleEndpoint(UrlBuilder.Endpoint.Pinpoint, qp);
            
            // A HEAD request fetches headers only. The ping counts as successful only when
            // HttpUtils.isOK accepts the response.
            HttpResponse response = WebRequest.execute(client, url, WebRequest.Verb.HEAD);
            return HttpUtils.isOK(response);
        }
    }
}
