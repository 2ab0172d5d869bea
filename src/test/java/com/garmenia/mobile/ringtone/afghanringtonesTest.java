/*
 * Drives the afghanringtones sound list under Robolectric: each test opens the activity, taps a
 * row of afglist and picks an item in the AlertDialog it opens. The effects are then read through
 * shadows: the media player's source and state, toasts, content-resolver deletes and inserts, the
 * default ringtone, activities started for result, and files on external storage. The helpers
 * depend on order: choose needs the row tap to open the dialog before getLatestDialog can return
 * it. pickContactFor registers the in-memory contacts provider before the pick result arrives. The
 * contact tests rely on the copy that Set Ringtone writes to CreateRingtone/<name>.mp3.
 */
package com.garmenia.mobile.ringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import contacts.PhoneContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class afghanringtonesTest {

    private static afghanringtones open() {
        return Robolectric.buildActivity(afghanringtones.class).setup().get();
    }

    /** Taps the row at position, as its own view. */
    private static void tap(ListView list, int position) {
        // performItemClick needs a row view, so the adapter builds one for the position, and the
        // position is also passed as the row id. The item-click listener gets the same arguments
        // as from a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps the sound at position and picks the dialog's item which. */
    private static void choose(afghanringtones activity, int position, int which) {
        tap(activity.findViewById(R.id.afglist), position);
        // The dialog's items sit in its own ListView, so the same tap helper picks them: 0 Play, 1
        // Set Ringtone, 2 Set Contact Ringtone, the order the first test checks.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), which);
    }

    private static File copyOf(String name) {
        // Gives the path of the activity's copy, e.g. bird gives <external
        // storage>/CreateRingtone/bird.mp3.
        return new File(Environment.getExternalStorageDirectory(), "CreateRingtone/" + name + ".mp3");
    }

    @Test
    public void listShowsEverySoundInOrderAndATapOffersTheActions() {
        afghanringtones activity = open();
        ListAdapter sounds = ((ListView) activity.findViewById(R.id.afglist)).getAdapter();

        // The test pins both ends and a middle point of the 75 rows. Row 57 holds afghan59, not
        // afghan58, so the names skip at least one number before it.
        assertEquals(75, sounds.getCount());
        assertEquals("afghan1", sounds.getItem(0));
        assertEquals("afghan59", sounds.getItem(57));
        assertEquals("rbike", sounds.getItem(74));
        // Each name must resolve, as a raw resource, to the id at the same index of
        // ringtoneResIds, so the name list and the id array must stay aligned.
        for (int i = 0; i < sounds.getCount(); i++) {
            assertEquals(activity.getResources().getIdentifier((String) sounds.getItem(i), "raw",
                    activity.getPackageName()), activity.ringtoneResIds[i]);
        }

        tap(activity.findViewById(R.id.afglist), 4);
        ListAdapter actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals(3, actions.getCount());
        assertEquals("Play", actions.getItem(0));
        assertEquals("Set Ringtone", actions.getItem(1));
        assertEquals("Set Contact Ringtone", actions.getItem(2));
    }

    @Test
    public void playPlaysTheTappedSoundAndEachButtonReleasesIt() {
        // The shadow MediaPlayer prepares only sources with media info. This provider gives every
        // source a 1000 ms duration, so Play can reach STARTED, while the next test leaves it out
        // and gets the can't-play toast.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        afghanringtones activity = open();
        int[] positions = {0, 74};
        int[] sounds = {R.raw.afghan1, R.raw.rbike};
        int[] buttons = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};

        // Row 0 closes its dialog with the negative button (cancel) and row 74 with the positive
        // one (Set as ringtone). Either way the player must end released. The positive path also
        // copies rbike, which is checked after the loop.
        for (int i = 0; i < 2; i++) {
            choose(activity, positions[i], 0);
            MediaPlayer player = activity.mediaPlayer;
            assertEquals(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + sounds[i]),
                    shadowOf(player).getDataSource());
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

            Button button = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(buttons[i]);
            assertEquals(i == 0 ? "cancel" : "Set as ringtone", button.getText().toString());
            button.performClick();
            // Runs tasks the click queued on the main looper before the player's state is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
        assertTrue(copyOf("rbike").exists());
        assertEquals("Ringtone set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playWithASoundThatCannotBePreparedSaysSo() {
        choose(open(), 3, 0);
        assertEquals("Hmmmmm. Can't play file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setRingtoneCopiesTheSoundAndMakesItTheDefault() throws Exception {
        afghanringtones activity = open();
        // Row 69 is bird; item 1 is Set Ringtone.
        choose(activity, 69, 1);

        File copy = copyOf("bird");
        // The copy must match the raw file byte for byte; the path is relative to the module
        // directory the tests run in.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/bird.mp3")), Files.readAllBytes(copy.toPath()));
        ShadowContentResolver media = shadowOf(activity.getContentResolver());
        // A delete by the copy's path comes before the insert, both on the audio content URI for
        // that path, and the insert records the path and marks it as a ringtone.
        ShadowContentResolver.DeleteStatement delete = media.getDeleteStatements().get(0);
        assertEquals(MediaStore.Audio.Media.getContentUriForPath(copy.getPath()), delete.getUri());
        assertArrayEquals(new String[]{copy.getPath()}, delete.getSelectionArgs());
        ShadowContentResolver.InsertStatement insert = media.getInsertStatements().get(0);
        assertEquals(delete.getUri(), insert.getUri());
        assertEquals(copy.getPath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(insert.getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        // The expected default is the insert URI with /1 appended, the id the shadow resolver
        // gives this first insert.
        assertEquals(insert.getUri() + "/1", ringtone.toString());
        assertEquals("Ringtone set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setRingtoneWhenTheCopyCannotBeWrittenSaysSoAndSetsNothing() throws Exception {
        afghanringtones activity = open();
        // A plain file named CreateRingtone takes the folder's name, so the copy cannot be
        // written. The activity must then stop before any MediaStore insert or ringtone change.
        new File(Environment.getExternalStorageDirectory(), "CreateRingtone").createNewFile();
        choose(activity, 69, 1);

        assertEquals("Can't save ringtone file", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    /** Picks the contact with id 7, who has two numbers, for the sound at position, and gives its ringtone. */
    private static String pickContactFor(afghanringtones activity, int position) {
        PhoneContacts contacts = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        contacts.addContact(7, "seven", "5550100", "5550101");
        choose(activity, position, 2);

        // Set Contact Ringtone must start a contact pick for result with request code 1001. Its
        // result is then delivered back as though contact 7 was picked.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        assertEquals(1001, pick.requestCode);
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));

        // This CONTACT query of the in-memory provider returns the stored custom ringtone, or null
        // when none was set.
        try (Cursor row = activity.getContentResolver().query(contact, null, null, null, null)) {
            row.moveToFirst();
            return row.getString(row.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
        }
    }

    @Test
    public void contactRingtoneGivesThePickedContactTheCopiedSound() {
        afghanringtones activity = open();
        // Set Ringtone on row 2 first writes CreateRingtone/afghan3.mp3, and the contact step then
        // stores that copy's file URI.
        choose(activity, 2, 1);

        assertEquals(Uri.fromFile(copyOf("afghan3")).toString(), pickContactFor(activity, 2));
        assertEquals("successfully set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactRingtoneForASoundNeverCopiedChangesNothing() {
        // With no earlier Set Ringtone there is no copy, so the contact keeps no custom ringtone.
        assertNull(pickContactFor(open(), 2));
        assertEquals("File does not exist", ShadowToast.getTextOfLatestToast());
    }
}
