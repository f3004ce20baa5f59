/*
 * Tests the favourites grid on the main screen over five saved contacts, four starred, with Alice
 * holding two numbers and a red photo. grid returns the container of rows, and tile maps a flat
 * index to row index / 3 and column index % 3, unwrapping the tile layout from its column. The
 * tests cover the row layout and each tile's photo or letter, and the round style and spin
 * animation set in preferences. They also cover a tap that starts a call or asks for the
 * permission, and a long press that unstars through a dialog.
 */
package com.lw.win10dialer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lw.win10dialer.dialog.InfoDialog;
import com.lw.win10dialer.dialog.RemoveFavDialog;
import com.lw.win10dialer.fragments.FavouritesFragment;
import com.lw.win10dialer.util.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 to 4: the favourites grid, a tap that calls, a long press that unstars. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.install();
        Host.grantPermissions();
        // Alice has two numbers yet gets one tile.
        long alice = Host.addContact("Alice", null, null, null, Phone.TYPE_MOBILE, "5550101", Phone.TYPE_WORK, "5550102");
        Host.addPhoto(alice);
        for (String name : new String[]{"Bob", "Carol", "Dave"}) {
            // Each number is built from the name: Bob gives 5553B, Carol 5555C and Dave 5554D.
            Host.addContact(name, null, null, null, Phone.TYPE_MOBILE, "555" + name.length() + name.charAt(0));
        }
        // Eve is never starred, so she never gets a tile.
        Host.addContact("Eve", null, null, null, Phone.TYPE_MOBILE, "5550199");
        for (String name : new String[]{"Alice", "Bob", "Carol", "Dave"}) {
            Host.star(name);
        }
    }

    ViewGroup grid() {
        return activity.findViewById(R.id.base_layout);
    }

    RelativeLayout tile(int index) {
        LinearLayout row = (LinearLayout) grid().getChildAt(index / 3);
        // Index 4 gives row 1, column 1, and the tile layout is the column's first child.
        return (RelativeLayout) ((LinearLayout) row.getChildAt(index % 3)).getChildAt(0);
    }

    @Test
    public void showsStarredContactsOncePerNameThreeARow() {
        activity = Host.startMain().get();

        // Four favourites at three per row make two rows, of three and one.
        assertEquals(2, grid().getChildCount());
        assertEquals(3, ((ViewGroup) grid().getChildAt(0)).getChildCount());
        assertEquals(1, ((ViewGroup) grid().getChildAt(1)).getChildCount());
        // Alice has a photo, square by default; the others show their first letter.
        Bitmap photo = ((BitmapDrawable) ((ImageView) tile(0).getChildAt(0)).getDrawable()).getBitmap();
        // Pixel (10, 10) of the decoded photo is the red it was filled with in Host.addPhoto.
        assertEquals(Color.RED, photo.getPixel(10, 10));
        assertEquals("B", ((TextView) tile(1).getChildAt(1)).getText().toString());
        // Rotation 0 shows that no spin runs without the animation setting.
        assertEquals(0f, tile(0).getRotationX(), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundIconStyleAndAnimationFollowTheSettings() {
        // Both settings are written before the screen starts, so the first build of the grid uses
        // them.
        Host.prefs().edit().putString(PrefKeys.favIconStyleKey, PrefKeys.favIconStyleCircleValue)
                .putBoolean(PrefKeys.favAnimationKey, true).apply();
        // The spin never ends, so frames run only as the clock moves on.
        ShadowChoreographer.setPaused(true);
        // Paused frames fire every 16 ms only as runFrames moves the clock on, 20 ms at a time.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        activity = Host.startMain().get();
        Host.runFrames(200);

        Drawable round = ((ImageView) tile(0).getChildAt(0)).getDrawable();
        assertTrue(round instanceof RoundedBitmapDrawable);
        // The rounded drawable is drawn into a bitmap the size of its bounds, and its centre must
        // still be the photo's red.
        Bitmap drawn = Bitmap.createBitmap(round.getBounds().right, round.getBounds().bottom, Bitmap.Config.ARGB_8888);
        round.draw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(round.getBounds().centerX(), round.getBounds().centerY()));
        // After about four more seconds the first tile has turned, while the second stays at rest.
        Host.runFrames(3900);
        assertNotEquals(0f, tile(0).getRotationX(), 0f);
        assertEquals(0f, tile(1).getRotationX(), 0f);
    }

    @Test
    public void tapCallsTheTilesNumberOrAsksForThePermission() throws Exception {
        activity = Host.startMain().get();
        tile(1).performClick();
        Intent call = Host.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Tile 1 is Bob, whose number is 5553B.
        assertEquals("tel:5553B", call.getDataString());
        // A tap after a reload has read its list, but before the grid is rebuilt, still calls the tile's contact.
        Host.addContact("Aaron", null, null, null, Phone.TYPE_MOBILE, "5550100");
        Host.star("Aaron");
        // Host.install makes the task's background work run at once, but the grid is rebuilt only
        // when the main looper idles, so tile 1 still stands for Bob.
        new FavouritesFragment.FavouritesLoadTask().execute();
        tile(1).performClick();
        assertEquals("tel:5553B", Host.nextStarted().getDataString());

        // With CALL_PHONE denied, the tap opens an info dialog and starts no activity.
        shadowOf(activity.getApplication()).denyPermissions(android.Manifest.permission.CALL_PHONE);
        tile(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
        assertEquals(null, Host.nextStarted());
    }

    @Test
    public void longPressOkUnstarsAndCancelKeeps() {
        activity = Host.startMain().get();
        tile(1).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RemoveFavDialog);
        Host.clickText(Host.latestDialog(), activity.getString(R.string.cancel));
        // Counts starred mobile rows (Phone.TYPE 2). Cancel leaves all four.
        assertEquals(4, Host.count(Phone.CONTENT_URI, Phone.STARRED + " = 1 AND " + Phone.TYPE + " = 2"));

        tile(1).performLongClick();
        Host.clickText(Host.latestDialog(), activity.getString(R.string.ok));
        // OK unstars Bob, leaving three favourites, which fit one row.
        assertEquals(3, Host.count(Phone.CONTENT_URI, Phone.STARRED + " = 1 AND " + Phone.TYPE + " = 2"));
        assertEquals(3, ((ViewGroup) grid().getChildAt(0)).getChildCount());
        assertEquals(1, grid().getChildCount());
    }

}
