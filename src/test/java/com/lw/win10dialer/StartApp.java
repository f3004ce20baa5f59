package com.lw.win10dialer;

import android.graphics.Bitmap;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: runs the app under Robolectric, its host here, as a phone would. It seeds the
 * provider stand-ins from stubs/sample-data.txt, starts MainActivity, grants the permissions it
 * asks for, prints the texts the opening screen shows and writes target/screen.png. Not part of
 * the test run: `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class StartApp {

    /**
     * The list positions match the platform constants: home, mobile and work are Phone types 1 to
     * 3, and incoming, outgoing and missed are CallLog.Calls types 1 to 3. The empty string fills
     * index 0, and a name not in the list gives -1 from indexOf.
     */
    static final List<String> PHONE_TYPES = Arrays.asList("", "home", "mobile", "work");
    static final List<String> CALL_TYPES = Arrays.asList("", "incoming", "outgoing", "missed");

    @Test
    public void start() throws Exception {
        Host.install();
        seed();
        ActivityController<MainActivity> controller = Host.startMain();
        MainActivity activity = controller.get();

        // The user grants the permissions on the system dialog, which pauses the screen meanwhile.
        controller.pause();
        Host.grantPermissions();
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        activity.onRequestPermissionsResult(1, MainActivity.PERMISSIONS, new int[MainActivity.PERMISSIONS.length]);
        controller.resume();
        Host.idle();

        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap takes the laid-out size of the decor view, which the w400dp-h720dp qualifiers
        // fix.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Each line is split on '|'. A contact line is
     * contact|name|f2|f3|f4|starred-or-not|type:number,... and a call line is
     * call|number|type|int|int. Other first fields are skipped, and a line with too few fields
     * throws ArrayIndexOutOfBoundsException. For example, "home:5550101,main:5550102" becomes [1,
     * "5550101", 12, "5550102"], because main maps to Phone.TYPE_MAIN (12), which is outside the
     * list.
     */
    static void seed() throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/sample-data.txt"))) {
            String[] f = line.split("\\|");
            if (f[0].equals("contact")) {
                List<Object> numbers = new ArrayList<>();
                for (String number : f[6].split(",")) {
                    String[] typed = number.split(":");
                    numbers.add(typed[0].equals("main") ? Phone.TYPE_MAIN : PHONE_TYPES.indexOf(typed[0]));
                    numbers.add(typed[1]);
                }
                // The three fields after the name go to Host.addContact in order, with "-" passed
                // as null.
                Host.addContact(f[1], none(f[2]), none(f[3]), none(f[4]), numbers.toArray());
                if (f[5].equals("starred")) {
                    Host.star(f[1]);
                }
            } else if (f[0].equals("call")) {
                Host.addCall(f[1], CALL_TYPES.indexOf(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]));
            }
        }
    }

    static String none(String field) {
        return field.equals("-") ? null : field;
    }

    /**
     * A view that is not shown, or that has no visible rectangle on screen, is skipped together
     * with its whole subtree. Otherwise text is printed in tree order: parent first, then children
     * by index.
     */
    static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
