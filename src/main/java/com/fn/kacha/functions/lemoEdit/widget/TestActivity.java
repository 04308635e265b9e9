/*
 * Shows the edited image of the first card in the "data" list in a single ImageView. If the list
 * is missing or empty, nothing is loaded. loadImage wraps the stored editPath in an Observable,
 * maps it to a Bitmap decoded from that file and sets the result on the view.
 */
package com.fn.kacha.functions.lemoEdit.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.fn.kacha.R;
import com.fn.kacha.db.Cards;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TestActivity extends AppCompatActivity {
     ImageView imageView ;

     /**
      * Set only from the first card; it stays null when no list arrives, and loadImage is then
      * never called.
      */
     private String editPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        imageView = (ImageView)findViewById(R.id.showImage);
        List<Cards> list = (List<Cards>) getIntent().getSerializableExtra("data");
        if (list!=null&&list.size()>0){
            editPath = list.get(0).getEditPath();
            loadImage();
        }
    }

    private void loadImage(){
        Observable.just(editPath)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<String, Bitmap>() {
                    @Override
                    public Bitmap call(String s) {
                        // decodeFile returns null for a missing or undecodable file, and setting
                        // null leaves the ImageView empty.
                        return BitmapFactory.decodeFile(s);
                    }
                }).subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
