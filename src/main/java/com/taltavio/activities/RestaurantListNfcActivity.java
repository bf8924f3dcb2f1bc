/*
 * Shares the restaurant list's current search filter over Android Beam, and applies a filter
 * received the same way. The filter lives in the RestaurantListRequestInfo instance resolved from
 * ServiceLocator. createNdefMessage serializes it into a MIME record followed by an application
 * record. When an NDEF_DISCOVERED intent launches the activity, handleNfcData parses the first
 * record back into a filter and stores it in that same instance.
 */
package com.taltavio.activities;

import android.annotation.SuppressLint;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;

import com.taltavio.cache.RestaurantListRequestInfo;
import com.taltavio.helpers.RestaurantListFilter;
import com.taltavio.model.translators.SearchFilterTranslator;

import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.StringUtils;

@SuppressLint("NewApi")
public class RestaurantListNfcActivity extends RestaurantListActivity implements NfcAdapter.CreateNdefMessageCallback {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        initData();
        initNdefPushMessage();
    }

    private void initNdefPushMessage() {

        // Push callbacks exist only from Ice Cream Sandwich on, and devices without NFC get a null
        // adapter; both cases skip registration, and the list works without beaming.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter( this );

            if( adapter != null ) {
                adapter.setNdefPushMessageCallback( this, this );
            }
        }
    }

    @Override
    public NdefMessage createNdefMessage( NfcEvent nfcEvent ) {
        // The beamed filter is whatever the shared request info holds at the moment of the tap.
        RestaurantListRequestInfo helper = ServiceLocator.resolve( RestaurantListRequestInfo.class );
        RestaurantListFilter filter = helper.getFilter();

        String serializedFilter = SearchFilterTranslator.serializeForNfc( filter );
        byte[] bytes = serializedFilter.getBytes();
        // The filter record comes first because handleNfcData on the receiving side reads
        // records[0]. The application record makes the receiving device open this package.
        NdefRecord filterRecord = NdefRecord.createMime( "application/vnd.taltavio.nfc.filter", bytes );
        NdefRecord androidAppRecord = NdefRecord.createApplicationRecord( "com.taltavio" );

        return new NdefMessage( filterRecord, androidAppRecord );

    }

    private void initData() {

        // Ordinary launches leave the shared filter untouched; only an NDEF_DISCOVERED intent
        // replaces it.
        if( isNdefDiscovered() ) {
            handleNfcData();
        }
    }

    private void handleNfcData() {
        NdefMessage message = (NdefMessage) getIntent().getParcelableArrayExtra(
                NfcAdapter.EXTRA_NDEF_MESSAGES )[ 0 ];

        NdefRecord[] records = message.getRecords();
        NdefRecord nfcDataRecord = records[0];

        byte[] payload = nfcDataRecord.getPayload();
        // Decodes with the platform default charset, the same one getBytes used in
        // createNdefMessage.
        String serializedFilter = new String(payload);
        RestaurantListFilter filter = SearchFilterTranslator.parseFromNfc( serializedFilter );

        RestaurantListRequestInfo helper = ServiceLocator.resolve( RestaurantListRequestInfo.class );
        helper.setFilter( filter );
    }

    private boolean isNdefDiscovered() {
        String action = getIntent().getAction();

        // A null or empty action returns false before equalsIgnoreCase is reached.
        return !StringUtils.isNullOrEmpty( action ) &&
               action.equalsIgnoreCase( NfcAdapter.ACTION_NDEF_DISCOVERED );
    }

}
