/*
 * Shows the bundled raw sounds in a list and acts on the one the user taps. Each tap stores the
 * row position and name in selectedIndex and selectedRingtone, which playPreview, setAsRingtone
 * and setContactRingtone all read later. setAsRingtone copies the sound to
 * CreateRingtone/<name>.mp3 on external storage, registers that file in MediaStore and makes it
 * the default ringtone. A contact ringtone only points at that same copy. So setContactRingtone
 * shows "File does not exist" until setAsRingtone has run for the sound. The contact is chosen
 * through the system picker, and its result arrives in onActivityResult.
 */
package com.garmenia.mobile.ringtone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lists the bundled raw sounds. Tapping one offers to play a preview, to set it as the default
 * ringtone or to set it as a contact's ringtone.
 */
public class afghanringtones extends AppCompatActivity {

    ListView listView;
    /**
     * Holds the most recent preview player, which is replaced on every playPreview call.
     */
    MediaPlayer mediaPlayer;
    /**
     * Index into ringtoneResIds, set from the tapped list position.
     */
    int selectedIndex;//Ringtone Index
    /**
     * Used both as the raw resource name in setAsRingtone's android.resource URI and as the base
     * name of the copied .mp3 file.
     */
    String selectedRingtone;//Ringtone Name
    private AdView adView;
    /**
     * Last number read in onActivityResult; a contact with several numbers leaves the final one
     * here.
     */
    String phoneNumber;
    //Ringtone Names.(I've used the filenames).
    final String[] ringtoneNames = {"afghan1", "afghan2", "afghan3", "afghan4", "afghan5", "afghan6", "afghan7", "afghan8",
            "afghan9", "afghan10", "afghan11", "afghan12", "afghan13", "afghan14", "afghan15", "afghan16", "afghan17",
            "afghan18", "afghan19", "afghan20", "afghan21", "afghan22", "afghan23", "afghan24", "afghan25", "afghan26",
            "afghan27", "afghan28", "afghan29", "afghan30", "afghan31", "afghan32", "afghan33", "afghan34", "afghan35",
            "afghan36", "afghan37", "afghan38", "afghan39", "afghan40", "afghan41", "afghan42", "afghan43", "afghan44",
            "afghan45", "afghan46", "afghan47", "afghan48", "afghan49", "afghan50", "afghan51", "afghan52", "afghan53",
            "afghan54", "afghan55", "afghan56", "afghan57", "afghan59", "afghan60", "afghan61", "afghan62", "afghan63",
            "afghan64", "afghan65", "afghan66", "afghan67", "iphone_drums", "iphone8", "nightingale", "bird", "cat",
            "dogs", "horse","alarm","rbike"};

    //Ringtone Resource Ids( Order matters R.raw.id should match ringtoneNames index and vice versa)
    final int[] ringtoneResIds = { R.raw.afghan1, R.raw.afghan2, R.raw.afghan3, R.raw.afghan4, R.raw.afghan5, R.raw.afghan6, R.raw.afghan7, R.raw.afghan8,
            R.raw.afghan9, R.raw.afghan10, R.raw.afghan11, R.raw.afghan12, R.raw.afghan13, R.raw.afghan14, R.raw.afghan15, R.raw.afghan16, R.raw.afghan17,
            R.raw.afghan18, R.raw.afghan19, R.raw.afghan20, R.raw.afghan21, R.raw.afghan22, R.raw.afghan23, R.raw.afghan24, R.raw.afghan25, R.raw.afghan26,
            R.raw.afghan27, R.raw.afghan28, R.raw.afghan29, R.raw.afghan30, R.raw.afghan31, R.raw.afghan32, R.raw.afghan33, R.raw.afghan34, R.raw.afghan35,
            R.raw.afghan36, R.raw.afghan37, R.raw.afghan38, R.raw.afghan39, R.raw.afghan40, R.raw.afghan41, R.raw.afghan42, R.raw.afghan43, R.raw.afghan44,
            R.raw.afghan45, R.raw.afghan46, R.raw.afghan47, R.raw.afghan48, R.raw.afghan49, R.raw.afghan50, R.raw.afghan51, R.raw.afghan52, R.raw.afghan53,
            R.raw.afghan54, R.raw.afghan55, R.raw.afghan56, R.raw.afghan57, R.raw.afghan59, R.raw.afghan60, R.raw.afghan61, R.raw.afghan62, R.raw.afghan63,
            R.raw.afghan64, R.raw.afghan65, R.raw.afghan66, R.raw.afghan67, R.raw.iphone_drums, R.raw.iphone8, R.raw.nightingale, R.raw.bird, R.raw.cat,
            R.raw.dogs, R.raw.horse,R.raw.alarm,R.raw.rbike

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.afghanringtones);
        listView = findViewById(R.id.afglist);
        // The SDK is initialized before loadBannerAd issues its request.
        MobileAds.initialize(this, getString(R.string.app_id));

        loadBannerAd();

        // The adapter shows ringtoneNames in array order, so a list position is also an index into
        // ringtoneResIds.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ringtoneNames);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                selectedIndex = position;

                // The item equals ringtoneNames[position]. Tapping the third row gives position 2
                // and "afghan3", which maps to R.raw.afghan3 and CreateRingtone/afghan3.mp3.
                selectedRingtone = (String) parent.getAdapter().getItem(position);

                Log.e("what is this", selectedRingtone);
                // which is the index of the chosen item: 0 plays, 1 sets the ringtone, 2 picks a
                // contact for it.
                final CharSequence[] items = {"Play", "Set Ringtone", "Set Contact Ringtone"};
                AlertDialog.Builder builder = new AlertDialog.Builder(afghanringtones.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            playPreview();

                        }
                        if (which == 1) {

                            setAsRingtone();

                        }
                        // The pick result comes back through onActivityResult, which checks only
                        // resultCode and not the 1001 request code.
                        if (which == 2) {

                            // Invoke the "Select contacts" intent.
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    ContactsContract.Contacts.CONTENT_URI);
                            // Display contacts.
                            startActivityForResult(intent, 1001);

                        }


                    }
                });
                AlertDialog alert = builder.create();
                alert.show();


            }

        });


    }

    public void setContactRingtone(String mobileNumber) {

        Log.e("mobile name is", mobileNumber);

        // This path is the file that setAsRingtone writes, so it exists only after that method has
        // run for the same sound.
        File mediaFile = new File(Environment.getExternalStorageDirectory() + "/CreateRingtone/" + selectedRingtone + ".mp3");
        Log.e("file name is", mediaFile + "");

        if (mediaFile.exists()) {


            ContentValues values = new ContentValues(1);
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, mobileNumber);
            String[] projection = new String[]{
                    ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.LOOKUP_KEY,
            };

            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            cursor.moveToFirst();
            try {
                // Columns 0 and 1 follow the projection order, _ID then LOOKUP_KEY.
                long id = cursor.getLong(0);
                String key = cursor.getString(1);
                Uri contactUri = ContactsContract.Contacts.getLookupUri(id, key);
                if (contactUri == null) {
                    // Leaves without a toast; the finally block still closes the cursor.
                    return;
                }
                String uriPath = Uri.fromFile(mediaFile).toString();
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uriPath);
                getContentResolver().update(contactUri, values, null, null);
                Toast.makeText(this, "successfully set", Toast.LENGTH_LONG).show();
            } finally {
                cursor.close();
            }

        } else {
            Toast.makeText(this, "File does not exist", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor.moveToFirst()) {

                // Get the contact id
                String id = cursor.getString(cursor.getColumnIndex
                        (ContactsContract.Contacts._ID));
                String hasNumber = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                boolean hNumber = hasNumber.equalsIgnoreCase("1");
                if (hNumber) {
                    // Get the phone number
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    while (phones.moveToNext()) {
                        phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        setContactRingtone(phoneNumber);

                    }
                    // Closed only after the loop, once every number has been handled.
                    phones.close();
                }
            }


            cursor.close();
        }

    }

    /**
     * Requests a banner for the layout's adView; the request also registers one test device ID.
     */
    private void loadBannerAd() {
        adView = findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
    }


    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.resume();
        }
        // A preview whose dialog is still open is released here.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }


    /**
     * Each call creates a new MediaPlayer. The two dialog buttons release it, and onDestroy does
     * while the dialog is still open.
     */
    public void playPreview() {

        try {

            // MediaPlayer.create returns null when it cannot build a player. start then throws,
            // and the catch below shows the toast.
            mediaPlayer = MediaPlayer.create(getApplicationContext(), ringtoneResIds[selectedIndex]);
            mediaPlayer.start();

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            // The dialog cannot be dismissed by back or outside touch, so it only closes through
            // one of the two buttons, and both release the player.
            alertBuilder.setCancelable(false);
            alertBuilder.setPositiveButton("Set as ringtone", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {


                    //cancel the preview
                    mediaPlayer.release();
                    //set as ringtone
                    setAsRingtone();
                    //dismiss the dialog
                    dialog.cancel();


                }
            });
            alertBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {


                    //if clicked,release the ringtone and dismiss the dialog
                    mediaPlayer.release();
                    dialog.cancel();


                }
            });


            alertBuilder.show();


        } catch (Exception e) {


            Toast.makeText(getBaseContext(), "Hmmmmm. Can't play file", Toast.LENGTH_SHORT).show();

            e.printStackTrace();


        }


    }


    /**
     * Makes sure the CreateRingtone folder exists, then copies the raw resource named
     * selectedRingtone into it. It replaces any MediaStore row for that path with a new ringtone
     * row and sets the new row's URI as the default ringtone. If the copy fails, it returns before
     * touching MediaStore.
     */
    public void setAsRingtone() {


        File folder = new File(Environment.getExternalStorageDirectory(), "/CreateRingtone/");
        if (!folder.exists())
            folder.mkdirs();

        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/CreateRingtone/";
        File outputFile = new File(folderPath, selectedRingtone + ".mp3");

        // Resolves by name to the same raw resource that ringtoneResIds holds at selectedIndex.
        Uri ringUri =
                Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/"
                        + selectedRingtone);
        ContentResolver cr = getApplicationContext().getContentResolver();

        AssetFileDescriptor soundFile = null;
        try {
            soundFile = cr.openAssetFileDescriptor(ringUri, "r");

        } catch (FileNotFoundException e) {
        }
        // Closing fis also closes soundFile. A failed copy is deleted and nothing is registered.
        try (FileInputStream fis = soundFile.createInputStream();
             FileOutputStream fos = new FileOutputStream(outputFile)) {
            // Copies in 1024-byte chunks and writes only the bytes actually read. A 2500-byte
            // sound is written as 1024, 1024 and 452 bytes. read returns -1 at the end.
            byte[] readData = new byte[1024];

            int bytesRead = fis.read(readData);

            while (bytesRead != -1) {
                fos.write(readData, 0, bytesRead);
                bytesRead = fis.read(readData);
            }

        } catch (IOException io) {
            outputFile.delete();
            Toast.makeText(getApplicationContext(), "Can't save ringtone file", Toast.LENGTH_SHORT).show();
            return;
        }

        // Same path as outputFile, rebuilt as a string for the MediaStore row.
        String path = Environment.getExternalStorageDirectory() + "/CreateRingtone/" + selectedRingtone + ".mp3";
        File ringtoneFile = new File(path);

        ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, "Song title");
        values.put(MediaStore.MediaColumns.SIZE, 215454);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.DURATION, 230);
        // Flagged as ringtone and notification, and not as alarm or music.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
        // Removes any earlier row for this path first, so setting the same sound again does not
        // leave duplicate rows.
        getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
        // The content URI returned here is what RingtoneManager stores as the default.
        Uri newUri = getContentResolver().insert(uri, values);


        try {
            // Writing the default ringtone needs the WRITE_SETTINGS grant that startina sends the
            // user to. A failure is logged and shown.
            RingtoneManager.setActualDefaultRingtoneUri(
                    getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);


            Toast.makeText(getApplicationContext(), "Ringtone set successfully", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.d("TAG", "Can't set ringtone", e);
            Toast.makeText(getApplicationContext(), "Can't set ringtone", Toast.LENGTH_SHORT).show();
        }


    }


}
