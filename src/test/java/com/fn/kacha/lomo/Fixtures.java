package com.fn.kacha.lomo;

import android.app.Activity;
import android.graphics.*;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.fn.kacha.Launcher;
import com.fn.kacha.db.Cards;

import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

/** Pictures on the device and views of the screens, for the lomo tests. */
final class Fixtures {

    static File camera() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    /** A JPEG of one colour (the hue follows n) and the given size. */
    static File write(File dir, String name, int n, int width, int height) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.HSVToColor(new float[]{n * 37 % 360, 0.8f, 0.9f}));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** n lomo cards, each on a picture of its own colour in DCIM/Camera. */
    static ArrayList<Cards> cards(int n) throws IOException {
        ArrayList<Cards> cards = new ArrayList<Cards>();
        for (int i = 0; i < n; i++) {
            Cards card = new Cards(write(camera(), "card" + i + ".jpg", i, 500, 500).getPath());
            card.setEditPath(card.getOriginPath());
            card.setCard(true);
            card.setDate(new Date());
            cards.add(card);
        }
        return cards;
    }

    static byte[] bytes(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    /** The grid's item at the position, once laid out. */
    static View item(RecyclerView grid, int position) {
        Launcher.idle(20);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.idle(10);
    }

    private Fixtures() {
    }
}
