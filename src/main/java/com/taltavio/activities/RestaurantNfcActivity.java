/*
 * Beams the displayed restaurant's id to another device and, when opened from such a beam, loads
 * that restaurant. The id is written as a four-byte integer in a RESTAURANT_NFC_MIME_TYPE record,
 * followed by an application record. On receipt, onResume reads the id back from the first record
 * of the first message. It then passes a Restaurant carrying only that id to
 * fetchRestaurantFullData.
 */
package com.taltavio.activities;

import android.annotation.SuppressLint;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;

import com.taltavio.model.Restaurant;
import com.taltavio.model.validators.RestaurantValidator;

import java.nio.ByteBuffer;

import us.beacondigital.utils.StringUtils;

@SuppressLint("NewApi")
public class RestaurantNfcActivity extends RestaurantActivity implements NfcAdapter.CreateNdefMessageCallback {

    private final static String RESTAURANT_NFC_MIME_TYPE = "application/vnd.taltavio.nfc.restaurant";

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        initNdefPushMessage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so as long as the intent is the NDEF one, each resume reloads the
        // beamed restaurant.
        initData();
    }

    private void initNdefPushMessage() {

        // Push callbacks need Ice Cream Sandwich or later and an NFC adapter; otherwise beaming is
        // simply not offered.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter( this );

            if( adapter != null ) {
                adapter.setNdefPushMessageCallback( this, this );
            }
        }
    }

    private void initData() {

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
        ByteBuffer buffer = ByteBuffer.wrap( payload );
        // Reads the first four bytes big-endian, matching putInt in createNdefMessage; for
        // example, bytes 00 00 01 2C give 300.
        int id = buffer.getInt();

        // A zero or negative id leaves the restaurant untouched.
        if( id > 0 ) {
            restaurant = new Restaurant();
            restaurant.id = id;
            fetchRestaurantFullData( false );
        }

    }

    private boolean isNdefDiscovered() {
        String action = getIntent().getAction();

        return !StringUtils.isNullOrEmpty( action ) &&
                action.equalsIgnoreCase( NfcAdapter.ACTION_NDEF_DISCOVERED );
    }

    @Override
    public NdefMessage createNdefMessage( NfcEvent nfcEvent ) {
        NdefMessage ndefMessage = null;

        // With no valid restaurant the method returns null, and nothing is pushed.
        if( RestaurantValidator.isValid( restaurant ) ) {
            // Integer.SIZE / Byte.SIZE is 32 / 8, so the payload is exactly four bytes.
            ByteBuffer buffer = ByteBuffer.allocate( Integer.SIZE / Byte.SIZE ).putInt( restaurant.id );
            byte[] payload = buffer.array();

            NdefRecord mimeRecord = getDataRecord( payload );
            NdefRecord androidAppRecord = NdefRecord.createApplicationRecord( "com.taltavio" );

            if( mimeRecord != null ) {
                ndefMessage = new NdefMessage(
                        new NdefRecord[] { mimeRecord, androidAppRecord } );
            }

        }

        return ndefMessage;
    }

    private NdefRecord getDataRecord( byte[] payload ) {
        NdefRecord record = null;
        // createMime exists only from Jelly Bean; earlier releases build the same MIME-typed
        // record by hand with an empty record id.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
            record = NdefRecord.createMime( RESTAURANT_NFC_MIME_TYPE, payload );
        }
        else {
            byte[] mimeBytes = RESTAURANT_NFC_MIME_TYPE.getBytes();
            record = new NdefRecord( NdefRecord.TNF_MIME_MEDIA, mimeBytes, new byte[ 0 ], payload );
        }

        return record;
    }
}
