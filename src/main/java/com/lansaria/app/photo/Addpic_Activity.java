/*
 * Shows the ImageItem list passed in the "images" extra in a grid through ImageGridAdapter. It
 * registers itself with the application so the choose action can close all registered picker
 * screens together. On choose, the global Constans.pic_tag decides the action: with 1 it just
 * closes; with 2 or 3 it first replaces publish_pics with the current selection and clears
 * current. Back finishes only this screen.
 */
package com.lansaria.app.photo;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.util.Constans;

import java.util.List;

public class Addpic_Activity extends BaseActivity implements View.OnClickListener {
    private ImageGridAdapter adapter;
    private AlbumHelper picHelper;
    private List<ImageItem> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addpic_);
        // Registration is what lets closePicActivity finish this screen together with the other
        // picker screens.
        AiYiApplication.getI().addPicActivity(this);
        picHelper = AlbumHelper.getHelper();
        picHelper.init(getApplicationContext());
        // Unchecked cast: the extra must be a serializable List of ImageItem.
        images = (List<ImageItem>) getIntent().getSerializableExtra("images");
        initUI();
    }

    private void initUI() {
        findViewById(R.id.tv_choice).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        GridView gv = (GridView) findViewById(R.id.gv_add);
        adapter = new ImageGridAdapter(this, images, gv);
        gv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_choice:
                // Any tag other than 1, 2 or 3 makes choose do nothing.
                switch (Constans.pic_tag) {
                    case 1:
                        AiYiApplication.getI().closePicActivity();
                        break;
                    case 2:
                    case 3:
                        // The copy must come before current.clear(); clearing first would leave
                        // publish_pics empty.
                        Constans.publish_pics.clear();
                        Constans.publish_pics.addAll(Constans.current);
                        Constans.current.clear();
                        AiYiApplication.getI().closePicActivity();
                        break;
                }
                break;
        }
    }
}
